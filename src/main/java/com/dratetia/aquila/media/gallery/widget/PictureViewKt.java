/*
 * Static helpers taking a PictureView.OnPictureEventListener; applyZoom is the one that reaches
 * the listener, passing it the scale factor through onScaleChangedLegacy.
 */
package com.dratetia.aquila.media.gallery.widget;

public final class PictureViewKt {
    @Deprecated
    public static void setScaleLegacy(PictureView.OnPictureEventListener listener, float scale) { /* no-op */ }

    public static void reset(PictureView.OnPictureEventListener listener) { /* no-op */ }

    /**
     * A null listener throws NullPointerException.
     */
    public static void applyZoom(PictureView.OnPictureEventListener listener, float scaleFactor, float focusX, float focusY) {
        listener.onScaleChangedLegacy(scaleFactor);
    }

    public static void setScale(PictureView.OnPictureEventListener listener, float scale) { /* no-op */ }
}
