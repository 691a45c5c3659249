/*
 * Marks a view as a chapter heading for accessibility. The heading role description comes from
 * resources, and the host is made non-clickable each time node info is built or an event is
 * populated.
 */
package app.ui3

import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.AccessibilityDelegateCompat
import com.dratetia.ada.notebook.R
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class HeadingAccessibilityDelegate(private val view : View) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        host.isClickable = false
        // Resources come from the constructor's view, but the clickable flag is changed on the
        // host.
        info.setRoleDescription(view.resources.getString(R.string.ally_chapter_heading))
    }

    override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
        super.onPopulateAccessibilityEvent(host, event)
        host?.isClickable = false
    }
}
