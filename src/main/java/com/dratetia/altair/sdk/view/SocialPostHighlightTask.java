package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.selection.HighlightListener;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;

/* Deferred call that applies a social post highlight for the given position. */
public final class SocialPostHighlightTask implements Runnable {

    public final BaseHolder owner;

    public final ViewGroup parent;

    public final int position;

    public final Context context;

    public final ViewGroup rootView;

    public final RelativeLayout imageContainer;

    public final CITHighlight highlight;

    public final HighlightListener listener;

    /**
     * Every argument is captured as a final field at construction. run() passes them unchanged, so
     * the task applies the state from the moment it was created, whenever it later runs.
     */
    public SocialPostHighlightTask(BaseHolder owner, ViewGroup parent, int position, Context context, ViewGroup rootView, RelativeLayout imageContainer, CITHighlight highlight, HighlightListener listener) {
        this.owner = owner;
        this.parent = parent;
        this.position = position;
        this.context = context;
        this.rootView = rootView;
        this.imageContainer = imageContainer;
        this.highlight = highlight;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The task has no state beyond its fields, so running it twice repeats the same call.
        BaseHolder.applySocialPostToPositionStatic(this.owner, this.parent, this.position, this.context, this.rootView, this.imageContainer, this.highlight, this.listener);
    }
}
