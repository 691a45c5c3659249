/*
 * Fills one gallery row from a GalleryItem: an optional hero image, title and caption, each looked
 * up by id and skipped when the layout lacks it. bind sets accessibility text and role, sizes and
 * loads the thumbnail, and renders title and caption as spannables without underlines. It also
 * toggles their visibility and tightens the gap between them when both show. Holders are reused by
 * the RecyclerView, so bind resets each part it touches rather than relying on earlier state.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewKt;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.common.util.ParseUtil;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.data.GalleryItem;
import com.subinkrishna.aspect.AspectRatioImageView;

import java.util.List;

/**
 * Representation of the view that based on the layout file provided represents a gallery item.
 */
class GalleryItemViewHolder extends RecyclerView.ViewHolder {
    protected AspectRatioImageView heroImage;
    protected MathMlTextView titleView, captionView;

    GalleryItemViewHolder(View itemView) {
        super(itemView);
        heroImage = itemView.findViewById(R.id.gallery_item_hero);
        titleView = itemView.findViewById(R.id.gallery_item_title);
        captionView = itemView.findViewById(R.id.gallery_item_caption);
    }

    static GalleryItemViewHolder create(ViewGroup parent, int resId) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new GalleryItemViewHolder(v);
    }

    <T extends GalleryItem> void bind(int position, T item) {
        Content titleContent = null;

        if (item != null) {
            // displayTitle wins when present; otherwise the plain title is used.
            titleContent = item.displayTitle() == null ? Content.from(item.title()) : Content.from(item.displayTitle());
            String description = titleContent != null ? titleContent.toString() : "";

            // The content description is the play string, a space, then the title text, or just
            // the play string and a space when there is no title text.
            itemView.setContentDescription(buildDescription(itemView.getContext(), description));

            // Accessibility: pass the "button" string to the item's node info
            ViewCompat.setAccessibilityDelegate(itemView, new androidx.core.view.AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setRoleDescription(itemView.getContext().getResources().getString(R.string.button));
                }
            });
        }

        if (heroImage != null) {
            // A null item falls back to an aspect ratio of 1.
            float aspectRatio = item != null ? item.thumbnailAspectRatio() : 1;
            heroImage.setDominantMeasurement(0).setAspectRatio(aspectRatio);

            String thumbnailUrl = item == null ? null : item.thumbnailUrl();

            if (!TextUtils.isEmpty(thumbnailUrl)) {
                ImageLoader.loadThumbnail(thumbnailUrl, heroImage, false, true);
            } else {
                // Clearing the pending load and the drawable keeps a reused row from showing the
                // previous item's image when this item has no thumbnail URL.
                Glide.with(heroImage.getContext()).clear(heroImage);
                heroImage.setImageDrawable(null);
            }
        }

        if (titleView != null) {
            SpannableStringBuilder titleSpannable = titleView.buildSpannable(titleContent);
            // When no spannable is built, the old text stays, but visibility below still follows
            // whether title content exists.
            if (titleSpannable != null) {
                Spannable noUnderlinedTitor = ParseUtil.removeUnderLines(titleSpannable);
                titleView.setText(noUnderlinedTitor);
            }

            ViewKt.setVisible(titleView, titleContent != null);
        }

        if (captionView != null) {
            List<Content> caption = item == null ? null : item.caption();
            SpannableStringBuilder spannable = captionView.buildSpannableList(caption);
            if (spannable != null) {
                Spannable noUnderlinesCaption = ParseUtil.removeUnderLines(spannable);
                captionView.setText(noUnderlinesCaption);
            }

            // The caption is shown only for a non-empty list.
            ViewKt.setVisible(captionView, caption != null && !caption.isEmpty());
        }

        // With both views visible, the caption's top padding becomes a negative top margin of half
        // its size: padding 16 gives margin -8, and odd values truncate, so 15 gives -7.
        if(isVisible(titleView) && isVisible(captionView)) {
            int topPadding = captionView.getPaddingTop();
            captionView.setPaddingRelative(captionView.getPaddingStart(), 0, captionView.getPaddingEnd(), captionView.getPaddingBottom());

            ViewGroup.LayoutParams params = captionView.getLayoutParams();
            // Only margin layout params can take the margin; other kinds keep the zeroed padding
            // and no margin.
            ViewGroup.MarginLayoutParams marginLayoutParams = (params != null && params instanceof ViewGroup.MarginLayoutParams) ? (ViewGroup.MarginLayoutParams)params : null;
            if(marginLayoutParams != null && topPadding != 0) {
                marginLayoutParams.topMargin = (topPadding / 2 * -1);
                captionView.setLayoutParams(marginLayoutParams);
            }
        }
    }

    private String buildDescription(Context context, String contentDescription) {
        return context.getResources().getString(R.string.play) + " " + contentDescription;
    }

    private boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
