// Stand-in for PhotoView's scale listener (com.github.chrisbanes:PhotoView 2.x, served only by JitPack).
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    /** scaleFactor is the change of scale of this step, about the focus point. */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
