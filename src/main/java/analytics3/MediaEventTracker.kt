/*
 * Turns reader callbacks into analytics calls and keeps no state, so each callback is handled only
 * from its own arguments. Item and audio selections both go through dispatchContentEvent, which
 * picks one interactive action type on AnalyticsTracker from the content type. onItemSelected then
 * also maps media user actions to a video event action. For speed and caption actions it reads the
 * displayValue JSON into MediaSettings and pulls the title and timestamps from the bundle. It
 * sends a video event only when the action maps to one. Book selection is only logged.
 */
package analytics3

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.analytics.AnalyticsEvent
import app.callbacks2.ReaderEventListener
import app.dalvolor.InteractiveLocation
import app.markup.parse.ContentType2
import com.google.gson.Gson
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.aquila.common.UserAction

/**
 * Implements every shown ReaderEventListener callback, but only onItemSelected can send more than
 * the per-content-type event.
 */
class MediaEventTracker: ReaderEventListener {
    /**
     * Each listed ContentType2 sends one interactive event of the matching type, with the same
     * label, URL, title and bundle. Any other type, including null, sends nothing. Null action or
     * interactiveLocation values are passed on as null.
     */
    private fun dispatchContentEvent(
        contentType: ContentType2?,
        action: UserAction?,
        interactiveLocation: InteractiveLocation?,
        contentData: Bundle?
    ) {
        when (contentType) {
            // Each branch differs only in the action type. The last two use the plural names
            // ActionOnContentFillInTheBlanks and ActionOnContentFlashcards, so a new content type
            // needs both an enum entry here and a matching InteractiveActionType.
            ContentType2.IMAGE -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentImage,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.AUDIO -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentAudio,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.VIDEO -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentVideo,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.MCQ -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentMCQ,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.IMAGEIDENTIFIER -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentImageIdentifier,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.UCA -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentUCA,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.GRAPH -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentGraph,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.VIDEO_SLIDESHOW -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentVideoSlideShow,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.IMAGE_SLIDESHOW -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentImageSlideShow,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.SURVEY -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentSurvey,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.TIMELINE -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentTimeline,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.EXTERNALLINKS -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentExternalLinks,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.FILL_IN_THE_BLANK -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentFillInTheBlanks,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            ContentType2.FLASHCARD -> AnalyticsTracker.trackContentAction(
                action?.label,
                AnalyticsTracker.InteractiveActionType.ActionOnContentFlashcards,
                interactiveLocation?.interactiveUrl,
                interactiveLocation?.pageTitle,
                contentData
            )

            else -> {}
        }
    }
    /**
     * The content event is sent first and does not depend on the video mapping. For example,
     * contentType IMAGE with action PLAY sends an ActionOnContentImage event and then a PLAY video
     * event, while MCQ with a non-media action sends only the content event.
     */
    override fun onItemSelected(
        contentType: ContentType2?,
        action: UserAction?,
        displayValue: String?,
        contentData: Bundle?,
        interactiveLocation: InteractiveLocation?
    ) {
        dispatchContentEvent(contentType, action, interactiveLocation, contentData)
        // Only these ten actions produce a video event. Any other action, including null, leaves
        // videoAction null, and the final check then skips trackVideoEvent entirely.
        val videoAction: AnalyticsEvents.VideoEventAction? = when( action) {
            UserAction.PLAY -> AnalyticsEvents.VideoEventAction.PLAY
            UserAction.PAUSE -> AnalyticsEvents.VideoEventAction.PAUSE
            UserAction.VIDEO_SCRUB_FORWARD -> AnalyticsEvents.VideoEventAction.SCRUB_FORWARD
            UserAction.VIDEO_SCRUB_REWIND -> AnalyticsEvents.VideoEventAction.SCRUB_BACKWARD
            UserAction.VIDEO_OPEN -> AnalyticsEvents.VideoEventAction.OPEN_VIDEO_PLAYER
            UserAction.VIDEO_CLOSE -> AnalyticsEvents.VideoEventAction.CLOSE_VIDEO_PLAYER
            UserAction.VIDEO_FULL_SCREEN -> AnalyticsEvents.VideoEventAction.OPEN_FULL_SCREEN
            UserAction.VIDEO_SPEED -> AnalyticsEvents.VideoEventAction.PLAYBACK_RATE
            UserAction.CC_TOGGLE -> AnalyticsEvents.VideoEventAction.TOGGLE_CC
            UserAction.CHANGE_VOLUME -> AnalyticsEvents.VideoEventAction.CHANGE_VOLUME
            else -> null
        }
        // Only for VIDEO_SPEED is displayValue parsed as JSON into MediaSettings, using the
        // "Speed" key. For example, {"Speed":"1.5"} gives "1.5". Every other action leaves speed
        // null.
        val speed = if (action == UserAction.VIDEO_SPEED) {
            val gson: Gson = Gson()
            gson.fromJson(displayValue, MediaSettings::class.java).getSpeed()
        } else {
            null
        }
        // TextUtils.isEmpty is true for both null and "", so {"Speed":""} is reported as null
        // rather than as an empty string.
        val speedValue = if(TextUtils.isEmpty(speed)) {
            null
        } else {
            speed
        }
        // ccOn stays null for every action but CC_TOGGLE. For CC_TOGGLE it is true only when
        // CCMode is exactly "ON", since the comparison is case-sensitive. "on", "OFF" or a missing
        // CCMode (null, via Kotlin's nullable String.equals) all give false.
        val ccOn: Boolean? = if(action == UserAction.CC_TOGGLE) {
            val gson: Gson = Gson()
            gson.fromJson(displayValue, MediaSettings::class.java).getCcMode().equals("ON")
        } else {
            null
        }

        // These bundle keys must match the producer's spelling exactly, including the space in
        // "destination timestamp". A null bundle makes all three values null.
        val contentTitle = contentData?.getString("content_title")
        val ts = contentData?.getString("timestamp")
        val dts = contentData?.getString("destination timestamp")

        // The timestamp prefers "timestamp" and falls back to "destination timestamp". For a scrub
        // whose bundle holds only the destination key, that destination value is sent. If both are
        // missing, the event carries a null timestamp.
        if (videoAction != null) {
            AnalyticsEvents.trackVideoEvent(
                videoAction,
                speedValue,
                ccOn = ccOn,
                contentTitle = contentTitle,
                timestamp = ts ?: dts
            )
        }
    }

    /**
     * Ignores all arguments, including position and duration, and only writes an info log line.
     */
    override fun onBookSelected(
        context: Context?,
        book: CITBook?,
        venueCode: String?,
        resourceId: String?,
        currentPlaybackPos: Long,
        totalDuration: Long
    ) {
        Log.i("Media", "Progress Changed")
    }

    /**
     * audioEvent is not read. Unlike onItemSelected, no video event is sent here, even for PLAY or
     * PAUSE, so audio selections produce only the per-content-type event.
     */
    override fun onAudioItemSelected(
        contentType: ContentType2?,
        action: UserAction?,
        audioEvent: AnalyticsEvent?,
        contentData: Bundle?,
        interactiveLocation: InteractiveLocation?
    ) {
        dispatchContentEvent(contentType, action, interactiveLocation, contentData)
    }
}
