/*
 * Stores the chosen highlight color in the view model, then refreshes the activity's content.
 */
package com.melvivik.vegareader.view

import `as`.HighlightColor

/**
 * Highlight color handler.
 * Updates highlight color and refreshes all content.
 */
internal class HighlightColorHandler(
    private val activity: VegaReaderActivity
) : Function1<HighlightColor, Unit> {
    fun onColorSelected(highlightColor: HighlightColor) {
        // Only green, pink and yellow pass through unchanged; any other color is stored as yellow.
        val selectedColor = when (highlightColor) {
            HighlightColor.GREEN -> HighlightColor.GREEN
            HighlightColor.PINK -> HighlightColor.PINK
            HighlightColor.YELLOW -> HighlightColor.YELLOW
            else -> {
                HighlightColor.YELLOW
            }
        }

        activity.getViewModel().updateHighlightColor(selectedColor)
        activity.forwardRefreshAll()
    }
    override fun invoke(highlightColor: HighlightColor): Unit = onColorSelected(highlightColor)
}
