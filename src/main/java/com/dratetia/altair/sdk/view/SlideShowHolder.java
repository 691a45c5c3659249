package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.content.BoxElement;
import app.content.Element2;
import app.content.PageElementRef;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds slideshow elements into a SlideShowView and keeps a lazily built map of its tagged views,
 * rebuilt after each rebind.
 */
public class SlideShowHolder extends BaseHolder implements View.OnClickListener {
    private SlideShowView slideShowView;
    private float lineSpacing;
    private HighlightListener selectionListener;
    private RelativeLayout flashcardIconContainer, socialPostIconContainer;
    private Map<String, View> viewMap;
	private boolean needsRefresh = false;
    Context context;

    private SlideShowHolder(View itemView, HighlightListener selectionListener) {
        super(itemView);
	// Kept for the flashcard and social post helpers called from the highlight hooks.
	context=itemView.getContext();
        this.selectionListener = selectionListener;
        slideShowView = (SlideShowView) itemView.findViewById(R.id.slideShowView);
        flashcardIconContainer = (RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer);

        socialPostIconContainer = (RelativeLayout) itemView.findViewById(R.id.relSocialPostIconContainer);
    }

    public static SlideShowHolder create(ViewGroup parent, HighlightListener listener) {
        FrameLayout container = createFrameContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_slideshow, container);
        return new SlideShowHolder(view, listener);
    }

    @Override
    public void bindElement(Element2 e, boolean isTextSelectable, float scaleValue, boolean isTablet, boolean isAllCaps,
                            float lineSpacingValue, HighlightConfig highlightConfig) {
        // Only slideshow elements are bound by this holder
        if (e.getTypeCode() != 1008) {
            // Returning here also skips clearing both icon containers and marking the view map
            // stale, so state from the previous bind stays.
            return;
        }

        this.lineSpacing = lineSpacingValue;

        applyElementStyleOrReset(slideShowView, e);
        slideShowView.setAppDesignType(getDesign());
        slideShowView.setHighlightConfig(highlightConfig);
        slideShowView.setThemeMode(mode);
        slideShowView.setSelectionEnabled(isTextSelectable);
        slideShowView.setTextSelectionListener(selectionListener);
        // The cast relies on elements of type 1008 being BoxElement instances; any other class
        // throws ClassCastException.
        slideShowView.bindSlideShowElement(this, (BoxElement) e, scaleValue, isTablet, isAllCaps);
		// Only an existing map is marked stale. A map that was never built is collected on the
		// first request anyway.
		if(viewMap != null){
			needsRefresh = true;
		}
        flashcardIconContainer.removeAllViews();
        socialPostIconContainer.removeAllViews();
    }

	/**
	 * Returns the internal map itself, so changes made by a caller persist until the next refresh.
	 */
	public Map<String, View> getViewMap(){
		if(viewMap == null){
			viewMap = new HashMap<>();
		}
		// After a rebind the old entries point at views of the previous element, so the map is
		// cleared and collected again.
		if(needsRefresh) {
			viewMap.clear();
			collectTagViews(slideShowView, viewMap);
			needsRefresh = false;
		} else if(viewMap.size() == 0){
			collectTagViews(slideShowView, viewMap);
		}

		return viewMap;
	}

    @Override
    protected void onResourceBound(PageElementRef ref) {
        slideShowView.reportCitPage(ref);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight citHighlight) {
        slideShowView.removeHighlight(citHighlight);
    }

    @Override
    public void onContentUnbound() {
        slideShowView.applyScaleValue();
    }

    @Override
    public void onViewRecycled() {
        slideShowView.applyAllCapsValue();
    }

    @Override
    protected int getContentType() {
        return ViewUtils.highlightColorForDesign(getDesign());
    }

    @Override
    protected Element2 getCurrentElement() {
        return slideShowView.getElement();
    }

    @Override
    public void onHighlightsUpdated() {
        slideShowView.setLineSpacing(lineSpacing);
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int highlightId) {
        slideShowView.setHighlightColor(null, highlightId);
        return null;
    }

    @Override
    protected View createHighlightView(String highlightedText, int highlightStart, int highlightEnd, int highlightId) {
        return slideShowView.addTextViewForResource(highlightedText, highlightStart, highlightEnd, highlightId);
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        // Null highlights are ignored, as in the update and select hooks.
        if (highlight != null) {
            applyFlashcardHighlight(context, slideShowView,
                    (ViewGroup) itemView, flashcardIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void onHighlightUpdated(CITHighlight highlight) {
        if (highlight != null) {
            slideShowView.applyHighlight(highlight);
        }
    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        if (highlight != null) {
            applySocialPostHighlight(context, slideShowView,
                    (ViewGroup) itemView, socialPostIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void onBindStarted() {
        slideShowView.resetHighlightVisibility();
    }

    @Override
    protected boolean hasPendingHighlight() {
        return slideShowView.hasActiveSelection();
    }

    @Override
    public void onClick(View view) {
        slideShowView.onClick(view);
    }

    @Override
    protected void onResourceNotFound(String template) {
        slideShowView.applyHighlightText(template);
    }
}
