/*
 * Row holder for PairElement content. It hosts a MathMlContentView inside its frame container and
 * forwards binding, highlight and page-reference callbacks to it. bindElement configures the
 * content view and marks the cached tag-view map stale, and getViewMap rebuilds that map lazily on
 * the next request. The selection listener given at creation goes to the content view on each bind
 * and to the flashcard and social-post highlight helpers.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.content.Element2;
import app.content.PageElementRef;
import app.content.PairElement;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class MathMlTextViewHolder extends BaseHolder {

    private float lineSpacing;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;
    Context context;
    private MathMlContentView contentView;
    private HighlightListener textSelectionListener;
    private boolean dirty = false;
    private Map<String, View> viewCache;

    /**
     * convertView must be a FrameLayout, which create supplies, because the content view is added
     * to it directly.
     */
    private MathMlTextViewHolder(View convertView, HighlightListener textSelectionListener) {
        super(convertView);
        context = convertView.getContext();
        contentView = new MathMlContentView(context,this);
        flashcardIconContainer = convertView.findViewById((R.id.frameFlashcardIconContainer));
        socialPostIconContainer = convertView.findViewById(R.id.relSocialPostIconContainer);
        this.textSelectionListener = textSelectionListener;
        ((FrameLayout) convertView).addView(contentView);
    }

    public static MathMlTextViewHolder create(ViewGroup parent, HighlightListener textSelectListener) {
        FrameLayout frameLayout = createFrameContainer(parent);
        return new MathMlTextViewHolder(frameLayout, textSelectListener);
    }

    @Override
    public void bindElement(Element2 element, boolean isSplit, float baseTextSize, boolean showHeadingTextViewNumbers, boolean shouldApplyCustomHeadingFormatting, float lineSpacing,HighlightConfig config) {
        // Other element types skip all configuration but still have both icon containers cleared
        // below.
        if (element instanceof PairElement) {
            this.lineSpacing = lineSpacing;
            applyElementStyleOrReset(contentView, element);
            contentView.setAppDesignType(getDesign());
            contentView.bind(element, isSplit, baseTextSize, showHeadingTextViewNumbers);
            contentView.setAllCapsValue(shouldApplyCustomHeadingFormatting);
            contentView.setTextSelectionListerner(textSelectionListener);
            contentView.setHighlightConfig(config);
            contentView.setThemeMode(mode);
            // A rebind invalidates the cached tag views
            if (viewCache != null) {
                // Set only once a map exists; before the first getViewMap call there is nothing to
                // invalidate.
                dirty = true;
            }
        }
        flashcardIconContainer.removeAllViews();
        socialPostIconContainer.removeAllViews();
    }


    /**
     * Creates the map lazily and fills it from the content view's tag views when it is stale or
     * empty. Example: the first call collects into the new map, and after a rebind the next call
     * clears it and collects again. If collecting finds nothing, every later call collects again
     * because the size stays 0. The returned map is the live cache, so a later call may clear it.
     */
    public Map<String, View> getViewMap() {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        if (dirty){
            viewCache.clear();
            collectTagViews(contentView, viewCache);
            dirty = false;
        } else if (viewCache.size() == 0) {
            collectTagViews(contentView, viewCache);
        }
        return viewCache;
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        contentView.removeHighlight(highlight);
    }

    @Override
    public void onContentUnbound() {
        contentView.applyTextScale();
    }

    @Override
    public void onViewRecycled() {
        contentView.clearSearchHighlightsAndAllCaps();
    }

    @Override
    protected int getContentType() {
        // Returns the design's highlight colour from ViewUtils rather than a fixed type code.
        return  ViewUtils.highlightColorForDesign(getDesign());
    }

    @Override
    protected Element2 getCurrentElement() {
        return (Element2) contentView.getElement();
    }


    @Override
    public void onHighlightsUpdated() {
        contentView.setLineSpacing(lineSpacing);
    }

    /**
     * Applies the highlight colour at touchX with a null first argument and always returns null.
     */
    @Override
    protected HighlightInfo createHighlightInfoAt(int touchX) {
        contentView.applyHighlightColor(null,touchX);
        return null;
    }

    @Override
    protected View createHighlightView(String text, int startOffset, int endOffset, int indicatorLabel) {
        return contentView.getOrCreateResourceView(text, startOffset, endOffset, indicatorLabel);
    }

    /**
     * A null highlight is ignored here and in the next two callbacks.
     */
    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        if (highlight != null) {
            // itemView is cast to ViewGroup, which holds because it is the frame container built
            // in create.
            applyFlashcardHighlight(context, contentView, (ViewGroup) itemView, flashcardIconContainer, highlight, textSelectionListener);
        }
    }

    @Override
    protected void onHighlightUpdated(CITHighlight highlight) {
        if (highlight != null) {
            contentView.applyHighlights(highlight);
        }
    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        if (highlight != null) {
            applySocialPostHighlight(context, contentView, (ViewGroup) itemView, socialPostIconContainer, highlight, textSelectionListener);
        }
    }

    @Override
    protected void onBindStarted() {
        contentView.clearSelectionHighlights();
    }


    @Override
    protected boolean hasPendingHighlight() {
        return contentView.isActiveSelectionSelected();
    }


    @Override
    protected void onResourceBound(PageElementRef pageRef) {
        contentView.bindPageNumber(pageRef);
    }

    /**
     * The unmatched reference string is passed to the content view's applyHighlightText.
     */
    @Override
    protected void onResourceNotFound(String sref) {
        contentView.applyHighlightText(sref);

    }
}
