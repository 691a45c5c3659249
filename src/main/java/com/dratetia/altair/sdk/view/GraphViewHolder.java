/*
 * Binds a list-type content element into a single GraphView. Nearly every highlight, search,
 * scaling and click callback from the base holder is passed straight on to that view. The holder
 * keeps the caps flag and line spacing from bindElement and passes them to the view again on
 * recycle and on highlight updates. It also keeps a lazily built map of tagged child views. Each
 * rebind marks that map stale, so the next getViews call rebuilds it from the view's current
 * children.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.content.Element2;
import app.content.ListElement;
import app.content.PageElementRef;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class GraphViewHolder extends BaseHolder implements View.OnClickListener {

    private final GraphView graphView;
    private HighlightListener selectionListener;
    private boolean characterCase;
    private float lineSpacing;
    private Map<String, View> viewCache;
    Context context;
    /**
     * Set to true when a rebind happens after the cache map exists. getViews clears and recollects
     * the map in that case, then resets this flag.
     */
    private boolean viewCacheStale = false;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;


    private GraphViewHolder(View rootContainer, HighlightListener selectionListener) {
        super(rootContainer);
        this.context = rootContainer.getContext();
        this.selectionListener = selectionListener;


        graphView = rootContainer.findViewById(R.id.graphView);
        flashcardIconContainer = rootContainer.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = rootContainer.findViewById(R.id.relSocialPostIconContainer);
    }

    public static GraphViewHolder createViewHolder(ViewGroup parent, HighlightListener selectionListener) {
        var frameContainer = createFrameContainer(parent);
        // With a non-null root, inflate attaches the layout to frameContainer and returns
        // frameContainer, so root here is the frame and the lookups in the constructor search
        // inside it.
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_graph, frameContainer);
        return new GraphViewHolder(root, selectionListener);
    }


    @Override
    public void bindElement(Element2 element, boolean isInteractive, float scaleValue, boolean showBackgroundColor, boolean allCaps, float lineSpacing, HighlightConfig highlightConfig) {
        // A null element, or any type code other than 1017, leaves the view showing its previous
        // content. Only type 1017 reaches the ListElement cast below, and that cast throws if such
        // an element is some other class.
        if (element == null || element.getTypeCode() != 1017) {
            return;
        }
        applyElementStyleOrReset(graphView, element);

        // These two values are not used during binding. They are kept so onViewRecycled can
        // reapply the caps flag and onHighlightsUpdated can reapply the line spacing.
        characterCase = allCaps;
        this.lineSpacing = lineSpacing;

        graphView.setScaleValue(scaleValue);
        graphView.setAppDesignType(getDesign());
        graphView.setHighlightConfig(highlightConfig);
        graphView.setThemeMode(mode);
        graphView.setHighlightEnabled(isInteractive);
        graphView.setTextSelectionListener(selectionListener);
        graphView.bindElement(this, (ListElement) element);

        // If a view cache exists, mark it stale so it is collected again
        if (viewCache != null) {
            // A cache that was never built stays null. The first getViews call then creates and
            // fills it, so there is nothing to mark stale.
            viewCacheStale = true;
        }
    }

    public Map<String, View> getViews() {
        // Lazily hydrate viewCache on demand
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // After a rebind, the old entries are dropped and the map is refilled from the current
        // graph view. Otherwise an empty map is filled, which covers the first call. An empty
        // result is collected again on every later call. The same map instance is always returned,
        // so callers holding it see later rebuilds.
        if (viewCacheStale) {
            viewCache.clear();
            collectTagViews(graphView, viewCache);
            viewCacheStale = false;
        } else if (viewCache.size() == 0) {
            collectTagViews(graphView, viewCache);
        }
        return viewCache;
    }

    @Override
    protected void onResourceBound(PageElementRef pageElementRef) {
        graphView.bindGraphData(pageElementRef);
    }

    @Override
    protected void onResourceNotFound(String search) {
        graphView.applyTextValue(search);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        graphView.removeHighlight(highlight);
    }

    @Override
    public void onContentUnbound() {
        graphView.applyScaleToViews();
    }

    @Override
    public void onViewRecycled() {
        graphView.setCharacterCase(characterCase);
    }

    @Override
    protected int getContentType() {
        return ViewUtils.highlightColorForDesign(getDesign());
    }

    @Override
    protected Element2 getCurrentElement() {
        return graphView.getElement();
    }

    @Override
    public void onHighlightsUpdated() {
        graphView.setLineSpacing(lineSpacing);
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int position) {
        // GraphView shows the info itself
        graphView.applyHighlightColor(null, position);
        // No HighlightInfo is returned to the base holder. The color is applied inside the graph
        // view with a null color argument at the given position.
        return null;
    }

    @Override
    protected View createHighlightView(String text, int startOffset, int endOffset, int highlightLayer) {
        // GraphView creates its own highlight views
        return graphView.addHighlightView(text, startOffset, endOffset, highlightLayer);
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        if(highlight!=null) {
            // Null highlights are ignored. itemView is cast to ViewGroup so the flashcard icon can
            // be placed into this holder's flashcard container.
            applyFlashcardHighlight(context, graphView, (ViewGroup) itemView, flashcardIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void onHighlightUpdated(CITHighlight highlight) {
        if(highlight!=null) {
            graphView.applyHighlight(highlight);
        }
     }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        if(highlight!=null) {
            // A selected highlight gets its social post icon in the separate social post
            // container, not in the flashcard one.
            applySocialPostHighlight(context, graphView, (ViewGroup) itemView, socialPostIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void onBindStarted() {
        graphView.resetSelectionStates();
    }

    @Override
    protected boolean hasPendingHighlight() {
        // A highlight counts as pending exactly when the graph view reports an active selection.
        return graphView.hasActiveSelection();
    }

    @Override
    public void onClick(View view) {
        graphView.onClick(view);
    }
}
