/*
 * Marks the host view's accessibility node as a heading, or not, from the constructor flag,
 * setting it before calling the default node setup.
 */
package com.dratetia.aquila.media.gallery

import android.view.View

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class AccessibilityHeadingDelegate(private val heading: Boolean) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View,
                                                   info: AccessibilityNodeInfoCompat) {
        info.isHeading = heading
        super.onInitializeAccessibilityNodeInfo(host, info)
    }
}
