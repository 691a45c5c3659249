/*
 * An accessibility delegate that sets or clears the heading flag on a view's node, for API levels
 * without View.isAccessibilityHeading.
 */
package com.dratetia.aquila.media.audio

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class HeadingAccessibilityDelegate(private val isHeading: Boolean) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        // The flag is set before the default node initialisation runs.
        info.isHeading = isHeading
        super.onInitializeAccessibilityNodeInfo(host, info)
    }

}
