/*
 * Turns media-notification broadcasts into analytics events and reopens the app from the
 * notification. onReceive switches on the intent action. A control broadcast must carry metadata
 * and a non-empty action string, which is mapped to an InteractionType and passed to
 * sendAudioEvent. A show-player broadcast with a non-empty playlist id starts the package's launch
 * activity. sendAudioEvent copies the media id, display title and track number into a Bundle and
 * logs it through AnalyticsManager2 under the "Audio" category.
 */
package com.dratetia.aqua.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import analytics2.AnalyticsEvent
import analytics2.AnalyticsManager2
import analytics2.InteractionType

class AudioPlaylistNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }

        when (intent.action) {
            "com.melvivik.audiobook.audio.NOTIFICATION_CONTROL" -> {
                val metadata = intent.getParcelableExtra<MediaMetadataCompat>("com.melvivik.audiobook.audio.extra.METADATA")
                val action = intent.getStringExtra("com.melvivik.audiobook.audio.extra.ACTION")
                // Both extras are required: missing metadata or a null or empty action drops the
                // broadcast without logging anything.
                if (metadata == null || TextUtils.isEmpty(action)) {
                    return
                }
                // Only the four listed action strings map to a type; any other value yields null,
                // and no event is sent.
                val type = when (action) {
                    "com.melvivik.audiobook.audio.PLAY" -> InteractionType.PLAY
                    "com.melvivik.audiobook.audio.PAUSE" -> InteractionType.PAUSE
                    "com.melvivik.audiobook.audio.FAST_FORWARD" -> InteractionType.FAST_FORWARD
                    "com.melvivik.audiobook.audio.REWIND" -> InteractionType.REWIND
                    else -> null
                }

                if (type != null) {
                    sendAudioEvent(type, metadata)
                }
            }

            "com.melvivik.audiobook.audio.SHOW_PLAYER" -> {
                val playlistId = intent.getStringExtra("dle.audio.PLAYLIST_ID")
                // The playlist id only gates the launch; its value is not passed on to the started
                // activity.
                if (!TextUtils.isEmpty(playlistId)) {
                    // Bring the app to the front through its launch intent
                    val newIntent = context!!.packageManager.getLaunchIntentForPackage(context.packageName)
                    if (newIntent != null) {
                        newIntent.setPackage(null)
                        context.startActivity(newIntent)
                    }
                }
            }
        }
    }

    /**
     * With null metadata the Bundle stays empty and nothing is logged.
     */
    private fun sendAudioEvent(type: InteractionType, metadata: MediaMetadataCompat?) {
        val extras = Bundle()
        if (metadata != null) {
            val contentId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val displayTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
            // getLong returns 0 when the track number key is absent, so track_index is then 0.
            val trackIndex = metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER).toInt()

            // The media id fills content_id, widget_context_id and track_id, and the display title
            // fills two keys, so each group holds the same value.
            extras.putString("content_id", contentId)
            extras.putString("widget_context_id", contentId)
            extras.putString("widget_context_name", displayTitle)
            extras.putString("track_id", contentId)
            extras.putInt("track_index", trackIndex)
            extras.putString("track_title", displayTitle)
            extras.putString("action_source", "notification")

            // send the audio event
            AnalyticsManager2.logEvent(
                    type.label,
                    "Audio",
                    AnalyticsEvent.create(contentId, displayTitle),
                    extras)
        }
    }

    companion object
}
