/*
 * Gives a view's accessibility node the action-button role description, added on top of the
 * default node info.
 */
package app.ui3

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import com.dratetia.ada.notebook.R
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class ActionButtonAccessibilityDelegate(private val view: View) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        // The string is read through the constructor's view, while the node being filled belongs
        // to v.
        info.setRoleDescription(view.context.resources.getString(R.string.a11y_action_button))
    }
}
