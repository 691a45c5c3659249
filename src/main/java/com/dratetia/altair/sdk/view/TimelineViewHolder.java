/*
 * Shows a timeline element in a RecyclerView row and routes the adapter's bind and highlight
 * callbacks to a TimelineView. bindElement stores the element and settings, pushes them to the
 * view, and clears the flashcard and social-post icon containers. The adapter then calls the
 * highlight hooks, which redraw those icons, and the lifecycle hooks, which apply scale, all caps
 * and line spacing. A lazily built map of tagged child views is rebuilt on demand after each
 * rebind.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.content.Element2;
import app.content.PageElementRef;
import app.content.TimelineElement;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class TimelineViewHolder extends BaseHolder {
    private TimelineView timelineView;
    private boolean viewsStale = false;
    private RelativeLayout socialContainer;
    private RelativeLayout flashcardContainer;
    private HighlightListener selectionListener;
    private TimelineElement timelineItem;
    private float lineSpacing;
    private Map<String, View> cachedViews;
    Context context;

    private TimelineViewHolder(View itemView_, HighlightListener listener_) {
        super(itemView_);
        this.context = itemView_.getContext();
        this.selectionListener = listener_;
        this.timelineView = (TimelineView)itemView_.findViewById(R.id.time_line_view);
        this.flashcardContainer = (RelativeLayout)this.itemView.findViewById(R.id.frameFlashcardIconContainer);
        this.socialContainer = (RelativeLayout)this.itemView.findViewById(R.id.relSocialPostIconContainer);
    }

    /**
     * LayoutInflater.inflate with a non-null root attaches the layout and returns that root, so
     * the holder's itemView is the frame container.
     */
    public static TimelineViewHolder create(ViewGroup parent, HighlightListener listener) {
        FrameLayout container = createFrameContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_timeline, container);
        return new TimelineViewHolder(view, listener);
    }

    @Override
    public void bindElement(Element2 item_, boolean wideMode_, float textScale_, boolean highlightMode_, boolean showDivider_, float lineSpacing, HighlightConfig highlightConfig) {
        this.timelineItem = (TimelineElement)item_;
        this.applyElementStyleOrReset(this.timelineView, item_);
        this.lineSpacing = lineSpacing;
        this.timelineView.setScaleValue(textScale_);
        this.timelineView.setAllCapsValue(showDivider_);
        this.timelineView.setSelectionEnabled(wideMode_);
        this.timelineView.setBoldEnabled(highlightMode_);
        this.timelineView.setParseListener(this.ttsConfig);
        this.timelineView.setInteractiveTapListener(this.styleConfig);
        this.timelineView.setThemeMode(this.mode);
        this.timelineView.setTextSelectionListerner(this.selectionListener);
        this.timelineView.setAppDesignType(this.getDesign());
        this.timelineView.setHighlightConfig(highlightConfig);
        this.timelineView.bind(this, this.timelineItem);
        // An existing cache still describes the previous element's views, so it is marked stale
        // for getViewCache to rebuild.
        if(this.cachedViews != null) {
            this.viewsStale = true;
        }

        // Old icons are removed here; onHighlightAdded and onHighlightSelected add them back for
        // highlights matching the new element.
        this.flashcardContainer.removeAllViews();
        this.socialContainer.removeAllViews();
    }

    /**
     * The map is built on the first call and rebuilt on the first call after each rebind;
     * otherwise the same map is returned. An empty map is refilled even when it is not stale.
     */
    public Map<String, View> getViewCache() {
        if(this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        if(this.viewsStale) {
            this.cachedViews.clear();
            collectTagViews(this.timelineView, this.cachedViews);
            this.viewsStale = false;
        } else if(this.cachedViews.size() == 0) {
            collectTagViews(this.timelineView, this.cachedViews);
        }

        return this.cachedViews;
    }

    @Override
    protected void onResourceBound(PageElementRef placeholder_) {
        this.timelineView.bindCitPageNumber(this, placeholder_);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight n) {
        this.timelineView.updateHighlights(n);
    }

    @Override
    public void onContentUnbound() {
        this.timelineView.applyScale();
    }

    /**
     * The adapter calls this during its own bind, after the highlight passes, not when
     * RecyclerView recycles the view.
     */
    @Override
    public void onViewRecycled() {
        this.timelineView.applyAllCaps();
    }

    @Override
    protected int getContentType() {
        return ViewUtils.highlightColorForDesign(this.getDesign());
    }

    @Override
    protected Element2 getCurrentElement() {
        return this.timelineItem;
    }

    @Override
    public void onHighlightsUpdated() {
        this.timelineView.setLineSpacing(this.lineSpacing);
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int index) {
        this.timelineView.applyHighlightColor(null, index);
        return null;
    }

    @Override
    protected View createHighlightView(String fontSize, int textSize, int elementHeight, int type) {
        return this.timelineView.createChildView(fontSize, textSize, elementHeight, type);
    }

    @Override
    protected void onHighlightAdded(CITHighlight h) {
        if(h != null) {
            this.applyFlashcardHighlight(this.context, this.timelineView, (ViewGroup)this.itemView, this.flashcardContainer, h, this.selectionListener);
        }

    }

    @Override
    protected void onHighlightUpdated(CITHighlight h) {
        if(h != null) {
            this.timelineView.refreshHighlight(h);
        }

    }

    @Override
    protected void onHighlightSelected(CITHighlight h) {
        if(h != null) {
            this.applySocialPostHighlight(this.context, this.timelineView, (ViewGroup)this.itemView, this.socialContainer, h, this.selectionListener);
        }

    }

    /**
     * The adapter calls this before applying open highlights and when the row detaches, so
     * selections from an earlier bind are dropped.
     */
    @Override
    protected void onBindStarted() {
        this.timelineView.clearSelections();
    }

    @Override
    protected boolean hasPendingHighlight() {
        return this.timelineView.hasSelection();
    }

    /**
     * Receives the adapter's search text while search filtering is off.
     */
    @Override
    protected void onResourceNotFound(String urn_) {
        this.timelineView.setHighlightText(this, urn_);
    }
}
