/*
 * Reacts to coach-mark dialog callbacks, which arrive as a step index and an action type. When it
 * is built with both a builder and a coach mark, invoke hands every callback to onCoachMarkAction.
 * That method reopens the dialog on skip, stores the shown flags and refreshes on got-it, and
 * tracks the current step otherwise. Built without them, it only marks the view model loaded on
 * skip or got-it.
 */
package com.melvivik.vegareader.view

import app.coachmark.CoachMark
import app.coachmark.CoachMarkAction
import coachmark.ui.CoachMark as CoachMarkDialog

/**
 * Coach mark action handler.
 * Handles coach mark SKIPPED, GOT_IT, and navigation actions.
 */
internal class CoachMarkActionHandler(
    private val activity: VegaReaderActivity,
    private val builder: CoachMarkDialog.Builder? = null,
    private val coachMark: CoachMark? = null
) : Function2<Int, CoachMarkAction, Unit> {
    fun onCoachMarkAction(action: Int, type: CoachMarkAction) {
        when (type) {
            CoachMarkAction.COACH_MARK_SKIPPED -> {
                activity.forwardShowDialog(builder!!.context, coachMark!!, action)
            }

            CoachMarkAction.COACH_MARK_GOT_IT -> {
                setCoachMarkAlreadyShown(activity, true)
                setCoachMarkShow(activity, false)
                setPendingFlag(activity, false)
                activity.forwardRefreshAllDefault()
            }

            else -> {
                setCoachMarkSequenceIndex(activity, action)
                // The show flag is cleared only on the last step: with four steps, index 3 gives
                // false and index 1 gives true.
                val showCoachMark = action != coachMark!!.coachMarkInfoList.size - 1
                setCoachMarkShow(activity, showCoachMark)
                setCoachMarkNextClicked(activity, true)
            }
        }
    }

    override fun invoke(index: Int, type: CoachMarkAction) {
        if (builder != null && coachMark != null) return onCoachMarkAction(index, type)
        when (type) {
            CoachMarkAction.COACH_MARK_SKIPPED,
            CoachMarkAction.COACH_MARK_GOT_IT,
            -> {
                VegaReaderActivity.getViewModel(activity).hasLoaded = true
            }
            else -> {}
        }
    }
}
