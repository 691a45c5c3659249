package com.dratetia.ada.notebook.ui.widget

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class AccessibilityDelegate(private val notebook: MojoNotebookView) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // Default node info is built by super first, then the export icon is set to be read before it.
        info.setTraversalAfter(notebook.exportIcon)
    }
}
