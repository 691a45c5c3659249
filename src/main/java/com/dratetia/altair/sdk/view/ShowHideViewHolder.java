/*
 * Binds a grouped show/hide element into a ShowHideView and serves as the listener that view calls
 * back for text selection, view actions and highlight changes. bindElement pushes settings and
 * listeners into the view, configures it and binds the element, then empties the flashcard and
 * social-post icon containers. Highlight queries such as hasPendingHighlight, onBindStarted and
 * createHighlightInfoAt go to activeChild, the nested holder last reported through onViewAction.
 * Highlight update, removal and resource callbacks go straight to showHideView.
 */
package com.dratetia.altair.sdk.view;

import app.assessment2.PlanType;
import app.content.Element2;
import app.content.GroupElement;
import app.content.PageElementRef;
import app.puf.link.IndexListener;
import app.puf.link.SelectableTextListener;
import app.puf.link.ViewActionListener;
import app.selection.HighlightListener;
import cursor.CursorStateListener;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.HighlightConfig;

import app.markup.parse.CiteConstants;

public class ShowHideViewHolder extends BaseHolder implements SelectableTextListener, CursorStateListener, ViewActionListener {
    /**
     * Line spacing from the last bindElement, kept so onHighlightsUpdated can apply it again.
     */
    private float lineSpacing;
    /**
     * Nearest question or answer container above the last selected text view; keeps its old value
     * when a selection has no such ancestor.
     */
    private LinearLayout containerLayout;
    private ShowHideView showHideView;
    private SelectableTextView selectedTextView;
    /**
     * Nested holder from the last onViewAction; null until then, and while null the delegating
     * methods fall back to defaults.
     */
    private BaseHolder activeChild;
    /**
     * Starts as CiteConstants.lightBlue and is overwritten with the raw selection start in
     * createHighlightInfoAt.
     */
    private int highlightIndex = CiteConstants.lightBlue;
    private HighlightListener textSelectionListener;
    private IndexListener stateListener;
    private GroupElement element;

    private PlanType showHideConfig;

    private String lookupKey;
    private boolean interactiveAnnotable;

    private RelativeLayout flashcardContainer;
    private RelativeLayout socialContainer;
    private ShowHideViewHolder(View v, HighlightListener textSelectionListener, IndexListener stateListener, PlanType showHideConfig, String lookupKey, boolean interactiveAnnotable) {
        super(v);
        this.textSelectionListener = textSelectionListener;
        showHideView = v.findViewById(R.id.show_hide_view);
        flashcardContainer = v.findViewById(R.id.frameFlashcardIconContainer);
        socialContainer = v.findViewById(R.id.relSocialPostIconContainer);
        this.stateListener = stateListener;
        this.showHideConfig = showHideConfig;
        this.lookupKey = lookupKey;
        this.interactiveAnnotable = interactiveAnnotable;
    }

