/*
 * Small helpers for theme colors, dp and px conversion with truncation, a wide-layout check based
 * on width, and visibility shortcuts.
 */
package app.ui3

import android.content.Context
import android.content.res.Resources
import android.view.View

fun Context.getThemeColor(attrColor: Int): Int {
    val styledAttributes = theme.obtainStyledAttributes(intArrayOf(attrColor))
    // Index 0 is the only attribute asked for, and it gives 0 if it does not resolve to a color.
    val color = styledAttributes.getColor(0, 0)
    styledAttributes.recycle()

    return color
}

private const val WIDE_LAYOUT_MIN_DP = 450

fun isWideLayout(context: Context, rootView: View): Boolean {
    val widthDp = context.pxToDp(rootView.width)

    // The check is strictly greater. At density 2.0, 901 px converts to 450 dp and is not wide,
    // while 902 px is wide.
    return widthDp > WIDE_LAYOUT_MIN_DP
}

fun Int.dpToPxSystem() : Int{
    // This uses the system display density, not the density from any context's resources.
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}

fun Context.dpToPx(dp: Int): Int {
    val density = resources.displayMetrics.density
    return (dp * density).toInt()
}

fun Context.pxToDp(px: Int): Int{
    val density = resources.displayMetrics.density
    return (px/density).toInt()
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}
