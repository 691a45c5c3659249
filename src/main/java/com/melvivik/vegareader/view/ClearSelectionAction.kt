package com.melvivik.vegareader.view

import com.melvivik.android.vegareader.model.Highlight

/**
 * Clear selection action.
 * Copies selected text, then either refreshes page highlights (type 12)
 * or resets selection and highlight popup.
 */
internal class ClearSelectionAction(
    private val activity: VegaReaderActivity,
    private val targetHighlight: Highlight?
) : Function0<Unit> {
    fun clearSelection() {
        // Copying runs first, on every path.
        activity.getViewModel().copySelectedText()

        val count = activity.forwardGetCount()
        // A null count is treated like any count other than 12 and resets the selection.
        if (count == null || count != 12) {
            activity.getViewModel().bookController.resetSelectionAndHighlightPopup()
        } else {
            // With count 12 but no target highlight, nothing happens after the copy.
            targetHighlight?.let {
                activity.getViewModel().refreshPageHighlights(it)
            }
        }
    }

    override fun invoke(): Unit = clearSelection()
}
