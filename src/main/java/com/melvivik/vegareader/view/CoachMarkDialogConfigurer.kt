/*
 * Fills a coach-mark dialog builder with steps and starting step, sending actions to
 * CoachMarkDoneHandler and hyperlink events to CommunityGuidelinesHandler, and leaving the
 * builder's blocked setting untouched.
 */
package com.melvivik.vegareader.view

import app.coachmark.CoachMark
import coachmark.ui.CoachMark as CoachMarkDialog

internal class CoachMarkDialogConfigurer(
    private val coachMark: CoachMark,
    private val initialStep: Int,
    private val activity: VegaReaderActivity,
) : Function1<CoachMarkDialog.Builder, Unit> {
    override fun invoke(builder: CoachMarkDialog.Builder) {
        builder.steps = coachMark
        builder.initialStep = initialStep
        builder.onAction = CoachMarkDoneHandler(activity)
        builder.onEvent = CommunityGuidelinesHandler(activity)
    }
}
