/*
 * Shows a matching-content element as a row with up to two headers, an image loaded by Glide, a
 * caption, credits and a page number that starts hidden. bindElement stores the highlight config
 * and two bind arguments first, then fills the views only when the element's type code is 1029.
 * Those stored arguments are applied later: one in onViewRecycled as all-caps and one in
 * onHighlightsUpdated as line spacing, across the same four text views. Clicking a text view
 * clears its highlight colour and asks the highlight listener to hide highlights. Clicking the
 * image asks styleConfig to remove the note for the bound content. Most highlight callbacks do
 * nothing or return null, false or 0.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.content.Element2;
import app.content.MatchingContent2;
import app.content.PageElementRef;
import app.content.TextElement2;
import app.selection.HighlightListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import di.AppContext;

public class MatchingViewHolder extends BaseHolder implements View.OnClickListener {
	private TextView header1;
	private TextView credits;
	private MathMlTextView header2;
	private MathMlTextView caption;
	private MathMlTextView pageNumber;
	private ImageView matchingImage;
	private HighlightListener highlightListener;
	private HighlightConfig highlightConfig;
	private MatchingContent2 matchingContent;
	private RelativeLayout flashcardIconContainer, socialPostIconContainer;
	private Context context;
	/**
	 * Holds the lineSpacing argument of the last bind; onHighlightsUpdated applies it to the four
	 * text views.
	 */
	private float scaleValue;
	/**
	 * Holds the allCaps argument of the last bind; onViewRecycled applies it to the four text
	 * views.
	 */
	private boolean showText;
	/**
	 * Replaced with the value tintImageView returns when a Glide load fails.
	 */
	private ImageView interactiveOverlay;

	private MatchingViewHolder(View itemView, HighlightListener highlightListener) {
		super(itemView);
		this.highlightListener = highlightListener;

		header1 = itemView.findViewById(R.id.header1);
		header2 = itemView.findViewById(R.id.header2);
		caption = itemView.findViewById(R.id.caption);
		credits = itemView.findViewById(R.id.credits);
		pageNumber = itemView.findViewById(R.id.tv_page_number);
		matchingImage = itemView.findViewById(R.id.matching_game_image);
		flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
		socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
		interactiveOverlay = itemView.findViewById(R.id.iv_interactive_overlay);
	}

	/**
	 * Like the figure holder's detached factory, the row is inflated into a frame container and is
	 * not added to parent.
	 */
	public static MatchingViewHolder create(ViewGroup parent, HighlightListener highlightListener) {
		FrameLayout container = createFrameContainer(parent);
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		// noinspection ConstantConditions: layout param is non-null
		View itemView = layoutInflater.inflate(R.layout.page_row_matching, container);
		return new MatchingViewHolder(itemView, highlightListener);
	}

	/**
	 * Does nothing while styleConfig is null.
	 */
	private void onImageClick(View fd) {
		if (styleConfig != null)
			styleConfig.removeNote(matchingContent);
	}

	@Override
	public void bindElement(Element2 element, boolean highlights, float scale, boolean isBookmarkDrawer, boolean allCaps, float lineSpacing, HighlightConfig highlightConfig) {
		// The context comes from the AppContext singleton, not from itemView, and is used for
		// Glide and for the placeholder.
		context = AppContext.getInstance().getContext();
		this.highlightConfig = highlightConfig;
		showText = allCaps;
		scaleValue = lineSpacing;
		// These three fields are stored before this check, so other type codes still update them
		// but return with matchingContent and every view left as the previous bind set them.
		if (element.getTypeCode() != 1029)
			return;

		matchingContent = (MatchingContent2) element;

		// Example: a first header with text "  Title  " is trimmed, and "Title" is written back
		// into the element before it is shown; text "   " hides header1. A first header that is
		// not a TextElement2 throws ClassCastException.
		if (matchingContent.getHeaders().size() > 0) {
			TextElement2 header = (TextElement2) matchingContent.getHeaders().get(0);

			if (header != null && header.getText() != null && !TextUtils.isEmpty(header.getText().trim())) {
				// Store the trimmed header text
				header.setText(header.getText().trim());

				// Set header visibility and text
				header1.setVisibility(View.VISIBLE);
				header1.setTag(R.string.tag_element, header);
				setHtmlText(header1, header);
			} else {
				// Hide the header if it's null or empty
				header1.setVisibility(View.GONE);
			}
		} else {
			header1.setVisibility(View.GONE);
		}
		// With zero or one header, header2 is hidden; otherwise the second header is rendered
		// through styleConfig and tagged.
		if(matchingContent.getHeaders().size()>1){
			header2.setItem(matchingContent.getHeaders().get(1), styleConfig);
			header2.setTag(R.string.tag_element, matchingContent.getHeaders().get(1));
		} else {
			header2.setVisibility(View.GONE);
		}

		// The element tag is set whether or not there is an image URL, so the click handler and
		// tag lookups still see the content.
		matchingImage.setTag(R.string.tag_element, matchingContent);
		if (matchingContent.getImageUrl() != null) {
			// The placeholder drawable is shown while loading and also as the error image.
			Glide.with(context)
					.load(matchingContent.getImageUrl())
					.placeholder(R.drawable.img_placeholder_thumbnail)
					.error(R.drawable.img_placeholder_thumbnail)
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							// Returning false leaves Glide to put the drawable into matchingImage
							// itself.
							return false;
						}

						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							// tint the interactive overlay when the image fails to load
							interactiveOverlay = ViewUtils.tintImageView(interactiveOverlay);
							// Returning false still lets Glide show the error drawable after the
							// overlay is tinted.
							return false;
						}
					})
					.into(matchingImage);
			// keep the image url on the view
			matchingImage.setTag(R.string.img_src, matchingContent.getImageUrl());
		} else {
			// With no URL nothing is loaded and only the placeholder is shown.
			ViewUtils.showPlaceholder(context, matchingImage, R.drawable.img_placeholder_thumbnail);
		}
		matchingImage.setOnClickListener(this::onImageClick);
		if (matchingContent.getCaptionElement() != null) {
			caption.setItem(matchingContent.getCaptionElement(), styleConfig);
			caption.setTag(R.string.tag_element, matchingContent.getCaptionElement());
		} else {
			caption.setVisibility(View.GONE);
		}
		if (matchingContent.getCredits() != null) {
			credits.setVisibility(View.VISIBLE);
			setHtmlText(credits, (TextElement2) matchingContent.getCredits());
			credits.setTag(R.string.tag_element, matchingContent.getCredits());
		} else {
			credits.setVisibility(View.GONE);
		}

		// The page number is hidden on every bind; onResourceBound can fill it later through
		// setResourceTextIfMatch.
		pageNumber.setVisibility(View.GONE);

		header1.setOnClickListener(this);
		header2.setOnClickListener(this);
		header2.setAppDesignType(getDesign());
		header2.setHighlightConfig(highlightConfig);
		caption.setOnClickListener(this);
		caption.setAppDesignType(getDesign());
		caption.setHighlightConfig(highlightConfig);
		credits.setOnClickListener(this);
		// Clear icon views from Matching holder.
		flashcardIconContainer.removeAllViews();
		socialPostIconContainer.removeAllViews();
	}

	@Override
	protected void onResourceBound(PageElementRef pageElementRef) {
		// Requires a prior bind of a type-1029 element, because matchingContent is null until
		// then.
		setResourceTextIfMatch(matchingContent.getResourceId(), matchingContent.getPageNumber(), pageElementRef, pageNumber);
	}

	@Override
	protected void onResourceNotFound(String resourceId) {
		// Search matches are marked in all four text views, because any of them can hold the
		// resource id's text.
		highlightSearchMatches(header1, resourceId);
		highlightSearchMatches(credits, resourceId);
		highlightSearchMatches(header2,resourceId);
		highlightSearchMatches(caption,resourceId);
	}

	@Override
	protected void onHighlightRemoved(CITHighlight annotation) {
		// do nothing
	}

	@Override
	public void onViewRecycled() {
		// Applies the allCaps value stored at the last bind; a bind that failed the type check
		// still updates it.
		ViewUtils.setAllCapsRecursive(header1, showText);
		ViewUtils.setAllCapsRecursive(header2, showText);
		ViewUtils.setAllCapsRecursive(caption, showText);
		ViewUtils.setAllCapsRecursive(credits, showText);
	}

	@Override
	public void onContentUnbound() {
		// do nothing
	}

	@Override
	protected void onBindStarted() {
		// do nothing
	}

	@Override
	protected int getContentType() {
		return 0;
	}

	@Override
	protected Element2 getCurrentElement() {
		return matchingContent;
	}

	@Override
	protected View createHighlightView(String resourceId, int color, int start, int length) {
		// This row does not support text highlights: no highlight view, no info and never a
		// pending selection.
		return null;
	}

	@Override
	protected void onHighlightAdded(CITHighlight annotation) {
	}

	@Override
	protected void onHighlightUpdated(CITHighlight annotation) {
	}

	@Override
	protected void onHighlightSelected(CITHighlight annotation) {
		// do nothing
	}

	@Override
	protected HighlightInfo createHighlightInfoAt(int offset) {
		return null;
	}

	@Override
	protected boolean hasPendingHighlight() {
		return false;
	}

	@Override
	public void onHighlightsUpdated() {
		ViewUtils.applyLineSpacing(context, header1, scaleValue);
		ViewUtils.applyLineSpacing(context, header2, scaleValue);
		ViewUtils.applyLineSpacing(context, caption, scaleValue);
		ViewUtils.applyLineSpacing(context, credits, scaleValue);
	}

	@Override
	public void onClick(View view) {
		// Only TextView clicks get the transparent highlight colour; the listener call runs for
		// every click once a listener is set.
		if(view instanceof TextView)
			((TextView)view).setHighlightColor(Color.TRANSPARENT);

		if(highlightListener != null)
			highlightListener.setHighlightsVisible(false);
	}
}
