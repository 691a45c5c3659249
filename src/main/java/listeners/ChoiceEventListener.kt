package listeners

/**
 * Callbacks for choice state changes; position identifies the affected choice.
 */
interface ChoiceEventListener {

    fun onReset()

    fun onChoiceSelectionChanged(isSelected: Boolean, position: Int)

    fun onFullStateChanged(isFull: Boolean, position: Int)

    fun onLastSelectionChanged(lastSelected: Boolean?)
}
