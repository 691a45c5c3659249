/*
 * Extension helpers for converting dp to pixels, resolving a theme colour attribute and reading
 * the tablet flag, plus mutable settings kept on a singleton object.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.content.res.TypedArray
import android.view.View
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchTheme
import kotlin.math.roundToInt

object SearchUiUtils {

    fun Context.dpToPx(dp: Int): Int {
        // Uses the display density factor. For example, with a density of 2, 16 dp gives 32 px.
        return (dp * resources.displayMetrics.density).roundToInt()
    }

    /**
     * Builds a one-attribute TypedArray and reads index 0, defaulting to 0 when the attribute does
     * not resolve to a colour. The array is recycled before returning.
     */
    fun Context.resolveThemeColor(attrColor: Int): Int {
        val obtainStyledAttributes: TypedArray =
            theme.obtainStyledAttributes(intArrayOf(attrColor))
        val color = obtainStyledAttributes.getColor(0, 0)
        obtainStyledAttributes.recycle()
        return color
    }

    fun View.isTablet(): Boolean {
        // Reads a boolean resource, so the result follows the resource qualifiers of the current
        // configuration.
        return resources.getBoolean(R.bool.is_tablet)
    }

    /**
     * These vars live on a singleton, so every caller in the process shares the same values.
     */
    var tabletOverride = false
    var enabled = true
    var theme = SearchTheme.LIGHT
}
