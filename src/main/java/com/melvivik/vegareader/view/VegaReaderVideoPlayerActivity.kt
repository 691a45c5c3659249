/*
 * Extends the shared video player activity: it picks a source type for a video url, launches the
 * player and reports the player's events to analytics. createIntent stores the app context and
 * title in companion state, then buildIntent classifies the url as YouTube, a direct mp4/m4v file
 * or, otherwise, HLS, and packs the source and options into extras. onCreate reads the video and
 * chapter extras, sends a media event and registers a volume-change receiver. onDestroy
 * unregisters that receiver and sends a close action. Each player callback forwards to the parent
 * and reports to AnalyticsTracker, AnalyticsEvents or both. Most state lives in companion fields,
 * so it is shared by every instance for the life of the process.
 */
package com.melvivik.vegareader.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.video.VideoPlayerActivity
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.source.ExtractorSource
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.YouTubeSource
import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import analytics3.AnalyticsTracker.InteractiveActionType
import app.media3.MediaHelper
import data.maintenance.ReaderManager
import java.util.regex.Pattern

class VegaReaderVideoPlayerActivity : VideoPlayerActivity() {
    companion object {
        private const val KEY_VIDEO = "key_video"
        private const val KEY_CHAPTER = "key_chapter"

        /**
         * This is the broadcast action that the volume filter is built from and that
         * VolumeChangeReceiver checks against.
         */
        val volumeChangedAction: String = "android.media.VOLUME_CHANGED_ACTION"
        private var audioManager: AudioManager? = null
        /**
         * Written by onPictureInPictureModeChanged and read by onNewIntent. Because it is a
         * companion field, every instance sees the last value set.
         */
        private var inPictureInPicture: Boolean = false
        private var appContext: Context? = null
        private var volumeFilter: IntentFilter? = null
        /**
         * Set by createIntent and used as the title in every AnalyticsEvents call.
         * VolumeChangeReceiver is a nested class that is not inner, so it can reach only companion
         * members like this one, not instance fields.
         */
        private var contentTitle: String? = null
        private var videoId: String? = null
        private var chapterName: String? = null
        private var analyticsCategory: String = ""
        private var analyticsActionName: String = ""

        /**
         * When videoId is null, the intent carries only its target class and no source. YouTube
         * detection runs first, so a url from which MediaHelper extracts a YouTube id is treated
         * as YouTube even if it ends in .mp4.
         */
        private fun buildIntent(context: Context, videoId: String?, extractor: Content?,thumbnailUrl: String?,
                                headers: Map<String, String>?,audiotranscripts: ArrayList<Transcript>?): Intent {
            appContext = context.applicationContext
            val intent = Intent(context, VegaReaderVideoPlayerActivity::class.java)
            if (videoId != null) {
                val youtubeId = MediaHelper.extractYoutubeVideoId(videoId)
                val source: VideoSource
                var isYoutubevideo = false
                if (!TextUtils.isEmpty(youtubeId)) {
                    isYoutubevideo = true
                }
                // Matches a whole string of non-whitespace characters ending in .mp4 or .m4v, in
                // any letter case. For example, "media/clip.MP4" matches, but "clip.mp4?x=1" does
                // not, because matches() requires the extension at the very end, so that url falls
                // through to HLS.
                val mp4Pattern = Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)")
                val m4vMatcher = mp4Pattern.matcher(videoId)
                if (isYoutubevideo) {
                    val videoUri = MediaHelper.parseUri(videoId)
                    // The !! means a null result from parseUri throws NullPointerException here.
                    source = YouTubeSource(youtubeId!!, extractor, videoUri!!)

                } else if (m4vMatcher.matches()) {
                    val videoUri = MediaHelper.parseUri(videoId)
                    source = ExtractorSource("nonYoutubeVideoId", extractor, videoUri!!, null,
                        -9223372036854775807L, 0L, -9223372036854775807L, 0L, headers)
                } else {
                    // Any url that is neither YouTube nor mp4/m4v is turned into an m3u8 Uri by
                    // buildM3u8UriFromString and played as HLS.
                    val videoUri = MediaHelper.buildM3u8UriFromString(videoId)
                    source = HlsSource("nonYoutubeVideoId", extractor, videoUri!!,
                        -9223372036854775807L, 0L, -9223372036854775807L, 0L, headers)
                }


                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("VideoPlayerActivity.SOURCE",source)
                intent.putExtra("VideoPlayerActivity.THUMBNAIL_URL",thumbnailUrl)
                intent.putParcelableArrayListExtra("VideoPlayerActivity.AUDIO_TRANSCRIPT", audiotranscripts)
                /** This will close the Activity on completion of the video  */
                intent.putExtra("VideoPlayerActivity.FINISH_ON_COMPLETION", true)
                // With CLEAR_TOP and SINGLE_TOP, an instance already at the top of the task
                // receives the intent in onNewIntent instead of a new instance being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            }


            return intent

        }


        /**
         * Initializes the [android.content.Intent] used to start the VideoPlayer activity with.
         * @param context  [Context] of the application.
         * @param mediaUrl  Url of the video, also used for tracking. This can
         * also be a YouTube link.
         * @return constructed [Intent] ready to start the activity
         */
        fun createIntent(
            context: Context, mediaUrl: String, title: Content, thumbnailUrl: String,
            currentChapterName: String, headers: Map<String, String>?, audiotranscripts: ArrayList<Transcript>?
        ): Intent {
            // Stores the context and title in companion state before building, so later analytics
            // from any instance use this title. mediaUrl is non-null, so buildIntent always
            // attaches a source here. The video and chapter extras added below are the ones
            // onCreate reads.
            appContext = context.applicationContext
            contentTitle = title.label

            var intent = buildIntent(context, mediaUrl, title, thumbnailUrl, headers, audiotranscripts)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setClass(context,VegaReaderVideoPlayerActivity::class.java)
            intent.putExtra(KEY_VIDEO, mediaUrl)
            intent.putParcelableArrayListExtra("VideoPlayerActivity.AUDIO_TRANSCRIPT", audiotranscripts)
            intent.putExtra(KEY_CHAPTER, currentChapterName)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            return intent
        }
    }

