/*
 * Adds enabled, loading, selected, expanded and visible toggles on top of IntStateListener's size,
 * page and count callbacks.
 */
package app.ui.state

interface BooleanStateListener : IntStateListener {
    fun setEnabledState(enabled: Boolean)
    fun setLoadingState(loading: Boolean)
    fun setSelectedState(selected: Boolean)
    fun setExpandedState(expanded: Boolean)
    fun setVisibleState(visible: Boolean)
}
