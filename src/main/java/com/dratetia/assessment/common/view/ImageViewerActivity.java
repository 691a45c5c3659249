/*
 * Opens the shared image lightbox and logs an analytics event when the screen is created and again
 * when it is destroyed. Each event carries a bundle built by createAnalyticsBundle for the image
 * at the current position, with the image id passed separately.
 */
package com.dratetia.assessment.common.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;

import java.util.List;

import app.ui.sorting.AnalyticsConstants;
import app.di.AssessmentManager;

public class ImageViewerActivity extends ImageLightboxActivity {

    /**
     * Both fields default to "Value Not Available" and are replaced by the image's src and title,
     * cut to 36 characters, when an image is found. An empty title keeps the default.
     */
    private Bundle createAnalyticsBundle(String action) {
        ImageItem imageItem = null;
        List<ImageItem> items = getItems();
        if (items != null) {
            imageItem = items.get(getCurrentPosition());
        }
        Bundle params = new Bundle();
        params.putString("content_type", AnalyticsConstants.ContentType2.IMAGE.getName());
        AnalyticsConstants.ScreenName s = AnalyticsConstants.ScreenName.ImageViewerScreen;
        String screenName = s.getName();
        params.putString("screen_id", screenName);
        params.putString("view_title", screenName);
        String sectionTitle = s.getName() + " view";
        params.putString("section_title", sectionTitle);
        params.putString("screen_name", screenName);
        params.putString("action_type", action);

        String valueNotAvailable = "Value Not Available";
        // Generic params
        params.putString("learning_resource_id", valueNotAvailable);
        params.putString("chapter_title", valueNotAvailable);
        if(imageItem != null) {
            params.putString("learning_resource_id", truncateToMaxLength(imageItem.src));
            params.putString("chapter_title",
                    !TextUtils.isEmpty(imageItem.title()) ? truncateToMaxLength(imageItem.title()) : valueNotAvailable);
        }
        return params;
    }

    /**
     * Keeps at most the first 36 characters; for example a 50-character src becomes its first 36,
     * and null or shorter strings are returned unchanged.
     */
    private String truncateToMaxLength(String val){
        if (val != null && val.length() > 36){
            return val.substring(0,36);
        }
        return val;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageItem imageItem = null;
        List<ImageItem> items = getItems();
        if (items != null) {
            imageItem = items.get(getCurrentPosition());
        }
        // Log analytics event for the opened image
        AssessmentManager.getInstance().logBundleEvent(createAnalyticsBundle(AnalyticsConstants.ActionType2.OPENED.getName()),
                imageItem != null ?  imageItem.id : null, "action_on_content");
    }

    @Override
    protected void onDestroy() {
        ImageItem imageItem = null;
        List<ImageItem> items = getItems();
        if (items != null) {
            imageItem = items.get(getCurrentPosition());
        }
        // Log analytics event for the closed image
        AssessmentManager.getInstance().logBundleEvent(createAnalyticsBundle(AnalyticsConstants.ActionType2.CLOSED.getName()),
                imageItem != null ?  imageItem.id : null, "action_on_content");
        // The close event is logged before super.onDestroy, while the lightbox's items and
        // position can still be read.
        super.onDestroy();
    }
}
