/*
 * Defines an action that flags the audio settings view to be shown, then logs an analytics open
 * event.
 */
package toc

import analytics3.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager

val AudioSettingsAction: () -> Unit = {
    DataManager.showAudioSettingsView = true
    AnalyticsEvents.trackAudioSettingsEvent(
        AnalyticsEvents.EventName.OPEN_AUDIOBOOK_SETTINGS,
        AnalyticsEvents.ClickAction.CLICK_TEXT.itemName
    )
}
