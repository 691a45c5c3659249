/*
 * Converts dp to whole pixels by multiplying by display density and rounding, so 10dp at density
 * 2.75 is 27.5, which rounds to 28px.
 */
package app.util

import android.content.Context
import kotlin.math.roundToInt

object DimensionUtils {

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        val density = getDensity(context)

        return (dp * density).roundToInt()
    }

    private fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }
}
