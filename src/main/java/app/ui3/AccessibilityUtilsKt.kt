/*
 * Sends the given text as a spoken accessibility announcement, and does nothing when accessibility
 * is turned off.
 */
package app.ui3

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

fun announce(context: Context, text: String) {
    // Get the a11y service, make sure it is enabled
    val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE)  as AccessibilityManager
    if (accessibilityManager.isEnabled) {
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        // The text goes into the event's own text list, as its only entry.
        event.text.add(text)
        accessibilityManager.sendAccessibilityEvent(event)
    }
}
