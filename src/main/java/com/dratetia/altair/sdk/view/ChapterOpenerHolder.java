/*
 * Binds a link element into a chapter-opener row, where the title view draws the text and
 * highlights and a transparent overlay sits on top of it. `create` inflates the layout into a
 * frame container. `setContainer` must supply the outer layout before `bindElement` runs, because
 * binding registers a one-shot layout listener on that layout. The listener copies the layout's
 * measured height into the overlay, and `getOpenerHeight` reads that height back. Highlight
 * callbacks are passed to the title view or to the base class's social-post and flashcard helpers,
 * which draw into two icon containers that each bind empties.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.content.Element2;
import app.content.LinkElement;
import app.content.PageElementRef;
import app.puf.link.TextListener;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

public class ChapterOpenerHolder extends BaseHolder {
    /**
     * Overlay whose height is copied from `container` after layout and read back by
     * `getOpenerHeight`; it is hidden when the bind is hidden or when the icon URL is not a valid
     * URL.
     */
    private View transparentContainer;
    private ChapterOpenerView titleView;
    private String title;
    /**
     * Starts at -1, so `onContentUnbound` leaves the font scale alone until a bind stores a size
     * above -1.
     */
    private float textSize = -1;
    private Context context;
    private TextListener linkHandler;
    private LinkElement element;
    /**
     * `container` is not found in this holder's layout but comes from `setContainer`;
     * `bindElement` calls a method on it, so it has to be set before the first bind.
     */
    private LinearLayout container,rootLayout ;
    private RelativeLayout flashcardContainer,socialPostContainer;
    private HighlightListener selectionListener;
    private boolean hidden, characterCase;
    private float lineSpacing;


    private ChapterOpenerHolder(View itemView, TextListener linkHandler,HighlightListener selectionListener) {
        super(itemView);
        context = itemView.getContext();
        this.linkHandler = linkHandler;
        transparentContainer = itemView.findViewById(R.id.transparent_container);
        titleView = (ChapterOpenerView) itemView.findViewById(R.id.chapter_title_view);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.chapterOpenerRootLayout);
        flashcardContainer = (RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostContainer = (RelativeLayout) itemView.findViewById(R.id.relSocialPostIconContainer);

        this.selectionListener = selectionListener;
    }

    /**
     * `inflate` with a non-null root attaches the layout to `frameLayout` and returns
     * `frameLayout` itself. The holder's `itemView` is therefore the frame container, and the
     * constructor's lookups search inside it.
     */
    public static ChapterOpenerHolder create(ViewGroup parent, TextListener linkHandler,HighlightListener selectionListener) {
        FrameLayout frameLayout = createFrameContainer(parent);

        final View chapterOpener = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.page_chapter_opener_content, frameLayout);

        return new ChapterOpenerHolder(chapterOpener, linkHandler,selectionListener);
    }

    @Override
    public void bindElement(Element2 element, boolean selectionEnabled, float textSize, boolean hide, boolean characterCase, float lineSpacing, HighlightConfig mConfig) {
        if (element instanceof LinkElement) {
            this.textSize = textSize;
            this.characterCase = characterCase;
            this.lineSpacing = lineSpacing;
            hidden = hide;
            if (hide) {
                transparentContainer.setVisibility(View.GONE);
            } else {
                transparentContainer.setVisibility(View.VISIBLE);
            }
            this.element = (LinkElement) element;
            // Copies the icon URL into the element's class name before the element is tagged on
            // the overlay and passed to the title view.
            this.element.setClassName(this.element.getIconUrl());

            transparentContainer.setTag(R.string.tag_element, this.element);
            titleView.setAppDesignType(getDesign());
            // `title` is whatever `setTitle` last stored, or null if it was never called.
            titleView.bind(this, this.element, title, hide, mConfig);
            titleView.setTextSelectionListerner(selectionListener);
            titleView.setSelectionEnabled(selectionEnabled);
            // Match the transparent container's height to the container once it has been laid out
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener on its first call makes it one-shot, so later layout
                    // passes do not reset the height. Each bind adds a fresh listener.
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    ViewGroup.LayoutParams layoutParams = transparentContainer.getLayoutParams();
                    // For example, if `container` lays out at 480 px, the overlay's height becomes
                    // 480, and `getOpenerHeight` returns 480 from then on.
                    layoutParams.height = container.getHeight();
                    transparentContainer.setLayoutParams(layoutParams);
                }
            });
            // The container is also hidden when the icon URL is not a valid URL. It is made visible
            // again above when a later bind is not hidden.
            if (!URLUtil.isValidUrl(this.element.getIconUrl()))
                transparentContainer.setVisibility(View.GONE);
            // The handler receives the icon URL even when `URLUtil` rejected it just above.
            linkHandler.onTextChanged(this.element.getIconUrl());
            rootLayout.setOnClickListener(view -> onOpenerClick(view));
            // Empties the flashcard and social-post icon containers so a reused holder does not
            // show icons from the element it held before; the highlight callbacks fill them again.
            flashcardContainer.removeAllViews();
            socialPostContainer.removeAllViews();



        }

    }

    @Override
    protected void onResourceBound(PageElementRef pageElementRef) {
    }

    @Override
    protected Element2 getCurrentElement() {
        return element;
    }

    @Override
    protected void onHighlightSelected(CITHighlight citHighlight) {
        // A null highlight is ignored. Otherwise the base helper places the social-post icon in
        // `socialPostContainer`, relative to the title view.
        if (citHighlight != null)
            applySocialPostHighlight(context, titleView, (ViewGroup) itemView, socialPostContainer, citHighlight,selectionListener);
    }

    @Override
    protected void onHighlightAdded(CITHighlight citHighlight) {
        if (citHighlight != null)
            applyFlashcardHighlight(context, titleView, (ViewGroup) itemView, flashcardContainer, citHighlight,selectionListener);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight citHighlight) {
        titleView.selectHighlight(citHighlight);
    }

    @Override
    protected void onHighlightUpdated(CITHighlight citHighlight) {
        titleView.restoreHighlight(citHighlight, rootLayout);
    }

    @Override
    public void onContentUnbound() {
        // Uses the size stored by the last `LinkElement` bind; a value of -1 or lower skips the
        // call.
        if (textSize > -1) {
            titleView.setFontScale(textSize);
        }

    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public FrameLayout getTitleFrame() {
        return titleView.getChapterOpenerFrame();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the overlay's layout-param height, which is the container height once the layout
     * listener has run. It returns 0 when the overlay or its params are missing.
     */
    public int getOpenerHeight() {
        if (transparentContainer != null) {

            ViewGroup.LayoutParams params = transparentContainer.getLayoutParams();
            if (params != null)
                return params.height;

        }
        return 0;
    }

    @Override
    public void onHighlightsUpdated() {
        titleView.setLineSpacing(lineSpacing);
    }

    @Override
    protected View createHighlightView(String highlightedText, int length, int startCharacterOffset, int endCharacterOffset) {
        return titleView.selectRange(highlightedText, length, startCharacterOffset, endCharacterOffset);

    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int position) {

        return titleView.createHighlightInfo(position);
    }

    /**
     * Any tap on the root layout hides the highlights through the selection listener.
     */
    private void onOpenerClick(View view) {
        selectionListener.setHighlightsVisible(false);
    }

    @Override
    protected boolean hasPendingHighlight() {
        return titleView.hasSelection();
    }

    @Override
    protected int getContentType() {
        // The content type reported for this row is the highlight colour that `ViewUtils` picks
        // for the current design.
        return ViewUtils.highlightColorForDesign(getDesign());
    }

    @Override
    protected void onResourceNotFound(String resourceId) {
        titleView.addHighlightText(resourceId);
    }

    @Override
    public void onViewRecycled() {
        titleView.setCharacterCase(characterCase);
    }

    @Override
    protected void onBindStarted() {
        titleView.setSelectionActive();
    }
}
