package com.melvivik.vegareader.view

import coachmark.CoachMark
import coachmarkdialog.CoachMarkDialog

internal class CoachMarkConfigurer(
    private val coachMark: CoachMark,
    private val initialStep: Int,
    private val activity: VegaReaderActivity,
) : Function1<CoachMarkDialog.Builder, Unit> {
    /**
     * This dialog is set blocked. Its skip or got-it marks the view model loaded rather than
     * setting a pending page turn.
     */
    override fun invoke(builder: CoachMarkDialog.Builder) {
        builder.setCoachMark(coachMark)
        builder.setInitialStep(initialStep)
        builder.setBlocked(true)
        builder.setOnAction(CoachMarkActionHandler(activity))
    }
}
