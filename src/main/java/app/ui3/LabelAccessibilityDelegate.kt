package app.ui3

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

// Sets the given label as the role description of the view's accessibility node.
class LabelAccessibilityDelegate(private val label: String?) : AccessibilityDelegateCompat() {
    /**
     * This label, null included, is applied to every node this delegate initializes.
     */
    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        info.setRoleDescription(label)
    }
}
