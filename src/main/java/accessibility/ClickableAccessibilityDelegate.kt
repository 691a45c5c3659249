/*
 * Makes accessibility services report the view as clickable, setting the flag after the default
 * node setup has filled in the rest.
 */
package accessibility

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

internal class ClickableAccessibilityDelegate() : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        if (info != null) {
            info.setClickable(true)
        }
    }
}
