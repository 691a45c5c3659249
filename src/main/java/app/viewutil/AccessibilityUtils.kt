/*
 * Screen reader helpers: one makes a view focusable for screen readers, through the platform
 * setter on API 28 and above or an accessibility delegate below it; the other sends an
 * announcement event.
 */
package app.viewutil

import android.content.Context
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

@Suppress("NOTHING_TO_INLINE")
inline fun View.makeScreenReaderFocusable(){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        isScreenReaderFocusable = true
    } else {
        // The delegate replaces any delegate already set on this view and marks the node each time
        // its info is built.
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                info?.setScreenReaderFocusable(true)
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        })
    }
}

inline fun announceText(context: Context, text: String) {
    val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // Sending an event while accessibility is off throws IllegalStateException, hence this check.
    if (manager.isEnabled) {
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        event.text.add(text)
        manager.sendAccessibilityEvent(event)
    }
}
