/*
 * An accessibility delegate that keeps the default node information for the host view, then sets
 * the given label as the role description that accessibility services read.
 */
package com.dratetia.ada.search2.ui

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class LabelAccessibilityDelegate(private val label: String?) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.setRoleDescription(label)
    }
}
