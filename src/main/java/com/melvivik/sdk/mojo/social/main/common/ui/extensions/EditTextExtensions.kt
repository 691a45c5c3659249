package com.melvivik.sdk.mojo.social.main.common.ui.extensions

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.EditText

/**
 * Allows to listen to selection changes of the EditText by registering
 * an accessibility delegate with the relevant info
 * @param onSelectionChangedListener the [Function] to be called on the selection changes.
 * It comes with the selectionStart [Int] and selectionEnd [Int]
 */
fun EditText.setSelectionChangedListener(onSelectionChangedListener: (Int, Int) -> Unit) {
    // This replaces any delegate already set, so only one listener is active at a time.
    accessibilityDelegate =
        object : View.AccessibilityDelegate() {
            override fun sendAccessibilityEvent(
                host: View,
                eventType: Int,
            ) {
                // The super call keeps the default event dispatch.
                super.sendAccessibilityEvent(host, eventType)
                if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
                    // The selection is read from the EditText when the event fires.
                    onSelectionChangedListener(selectionStart, selectionEnd)
                }
            }
        }
}

/**
 * Removes the listener by setting its [View.AccessibilityDelegate] to null
 */
fun EditText.removeSelectionChangedListener() {
    // This also drops any other delegate set on this view.
    accessibilityDelegate = null
}
