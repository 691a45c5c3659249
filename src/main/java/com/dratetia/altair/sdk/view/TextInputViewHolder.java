/*
 * Binds a text-input element into a fixed row: up to two headers taken from its first two
 * children, an image loaded from its title, a caption from its header and an equation from its
 * footer. Its highlight hooks are empty or return null, false or 0, so this holder creates no
 * highlights itself. Its text views still take part in click handling, search-match highlighting,
 * line spacing and all-caps toggling. currentItem is set only when bindElement sees type code
 * 1010, and onResourceBound and onRowClick read it.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.content.Element2;
import app.content.TextInputItem;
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

/**
 * View holder for Citext Input elements within the chapter
 */

public class TextInputViewHolder extends BaseHolder implements View.OnClickListener {

    private HighlightConfig highlightConfig;
    private boolean isDimmed;
    private TextView header1View;
    private MathMlTextView header2View;
    private MathMlTextView captionView;
    private TextView equationView;
    private ImageView textInputImageView;
    private RelativeLayout rootImageLayout;
    /**
     * Hidden on every text-input bind; onResourceBound passes it to the base helper that matches
     * the caption and resource id.
     */
    private MathMlTextView pageNumberView;//page-number

    private float textScale;
    private Context context;

    private HighlightListener selectionListener;
    private View textInputParentView;
    /**
     * Null until an element with type code 1010 is bound.
     */
    private TextInputItem currentItem;

    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;

    private ImageView interactiveOverlayView;

    private TextInputViewHolder(View itemView, HighlightListener selectionListener) {
        super(itemView);
        context = itemView.getContext();
        this.selectionListener = selectionListener;
        header1View = (TextView) itemView.findViewById(R.id.header1);
        header2View = (MathMlTextView) itemView.findViewById(R.id.header2);
        captionView = (MathMlTextView) itemView.findViewById(R.id.caption);
        equationView = (TextView) itemView.findViewById(R.id.equation);
        textInputImageView = (ImageView) itemView.findViewById(R.id.text_input_image);
        rootImageLayout = (RelativeLayout) itemView.findViewById(R.id.root_image);

        pageNumberView = (MathMlTextView) itemView.findViewById(R.id.tv_page_number);
        textInputParentView = itemView.findViewById(R.id.textInputParent);

        flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
        interactiveOverlayView = itemView.findViewById(R.id.iv_interactive_overlay);
    }

