package ui2

import android.view.View
import android.view.accessibility.AccessibilityEvent

/**
 * A runnable task that sends a [AccessibilityEvent.TYPE_VIEW_FOCUSED] event to a [View].
 *
 * @param view The given [View], associated with this task.
 */
class AccessibilityEventSender(private val view: View): Runnable {

    /**
     * Sends the focus event each time it runs, without changing the view's actual focus.
     */
    override fun run()  = view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
}
