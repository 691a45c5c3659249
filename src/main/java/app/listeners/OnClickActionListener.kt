package app.listeners

import com.dratetia.assessment.citeassessment.model.OnClickActionType

/**
 * A click-action based interface for tracking item positions and status.
 */
interface OnClickActionListener {

    /**
     * Handles an action given by the provided [OnClickActionType].
     *
     * @param actionType The given [OnClickActionType] associated with [index].
     * @param isSelected Whether the item associated with [actionType] is currently selected or not.
     * @param isLocked Whether the item associated with [actionType] is currently locked or not.
     * @param index The index of the item subject to the given action.
     * @param isSubItem Whether the item is a subitem (of another item) or not.
     */
    fun onClickAction(
            actionType: OnClickActionType,
            isSelected: Boolean,
            isLocked: Boolean,
            index: Int,
            isSubItem: Boolean
    )
}
