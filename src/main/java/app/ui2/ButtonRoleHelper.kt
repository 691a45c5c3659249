/*
 * Makes accessibility services announce a view with the button role text from resources. It does
 * this by installing a delegate that replaces any delegate set on the view earlier.
 */
package app.ui2

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.altair.sdk.R

fun setButtonRole(view: View) {

    ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
                v: View,
                info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(v, info)
            info.roleDescription  = view.context.resources.getString(R.string.cite_accessibility_role_button)

        }
    })
}
