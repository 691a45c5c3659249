/*
 * View geometry and drawable tint helpers: screen coordinates read through getLocationOnScreen, a
 * left offset that centers a view on x, and setting or clearing a drawable's tint.
 */
package app.viewutil

import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat

inline fun View.getScreenX(): Int {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return location[0]
}

@Suppress("NOTHING_TO_INLINE")
inline fun View.getCenteredLeft(x:Int): Int {
    // Example: x 200, width 100 and leftMargin 10 give 140; without margin params the margin
    // counts as 0.
    return x - width/2 - ((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)
}

@Suppress("NOTHING_TO_INLINE")
inline fun View.getScreenLocation(): Point {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return Point(location[0], location[1])
}

@Suppress("NOTHING_TO_INLINE")
inline fun applyTint(drawableId: Drawable, color: Int) {
    DrawableCompat.setTint(drawableId, color)
}

@Suppress("NOTHING_TO_INLINE")
inline fun clearTint(drawable: Drawable){
    drawable.setTintList(null)
}
