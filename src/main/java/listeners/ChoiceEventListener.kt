/*
 * Callbacks reporting choice clearing, selection, highlight and flag changes, with the affected
 * positions.
 */
package listeners

interface ChoiceEventListener {

    fun onChoicesCleared()

    fun onChoiceSelectionChanged(isSelected: Boolean, position: Int)

    fun onChoiceHighlightChanged(isFull: Boolean, position: Int)

    fun onChoiceFlagChanged(lastSelected: Boolean?)
}
