/*
 * Keeps the node clickable for accessibility services, but reports it as not visible to the user
 * and clears its text once the default initialization has run.
 */
package ui2

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class HiddenNodeDelegate : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
        info.isVisibleToUser = false
        info.text = ""
    }
}
