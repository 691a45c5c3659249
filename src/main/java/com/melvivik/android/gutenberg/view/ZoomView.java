package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Holds one page container and zooms it with a pinch (1x to MAX_ZOOM) around the pinch focus.
 * The zoom is drawn by scaling the child about the focus; the listener hears start, progress and
 * end of each pinch so that the pager can stop swiping meanwhile.
 */
public class ZoomView extends FrameLayout {

    public interface ZoomViewListener {
        void onZoomStarted(float focusX, float focusY, float scaleFactor);

        void onZooming(float focusX, float focusY, float scaleFactor);

        void onZoomEnded();
    }

    static final float MAX_ZOOM = 3F;

    private float zoom = 1F;
    private float zoomFocusX;
    private float zoomFocusY;
    private ZoomViewListener listener;
    private final ScaleGestureDetector scaleDetector;

    public ZoomView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onZoomStarted(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                if (listener != null) {
                    listener.onZooming(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onZoomEnded();
                }
            }
        });
    }

    public void setListener(ZoomViewListener listener) {
        this.listener = listener;
    }

    public float getZoom() {
        return zoom;
    }

    public float getZoomFocusX() {
        return zoomFocusX;
    }

    public float getZoomFocusY() {
        return zoomFocusY;
    }

    /** Zooms the page to the given factor (kept within 1 and MAX_ZOOM) around the focus point. */
    public void zoomTo(float zoom, float focusX, float focusY) {
        this.zoom = Math.max(1F, Math.min(MAX_ZOOM, zoom));
        this.zoomFocusX = focusX;
        this.zoomFocusY = focusY;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPivotX(focusX);
            getChildAt(i).setPivotY(focusY);
            getChildAt(i).setScaleX(this.zoom);
            getChildAt(i).setScaleY(this.zoom);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A second finger starts a pinch: the zoom takes the gesture from the page.
        return ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return event.getPointerCount() > 1 || super.onTouchEvent(event);
    }
}
