package com.melvivik.vegareader.view

/**
 * Passes the captured flag to the activity via forwardSetFlag.
 */
internal class HighlightToggleAction(
    private val activity: VegaReaderActivity,
    private val enabled: Boolean
) : Function0<Unit> {
    fun toggleHighlight() {
        // enabled is fixed when the action is built, so every call sends the same value.
        activity.forwardSetFlag(enabled)
    }
    override fun invoke(): Unit = toggleHighlight()
}
