package com.melvivik.vegareader.view

/**
 * Refresh markers action.
 * Refreshes highlight markers if highlights existed.
 */
internal class RefreshMarkersAction(
    private val activity: VegaReaderActivity
) : Function0<Unit> {
    fun refreshMarkers() {
        if (activity.isHasHighlights()) {
            // Clearing the flag afterwards makes repeated calls do nothing until highlights are
            // flagged again.
            activity.getViewModel().bookController.refreshHighlightMarkers()
            activity.setHasHighlights(false)
        }
    }
    override fun invoke(): Unit = refreshMarkers()
}