    /**
     * In the black theme the background layout is set to white; that layout must exist in the
     * inflated row.
     */
    public static TextInputViewHolder create(ViewGroup parent, boolean isBlackTheme,
                                             HighlightListener selectionListener) {
        FrameLayout frameLayout = createFrameContainer(parent);
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_input_row_item, frameLayout);
        if (isBlackTheme) {
            View backgroundLayout = rowView.findViewById(R.id.background_layout);
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(rowView.getContext(), R.color.white));
        }
        return new TextInputViewHolder(rowView, selectionListener);
    }

    /**
     * highlightConfig is stored for every item, but the views are bound only for type code 1010.
     * The first child must be a TextElement2; its trimmed text is written back into the element
     * before display, so " Intro " becomes "Intro". A header that is null, null-text or
     * whitespace-only is hidden. The title is used as the image source and the subtitle as the
     * image description, falling back to a generic figure string. A footer must be a TextElement2
     * to be bound.
     */
    @Override
    public void bindElement(Element2 item, boolean isActive, float opacityValue, boolean isABlackTheme,
                            boolean isDimmed, float textScale, HighlightConfig highlightConfig) {
        Context application = AppContext.getInstance().getContext();
        this.highlightConfig = highlightConfig;
        if (item.getTypeCode() == 1010) {
            this.isDimmed = isDimmed;
            this.textScale = textScale;
            currentItem = (TextInputItem) (item);
            applyBlockStyle(textInputParentView, currentItem);
            if (currentItem.getChildren().size() > 0) {
                TextElement2 headerElement = (TextElement2) currentItem.getChildren().get(0);
                if (headerElement != null && headerElement.getText() != null && !TextUtils.isEmpty(headerElement.getText().trim())) {
                    header1View.setTag(R.string.tag_element, headerElement);
                    headerElement.setText(headerElement.getText().trim());
                    header1View.setVisibility(View.VISIBLE);
                    setHtmlText(header1View, headerElement);
                } else {
                    header1View.setVisibility(View.GONE);
                }
            } else {
                header1View.setVisibility(View.GONE);
            }
            if (currentItem.getChildren().size() > 1) {
                header2View.setTag(R.string.tag_element, currentItem.getChildren().get(1));
                header2View.setItem(currentItem.getChildren().get(1), styleConfig);
            } else {
                header2View.setVisibility(View.GONE);
            }
            textInputImageView.setTag(R.string.tag_element, currentItem);
            if (!TextUtils.isEmpty(currentItem.getTitle())) {
                textInputImageView.setTag(R.string.img_src, currentItem.getTitle());
                if (!TextUtils.isEmpty(currentItem.getSubtitle())) {
                    // Bind subtitle as content description
                    textInputImageView.setContentDescription(currentItem.getSubtitle());
                } else {
                    textInputImageView.setContentDescription(application.getResources().getString(R.string.a11y_figure_image));
                }
                ViewUtils.loadImageInto(application, currentItem.getTitle(), textInputImageView, R.drawable.img_placeholder_thumbnail, interactiveOverlayView);
            } else {
                ViewUtils.showPlaceholder(application, textInputImageView, R.drawable.img_placeholder_thumbnail);
            }
            // A tap on the image area goes to onRowClick instead of the generic onClick.
            rootImageLayout.setOnClickListener(this::onRowClick);

            if (currentItem.getHeader() != null) {
                captionView.setTag(R.string.tag_element, currentItem.getHeader());
                captionView.setItem(currentItem.getHeader(), styleConfig);
            } else {
                captionView.setVisibility(View.GONE);
            }
            if (currentItem.getFooter() != null) {
                equationView.setVisibility(View.VISIBLE);
                equationView.setTag(R.string.tag_element, currentItem.getFooter());
                setHtmlText(equationView, (TextElement2) currentItem.getFooter());
            } else {
                equationView.setVisibility(View.GONE);
            }
            pageNumberView.setVisibility(View.GONE);
            header2View.setOnClickListener(this);
            header2View.setAppDesignType(getDesign());
            header2View.setHighlightConfig(highlightConfig);
            captionView.setOnClickListener(this);
            captionView.setAppDesignType(getDesign());
            captionView.setHighlightConfig(highlightConfig);
            header1View.setOnClickListener(this);

            flashcardIconContainer.removeAllViews();
            socialPostIconContainer.removeAllViews();

            //Setting Element Type for Analytics
            setElementType(header2View);
            setElementType(captionView);
        }
    }

    /**
     * This holder builds no highlight info or highlight views, so every highlight callback below
     * is empty or returns a neutral value.
     */
    @Override
    protected HighlightInfo createHighlightInfoAt(int selectionColor) {
        return null;
    }

    @Override
    protected View createHighlightView(String resourceId, int selectionColor, int startCharacter, int endCharacter) {
        return null;
    }

    @Override
    protected void onHighlightAdded(CITHighlight citHighlight) {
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

    /**
     * Applies the dimmed flag from the last bind as the all-caps setting on each of the four text
     * views separately.
     */
    @Override
    public void onViewRecycled() {
        ViewUtils.setAllCapsRecursive(header1View, isDimmed);
        ViewUtils.setAllCapsRecursive(header2View, isDimmed);
        ViewUtils.setAllCapsRecursive(equationView, isDimmed);
        ViewUtils.setAllCapsRecursive(captionView, isDimmed);
    }

    @Override
    protected Element2 getCurrentElement() {
        return currentItem;
    }

    @Override
    protected void onBindStarted() {

    }

    @Override
    public void onContentUnbound() {

    }

    @Override
    protected boolean hasPendingHighlight() {
        return false;
    }

    @Override
    protected int getContentType() {
        return 0;
    }

    /**
     * Applies line spacing for the stored text scale to each text view separately, not to the
     * whole row.
     */
    @Override
    public void onHighlightsUpdated() {
        ViewUtils.applyLineSpacing(context, header1View, textScale);
        ViewUtils.applyLineSpacing(context, header2View, textScale);
        ViewUtils.applyLineSpacing(context, equationView, textScale);
        ViewUtils.applyLineSpacing(context, captionView, textScale);
    }


    /**
     * Removes the note for the bound element, and only when a style config is present.
     */
    private void onRowClick(View view) {
        if (styleConfig != null) {
            styleConfig.removeNote(currentItem);
        }
    }

    /**
     * Setting the highlight colour to 0 hides the widget's own tap highlight before highlights are
     * hidden; a missing listener skips that step.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            textView.setHighlightColor(0);
        }
        if (selectionListener != null) {
            selectionListener.setHighlightsVisible(false);
        }
    }

    /**
     * Search matches are highlighted in both headers, the equation and the caption.
     */
    @Override
    protected void onResourceNotFound(String resourceId) {
        highlightSearchMatches(header1View, resourceId);
        highlightSearchMatches(equationView, resourceId);
        highlightSearchMatches(header2View, resourceId);
        highlightSearchMatches(captionView, resourceId);
    }

    /**
     * Tags the view with this holder's element type for analytics.
     */
    private void setElementType(SelectableTextView item) {
        item.setElemetType(getElementType());

    }

    /**
     * Passes this element's caption and resource id with the hidden page-number view to the base
     * matching helper.
     */
    @Override
    protected void onResourceBound(PageElementRef innovateSpan) {
        setResourceTextIfMatch(currentItem.getCaption(), currentItem.getResourceId(), innovateSpan, pageNumberView);
    }
}
