package com.dratetia.altair.sdk.view;

import content.ContentsFragment;
import app.content.Element2;
import app.content.PageElementRef;
import app.selection.HighlightListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Row for survey elements with type code 1015. Most highlight and resource hooks are delegated to
 * the survey view.
 */
public class SurveyViewHolder extends BaseHolder implements View.OnClickListener {
    private boolean upperCase;
    private SurveyView surveyView;
    private HighlightListener listener;
    private RelativeLayout socialContainer;
    private RelativeLayout flashcardContainer;
    private float lineSpacing;
    private Map<String, View> viewCache;
    /**
     * Set on rebind so the tagged-view cache is rebuilt lazily the next time it is read.
     */
    private boolean cacheStale = false;
    Context context;

    private SurveyViewHolder(View itemView, HighlightListener listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
        surveyView = itemView.findViewById(R.id.surveyView);
        flashcardContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
    }

    public static SurveyViewHolder create(ViewGroup parent, HighlightListener listener) {
        FrameLayout frame = BaseHolder.createFrameContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_survey, frame);
        return new SurveyViewHolder(view, listener);
    }

    @Override
    public void bindElement(Element2 element, boolean showNotes, float textScale, boolean showFlashcard, boolean upperCase, float lineSpacing, HighlightConfig highlightConfig) {
        // 1015: survey element
        if (element.getTypeCode() != 1015) {
            return;
        }

        this.upperCase = upperCase;
        surveyView.setScaleValue(textScale);
        applyElementStyleOrReset(surveyView, element);
        this.lineSpacing = lineSpacing;
        surveyView.setAppDesignType(getDesign());
        surveyView.setHighlightConfig(highlightConfig);
        surveyView.setThemeMode(mode);
        surveyView.setSelectable(showNotes);
        surveyView.setTextSelectionListener(listener);
        surveyView.bindContents(this, (ContentsFragment) element);
        // The icon containers are emptied so icons from an earlier element do not remain on a
        // reused row.
        flashcardContainer.removeAllViews();
        socialContainer.removeAllViews();
        // Only an existing cache is marked stale, because a null cache is built on first request
        // anyway.
        if (viewCache != null) {
            cacheStale = true;
        }
    }

    /**
     * Lazily maps tagged views under the survey view. The map is rebuilt after a rebind, and also
     * whenever it is empty, so a survey with no tagged views is scanned on each call.
     */
    public Map<String, View> getViewCache() {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        if (cacheStale) {
            viewCache.clear();
            collectTagViews(surveyView, viewCache);
            cacheStale = false;
        } else if (viewCache.size() == 0) {
            collectTagViews(surveyView, viewCache);
        }
        return viewCache;
    }

    @Override
    protected void onResourceBound(PageElementRef resourceRef) {
        surveyView.onResourceBound(resourceRef);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight removedHighlight) {
        surveyView.onHighlightRemoved(removedHighlight);
    }

    @Override
    public void onContentUnbound() {
        surveyView.onContentUnbound();
    }

    @Override
    public void onViewRecycled() {
        surveyView.setCharacterCase(upperCase);
    }

    @Override
    protected int getContentType() {
        return ViewUtils.highlightColorForDesign(getDesign());
    }

    @Override
    protected Element2 getCurrentElement() {
        return surveyView.getElement();
    }

    @Override
    public void onHighlightsUpdated() {
        surveyView.setLineSpacing(lineSpacing);
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int index) {
        // The call is made only for its effect on the survey view. This method always returns
        // null.
        surveyView.createHighlightInfoAt(null, index);
        return null;
    }

    @Override
    protected View createHighlightView(String id, int highLightType, int currentIndex, int descriptionRes) {
        return surveyView.createHighlightView(id, highLightType, currentIndex, descriptionRes);
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlightInfo) {
        if (null != highlightInfo) {
            applyFlashcardHighlight(context, surveyView, (ViewGroup) itemView, flashcardContainer, highlightInfo, listener);
        }
    }

    @Override
    protected void onHighlightUpdated(CITHighlight updatedHighlight) {
        if (null != updatedHighlight) {
            surveyView.onHighlightUpdated(updatedHighlight);
        }
    }

    @Override
    protected void onHighlightSelected(CITHighlight highlightInfo) {
        if (null != highlightInfo) {
            applySocialPostHighlight(context, surveyView, (ViewGroup) itemView, socialContainer, highlightInfo, listener);
        }
    }

    @Override
    protected void onBindStarted() {
        surveyView.onBindStarted();
    }

    @Override
    protected boolean hasPendingHighlight() {
        return surveyView.hasPendingHighlight();
    }

    @Override
    public void onClick(View view) {
        surveyView.onClick(view);
    }

    @Override
    protected void onResourceNotFound(String searchText) {
        surveyView.onResourceNotFound(searchText);
    }
}
