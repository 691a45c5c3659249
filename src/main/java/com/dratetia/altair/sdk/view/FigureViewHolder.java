/*
 * Shows a figure element through a single FigureView held in a holder that is reused across
 * elements. A holder is built either detached, without the custom highlight and show/hide
 * listeners and optionally with a white background, or attached to its parent with those
 * listeners. bindElement stores the element and its line spacing, configures the figure view,
 * marks the tag-view cache stale and clears the icon containers left from the previous element.
 * Most highlight and lifecycle callbacks delegate straight to the figure view. Flashcard and
 * social-post icons are placed in the two icon containers.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.content.ContainerElement2;
import app.content.Element2;
import app.content.PageElementRef;
import app.puf.link.SelectableTextListener;
import app.puf.link.ViewActionListener;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class FigureViewHolder extends BaseHolder {
	private ContainerElement2 figure;

	private FigureView figureView;
	private boolean interactive;
	private HighlightListener textSelectionListener;
	/**
	 * Set only by bindElement, and only once the cache exists; getViews rebuilds the map on its
	 * next call and then resets this flag.
	 */
	private boolean viewCacheDirty = false;
	/**
	 * Stays null until the first getViews call, then holds the views gathered by collectTagViews
	 * from the figure view.
	 */
	private Map<String, View> viewCache;
	/**
	 * Kept from the last bind so onHighlightsUpdated can apply it again to the figure view.
	 */
	private float lineSpacing;
	private RelativeLayout flashcardIconContainer, socialPostIconContainer;
	private Context context;
	private SelectableTextListener customViewHighlightListener;
	private ViewActionListener showHideCustomListener;

	/**
	 * Looks up the figure view and both icon containers by id, so the inflated layout must contain
	 * all three; a missing one stays null and fails at the first bind.
	 */
	private FigureViewHolder(View itemView, HighlightListener textSelectionListener, boolean isInteractive, SelectableTextListener customViewHighlightListener, ViewActionListener showHideCustomListener) {
		super(itemView);

		context = itemView.getContext();
		this.textSelectionListener = textSelectionListener;
		interactive = isInteractive;

		figureView = itemView.findViewById(R.id.figureView);
		flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
		socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
        this.customViewHighlightListener = customViewHighlightListener;
        this.showHideCustomListener = showHideCustomListener;
	}

	/**
	 * The holder is not added to parent, and both custom listeners are null, so bindElement never
	 * passes them to the figure view.
	 */
	public static FigureViewHolder createDetached(ViewGroup parent, HighlightListener textSelectionListener, boolean isInteractive, boolean supressBackgroundColor) {
		FrameLayout container = BaseHolder.createFrameContainer(parent);
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		// noinspection ConstantConditions: layout param is non-null
		View itemView = layoutInflater.inflate(R.layout.cite_view_figure, container);
		// paint the background white instead of the layout's own background
		if (supressBackgroundColor)
			itemView.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
		return new FigureViewHolder(itemView, textSelectionListener, isInteractive, null, null);
	}

	/**
	 * inflate with a non-null root returns that root, so itemView is the frame container itself,
	 * and that container is what gets added to parent here.
	 */
	public static FigureViewHolder createAndAttach(final ViewGroup parent, HighlightListener textSelectionListener, boolean isInteractive, SelectableTextListener customViewHighlightListener, ViewActionListener showHideCustomListener) {
		FrameLayout container = BaseHolder.createFrameContainer(parent);
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		// noinspection ConstantConditions: layout param is non-null
        View itemView = layoutInflater.inflate(R.layout.cite_view_figure, container);

        parent.addView(itemView);

        return new FigureViewHolder(itemView, textSelectionListener, isInteractive, customViewHighlightListener, showHideCustomListener);
	}

	@Override
	protected boolean isDefaultEnabled() {
		// Before any bind the superclass default is used; afterwards the holder is disabled when
		// the figure's class name is a widget tag.
		if(figure != null) {
			return !ViewUtils.isWidgetTag(figure.getClassName2());
		} else {
			return super.isDefaultEnabled();
		}
	}

	@Override
	public void bindElement(Element2 element, boolean highlights, float scale, boolean isBookmarkDrawer, boolean allCaps, float lineSpacing, HighlightConfig highlightConfig) {
        // Any element that is not a ContainerElement2 throws ClassCastException here.
        figure = (ContainerElement2) element;
		this.lineSpacing = lineSpacing;

		applyElementStyleOrReset(figureView, figure);
		figureView.setSelectionEnabled(interactive);

		figureView.setTextSelectionListerner(textSelectionListener);
		figureView.setParseListener(ttsConfig);

		figureView.setScaleValue(scale);
		figureView.setAllCapsValue(allCaps);
		figureView.setAppDesignType(getDesign());
		figureView.setHighlightConfig(highlightConfig);

		// Detached holders carry null listeners, so these setters are skipped and the figure view
		// keeps whatever listener it already had.
		if(customViewHighlightListener != null) {
            figureView.setCustomViewHighlightListener(customViewHighlightListener);
        }

        if(showHideCustomListener != null) {
            figureView.setShowHideCustomListener(showHideCustomListener);
        }

		figureView.bind(this, figure);

		// A null cache is left alone because getViews will build it fresh on first use anyway.
		if(viewCache != null)
			viewCacheDirty = true;
		// Clear icon views from Figure holder.
		flashcardIconContainer.removeAllViews();
		socialPostIconContainer.removeAllViews();

	}

	/**
	 * Example: the first call creates an empty map and collects into it; after a rebind the dirty
	 * flag makes the next call clear the map and collect again; other calls return the same map
	 * unchanged.
	 */
	public Map<String, View> getViews(){
		if(viewCache == null){
			viewCache = new HashMap<>();
		}

		if (viewCacheDirty){
			viewCache.clear();
			collectTagViews(figureView, viewCache);
			viewCacheDirty = false;
		} else if (viewCache.size() == 0){
			collectTagViews(figureView, viewCache);
		}

		return viewCache;
	}

	@Override
	protected void onResourceBound(PageElementRef pageElementRef) {
		figureView.setPageNumber(pageElementRef);
	}

	@Override
	protected void onHighlightRemoved(CITHighlight annotation) {
		figureView.applyHighlightDetails(annotation);
	}

	@Override
	public void onContentUnbound() {
		figureView.applyTextScale();
	}

	@Override
	public void onViewRecycled() {
		figureView.applyAllCaps();
	}

	@Override
	protected int getContentType() {
		return ViewUtils.highlightColorForDesign(getDesign());
	}

	@Override
	protected Element2 getCurrentElement() {
		return figure;
	}

	@Override
	public void onHighlightsUpdated() {
		figureView.setLineSpacing(lineSpacing);
	}

	@Override
	protected HighlightInfo createHighlightInfoAt(int offset) {
		// Only forwards the offset, with a null first argument, to the figure view; no
		// HighlightInfo is ever produced here.
		figureView.handleSelectionColorChange(null, offset);
		return null;
	}

	@Override
	protected View createHighlightView(String resourceId, int color, int start, int length) {
		return figureView.findViewByResourceId(resourceId, color, start, length);
	}

	@Override
	protected void onHighlightAdded(CITHighlight annotation) {
		if(annotation != null) {
			// The cast holds for holders built by the factories, whose itemView is the frame
			// container returned by inflate.
			applyFlashcardHighlight(context, figureView, (ViewGroup) itemView, flashcardIconContainer, annotation, textSelectionListener);
		}
	}

	@Override
	protected void onHighlightUpdated(CITHighlight annotation) {
		figureView.applyHighlights(annotation);
	}

	@Override
	protected void onHighlightSelected(CITHighlight annotation) {
		if (annotation != null) {
			applySocialPostHighlight(context, figureView, (ViewGroup) itemView, socialPostIconContainer, annotation, textSelectionListener);
		}
	}

	@Override
	protected void onBindStarted() {
		figureView.enableSelectableChildren();
	}

	@Override
	protected boolean hasPendingHighlight() {
		return figureView.hasSelectedText();
	}

	@Override
	protected void onResourceNotFound(String resourceId) {
		figureView.setHighlightText(resourceId);
	}
}
