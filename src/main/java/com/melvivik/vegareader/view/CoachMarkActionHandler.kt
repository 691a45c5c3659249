package com.melvivik.vegareader.view

import coachmark.CoachMark
import app.coachmark.CoachMarkAction
import coachmarkdialog.CoachMarkDialog

/**
 * Coach mark action handler.
 * Handles coach mark SKIPPED, GOT_IT, and navigation actions.
 */
internal class CoachMarkActionHandler(
    private val activity: VegaReaderActivity,
    private val builder: CoachMarkDialog.Builder,
    private val coachMark: CoachMark
) : Function2<Int, CoachMarkAction, Unit> {
    /**
     * action is the step index. SKIPPED passes it unchanged to forwardShowDialog, together with
     * the builder's context.
     */
    fun onCoachMarkAction(action: Int, type: CoachMarkAction) {
        when (type) {
            CoachMarkAction.COACH_MARK_SKIPPED -> {
                activity.forwardShowDialog(builder.context, coachMark, action)
            }

            CoachMarkAction.COACH_MARK_GOT_IT -> {
                // GOT_IT marks the sequence as already shown and clears the show and pending flags
                // before the refresh.
                setCoachMarkAlreadyShown(activity, true)
                setCoachMarkShow(activity, false)
                setPendingFlag(activity, false)
                activity.forwardRefreshAllDefault()
            }

            else -> {
                setCoachMarkSequenceIndex(activity, action)
                // Keeps showing unless action is the last index. With 4 steps, action 3 hides the
                // mark.
                val showCoachMark = action != coachMark.coachMarkInfoList.size - 1
                setCoachMarkShow(activity, showCoachMark)
                setCoachMarkNextClicked(activity, true)
            }
        }
    }
    override fun invoke(p1: Int, p2: CoachMarkAction): Unit = onCoachMarkAction(p1, p2)
}
