/*
 * Shows either a static summary placeholder layout or a CiteAssessmentView built in code;
 * showPlaceholder makes this choice once, when the holder is created. In content mode, the
 * assessment view is added to the frame container and receives theme, design, element and
 * page-number updates. In placeholder mode no content view exists; onResourceBound and
 * getCurrentElement check for this. Most highlight callbacks are empty, and the highlight
 * factories return null.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.assessment2.PlanType;
import app.content.Element2;
import app.content.PageElementRef;
import app.puf.link.IndexListener;
import app.selection.HighlightListener;
import di.AppContext;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;

public class SummaryPlaceholderHolder extends BaseHolder {
    /**
     * Holds the item view itself in content mode; it stays null in placeholder mode.
     */
    private FrameLayout container;
    /**
     * Null whenever the placeholder layout was shown instead.
     */
    private CiteAssessmentView contentView;
    private HighlightConfig highlightConfig;

    private SummaryPlaceholderHolder(View itemView, Context context, String dataName, IndexListener indexListener,
                                     HighlightListener selectionChangeListener, PlanType planType, boolean showPlaceholder) {
        super(itemView);
        // The content view is only created when no placeholder layout is shown
        if (!showPlaceholder) {
            // In content mode the item view is the empty frame container returned by create, so
            // this cast holds.
            container = (FrameLayout) itemView;
            contentView = new CiteAssessmentView(context, dataName, this, indexListener, selectionChangeListener, planType);
            container.addView(contentView);
        }
    }

    public static SummaryPlaceholderHolder create(ViewGroup parent, String dataName, IndexListener indexListener,
                                                  HighlightListener selectionChangeListener, PlanType planType, boolean showPlaceholder) {
        FrameLayout container = createFrameContainer(parent);
        // When a placeholder is shown, inflate attaches it to the container and returns the
        // container; otherwise the empty container itself becomes the item view.
        View view = showPlaceholder ? LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_summary_placeholder, container) : container;
        return new SummaryPlaceholderHolder(view, parent.getContext(), dataName, indexListener, selectionChangeListener, planType, showPlaceholder);
    }

    @Override
    protected void onResourceBound(PageElementRef ref) {
        if (contentView != null) {
            contentView.updatePageNumber(ref);
        }
    }

    @Override
    public void bindElement(Element2 e, boolean isActive, float scaleValue, boolean isTablet, boolean isAllCaps, float lineSpacingValue, HighlightConfig highlightConfig) {
        // Runs on every bind, before any element styling.
        AppContext.getInstance().initialize();
        // On tablets the content view is left untouched; the non-tablet branch uses contentView
        // without a null check, so it needs a holder created with showPlaceholder false.
        if (!isTablet) {
            applyElementStyleOrReset(contentView, e);
            contentView.setTheme(mode);
            contentView.setAppDesignType(getDesign());
            // The adapter position is handed over together with the element.
            contentView.bindElement(e, getAdapterPosition());
        }
        ((RelativeLayout) itemView.findViewById(R.id.relSocialPostIconContainer)).removeAllViews();
        this.highlightConfig = highlightConfig;
    }

    @Override
    protected void onResourceNotFound(String template) {
        // Unlike onResourceBound, this uses contentView directly, so it needs content mode.
        contentView.applyHighlight(template);
    }

    @Override
    public void onContentUnbound() {
    }

    @Override
    public void onViewRecycled() {
    }

    @Override
    protected Element2 getCurrentElement() {
        return contentView != null ? contentView.getElement() : null;
    }

    @Override
    protected int getContentType() {
        // Returns zero here instead of a design-based highlight colour.
        return 0;
    }

    @Override
    public void onHighlightsUpdated() {
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int highlightId) {
        // This holder builds no highlight data, so the factory returns null.
        return null;
    }

    @Override
    protected View createHighlightView(String highlightedText, int highlightStart, int highlightEnd, int highlightId) {
        return null;
    }

    @Override
    protected void onHighlightAdded(CITHighlight citHighlight) {
        ((RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer)).removeAllViews();
    }

    @Override
    protected void onHighlightRemoved(CITHighlight citHighlight) {
    }

    @Override
    protected void onHighlightUpdated(CITHighlight citHighlight) {
    }

    @Override
    protected void onHighlightSelected(CITHighlight citHighlight) {
    }

    @Override
    protected void onBindStarted() {
    }

    @Override
    protected boolean hasPendingHighlight() {
        // This holder never reports a pending highlight.
        return false;
    }
}
