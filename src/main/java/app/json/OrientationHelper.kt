/*
 * Sets an activity's requested orientation from a flag: rotation follows the user when true,
 * otherwise it is locked to portrait.
 */
package app.json

import android.app.Activity
import android.content.pm.ActivityInfo

object OrientationHelper {
    @JvmStatic
    fun applyOrientation(context: Activity, landscape: Boolean) {
        context.requestedOrientation = if (landscape)
            ActivityInfo.SCREEN_ORIENTATION_USER
        else
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
