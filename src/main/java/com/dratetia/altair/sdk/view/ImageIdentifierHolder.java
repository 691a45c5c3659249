/*
 * Shows an image-identifier block made of a header line, a second header, a figure image, a
 * caption and an equation line, filled from one `Prompt` element and its children. `bindElement`
 * does the work only for elements with type code 1011. It fills or hides each view, loads the
 * figure from the element's title, and routes taps either to removing the element's note or to
 * hiding highlights. The stored line spacing and character case are reapplied later in
 * `onHighlightsUpdated` and `onViewRecycled`. The block creates no text highlights of its own;
 * search matches and page numbers are drawn by base-class helpers onto the same text views.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.content.Element2;
import app.content.PageElementRef;
import app.content.Prompt;
import app.content.TextElement2;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

public class ImageIdentifierHolder extends BaseHolder implements View.OnClickListener {
    private TextView header1, equation;
    private MathMlTextView header2;
    private MathMlTextView caption, pageNumber;
    private ImageView figureImage;
    private HighlightListener listener;
    private RelativeLayout imageRoot;
    private HighlightConfig config;
    private LinearLayout backgroundLayout;
    private ImageView overlayImage;

    /**
     * Null until the first bind with type code 1011. `onImageClick`, `onResourceBound` and
     * `getCurrentElement` read it.
     */
    private Prompt element;
    /**
     * Holds the `lineSpacing` bind argument, not the display scale, and `onHighlightsUpdated`
     * applies it to the four text views.
     */
    private float textSize;
    private boolean characterCase;
    private View imageContainer;

    private Context context;

    private ImageIdentifierHolder(View itemView, HighlightListener listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
        header1 = (TextView) itemView.findViewById(R.id.header1);
        header2 = (MathMlTextView) itemView.findViewById(R.id.header2);
        caption = (MathMlTextView) itemView.findViewById(R.id.caption);
        equation = (TextView) itemView.findViewById(R.id.equation);
        figureImage = (ImageView) itemView.findViewById(R.id.fig_imageidentifier);
        imageRoot = itemView.findViewById(R.id.root_image);
        pageNumber = itemView.findViewById(R.id.tv_page_number);
        imageContainer = itemView.findViewById(R.id.imageIdentifierParent);
        backgroundLayout = itemView.findViewById(R.id.background_layout);
        overlayImage = itemView.findViewById(R.id.iv_interactive_overlay);

    }

    /**
     * `inflate` with a non-null root returns `frameLayout`, so the constructor searches the frame
     * container. A placeholder holder only gets a white background on `background_layout`;
     * otherwise it is built like any other.
     */
    public static ImageIdentifierHolder create(ViewGroup parent, final boolean isPlaceholder, final HighlightListener itemClickListener) {
        final FrameLayout frameLayout = createFrameContainer(parent);
        final View imageIdentifier = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_imageidentifier, frameLayout);
        if (isPlaceholder)
            imageIdentifier.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(imageIdentifier.getContext(),R.color.white));
        return new ImageIdentifierHolder(imageIdentifier, itemClickListener);

    }

    /**
     * Tapping the image root asks the base `styleConfig` to remove the note for the bound prompt;
     * nothing happens while `styleConfig` is null.
     */
    private void onImageClick(View view) {
        if (styleConfig != null)
            styleConfig.removeNote(element);
    }

    @Override
    public void bindElement(Element2 element, boolean selectionEnabled, float displayScale, boolean hide, boolean characterCase, float lineSpacing, HighlightConfig mConfig) {
        config = mConfig;
        if (element.getTypeCode() == 1011) {
            this.characterCase = characterCase;
            this.textSize = lineSpacing;
            this.element = (Prompt) element;
            applyBlockStyle(imageContainer, this.element);

            // Child 0 is cast to `TextElement2` and shown as the first header only when its
            // trimmed text is non-empty. For example, "  Fig 1 " is written back into the child as
            // "Fig 1" and then rendered as HTML; "   " hides the view.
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

            // Child 1 is handed to the `MathMlTextView` for rendering. When there is no second
            // child the view is hidden.
            if (this.element.getChildren().size() > 1) {
                header2.setItem(this.element.getChildren().get(1), styleConfig);
                header2.setTag(R.string.tag_element, this.element.getChildren().get(1));
            } else
                header2.setVisibility(View.GONE);

            // Loading image
            figureImage.setTag(R.string.tag_element, this.element);
            // The prompt's title is used as the image source. The subtitle becomes the
            // accessibility description, with a generic string resource used when there is no
            // subtitle. An empty title shows only the placeholder drawable.
            if (!TextUtils.isEmpty(this.element.getTitle())) {
                if (!TextUtils.isEmpty(this.element.getSubtitle()))
                    figureImage.setContentDescription(this.element.getSubtitle());
                else
                    figureImage.setContentDescription(context.getResources().getString(R.string.a11y_figure_image));
                // `overlayImage` is passed to the loader together with the image view.
                ViewUtils.loadImageInto(context, this.element.getTitle(), figureImage, R.drawable.img_placeholder_thumbnail, overlayImage);
                figureImage.setTag(R.string.img_src, this.element.getTitle());
            } else {
                ViewUtils.showPlaceholder(context, figureImage, R.drawable.img_placeholder_thumbnail);
            }

            imageRoot.setOnClickListener(this::onImageClick);

            // The header element fills the caption view and the footer element, cast to
            // `TextElement2`, fills the equation view; each view is hidden when its element is
            // null.
            if (this.element.getHeader() != null) {
                caption.setItem(this.element.getHeader(), styleConfig);
                caption.setTag(R.string.tag_element, this.element.getHeader());
            } else
                caption.setVisibility(View.GONE);

            if (this.element.getFooter() != null) {
                equation.setVisibility(View.VISIBLE);
                setHtmlText(equation, (TextElement2) this.element.getFooter());
                equation.setTag(R.string.tag_element, (TextElement2) this.element.getFooter());
            } else
                equation.setVisibility(View.GONE);


            // The page number stays hidden at bind time; `onResourceBound` can fill it later
            // through `setResourceTextIfMatch`.
            pageNumber.setVisibility(View.GONE);
            // Taps on the headers, caption and background all go to `onClick`, which hides
            // highlights. Taps on the image root instead go to `onImageClick`.
            header2.setOnClickListener(this);
            header2.setAppDesignType(getDesign());
            header2.setHighlightConfig(mConfig);
            caption.setOnClickListener(this);
            caption.setAppDesignType(getDesign());
            caption.setHighlightConfig(mConfig);
            header1.setOnClickListener(this);
            backgroundLayout.setOnClickListener(this);

        }
    }

    @Override
    public void onContentUnbound() {

    }

    @Override
    public void onHighlightsUpdated() {
        // Reapplies the line spacing stored at bind time to each text view.
        ViewUtils.applyLineSpacing(context, header1, textSize);
        ViewUtils.applyLineSpacing(context, header2, textSize);
        ViewUtils.applyLineSpacing(context, equation, textSize);
        ViewUtils.applyLineSpacing(context, caption, textSize);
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
    protected void onResourceBound(PageElementRef pageElementRef) {
        // Passes the prompt's caption and class names along with the page reference, so the base
        // helper can decide whether to write into the hidden page-number view.
        setResourceTextIfMatch(element.getCaption(), element.getClassNames(), pageElementRef, pageNumber);
    }

    @Override
    protected Element2 getCurrentElement() {
        return element;
    }

    @Override
    protected void onHighlightSelected(CITHighlight citHighlight) {
        // Looks up the social-post icon container by id on each call and only empties it, so this
        // row never shows a social-post icon.
        final RelativeLayout frame = itemView.findViewById(R.id.relSocialPostIconContainer);
        frame.removeAllViews();
    }

    @Override
    protected void onHighlightAdded(CITHighlight citHighlight) {
        // The flashcard icon container is likewise looked up and emptied on each call, so no
        // flashcard icon is shown.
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
        // Applies the character-case flag from the last matching bind to all four text views.
        ViewUtils.setAllCapsRecursive(header1, characterCase);
        ViewUtils.setAllCapsRecursive(header2, characterCase);
        ViewUtils.setAllCapsRecursive(equation, characterCase);
        ViewUtils.setAllCapsRecursive(caption, characterCase);
    }

    @Override
    public void onClick(View view) {
        // Makes a tapped text view's selection highlight transparent before hiding highlights
        // through the listener.
        if (view instanceof TextView)
            ((TextView) view).setHighlightColor(Color.TRANSPARENT);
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
        highlightSearchMatches(equation, resourceId);
        highlightSearchMatches(header2, resourceId);
        highlightSearchMatches(caption, resourceId);
    }

    @Override
    protected void onBindStarted() {

    }
}
