/*
 * Marks a view as an accessibility heading. It sets the heading flag on each node info it
 * initializes, then lets the default delegate fill in the rest.
 */
package app.util2

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class AccessibilityHeadingDelegate(
        private val isHeading: Boolean
) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
    ) {
        info.setHeading(isHeading)
        super.onInitializeAccessibilityNodeInfo(host, info)
    }
}
