/*
 * Binds a video element into a VideoView inflated inside a frame container, and routes the base
 * holder's highlight, selection and resource callbacks to that view. The two factories differ in
 * whether the optional custom-highlight and show/hide listeners are supplied, and in an extra
 * addView call. bindElement records the element and line spacing, configures the view's scaling,
 * selection, theme and listeners, then calls bindVideoElement and clears both icon containers.
 * getViewMap caches the tagged child views of the video view.
 */
package com.dratetia.altair.sdk.view;

import app.puf.link.SelectableTextListener;
import app.puf.link.ViewActionListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.content.Element2;
import app.content.PageElementRef;
import app.content.VideoElement;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoHolder extends BaseHolder {
    private Context context;
    private VideoView videoView;
    private RelativeLayout flashcardIconContainer, socialPostIconContainer;
    private HighlightListener selectionListener;
    /**
     * Element from the last bind; getCurrentElement returns it directly instead of asking the
     * view.
     */
    private VideoElement element;
    /**
     * Fixed at creation and passed to the view's highlight switch on every bind.
     */
    private boolean showControls;
    private float lineSpacing;
    private Map<String, View> viewMap;
    /**
     * The two optional listeners are null when the holder comes from create.
     */
    private SelectableTextListener customHighlightListener;
    private ViewActionListener showHideListener;
    private boolean needsRefresh = false;

    private VideoHolder(View itemView, HighlightListener selectionListener, boolean showControls, SelectableTextListener customHighlightListener, ViewActionListener showHideListener) {
        super(itemView);
	context=itemView.getContext();
        videoView = (VideoView) itemView.findViewById(R.id.video_view);
        this.showControls = showControls;
        this.selectionListener = selectionListener;
        flashcardIconContainer = (RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = (RelativeLayout) itemView.findViewById(R.id.relSocialPostIconContainer);
        this.customHighlightListener = customHighlightListener;
        this.showHideListener = showHideListener;
    }

    public static VideoHolder create(ViewGroup parent, HighlightListener listener, boolean showControls) {
        FrameLayout container = createFrameContainer(parent);
        // With the container as root, inflate attaches the layout and returns the container, so
        // the item view is the FrameLayout that the highlight callbacks cast to ViewGroup.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_video, container);

        // The plain factory passes no custom listeners, so bindElement skips setting them.
        return new VideoHolder(view, listener, showControls, null, null);
    }

    public static VideoHolder createWithListeners(ViewGroup parent, HighlightListener listener, boolean showControls,
                                                  SelectableTextListener customHighlightListener, ViewActionListener showHideListener) {
        FrameLayout container = createFrameContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_video, container);
		// Unlike create, this factory also adds the inflated view to the parent.
		parent.addView(view);
        return new VideoHolder(view, listener, showControls, customHighlightListener, showHideListener);
    }

    @Override
    public void bindElement(Element2 e, boolean isTextSelectable, float scaleValue, boolean isTablet, boolean isAllCaps,
                            float lineSpacingValue, HighlightConfig highlightConfig) {
        // The cast assumes only video elements reach this holder; any other Element2 throws
        // ClassCastException.
        element = (VideoElement) e;
        // Stored so onHighlightsUpdated can apply the spacing later.
        this.lineSpacing = lineSpacingValue;

        applyElementStyleOrReset(videoView, e);
        videoView.setScaleValue(scaleValue);
        videoView.setSelectionEnabled(isTextSelectable);
        videoView.setAllCapsValue(isAllCaps);
        // The tablet flag is used as the view's bold setting.
        videoView.setBoldEnabled(isTablet);
        videoView.setParseListener(ttsConfig);
        videoView.setInteractiveTapListener(styleConfig);
        videoView.setThemeMode(getMode());
        videoView.setTextSelectionListerner(selectionListener);
        videoView.setHighlightEnabled(showControls);
        videoView.setHighlightConfig(highlightConfig);
        videoView.setAppDesignType(getDesign());
        // These guards leave the view's own listeners in place when the holder was built without
        // custom ones.
        if (customHighlightListener != null) {
            videoView.setCustomViewHighlightListener(customHighlightListener);
        }
        if (showHideListener != null) {
            videoView.setShowHideCustomHighlightlistener(showHideListener);
        }
        // Called after all the settings above; the holder passes itself along with the stored
        // element.
        videoView.bindVideoElement(this, element);
        // Icons from a previously bound element are removed so they do not show on the new one.
        flashcardIconContainer.removeAllViews();
        socialPostIconContainer.removeAllViews();
    }

	public Map<String, View> getViewMap(){
		if(viewMap == null){
			viewMap = new HashMap<>();
		}
		// The map is created empty on first use. An empty map is filled from the video view on
		// each call, while a filled map is returned unchanged unless the refresh flag is set.
		if(needsRefresh) {
			viewMap.clear();
			collectTagViews(videoView, viewMap);
			needsRefresh = false;
		} else if(viewMap.size() == 0){
			collectTagViews(videoView, viewMap);
		}
		return viewMap;
	}

    @Override
    protected void onResourceBound(PageElementRef ref) {
        // The page reference is passed on to the view together with this holder.
        videoView.reportCitPage(this, ref);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight citHighlight) {
        videoView.removeHighlight(citHighlight);
    }

    @Override
    public void onContentUnbound() {
        videoView.applyScaleValue();
    }

    @Override
    public void onViewRecycled() {
        videoView.applyAllCapsValue();
    }

    @Override
    protected int getContentType() {
        // The highlight colour follows the current design through ViewUtils.
        return ViewUtils.highlightColorForDesign(getDesign());
    }

    @Override
    protected Element2 getCurrentElement() {
        return element;
    }

    @Override
    public void onHighlightsUpdated() {
        // Applies the spacing stored at bind time again after highlights change.
        videoView.setLineSpacing(lineSpacing);
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int highlightId) {
        // Recolours inside the view and returns null; no HighlightInfo is built.
        videoView.setHighlightColor(null, highlightId);
        return null;
    }

    @Override
    protected View createHighlightView(String highlightedText, int highlightStart, int highlightEnd, int highlightId) {
        // The view creates or finds the view that stands for the highlighted text range.
        return videoView.addTextViewForResource(highlightedText, highlightStart, highlightEnd, highlightId);
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        // Null highlights are ignored; otherwise the shared helper places a flashcard icon, with
        // the item view as the parent group.
        if (highlight != null) {
            applyFlashcardHighlight(context, videoView,
                    (ViewGroup) itemView, flashcardIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void onHighlightUpdated(CITHighlight highlight) {
        videoView.applyHighlight(highlight);
    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        if (highlight != null) {
            // Same pattern as onHighlightAdded, but the icon goes into the social-post container.
            applySocialPostHighlight(context, videoView,
                    (ViewGroup) itemView, socialPostIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void onBindStarted() {
        videoView.resetHighlightVisibility();
    }

    @Override
    protected boolean hasPendingHighlight() {
        // A highlight counts as pending while the video view has an active selection.
        return videoView.hasActiveSelection();
    }

    @Override
    protected void onResourceNotFound(String template) {
        // The template of the missing resource is handed to the view together with this holder.
        videoView.applyHighlightText(this, template);
    }
}
