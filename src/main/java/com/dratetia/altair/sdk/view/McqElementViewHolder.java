/*
 * Renders a section element of type 1009 as a question card. The first child becomes trimmed HTML
 * header text, and the second child and the header element become math-capable text. The title
 * text is used as an image URL and loaded into the image view. Highlight callbacks do nothing
 * here; the holder only stores the caps flag and line spacing at bind time and reapplies them to
 * the three text views. Clicks on the text views or the background clear the text highlight color
 * and hide highlights through the selection listener. A click on the image asks the style config
 * to remove the bound element's note.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.content.Element2;
import app.content.PageElementRef;
import app.content.SectionElement;
import app.content.TextElement2;
import app.selection.HighlightListener;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import di.AppContext;

public class McqElementViewHolder extends BaseHolder implements View.OnClickListener {
    private final TextView header1Text;
    private final MathMlTextView header2Text;

    private final MathMlTextView captionText;
    private final ImageView mcqElementImage;
    private final MathMlTextView pageNumberText;
    private final View itemParent;

    private HighlightListener selectionListener;

    private LinearLayout backgroundLayout;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;
    private ImageView interactiveOverlay;
    /**
     * The section bound by the last successful bind. It is null before any such bind, and a bind
     * skipped by the type check leaves the previous element in place.
     */
    private SectionElement element;
    private float lineSpacing;
    private boolean characterCase;
    private Context context;
    private HighlightConfig highlightConfig;

    private McqElementViewHolder(View root,HighlightListener selectionListener) {
        super(root);
        this.selectionListener = selectionListener;
        header1Text = root.findViewById(R.id.header1);
        header2Text = root.findViewById(R.id.header2);

        captionText = root.findViewById(R.id.caption);
        mcqElementImage = root.findViewById(R.id.mcq_element_item);
        pageNumberText = root.findViewById(R.id.tv_page_number);
        itemParent = root.findViewById(R.id.mcqItemParent);

        backgroundLayout = root.findViewById(R.id.background_layout);
        flashcardIconContainer = root.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = root.findViewById(R.id.relSocialPostIconContainer);
        interactiveOverlay =root.findViewById(R.id.iv_interactive_overlay);
    }

    public static McqElementViewHolder createViewHolder(ViewGroup parent,boolean isMcqOfPuz,HighlightListener selectionListener) {
        var frameContainer = createFrameContainer(parent);
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcq_element_item, frameContainer);
        // The white background is set once when the holder is created, not on each bind.
        if(isMcqOfPuz){
            // Set background color to white
            root.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(root.getContext(), R.color.white));
        }
        return new McqElementViewHolder(root,selectionListener);
    }

    private  void onImageClick(View v) {
        // Without a style config, the image click does nothing.
        if(styleConfig!=null) {
            styleConfig.removeNote(element);
        }
    }

    @Override
    public void bindElement(Element2 element, boolean isInteractive, float scaleValue, boolean showBackgroundColor, boolean allCaps, float lineSpacing, HighlightConfig highlightConfig) {
        // The context comes from the app-wide singleton rather than from the root view. It is used
        // below for image loading and later for line spacing.
        context = AppContext.getInstance().getContext();
        // These three values are stored before the type check. A bind that is skipped still
        // updates the config, caps flag and spacing used by later callbacks.
        this.highlightConfig = highlightConfig;
        this.characterCase = allCaps;
        this.lineSpacing = lineSpacing;
        if (element.getTypeCode() != 1009) {
            return;
        }

        this.element = (SectionElement) element;
        applyBlockStyle(itemParent, element);
        if(this.element.getChildren().size() > 0) {
            // The first child is cast to TextElement2, so a first child of another class throws
            // here. The null check only guards a list entry that is null.
            var mcqElementText = (TextElement2) this.element.getChildren().get(0);
            if (mcqElementText != null && mcqElementText.getText() != null && !TextUtils.isEmpty(mcqElementText.getText().trim())) {
                // The trimmed text is written back into the element itself, so it stays trimmed
                // for later binds. For example, "  Q1 " becomes "Q1", while text made only of
                // whitespace hides the header instead.
                mcqElementText.setText(mcqElementText.getText().trim());
                setHtmlText((TextView) header1Text, mcqElementText);
                // tag_element links each text view to the element it shows, so code that reads
                // view tags can map a view back to its content element.
                header1Text.setTag(R.string.tag_element, mcqElementText);
                header1Text.setVisibility(View.VISIBLE);
            } else {
                header1Text.setVisibility(View.GONE);
            }
        }else
        {
            header1Text.setVisibility(View.GONE);
        }

        if(this.element.getChildren().size() > 1 ) {
            header2Text.setItem(this.element.getChildren().get(1), styleConfig);
            header2Text.setTag(R.string.tag_element, this.element.getChildren().get(1));
        }else
        {
            header2Text.setVisibility(View.GONE);
        }

        mcqElementImage.setTag(R.string.tag_element,this.element);
        // The title text is treated as the image source. An empty or null title shows only the
        // placeholder drawable.
        if(!TextUtils.isEmpty(this.element.getTitleText())) {
            ViewUtils.loadImageInto(context, this.element.getTitleText(), mcqElementImage, R.drawable.img_placeholder_thumbnail, interactiveOverlay);
            mcqElementImage.setTag(R.string.img_src,this.element.getTitleText());
        }else {
            ViewUtils.showPlaceholder(context, mcqElementImage, R.drawable.img_placeholder_thumbnail);
        }
        // The listener is set again on every bind. It reads the element field when clicked, so it
        // always acts on the element of the latest successful bind.
        mcqElementImage.setOnClickListener(this::onImageClick);

        if(this.element.getHeaderElement()!=null) {
            captionText.setItem(this.element.getHeaderElement(), styleConfig);
            captionText.setTag(R.string.tag_element, this.element.getHeaderElement());
        }else {
            captionText.setVisibility(View.GONE);
        }

        // The page number stays hidden unless onResourceBound later fills it.
        pageNumberText.setVisibility(View.GONE);
        header2Text.setOnClickListener(this);
        header2Text.setAppDesignType(getDesign());
        header2Text.setHighlightConfig(highlightConfig);

        captionText.setOnClickListener(this);
        captionText.setAppDesignType(getDesign());
        captionText.setHighlightConfig(highlightConfig);

        header1Text.setOnClickListener(this);

        backgroundLayout.setOnClickListener(this);
        // Icons added for highlights in an earlier binding are removed, so a recycled holder
        // starts without them.
        flashcardIconContainer.removeAllViews();
        socialPostIconContainer.removeAllViews();
    }


    @Override
    public void onContentUnbound() {

    }

    @Override
    public void onViewRecycled() {
        ViewUtils.setAllCapsRecursive(header1Text,characterCase);
        ViewUtils.setAllCapsRecursive(header2Text,characterCase);
        ViewUtils.setAllCapsRecursive(captionText,characterCase);
    }

    @Override
    protected int getContentType() {
        return 0;
    }

    @Override
    protected Element2 getCurrentElement() {
        return element;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int position) {
        return null;
    }

    @Override
    protected View createHighlightView(String text, int startOffset, int endOffset, int layer) {
        return null;
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {

    }

    @Override
    protected void onHighlightUpdated(CITHighlight highlight) {

    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {

    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {

    }

    @Override
    protected void onBindStarted() {

    }

    @Override
    protected boolean hasPendingHighlight() {
        return false;
    }

    @Override
    public void onHighlightsUpdated() {
        // The spacing stored at bind time is reapplied to all three text views, using the app-wide
        // context.
        ViewUtils.applyLineSpacing(context,header1Text,lineSpacing);
        ViewUtils.applyLineSpacing(context,header2Text,lineSpacing);
        ViewUtils.applyLineSpacing(context,captionText,lineSpacing);
    }

    @Override
    public void onClick(View view) {
        // Pattern matching binds the clicked view as a TextView. Its selection highlight color is
        // then set to transparent.
        if(view instanceof TextView textView) {
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        if(selectionListener!=null) {
            selectionListener.setHighlightsVisible(false);
        }
    }

    @Override
    protected void onResourceNotFound(String search) {
        // Search matches are marked in each of the three text views separately.
        highlightSearchMatches(header1Text,search);
        highlightSearchMatches(header2Text,search);
        highlightSearchMatches(captionText,search);
    }

    @Override
    protected void onResourceBound(PageElementRef pageElementRef) {
        // The caption and class names come from the bound section. A successful bind must have run
        // first, because element is dereferenced without a null check.
        setResourceTextIfMatch(this.element.getCaption(),this.element.getClassNames(), pageElementRef,pageNumberText);
    }
}
