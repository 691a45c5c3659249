/*
 * Zoomable image view built on PhotoView that centers a placeholder drawable while no image is set
 * and reports taps and scale changes to one optional listener. Double tap and the center, space
 * and enter keys all toggle zoom through zoomAt, between the minimum scale of 1 and the maximum
 * scale. Double tap notifies through onDoubleTap2 and key presses through onZoomToScale. Every
 * scale change from PhotoView is forwarded to onScaleChanged. onMeasure sizes the placeholder so
 * that onDraw can paint it.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.R;

/**
 * A photo/picture view class that is zoomable by default.
 */
public class PictureView extends com.github.chrisbanes.photoview.PhotoView {
    private final static int placeholderResId = R.drawable.ic_image_placeholder_gray_36dp;
    private Drawable placeholderDrawable;
    private OnPictureEventListener eventListener;

    /**
     * Photo/Picture view event listener.
     */
    public interface OnPictureEventListener {
        void onSingleTap();
        default void onDoubleTap2() { }
        default void onZoomToScale(float targetZoom) { }
        @Deprecated default void onScaleChangedLegacy(float newScale) { }
        default void onScaleChanged(float scale, float focusX, float focusY) { }
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setEventListener(OnPictureEventListener listener) {
        this.eventListener = listener;
    }

    private void dispatchScaleChange(float scale, float focusX, float focusY) {
        if (eventListener != null) {
            eventListener.onScaleChanged(scale, focusX, focusY);
        }
    }

    protected void init(Context context) {
        placeholderDrawable = ContextCompat.getDrawable(context, placeholderResId);

        setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                try {
                    float x = e.getX();
                    float y = e.getY();

                    // Zoom errors are swallowed so the listener below is still told about the
                    // double tap.
                    zoomAt(x, y, false);
                }
                catch (Exception ex) {
                    //fail silently
                }

                if (eventListener != null) {
                    eventListener.onDoubleTap2();
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (eventListener != null) {
                    eventListener.onSingleTap();
                }
                return true;
            }
        });

        // Scale changes are forwarded with their focus point, and only when a listener is set.
        setOnScaleChangeListener(this::dispatchScaleChange);
        setMinimumScale(1f);
    }

    protected void zoomAt(float x, float y, boolean dispatchChange) {
        float scale = getScale();
        float minScale = getMinimumScale();
        // Toggles the zoom: any scale above the minimum returns to the minimum, otherwise the
        // target is the maximum. At scale 1.5 with minimum 1, the target is 1.
        float targetScale = scale > minScale ? minScale : getMaximumScale();

        setScale(targetScale, x, y, true);

        if (dispatchChange) {
            if (eventListener != null) {
                eventListener.onZoomToScale(targetScale);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The placeholder is painted only when no image drawable is set.
        if (getDrawable() == null && placeholderDrawable != null) {
            placeholderDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (placeholderDrawable != null) {
            int w = placeholderDrawable.getIntrinsicWidth();
            int h = placeholderDrawable.getIntrinsicHeight();
            // Centers the placeholder by its intrinsic size: a 300 by 200 view with a 96 by 96
            // drawable gets bounds from (102, 52) to (198, 148).
            int x = (getMeasuredWidth() - w) / 2;
            int y = (getMeasuredHeight() - h) / 2;
            placeholderDrawable.setBounds(x, y, w + x, h + y);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When enabled, these keys zoom around the view's center and consume the event; other keys
        // go to the superclass.
        if (isEnabled() && isZoomKeyCode(keyCode)) {
            zoomAt(getWidth() / 2f, getHeight() / 2f, true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean isZoomKeyCode(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_SPACE ||
                keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }
}
