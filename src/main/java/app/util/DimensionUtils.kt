package app.util

import android.content.Context
import math.MathUtils

object DimensionUtils {

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int {
        val density = getDensity(context)

        return MathUtils.roundToInt(dp * density)
    }

    private fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.xdpi / 160
    }
}
