package com.melvivik.vegareader.view

import app.coachmark.CoachMarkAction

internal class CoachMarkActionHandler(
    private val activity: VegaReaderActivity,
) : Function2<Int, CoachMarkAction, Unit> {
    /**
     * Skipping and confirming the coach mark both mark the view model as loaded. All other actions
     * are ignored.
     */
    override fun invoke(index: Int, type: CoachMarkAction) {
        when (type) {
            CoachMarkAction.COACH_MARK_SKIPPED,
            CoachMarkAction.COACH_MARK_GOT_IT,
            -> {
                VegaReaderActivity.getViewModel(activity).setHasLoaded(true)
            }
            else -> {}
        }
    }
}