    /**
     * Inflating with a non-null root attaches the layout to that root and returns the root, so
     * showHideLayout is the frame container itself; it is added to parent and wrapped in the
     * holder.
     */
    public static ShowHideViewHolder create(ViewGroup parent, HighlightListener textSelectionListener, IndexListener stateListener, PlanType showHideConfig, String lookupKey, boolean interactiveAnnotable) {
        FrameLayout container = createFrameContainer(parent);
        View showHideLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_show_hide, container);
        parent.addView(showHideLayout);
        return new ShowHideViewHolder(showHideLayout, textSelectionListener, stateListener, showHideConfig, lookupKey, interactiveAnnotable);
    }

    /**
     * Runs only when the content type is non-empty, and prefixes className2 unless it already
     * contains "ASIDEBAR": "box" becomes "ASIDEBAR.box", while "ASIDEBAR.box" is left as is.
     */
    private void setAsideBarId(Element2 content) {
        if (!TextUtils.isEmpty(content.getContentType())) {
            String elementIdString = (content.getClassName2() != null && content.getClassName2().contains("ASIDEBAR")) ? content.getClassName2() : "ASIDEBAR." + content.getClassName2();
            content.setClassName2(elementIdString);
            // apply style before binding content
            applyElementStyleOrReset(showHideView, content);
        }
    }

    /**
     * Walks up the ViewParent chain from the text view until it reaches showHideView's question or
     * answer container or runs out of parents; the cast assumes those containers are
     * LinearLayouts.
     */
    private void attachContainer(SelectableTextView textView) {
        if (textView == null) {
            return;
        }
        ViewParent parent = textView.getParent();
        if (parent != null) {
            Boolean containerFound = false;
            while (!containerFound && parent != null) {
                if (parent == showHideView.getQuestionContainer() || parent == showHideView.getAnswerContainer()) {
                    containerLayout = (LinearLayout) parent;
                    containerFound = true;
                    // The flag now ends the loop, so parent is not moved further up.
                    continue;
                }
                parent = parent.getParent();
            }
        }
    }

    @Override
    public void bindElement(Element2 content, boolean autoplayEnabled, float scaleValue, boolean isAudioPlaying, boolean isCharacterCase, float lineSpacing, HighlightConfig highlightConfig) {
        // Runs first because it may rewrite className2 and restyle showHideView before the element
        // is bound.
        setAsideBarId(content);
        // The element must be a GroupElement, or this cast throws.
        this.element = (GroupElement)content;
        this.lineSpacing = lineSpacing;
        showHideView.setLineSpacing(lineSpacing);
        showHideView.setScaleValue(scaleValue);
        showHideView.setAudioPlaying(isAudioPlaying);
        showHideView.setAllCapsValue(isCharacterCase);
        showHideView.setHighlightConfig(highlightConfig);
        showHideView.setThemeMode(mode);
        showHideView.setInteractiveTapListener(styleConfig);
        showHideView.setTextSelectionListerner(textSelectionListener);
        showHideView.setCustomHighlightListener(this);
        showHideView.setParseListener(ttsConfig);
        showHideView.setInteractiveAnnotabale(interactiveAnnotable);
        showHideView.setStateChangeListener(getPageData());
        showHideView.setAppDesignType(getDesign());
        showHideView.setShowHideHighlightListener(this);
        // Listeners and settings are set, and configure is called, before bind so binding sees
        // them.
        showHideView.configure(stateListener, showHideConfig, lookupKey);
        showHideView.bind(this, element);
        // Emptied after each bind so icons added for an earlier element do not remain.
        flashcardContainer.removeAllViews();
        socialContainer.removeAllViews();
    }

    @Override
    public void onViewAction(BaseHolder viewHolder) {
        // When a different child becomes active, the previous one gets onBindStarted so it can
        // drop its highlight state; reporting the same holder again only reassigns it.
        if (activeChild != null && activeChild != viewHolder) {
            activeChild.onBindStarted();
        }
        activeChild = viewHolder;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int selectionStart) {
        // The child's returned info is ignored; this method stores the offset and always returns
        // null.
        if (activeChild != null) {
            activeChild.createHighlightInfoAt(selectionStart);
        }
        this.highlightIndex = selectionStart;
        return null;
    }

    @Override
    public void onTextBound(View rootView, SelectableTextView textView) {

    }

    @Override
    public void onTextSelected(SelectableTextView textview) {
        // The enclosing container is resolved before the text view is stored, so both refer to the
        // same selection.
        attachContainer(textview);
        this.selectedTextView = textview;
    }

    @Override
    public void onCursorStateChanged(SelectableTextView textview, int selectionStart, int before, int count, int highlightColor) {

    }

    @Override
    public void onTextSelectionChanged(SelectableTextView textview, int selectionStart, int selectionEnd, boolean textEmpty) {

    }

    @Override
    protected void onBindStarted() {
        if (activeChild != null) {
            activeChild.onBindStarted();
        }
    }

    @Override
    protected boolean hasPendingHighlight() {
        // With no active child there is nothing pending, so the result is false.
        if (activeChild != null) {
            return activeChild.hasPendingHighlight();
        }
        return false;
    }

    @Override
    protected View createHighlightView(String text, int color, int startOffset, int endOffset) {
        // Always null; this holder builds no highlight view itself.
        return null;
    }

    @Override
    protected void onResourceBound(PageElementRef pageElementRef) {
        showHideView.bindResource(this, pageElementRef);
    }

    @Override
    protected void onResourceNotFound(String idRef) {
        showHideView.handleMissingResource(this, idRef);
    }

    @Override
    protected void onHighlightAdded(CITHighlight citHighlight) {

    }

    @Override
    protected void onHighlightUpdated(CITHighlight citHighlight) {
        showHideView.updateHighlight(citHighlight);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight citHighlight) {
        showHideView.removeHighlight(citHighlight);
    }

    @Override
    protected void onHighlightSelected(CITHighlight citHighlight) {

    }

    @Override
    public void onContentUnbound() {
        showHideView.unbind();
    }

    @Override
    public void onViewRecycled() {
        showHideView.refreshCharacterCase();
    }

    @Override
    protected int getContentType() {
        // Always reports 0 for this holder.
        return 0;
    }

    @Override
    protected Element2 getCurrentElement() {
        return element;
    }

    @Override
    public void onHighlightsUpdated() {
        // Reapplies the spacing stored by bindElement after highlights change.
        showHideView.setLineSpacing(lineSpacing);
    }

    public BaseHolder getActiveChild() {
        return activeChild;
    }
}
