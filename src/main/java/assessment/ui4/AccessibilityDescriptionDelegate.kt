package assessment.ui4

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * This [AccessibilityDelegateCompat] passes the description given as the arg
 * to the accessibility node info of the view it is set on.
 *
 * @param description Description to be set
 */
class AccessibilityDescriptionDelegate(private val description: String) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(view: View, info: AccessibilityNodeInfoCompat) {
        // Super runs first so the default node info is filled in before the description is
        // applied.
        super.onInitializeAccessibilityNodeInfo(view, info)
        info.setContentDescription(description)
    }
}