    private var ownVolumeReceiver: VolumeChangeReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
                // Uses the same orientation rule as the audio player: user rotation on tablets or
                // when the landscape flag is on, portrait otherwise.
                setRequestedOrientation(
            if (resources.getBoolean(R.bool.is_tablet) || DataManager.enableInteractiveLandscapeSupport)
                ActivityInfo.SCREEN_ORIENTATION_USER
            else
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        )
        val launchIntent = intent

        // When extras exist, missing values default to empty strings, so videoId is non-null for
        // the !! below and in later tracking calls.
        if (launchIntent.extras != null) {
            videoId = launchIntent.getStringExtra(KEY_VIDEO) ?: ""
            chapterName = launchIntent.getStringExtra(KEY_CHAPTER) ?: ""
            ReaderManager.trackEvent(
                ReaderManager.EventName.MEDIA_EVENT, AnalyticsEvents.buildParams(
                    analyticsActionName,
                    analyticsCategory,
                    action = videoId!!,
                    type = "Video"
                )
            )
        }
        // appContext is set only by createIntent or buildIntent. If neither has run in this
        // process, it is null and audioManager stays null.
        val context = appContext
        audioManager = if (context != null) context
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        else null
        ownVolumeReceiver = VolumeChangeReceiver()
        volumeFilter = IntentFilter(volumeChangedAction)

