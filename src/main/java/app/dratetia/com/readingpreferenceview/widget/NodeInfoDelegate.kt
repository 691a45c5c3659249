/*
 * Makes a view report itself to accessibility services as not clickable, while keeping every other
 * node property that the base delegate sets.
 */
package app.dratetia.com.readingpreferenceview.widget

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class NodeInfoDelegate : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfoCompat,
    ) {
        // Super runs first so the removal below overrides what the base filled in.
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
        info.isClickable = false
    }
}
