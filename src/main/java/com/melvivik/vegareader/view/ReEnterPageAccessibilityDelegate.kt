package com.melvivik.vegareader.view

import android.view.View

import androidx.core.view.AccessibilityDelegateCompat

import s2.c_2

/**
 * Installed by updateAccessibilityFocus after an entry is rejected. It differs from
 * EnterPageAccessibilityDelegate only in its string.
 */
internal class ReEnterPageAccessibilityDelegate : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: c_2) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.S(c_2.a_2.i)
        info.b0(false)
        info.F0("Re-Enter Page Number")
    }
}
