/*
 * Fills a coach-mark dialog builder with the given steps and starting step, marks it blocked, and
 * sends its action callbacks to a CoachMarkActionHandler for the activity.
 */
package com.melvivik.vegareader.view

import app.coachmark.CoachMark
import coachmark.ui.CoachMark as CoachMarkDialog

internal class CoachMarkConfigurer(
    private val coachMark: CoachMark,
    private val initialStep: Int,
    private val activity: VegaReaderActivity,
) : Function1<CoachMarkDialog.Builder, Unit> {
    override fun invoke(builder: CoachMarkDialog.Builder) {
        builder.steps = coachMark
        builder.initialStep = initialStep
        builder.blocked = true
        builder.onAction = CoachMarkActionHandler(activity)
    }
}
