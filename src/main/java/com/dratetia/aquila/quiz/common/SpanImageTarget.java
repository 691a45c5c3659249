/*
 * Picasso target that hands a loaded bitmap, with its span content and scaling flag, to a
 * SpanCallback, and reloads the same URL into itself once after a failure.
 */
package com.dratetia.aquila.quiz.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dratetia.aquila.quiz.fillinblank.data.SpanContent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fillinblank.view.SpanCallback;

public class SpanImageTarget implements Target {

    private SpanCallback callback;
    private Context context;
    private String imageUrl;
    private SpanContent spanContent;
    private boolean scaled;
    /**
     * Per-instance, so each target retries at most once.
     */
    private boolean retried;

    /**
     * Leaves every field unset, so a loaded bitmap is ignored because the callback is null.
     */
    public SpanImageTarget() {
    }

    public SpanImageTarget(SpanCallback callback, Context context, SpanContent image, String imageUrl, boolean scaled) {
        this.callback = callback;
        this.context = context;
        this.spanContent = image;
        this.imageUrl = imageUrl;
        this.scaled = scaled;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (callback != null) {
            // The scaled flag given to the constructor is passed through unchanged.
            callback.setImageState(bitmap, spanContent, scaled);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // The first failure starts one new load of the same URL into this target; later
        // failures are not retried.
        if (!retried) {
            retried = true;
            Picasso.with(context).load(imageUrl).into(this);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
