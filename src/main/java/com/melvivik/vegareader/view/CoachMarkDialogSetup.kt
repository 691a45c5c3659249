package com.melvivik.vegareader.view

import app.coachmark.CoachMark
import coachmark.ui.CoachMark as CoachMarkDialog

/**
 * Coach mark dialog setup.
 * Initializes the CoachMarkDialog.Builder with steps, initial step index,
 * and registers the action listener.
 */
internal class CoachMarkDialogSetup(
    private val coachMark: CoachMark,
    private val index: Int,
    private val activity: VegaReaderActivity
) : Function1<CoachMarkDialog.Builder, Unit> {
    fun configureCoachMarkDialog(coachMarkDialog: CoachMarkDialog.Builder) {
        coachMarkDialog.apply {
            steps = coachMark
            // index is used as given for the first step shown, with no range check here.
            initialStep = index
            // The handler receives this same builder, so a skipped step can reopen the dialog from
            // its context.
            onAction = CoachMarkActionHandler(activity, this, coachMark)
        }
    }
    override fun invoke(coachMarkDialog: CoachMarkDialog.Builder): Unit = configureCoachMarkDialog(coachMarkDialog)
}
