/*
 * Marks a view as an accessibility heading or not. It uses the platform attribute on API 28 and
 * later, and a replacement accessibility delegate below that.
 */
package app.ui2

import android.os.Build
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

fun View.setHeading(heading: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        isAccessibilityHeading = heading
    } else {
        // This overwrites any delegate already on the view, such as the one setButtonRole
        // installs.
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                info.isHeading = heading
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        })
    }
}
