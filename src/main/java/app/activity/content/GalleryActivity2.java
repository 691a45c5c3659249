/*
 * Abstract gallery screen on ImageGalleryActivity: onCreate only defers to the parent,
 * provideGallery gives null in place of a gallery, and trackEvent ignores every action. Subclasses
 * inherit all of this unless they override it.
 */
package app.activity.content;

import android.os.Bundle;

import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.aquila.common.UserAction;

import app.analytics.AnalyticsEvent;
import gallery2.ImageGalleryActivity;

public abstract class GalleryActivity2 extends ImageGalleryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Gallery<ImageItem> provideGallery() {
        return null;
    }

    @Override
    protected void trackEvent(UserAction action, Bundle params, AnalyticsEvent mask) {
    }

}
