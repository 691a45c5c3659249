/*
 * Shows one CountedEntries element as a row: a generated binding is inflated into a frame
 * container, and its DialogueView draws the entries while the holder passes its settings and
 * highlight callbacks on to it. bindElement copies the holder's scale, caps, theme, design and
 * listeners into the view, binds the dialogue and empties both icon containers. Highlights then
 * arrive through the callbacks. An added one is drawn and gets a flashcard icon, a selected one
 * gets a social-post icon, and a removed one goes through applyHighlightDetails.
 * onHighlightsUpdated reapplies the line spacing kept from the last bind.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.content.CountedEntries;
import app.content.Element2;
import app.content.PageElementRef;
import app.puf.link.ViewActionListener;
import app.selection.HighlightListener;
import app.ui.binding.CiteViewDialogueBinding;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

/**
 * Row holder for a dialogue (counted entries): the lines are drawn by the DialogueView, flashcard
 * and social-post icons sit in their own containers beside it.
 */
public class DialogueViewHolder extends BaseHolder {
    private final CiteViewDialogueBinding binding;
    private final HighlightListener selectionListener;
    private final Context context;
    private CountedEntries dialogue;
    private float lineSpacing;

    /**
     * Private, so a holder is only built by create; itemView is then the frame container, which is
     * why the highlight callbacks can cast it to ViewGroup.
     */
    private DialogueViewHolder(View itemView, CiteViewDialogueBinding binding, HighlightListener listener,
                               ViewActionListener actionListener) {
        super(itemView);
        this.context = itemView.getContext();
        this.binding = binding;
        this.selectionListener = listener;
        // The two-argument create passes null here, which leaves the view's custom highlight
        // listener unset.
        if (actionListener != null) {
            binding.dialogueView.setCustomHighlightListener(actionListener);
        }
    }

    public static DialogueViewHolder create(ViewGroup parent, HighlightListener listener) {
        return create(parent, listener, null);
    }

    /** The row goes into a frame container, as every content row does. */
    public static DialogueViewHolder create(ViewGroup parent, HighlightListener listener, ViewActionListener actionListener) {
        FrameLayout container = createFrameContainer(parent);
        // With attachToParent true the layout is added inside the container, and the container
        // becomes the itemView.
        CiteViewDialogueBinding binding = CiteViewDialogueBinding.inflate(LayoutInflater.from(parent.getContext()), container, true);
        return new DialogueViewHolder(container, binding, listener, actionListener);
    }

    /** Expects CountedEntries; any other element type fails the cast. */
    @Override
    public void bindElement(Element2 item, boolean wideMode, float textScale, boolean highlightMode, boolean allCaps,
                            float lineSpacing, HighlightConfig highlightConfig) {
        this.dialogue = (CountedEntries) item;
        // Kept for onHighlightsUpdated, which reapplies it; it stays 0f until the first bind.
        this.lineSpacing = lineSpacing;
        DialogueView view = binding.dialogueView;
        applyElementStyleOrReset(view, item);
        view.setScaleValue(textScale);
        view.setAllCapsValue(allCaps);
        view.setHighlightsEnabled(highlightMode);
        view.setParseListener(this.ttsConfig);
        view.setInteractiveTapListener(this.styleConfig);
        view.setThemeMode(this.mode);
        view.setTextSelectionListerner(this.selectionListener);
        view.setAppDesignType(getDesign());
        view.setHighlightConfig(highlightConfig);
        // All settings are passed before bindDialogue, so they are in place when the view binds
        // the entries.
        view.bindDialogue(this, this.dialogue);
        // The icon containers are cleared on each bind so icons added for the previous element of
        // a recycled holder do not stay beside the new one.
        binding.frameFlashcardIconContainer.removeAllViews();
        binding.relSocialPostIconContainer.removeAllViews();
    }

    @Override
    protected void onResourceBound(PageElementRef ref) {
        binding.dialogueView.bindPageNumber(this, ref);
    }

    @Override
    protected void onResourceNotFound(String caption) {
    }

    @Override
    protected void onBindStarted() {
    }

    /** As for the other custom-view rows: equal to the adapter's detach check for the design. */
    @Override
    protected int getContentType() {
        return ViewUtils.highlightColorForDesign(getDesign());
    }

    /**
     * Returns null, so this row offers callers no separate view for a highlight range;
     * createHighlightInfoAt likewise returns null.
     */
    @Override
    protected View createHighlightView(String parentName, int startOffset, int endOffset, int styleResId) {
        return null;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int position) {
        return null;
    }

    @Override
    protected Element2 getCurrentElement() {
        return this.dialogue;
    }

    @Override
    protected boolean hasPendingHighlight() {
        return false;
    }

    @Override
    protected void onHighlightUpdated(CITHighlight highlight) {
        // A null highlight is ignored here and in the other highlight callbacks.
        if (highlight != null) {
            binding.dialogueView.applyHighlights(highlight);
        }
    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        if (highlight != null) {
            applySocialPostHighlight(context, binding.dialogueView, (ViewGroup) itemView,
                    binding.relSocialPostIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        if (highlight != null) {
            // The highlight is drawn in the view first, then the flashcard icon is placed in its
            // container.
            binding.dialogueView.applyHighlights(highlight);
            applyFlashcardHighlight(context, binding.dialogueView, (ViewGroup) itemView,
                    binding.frameFlashcardIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        if (highlight != null) {
            binding.dialogueView.applyHighlightDetails(highlight);
        }
    }

    @Override
    public void onViewRecycled() {
    }

    @Override
    public void onContentUnbound() {
        binding.dialogueView.restoreSelections();
    }

    @Override
    public void onHighlightsUpdated() {
        binding.dialogueView.setLineSpacing(this.lineSpacing);
    }
}
