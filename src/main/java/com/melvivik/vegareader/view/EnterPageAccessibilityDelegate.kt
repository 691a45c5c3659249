/*
 * Accessibility delegate for the page-number field: it strips the click action and the clickable
 * flag from the node and sets the hint text that accessibility services read out for it.
 */
package com.melvivik.vegareader.view

import android.view.View

import androidx.core.view.AccessibilityDelegateCompat

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

internal class EnterPageAccessibilityDelegate : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
        info.setClickable(false)
        info.setHintText("Enter Page Number")
    }
}
