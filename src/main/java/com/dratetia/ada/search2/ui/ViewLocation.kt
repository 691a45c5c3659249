/*
 * Returns the view's top-left corner in window coordinates as a Point built from the two values
 * getLocationInWindow writes.
 */
package com.dratetia.ada.search2.ui

import android.graphics.Point
import android.view.View

fun View.getWindowLocation(): Point {
    val localLocation = IntArray(2)
    this.getLocationInWindow(localLocation)
    return Point(localLocation[0], localLocation[1])
}
