package com.dratetia.ada.notebook.ui.widget

import android.view.View
import androidx.core.view.a_2
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class AccessibilityDelegate(private val notebook: MojoNotebookView) : a_2() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // Default node info is built by super first, then I0 receives the export icon.
        info.I0(notebook.getExportIcon())
    }
}
