/*
 * Shows a grid element as a row with two header lines, a thumbnail image, a caption and a source
 * line. A placeholder version of the row inflates a different layout and looks up none of these
 * views. `bindElement` fills the views only when the element has type code 1040 and is not hidden;
 * it reads header text from the first two children and caption and source text from the left and
 * right elements. It also loads the thumbnail from the left text through the application context.
 * Taps on the text views hide highlights, and a thumbnail tap removes the element's note. Stored
 * line spacing and character case are reapplied when content is unbound or the view is recycled.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.content.Element2;
import app.content.GridElement;
import app.content.PageElementRef;
import app.content.TextElement2;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import di.AppContext;

public class UcaElementHolder extends BaseHolder implements View.OnClickListener {
    private TextView header1;
    private MathMlTextView header2;
    private MathMlTextView caption, pageNumber;
    private TextView source;
    private ImageView thumbnail;
    private View rootView;
    /**
     * Null until the first bind with type code 1040 that is not hidden; `onThumbnailClick`,
     * `onResourceBound` and `getCurrentElement` read it.
     */
    private GridElement element;
    private HighlightListener listener;
    private HighlightConfig config;
    /**
     * Holds the `lineSpacing` bind argument, which `onContentUnbound` applies to the four text
     * views.
     */
    private float textSize;
    private boolean characterCase;
    private Context context;

    /**
     * For a placeholder, the listener and every view field stay null, because the placeholder
     * layout is not searched for them.
     */
    private UcaElementHolder(View itemView, boolean isPlaceholder, HighlightListener listener) {
        super(itemView);
        context = itemView.getContext();
        if (!isPlaceholder) {
            this.listener = listener;
            header1 = (TextView) itemView.findViewById(R.id.header1);
            header2 = (MathMlTextView) itemView.findViewById(R.id.header2);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            caption = (MathMlTextView) itemView.findViewById(R.id.caption);
            source = (TextView) itemView.findViewById(R.id.source);
            pageNumber = (MathMlTextView) itemView.findViewById(R.id.tv_page_number);
            rootView = itemView;
        }
    }

    /**
     * `inflate` with a non-null root returns `frameLayout`, so each holder's `itemView` is the
     * frame container. The `isPlaceholder` flag picks both the layout and whether the constructor
     * looks up the views.
     */
    public static UcaElementHolder create(ViewGroup parent, final boolean isPlaceholder, final HighlightListener listener) {
        final FrameLayout frameLayout = createFrameContainer(parent);

        final View ucaContent;
        if (isPlaceholder) {
            ucaContent = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cite_summary_placeholder, frameLayout);
            return new UcaElementHolder(ucaContent, true, listener);
        } else {
            ucaContent = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.uca_element_item, frameLayout);
            return new UcaElementHolder(ucaContent, false, listener);

        }

    }

    /**
     * Asks the base `styleConfig` to remove the note for the bound grid element; nothing happens
     * while `styleConfig` is null.
     */
    private void onThumbnailClick(View view) {
        if (styleConfig != null) {
            styleConfig.removeNote(element);
        }
    }

    @Override
    public void bindElement(Element2 element, boolean selectionEnabled, float textSize, boolean hide, boolean characterCase, float lineSpacing, HighlightConfig mConfig) {
        Context appCtx = AppContext.getInstance().getContext();
        config = mConfig;

        if (element.getTypeCode() == 1040 && !hide) {
            this.characterCase = characterCase;
            this.textSize = lineSpacing;
            this.element = (GridElement) element;
            applyBlockStyle(rootView, this.element);
            // Child 0 is shown as the first header only when its trimmed text is non-empty. The
            // trimmed text is written back into the child, so "  Summary " becomes "Summary"; a
            // child with only whitespace hides the view.
            if (this.element.getChildren().size() > 0) {
                TextElement2 header1 = (TextElement2) this.element.getChildren().get(0);

                if (header1 != null && header1.getText() != null && !TextUtils.isEmpty(header1.getText().trim())) {
                    header1.setText(header1.getText().trim());
                    this.header1.setVisibility(View.VISIBLE);
                    setHtmlText(this.header1, header1);
                    this.header1.setTag(R.string.tag_element, header1);
                } else
                    this.header1.setVisibility(View.GONE);

            } else
                this.header1.setVisibility(View.GONE);

            // A second child is rendered in the `MathMlTextView`; with fewer than two children
            // that view is hidden.
            if (this.element.getChildren().size() > 1) {
                header2.setItem(this.element.getChildren().get(1), styleConfig);
                header2.setTag(R.string.tag_element, this.element.getChildren().get(1));
            } else
                header2.setVisibility(View.GONE);

            // The left element is cast to `TextElement2` and shown as the caption only when its
            // text is non-empty. The right element is handled the same way for the source line.
            if (this.element.getLeftElement() != null && !TextUtils.isEmpty(((TextElement2) this.element.getLeftElement()).getText())) {
                caption.setItem(this.element.getLeftElement(), styleConfig);
                caption.setTag(R.string.tag_element, this.element.getLeftElement());
            } else
                caption.setVisibility(View.GONE);

            if (this.element.getRightElement() != null && !TextUtils.isEmpty(((TextElement2) this.element.getRightElement()).getText())) {
                source.setVisibility(View.VISIBLE);
                setHtmlText(source, (TextElement2) this.element.getRightElement());
                source.setTag(R.string.tag_element, (TextElement2) this.element.getRightElement());
            } else
                source.setVisibility(View.GONE);


            thumbnail.setTag(R.string.tag_element, this.element);

            // The left text is used as the thumbnail's image source and is stored under the
            // `img_src` tag. When it is empty only the placeholder drawable is shown.
            if (!TextUtils.isEmpty(this.element.getLeftText())) {
                ViewUtils.loadImageInto(appCtx, this.element.getLeftText(), thumbnail, R.drawable.img_placeholder_thumbnail, null);
                thumbnail.setTag(R.string.img_src, this.element.getLeftText());
            } else {
                ViewUtils.showPlaceholder(appCtx, thumbnail, R.drawable.img_placeholder_thumbnail);
            }

            thumbnail.setOnClickListener(this::onThumbnailClick);


            // The page number starts hidden; `onResourceBound` may fill it through the base
            // helper.
            pageNumber.setVisibility(View.GONE);
            header1.setOnClickListener(this);
            header2.setOnClickListener(this);
            header2.setAppDesignType(getDesign());
            header2.setHighlightConfig(config);
            caption.setOnClickListener(this);
            caption.setAppDesignType(getDesign());
            caption.setHighlightConfig(config);
            source.setOnClickListener(this);
            // Passes the base class's element type to both selectable `MathMlTextView`s.
            setElementType(header2);
            setElementType(caption);


        }


    }

    @Override
    public void onHighlightsUpdated() {

    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int position) {
        return null;
    }

    @Override
    protected View createHighlightView(String highlightedText, int length, int startCharacterOffset, int endCharacterOffset) {
        return null;
    }

    @Override
    public void onContentUnbound() {
        // Applies the stored line spacing to all four text views when content is unbound.
        ViewUtils.applyLineSpacing(context, header1, textSize);
        ViewUtils.applyLineSpacing(context, header2, textSize);
        ViewUtils.applyLineSpacing(context, caption, textSize);
        ViewUtils.applyLineSpacing(context, source, textSize);
    }

    @Override
    protected void onResourceBound(PageElementRef pageElementRef) {
        // Sends the element's caption and class names with the page reference so the base helper
        // can decide whether to fill the page-number view.
        setResourceTextIfMatch(element.getCaption(), element.getClassNames(), pageElementRef, pageNumber);
    }

    @Override
    protected Element2 getCurrentElement() {
        return element;
    }

    @Override
    protected void onHighlightSelected(CITHighlight citHighlight) {
        // Looks up the social-post icon container on each call and only empties it, so no icon is
        // placed for this row.
        final RelativeLayout frame = itemView.findViewById(R.id.relSocialPostIconContainer);
        frame.removeAllViews();
    }

    @Override
    protected void onHighlightAdded(CITHighlight citHighlight) {
        // The flashcard icon container is emptied the same way, so no flashcard icon stays on this
        // row.
        final RelativeLayout frame = itemView.findViewById(R.id.frameFlashcardIconContainer);
        frame.removeAllViews();
    }

    @Override
    protected void onHighlightRemoved(CITHighlight citHighlight) {

    }

    @Override
    protected void onHighlightUpdated(CITHighlight citHighlight) {

    }

    @Override
    protected int getContentType() {
        return 0;
    }

    @Override
    public void onViewRecycled() {
        // Reapplies the character-case flag from the last matching bind to all four text views.
        ViewUtils.setAllCapsRecursive(header1, characterCase);
        ViewUtils.setAllCapsRecursive(header2, characterCase);
        ViewUtils.setAllCapsRecursive(caption, characterCase);
        ViewUtils.setAllCapsRecursive(source, characterCase);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof TextView)
            ((TextView) view).setHighlightColor(Color.TRANSPARENT);
        // The listener is null on placeholder holders, so it is checked before use; the tapped
        // text view's highlight colour has already been made transparent.
        if (listener != null)
            listener.setHighlightsVisible(false);
    }

    @Override
    protected boolean hasPendingHighlight() {
        return false;
    }

    @Override
    protected void onResourceNotFound(String resourceId) {
        // Marks matches of the given id as a search term in all four text views.
        highlightSearchMatches(header1, resourceId);
        highlightSearchMatches(source, resourceId);
        highlightSearchMatches(header2, resourceId);
        highlightSearchMatches(caption, resourceId);
    }

    @Override
    protected void onBindStarted() {

    }

    /**
     * Copies the holder's element type from the base class into the given view.
     */
    private void setElementType(SelectableTextView textView) {
        textView.setElemetType(getElementType());
    }
}
