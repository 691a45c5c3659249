/*
 * Starts read-along and logs the audio-start event, first refreshing the captured highlight's page
 * highlights when the activity's count is 12.
 */
package com.melvivik.vegareader.view

import analytics3.AnalyticsEvents
import com.melvivik.android.vegareader.model.Highlight

/**
 * Finish action.
 * For type 12, refreshes page highlights; starts read along
 * and tracks audio analytics.
 */
internal class FinishHighlightAction(
    private val activity: VegaReaderActivity,
    private val targetHighlight: Highlight?
) : Function0<Unit> {
    fun finishHighlight() {
        val count = activity.forwardGetCount()
        // A null count or any other value skips only the refresh; read-along still starts.
        if (count != null && count == 12) {
            targetHighlight?.let {
                activity.getViewModel().refreshPageHighlights(it)
            }
        }
        activity.getViewModel().startReadAlong()
        AnalyticsEvents.trackStartAudioHere()
    }
    override fun invoke(): Unit = finishHighlight()
}
