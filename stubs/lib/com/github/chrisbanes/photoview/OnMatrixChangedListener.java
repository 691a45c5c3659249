// Part of the PhotoView stand-in (see PhotoView.java): told the picture's drawn bounds each time its matrix changes.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
