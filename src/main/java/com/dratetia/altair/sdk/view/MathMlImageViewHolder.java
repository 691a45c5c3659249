/*
 * Binds an image-formula element as a single ImageView row. It shows the image at the element's
 * alternate URL, and a tap passes a container built around that URL to the inherited styleConfig.
 * Binding acts only on elements with type code 1013 and keeps that element for onResourceBound and
 * getCurrentElement. Its highlight hooks are empty or return null or false, so the row takes no
 * part in text highlighting.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.content.ContainerElement2;
import app.content.Element2;
import app.content.TextElement2;
import app.content.ImageFormulaElement;
import app.content.PageElementRef;
import app.markup.parse.CiteLogger;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import di.AppContext;

import java.util.ArrayList;

public class MathMlImageViewHolder extends BaseHolder {

    private Context context;
    private ImageFormulaElement mathMlElement;
    private ImageView formulaImage;
    private MathMlTextView pageNumberView;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;

    private MathMlImageViewHolder(final View itemView) {
        super(itemView);
        context = itemView.getContext();
        formulaImage = itemView.findViewById(R.id.img_formula);
        pageNumberView = itemView.findViewById(R.id.tv_page_number);
        flashcardIconContainer = itemView.findViewById((R.id.frameFlashcardIconContainer));
        socialPostIconContainer = itemView.findViewById((R.id.relSocialPostIconContainer));
    }

    /**
     * inflate with a root attaches the row layout to the new frame and returns the frame itself,
     * so the holder's item view is that frame.
     */
    public static MathMlImageViewHolder create(ViewGroup parent) {
        FrameLayout frameLayout = createFrameContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mathml_row_item, frameLayout);
        return new MathMlImageViewHolder(view);
    }

    /**
     * Same as create, but the frame is also added to parent.
     */
    public static MathMlImageViewHolder createAndAddToGroup(ViewGroup parent) {
    FrameLayout frameLayout = createFrameContainer(parent);
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mathml_row_item, frameLayout);
    parent.addView(view);
    return new MathMlImageViewHolder(view);
}

    /**
     * Does nothing when styleConfig is null. Otherwise the container carries the image URL as its
     * bottom text and one empty TextElement2 as both its only child and its left element, and is
     * marked highlighted and collapsed.
     */
    private void onImageClicked(String imageUrl, View view) {
        if (styleConfig != null) {
            TextElement2 pair = new TextElement2();
            pair.setText("");
            ContainerElement2 container = new ContainerElement2();
            container.setBottomText(imageUrl);
            container.setChildren(new ArrayList<>());
            container.getChildren().add(pair);
            container.setLeftElement(pair);
            container.setHighlighted(true);
            container.setCollapsed(true);
            styleConfig.removeNote(container);
        }
    }

    @Override
    public void bindElement(Element2 element, boolean isSplit, float baseTextSize, boolean showHeadingTextViewNumbers, boolean shouldApplyCustomHeadingFormatting, float lineSpacing,HighlightConfig config) {
        // Any other element type is ignored entirely, so the previous element, image and listener
        // stay in place.
        if (element.getTypeCode() == 1013) {
            mathMlElement = (ImageFormulaElement) element;
            String imageUrl = mathMlElement.getAlternateImageUrl();
            if (mathMlElement.hasAlternateImage()) {
                // Try the offline cache first, then fall back to the network
                Picasso.with(AppContext.getInstance().getContext()).load(imageUrl).networkPolicy(NetworkPolicy.OFFLINE).into(formulaImage, new Callback() {
                    @Override
                    public void onError() {
                        // The fallback request uses Picasso's default network policy and loads
                        // into the same view.
                        Picasso.with(context).load(imageUrl).into(formulaImage);
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            } else {
                CiteLogger.debug("MathMLElementViewHolder", "Alternate Image not available");
            }
            // Each bind replaces the click listener, so a tap always reports the URL from the
            // latest type-1013 bind.
            formulaImage.setOnClickListener(view -> onImageClicked(imageUrl, view));
            pageNumberView.setVisibility(View.GONE);
            flashcardIconContainer.removeAllViews();
            socialPostIconContainer.removeAllViews();
        }
    }

    @Override
    protected void onResourceBound(PageElementRef pageRef) {
        // Reads the element stored by bindElement, so a type-1013 element must have been bound
        // first. The caption and class names go to setResourceTextIfMatch together with the hidden
        // page-number view.
        setResourceTextIfMatch(mathMlElement.getCaption(), mathMlElement.getClassNames(), pageRef, pageNumberView);
    }

    /**
     * This hook and the highlight hooks below do nothing, and the factory-style ones return null,
     * false or 0.
     */
    @Override
    protected void onResourceNotFound(String sref) {

    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {

    }

    @Override
    public void onContentUnbound() {

    }

    @Override
    public void onViewRecycled() {

    }

    @Override
    protected int getContentType() {
        return 0;
    }

    @Override
    protected Element2 getCurrentElement() {
        return mathMlElement;
    }

    @Override
    public void onHighlightsUpdated() {

    }

    @Override
    protected View createHighlightView(String text, int startOffset, int endOffset, int indicatorLabel) {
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
    protected HighlightInfo createHighlightInfoAt(int touchX) {
        return null;
    }

    @Override
    protected boolean hasPendingHighlight() {
        return false;
    }
}
