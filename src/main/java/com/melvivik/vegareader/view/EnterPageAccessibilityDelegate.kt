package com.melvivik.vegareader.view

import android.view.View

import androidx.core.view.AccessibilityDelegateCompat

import s2.c_2

/**
 * Set on the field when the dialog opens. It is replaced by ReEnterPageAccessibilityDelegate after
 * a rejected entry.
 */
internal class EnterPageAccessibilityDelegate : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: c_2) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.S(c_2.a_2.i)
        info.b0(false)
        info.F0("Enter Page Number")
    }
}
