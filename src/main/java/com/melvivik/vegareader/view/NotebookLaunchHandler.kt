/*
 * Saves a highlight when a notebook entry is chosen. It prefers the view model's selected
 * highlight over the captured one, closes the course popup when the count is 11, and then logs a
 * notebook-launch event.
 */
package com.melvivik.vegareader.view

import `as`.EntryAction
import analytics3.AnalyticsEvents
import com.melvivik.android.vegareader.model.Highlight

/**
 * Notebook launch action.
 * Determines the correct highlight, saves it, dismisses popup, and tracks analytics.
 */
internal class NotebookLaunchHandler(
    private val activity: VegaReaderActivity,
    private val targetHighlight: Highlight?
) : Function1<EntryAction, Unit> {
    fun onHighlightSaved(highlightAction: EntryAction) {
        // The captured highlight, which may be null, is saved only when nothing is selected.
        val highlight = if (activity.getViewModel().getSelectedHighlight2() != null)
            activity.getViewModel().getSelectedHighlight2()
        else
            targetHighlight

        activity.getViewModel().saveHighlight(highlight)

        val count = activity.forwardGetCount()
        if (count != null && count == 11) {
            // If the course manager is absent, nothing is dismissed.
            activity.getCourseManager()?.dismissPopup()
        }

        AnalyticsEvents.trackNotebookEvent(AnalyticsEvents.NotebookEventAction.LAUNCH_NOTEBOOK)
    }
    override fun invoke(highlightAction: EntryAction): Unit = onHighlightSaved(highlightAction)
}
