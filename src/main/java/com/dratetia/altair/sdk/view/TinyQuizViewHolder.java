/*
 * Builds a quiz card for container elements of type 1026. Each bind inflates one row per
 * qualifying grandchild into rootViewContainer. Only children that are FIGURE elements with a
 * specific widget class are walked. Inside them, two-character tags starting with H become header
 * rows, and DIV elements with a specific component class become image rows. The caps flag and line
 * spacing are stored at bind time and reapplied to the whole container on recycle and on highlight
 * updates. Highlight callbacks do nothing here.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.content.TinyQuizPart;
import app.content.Element2;
import app.content.ImageElement;
import app.content.NoteElement;
import app.content.PageElementRef;
import app.content.TinyQuizContainerElement;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.Locale;

public class TinyQuizViewHolder extends BaseHolder  {
    private LinearLayout interactiveRootLayout;
    private LinearLayout rootViewContainer;
    private MathMlTextView pageNumberText;
    private TinyQuizContainerElement element;
    private Context context;
    private float lineSpacing;
    private boolean characterCase;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;


    private TinyQuizViewHolder(View root) {
        super(root);
        // The root view's context is kept both for the inflater in bindElement and for image
        // loading.
        this.context = root.getContext();
        interactiveRootLayout = root.findViewById(R.id.interactive_root_layout);
        rootViewContainer = root.findViewById(R.id.root_view_container);
        pageNumberText = root.findViewById(R.id.tv_page_number);
        flashcardIconContainer = root.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = root.findViewById(R.id.relSocialPostIconContainer);
    }

    public static TinyQuizViewHolder createViewHolder(ViewGroup parent) {
        var frameContainer = createFrameContainer(parent);
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.tiny_quiz, frameContainer);
        return new TinyQuizViewHolder(root);
    }

    /**
     * A click on an image removes the note of its enclosing DIV element, and only when a style
     * config is present.
     */
    private  void onImageClick(NoteElement element, View v) {
        if(styleConfig!=null) {
            styleConfig.removeNote(element);
        }
    }

    @Override
    public void bindElement(Element2 element, boolean isInteractive, float scaleValue, boolean showBackgroundColor, boolean allCaps, float lineSpacing, HighlightConfig highlightConfig) {
        if (element == null || element.getTypeCode() != 1026) {
            return;
        }
        this.element = (TinyQuizContainerElement) element;
        this.characterCase = allCaps;
        this.lineSpacing = lineSpacing;
        var inflater = LayoutInflater.from(context);
        // The container's block style is applied only when both the class name and the tag name
        // are present.
        if(this.element.getClassName2()!=null && this.element.getTagName()!=null) {
            applyBlockStyle(interactiveRootLayout, this.element);
        }
        // Rows from the previous bind are removed first. Without this, a recycled holder would add
        // the new rows after the old ones.
        if(rootViewContainer!=null&&rootViewContainer.getChildCount()>0){
            rootViewContainer.removeAllViews();
        }
        for (Element2 parentElement : this.element.getChildren()) {
            // Calling equalsIgnoreCase on the literals means a null tag or class name simply fails
            // the match, and the figure is skipped.
            if("FIGURE".equalsIgnoreCase(parentElement.getTagName()) && "figurewidgettinyquiz".equalsIgnoreCase(parentElement.getClassName2())) {
                if(parentElement.getClassName2()!=null && parentElement.getTagName()!=null) {
                    applyBlockStyle(rootViewContainer, parentElement);
                }
                // A matching FIGURE must be a TinyQuizPart, or the cast throws.
                for(Element2 childElement : ((TinyQuizPart) parentElement).getChildren()) {
                    // The match is case-sensitive on the first letter and exact on length. For
                    // example, "H2" and "HR" pass, while "h2", "H" and "HEADER" do not.
                    if(!TextUtils.isEmpty(childElement.getTagName()) && childElement.getTagName().startsWith("H") && childElement.getTagName().length() == 2) {
                        // Inflating with a null parent and attachToRoot false returns the detached
                        // row. That row is then added to the container below.
                        var headerItemView = inflater.inflate(R.layout.header_text_view, null, false);
                        // The background style key is the upper-cased tag, a dot and the class
                        // name, for example "H3.subtitle".
                        String codeSense = childElement.getTagName().toUpperCase(Locale.ROOT) + "." + childElement.getClassName2();
                        applyBackgroundStyle(headerItemView,codeSense);
                        var headerText = (MathMlTextView) headerItemView.findViewById(R.id.header_text_row);
                        headerText.setItem(childElement, styleConfig);
                        applyBlockStyle(headerText, childElement);
                        rootViewContainer.addView(headerItemView);
                    } else if (!TextUtils.isEmpty(childElement.getTagName()) && childElement.getTagName().equalsIgnoreCase("DIV") && "pearson-component tinyquiz".equalsIgnoreCase(childElement.getClassName2())) {
                        // A matching DIV is cast to NoteElement, which throws if it is another
                        // class.
                        NoteElement imageElement = (NoteElement) childElement;
                        var imageView = inflater.inflate(R.layout.tiny_quiz_image_item, null, false);
                        ImageView imageViewComponent = imageView.findViewById(R.id.tiny_quiz_fig_image);
                        ImageView ivInteractiveOverlay = imageView.findViewById(R.id.iv_interactive_overlay);
                        // The key swaps the spaced, hyphenated component class for an underscore
                        // form before the style lookup.
                        String codeSense = imageElement.getTagName().toUpperCase(Locale.ROOT) + "." + imageElement.getClassName2().replace("pearson-component graph","pearson_component_graph");
                        applyBackgroundStyle(imageView,codeSense);
                        // Each child is cast to ImageElement. All images of one DIV share one
                        // image view, so each pass overwrites the style and the image, and the
                        // last child's image is the one left shown.
                        for(Element2 element1:imageElement.getChildren()){
                            ImageElement image = (ImageElement) element1;
                            String codeSenseImg = image.getTagName().toUpperCase(Locale.ROOT) + "." + childElement.getClassName2();
                            applyBackgroundStyle(imageViewComponent,codeSenseImg);
                            if(!TextUtils.isEmpty(image.getImageUrl())) {
                                ViewUtils.loadImageInto(context, image.getImageUrl(), imageViewComponent, R.drawable.img_placeholder_thumbnail, ivInteractiveOverlay);
                            }else {
                                imageViewComponent.setImageResource(R.drawable.img_placeholder_thumbnail);
                            }
                            imageViewComponent.setOnClickListener(v -> onImageClick(imageElement,v));
                            // The row is added on the first pass only. Later passes find it
                            // already attached and do not add it again.
                            if (imageView.getParent() == null) {
                                rootViewContainer.addView(imageView);
                            }
                        }
                    }
                }
            }
        }
        // The page number stays hidden unless onResourceBound later fills it.
        pageNumberText.setVisibility(View.GONE);
        flashcardIconContainer.removeAllViews();
        socialPostIconContainer.removeAllViews();
    }

    @Override
    protected void onResourceBound(PageElementRef pageElementRef) {
        // A successful bind must have run first, because element is read without a null check.
        setResourceTextIfMatch(element.getResourceName(),element.getResourceTags(), pageElementRef,pageNumberText);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {

    }

    @Override
    public void onContentUnbound() {

    }

    @Override
    public void onViewRecycled() {
        // The caps flag is applied recursively across every row built in bindElement.
        ViewUtils.setAllCapsRecursive(rootViewContainer,characterCase);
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
    public void onHighlightsUpdated() {
        // The stored spacing is applied across the whole container, reaching header and image rows
        // alike.
        ViewUtils.applyLineSpacing(context,rootViewContainer,lineSpacing);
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
    protected void onResourceNotFound(String search) {

    }
}
