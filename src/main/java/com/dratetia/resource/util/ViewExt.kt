/*
 * Resolves a color attribute against this context's theme, returning 0 when it does not resolve.
 */
package com.dratetia.resource.util

import android.content.Context
import androidx.annotation.AttrRes

fun Context.getColorFromAttr(
    @AttrRes attrColor: Int
): Int {
    val typedArray = theme.obtainStyledAttributes(intArrayOf(attrColor))
    val color = typedArray.getColor(0, 0)
    typedArray.recycle()
    return color
}
