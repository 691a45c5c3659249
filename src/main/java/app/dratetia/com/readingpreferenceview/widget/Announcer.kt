/*
 * Turns a string into a spoken accessibility announcement: invoking it with text builds a
 * TYPE_ANNOUNCEMENT event carrying that text and sends it. When accessibility is off, it does
 * nothing.
 */
package app.dratetia.com.readingpreferenceview.widget

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

private class Announcer(
    private val context: Context,
) : Function1<String, Unit> {
    override fun invoke(contentDescription: String) {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // The check is needed because sendAccessibilityEvent throws IllegalStateException when
        // accessibility is disabled.
        if (manager.isEnabled) {
            val event = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(contentDescription)

            manager.sendAccessibilityEvent(event)
        }
    }
}
