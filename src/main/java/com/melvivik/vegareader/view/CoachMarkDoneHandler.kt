/*
 * Reacts to coach-mark actions: skipping the coach mark or pressing got-it sets the view model's
 * page-turn-pending flag to true.
 */
package com.melvivik.vegareader.view

import app.coachmark.CoachMarkAction

internal class CoachMarkDoneHandler(
    private val activity: VegaReaderActivity,
) : Function2<Int, CoachMarkAction, Unit> {
    override fun invoke(index: Int, type: CoachMarkAction) {
        // The step index is unused, and any other action is a no-op.
        when (type) {
            CoachMarkAction.COACH_MARK_SKIPPED,
            CoachMarkAction.COACH_MARK_GOT_IT,
            -> {
                VegaReaderActivity.getViewModel(activity).setPageTurnPending(true)
            }
            else -> {}
        }
    }
}
