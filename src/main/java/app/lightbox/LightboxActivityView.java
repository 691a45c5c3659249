/*
 * Marker view type that only inherits the image lightbox's zoom event callbacks.
 */
package app.lightbox;

import com.dratetia.aquila.media.gallery.ImageLightboxActivity;

public interface LightboxActivityView extends ImageLightboxActivity.ZoomEventListener {
}