        // Registered here and unregistered in onDestroy. The receiver is kept in a field so that
        // the same object is released.
        registerReceiver(ownVolumeReceiver, volumeFilter)
    }

    override fun onDestroy() {
        super.onDestroy()

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The exception is caught and its stack trace printed, so closing does not crash.
        try {
            ownVolumeReceiver?.let { unregisterReceiver(it) }
        }
        catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        // The close action is recorded after the parent's onDestroy has run.
        AnalyticsTracker.trackContentAction(
            UserAction.CLOSE.label,
            InteractiveActionType.ActionOnContentVideo, videoId!!,
            chapterName
        )
    }
    /**
     * The END action is recorded before the parent's completion handling runs.
     */
    override fun onPlaybackComplete() {
        // for end of a Content Video

        AnalyticsTracker.trackContentAction(
            UserAction.END.label,
            InteractiveActionType.ActionOnContentVideo,
            videoId,
            chapterName,
            null
        )
        super.onPlaybackComplete()
    }




    /**
     * Every state goes to AnalyticsTracker with its raw label and time bundle. Only the six states
     * below map to a VideoEventAction. Any other state leaves action null and sends no
     * AnalyticsEvents call.
     */
    override fun onPlayerStateChange(componentState: UserAction, timeBundle: Bundle?) {
        AnalyticsTracker.trackContentAction(
            componentState.label,
            InteractiveActionType.ActionOnContentVideo,
            videoId,
            chapterName,
            timeBundle
        )

        var action: AnalyticsEvents.VideoEventAction?=null;

        when (componentState) {
            UserAction.PLAY ->  action = AnalyticsEvents.VideoEventAction.PLAY

            UserAction.PAUSE ->  action = AnalyticsEvents.VideoEventAction.PAUSE

            UserAction.VIDEO_SCRUB_FORWARD ->  action = AnalyticsEvents.VideoEventAction.SCRUB_FORWARD

            UserAction.VIDEO_SCRUB_REWIND ->  action = AnalyticsEvents.VideoEventAction.SCRUB_BACKWARD

            UserAction.VIDEO_OPEN ->  action = AnalyticsEvents.VideoEventAction.OPEN_VIDEO_PLAYER

            UserAction.VIDEO_CLOSE ->  action = AnalyticsEvents.VideoEventAction.CLOSE_VIDEO_PLAYER
            else -> {}
        }

        // timeData prefers the "timestamp" entry and falls back to "destination timestamp" only
        // when the first is missing. A bundle holding only the destination key therefore sends
        // that value.
        val currentTimeStamp =  timeBundle?.getString("timestamp")
        val skipTimeStamp = timeBundle?.getString("destination timestamp")

        if (action != null) {
            AnalyticsEvents.trackVideoPlayerEvent(
                action,
                title = contentTitle, timeData = currentTimeStamp ?: skipTimeStamp,
                )
        }

        super.onPlayerStateChange(componentState, timeBundle)

    }


    override fun onFullScreenModeTapped() {
        super.onFullScreenModeTapped()
        AnalyticsEvents.trackVideoPlayerEvent(AnalyticsEvents.VideoEventAction.OPEN_FULL_SCREEN, title = contentTitle)
    }
    /**
     * In Picture-in-Picture, this instance finishes and the new intent is started from a runnable
     * posted to the main looper with zero delay, so the start happens after the current callback
     * returns. Otherwise, the intent is restarted with CLEAR_TASK added. Together with the
     * NEW_TASK flag that createIntent sets, this clears the task before the new instance starts.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // While in Picture-in-Picture, replace this instance with one started from the new intent
        if (inPictureInPicture) {
            // close this instance
            this.finish()
            // after delay, relaunch
            val handler = Handler(Looper.getMainLooper())
            val myRunnable = Runnable {
                startActivity(intent)
            }
            handler.postDelayed(myRunnable, 0)
        } else {
            /** do normal intent handling */
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Masking with the inverse removes only SINGLE_TOP and keeps every other flag, so the
            // restart creates a fresh instance instead of routing back into onNewIntent.
            intent.flags = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP.inv()
            this.startActivity(intent)
        }
    }

    /**
     * Updates on whether or not the device is showing Picture-in-Picture mode.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, configuration: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode,configuration)
        // Kept in the companion so that onNewIntent can read it.
        inPictureInPicture = isInPictureInPictureMode
    }

    /**
     * Tracks when the user presses the volume buttons while watching
     * a video.
     */
    private class VolumeChangeReceiver : BroadcastReceiver() {
        /**
         * The filter admits only the volume action, yet the action is still checked. Only the fact
         * of a change is logged, under the companion title; no volume level is sent.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == volumeChangedAction) {
                AnalyticsEvents.trackVideoPlayerEvent(AnalyticsEvents.VideoEventAction.CHANGE_VOLUME, title = contentTitle)
            }
        }
    }

    /**
     * Sends the toggle twice: once to AnalyticsTracker with a CCMode bundle of "ON" or "OFF", and
     * once to AnalyticsEvents with the boolean.
     */
    override fun onCaptionChange(state: String?, show: Boolean) {
        super.onCaptionChange(state, show)
        val bundle = Bundle()
        bundle.putString("CCMode", if (show) "ON" else "OFF")
        AnalyticsTracker.trackContentAction(
            UserAction.CC_TOGGLE.label,
            InteractiveActionType.ActionOnContentVideo, videoId,
            chapterName,
            bundle
        )
        AnalyticsEvents.trackVideoPlayerEvent(AnalyticsEvents.VideoEventAction.TOGGLE_CC, ccEnabled = show, title = contentTitle)
    }


    /**
     * The speed is sent as its Float string, so 1.5f is reported as "1.5".
     */
    override fun onSpeedChanged(speed: Float) {
        super.onSpeedChanged(speed)
        AnalyticsEvents.trackVideoPlayerEvent(AnalyticsEvents.VideoEventAction.PLAYBACK_RATE, playbackRate = speed.toString(), title = contentTitle)
    }
    /**
     * Only delegates to the parent. No analytics is sent for progress here.
     */
    override fun sendVideoProgress(id: String, progress: Long, duration: Long) {
        super.sendVideoProgress(id, progress, duration)
    }
}
