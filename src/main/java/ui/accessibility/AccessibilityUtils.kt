package ui.accessibility

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import com.melvivik.flashcards.lib.util.ui.input.ErrorDialogFragment

/**
 * Screen-reader and screen helpers of the flashcard dialogs and screens: the orientation is held
 * while a dialog works and released after a delay, progress is shown on the UI thread, and focus
 * and headings are set for TalkBack.
 */
object AccessibilityUtils {

    /** True when a screen reader (touch exploration) is on. */
    fun isAccessibilityActive(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        return manager != null && manager.isEnabled && manager.isTouchExplorationEnabled
    }

    /** Holds the current orientation so a rotation cannot recreate the screen mid-action. */
    fun fixOrientation(activity: Activity?) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }

    /** Releases the orientation held by [fixOrientation] after [delayMs]. */
    fun scheduleOrientationReset(delayMs: Long, activity: Activity?) {
        activity ?: return
        Handler(Looper.getMainLooper()).postDelayed({
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }, delayMs)
    }

    fun showProgressBar(activity: Activity, progressBar: ProgressBar) {
        activity.runOnUiThread { progressBar.visibility = View.VISIBLE }
    }

    fun hideProgressBar(activity: Activity, progressBar: ProgressBar) {
        activity.runOnUiThread { progressBar.visibility = View.GONE }
    }

    /** Moves focus (and the screen reader) to [view] after [delayMs]. */
    fun requestFocusWithDelay(activity: Activity, view: View, delayMs: Long) {
        view.postDelayed({
            if (!activity.isFinishing) {
                view.requestFocus()
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }, delayMs)
    }

    fun setHeading(view: View) {
        ViewCompat.setAccessibilityHeading(view, true)
    }

    fun showErrorDialog(errorTitle: String, errorMessage: String, fragmentManager: FragmentManager) {
        ErrorDialogFragment(errorTitle, errorMessage).show(fragmentManager, "error")
    }
}
