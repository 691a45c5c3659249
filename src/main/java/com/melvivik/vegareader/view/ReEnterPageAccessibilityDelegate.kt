/*
 * Accessibility delegate that is swapped onto the page-number field after an entry is cleared.
 * Like the first-entry delegate, it removes the click action and the clickable flag, but it
 * supplies a re-entry hint instead.
 */
package com.melvivik.vegareader.view

import android.view.View

import androidx.core.view.AccessibilityDelegateCompat

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

internal class ReEnterPageAccessibilityDelegate : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
        info.setClickable(false)
        info.setHintText("Re-Enter Page Number")
    }
}
