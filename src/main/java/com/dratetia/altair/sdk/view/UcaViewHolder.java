package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.content.CiteTextElement;
import app.content.Element2;
import app.content.PageElementRef;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import di.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder for elements with type code 1016, drawn by a UcaView. Highlight, resource and click
 * callbacks go straight to that view, and flashcard or social post icons are placed in the two
 * icon containers.
 */
public class UcaViewHolder extends BaseHolder implements View.OnClickListener {
    private UcaView ucaView;
    private Map<String, View> cachedViews;
    private boolean needsRebuild = false;
    private boolean characterCase;
    private float lineSpacing;
    private HighlightListener textSelectionListener;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;

    Context context;

    private UcaViewHolder(View v, HighlightListener textSelectionListener) {
        super(v);
        context = v.getContext();
        this.textSelectionListener = textSelectionListener;
        ucaView = v.findViewById(R.id.ucaView);
        flashcardIconContainer = v.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = v.findViewById(R.id.relSocialPostIconContainer);
    }

    /**
     * Inflates cite_view_uca into a new frame container. When hideBackground is set, the
     * background layout is painted white.
     */
    public static UcaViewHolder create(ViewGroup parent, boolean hideBackground, HighlightListener textSelectionListener) {
        FrameLayout container = createFrameContainer(parent);
        View ucaLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_uca, container);

        if (hideBackground) {
            ucaLayout.findViewById(R.id.backgroundLayout).setBackgroundColor(ContextCompat.getColor(ucaLayout.getContext(), R.color.white));
        }

        return new UcaViewHolder(ucaLayout, textSelectionListener);
    }

    @Override
    public void bindElement(Element2 content, boolean autoplayEnabled, float scaleValue, boolean isAudioPlaying, boolean isCharacterCase, float lineSpacing, HighlightConfig highlightConfig) {
        AppContext.getInstance().refresh();
        // Only type code 1016 is bound. For any other element the view keeps its previous content,
        // settings and listeners.
        if (content.getTypeCode() == 1016) {
            // apply style before binding content
            applyElementStyleOrReset(ucaView, content);
            // These are kept so that onViewRecycled and onHighlightsUpdated can apply them again
            // after this bind.
            characterCase = isCharacterCase;
            this.lineSpacing = lineSpacing;
            ucaView.setScaleValue(scaleValue);
            ucaView.setThemeMode(mode);
            ucaView.setAppDesignType(getDesign());
            ucaView.setHighlightConfig(highlightConfig);
            ucaView.setAutoplayEnabled(autoplayEnabled);
            ucaView.setParseListener(ttsConfig);
            ucaView.setTextSelectionListener(textSelectionListener);
            ucaView.bind(this, (CiteTextElement) content);
            // Icon containers are emptied after binding, so icons from an element bound earlier to
            // this recycled holder do not stay visible.
            flashcardIconContainer.removeAllViews();
            socialPostIconContainer.removeAllViews();
        }
    }

    /**
     * The map of tagged views under ucaView is built on first use. It is rebuilt when needsRebuild
     * is set, and otherwise refilled only while empty. A tree with no tagged views is therefore
     * scanned on every call. The same map instance is always returned.
     */
    public Map<String, View> getViewMap() {
        if(cachedViews == null) {
            cachedViews = new HashMap<>();
        }
        if (needsRebuild) {
            cachedViews.clear();
            collectTagViews(ucaView, cachedViews);
            this.needsRebuild = false;
        } else if (cachedViews.size() == 0) {
            collectTagViews(ucaView, cachedViews);
        }
        return cachedViews;
    }

    @Override
    protected void onResourceBound(PageElementRef pageElementRef) {
        ucaView.bindResource(pageElementRef);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight citHighlight) {
        ucaView.removeHighlight(citHighlight);
    }

    @Override
    protected void onResourceNotFound(String idRef) {
        ucaView.handleMissingResource(idRef);
    }

    
    @Override
    public void onContentUnbound() {
        ucaView.unbind();
    }

    @Override
    public void onViewRecycled() {
        // Restores the character case stored by the last bindElement.
        ucaView.setCharacterCase(characterCase);
    }

    @Override
    protected int getContentType() {
        return ViewUtils.highlightColorForDesign(getDesign());
    }

    @Override
    protected Element2 getCurrentElement() {
        return ucaView.getElement();
    }

    @Override
    public void onHighlightsUpdated() {
        ucaView.setLineSpacing(lineSpacing);
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int selectionStart) {
        ucaView.highlightSelection(null, selectionStart);
        return null;
    }

    @Override
    protected View createHighlightView(String text, int color, int startOffset, int endOffset) {
        return ucaView.createHighlightView(text, color, startOffset, endOffset);
    }

    @Override
    protected void onHighlightAdded(CITHighlight citHighlight) {
        // A null highlight is ignored.
        if (citHighlight != null) {
            applyFlashcardHighlight(context, ucaView, (ViewGroup) itemView, flashcardIconContainer,citHighlight, textSelectionListener);
        }
    }

    @Override
    protected void onHighlightUpdated(CITHighlight citHighlight) {
        if (citHighlight != null) {
            ucaView.updateHighlight(citHighlight);
        }
    }

    @Override
    protected void onHighlightSelected(CITHighlight citHighlight) {
        if (citHighlight != null) {
            applySocialPostHighlight(context, ucaView, (ViewGroup) itemView, socialPostIconContainer, citHighlight, textSelectionListener);
        }
    }

    @Override
    protected void onBindStarted() {
        ucaView.clearSelection();
    }

    @Override
    protected boolean hasPendingHighlight() {
        return ucaView.hasPendingHighlight();
    }

    @Override
    public void onClick(final View v) {
        ucaView.onClick(v);
    }
}
