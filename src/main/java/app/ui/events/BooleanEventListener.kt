/*
 * A single callback that reports a selection change as a boolean.
 */
package app.ui.events

interface BooleanEventListener {
    fun onSelectionChanged(isSelected: Boolean)
}
