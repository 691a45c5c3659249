package app.markup.parse

import android.app.Activity
import android.content.pm.ActivityInfo

/**
 * Orientation lock state: either rotation follows the user or portrait is locked.
 */
object OrientationLock {
    @JvmStatic
    fun setLandscape(value: Boolean) {
        landscape = value
    }

    /** Returns true when rotation follows the user, false when portrait is locked. */
    @JvmStatic
    var landscape: Boolean = true
        /**
         * Write access goes only through setLandscape. The default true lets rotation follow the
         * user until it is set to false.
         */
        private set

    /** Applies the current orientation setting. */
    @JvmStatic
    fun applyOrientation(context: Activity) {
        // Changing the flag alone does not reorient an open Activity; it takes effect only here.
        context.requestedOrientation = if (landscape) {
            ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
