/*
 * Extends the base video player activity so that closing, completion and player state changes each
 * send an analytics bundle tagged with the course id from the launch intent. The companion
 * builders set the extras and the CLEAR_TOP and SINGLE_TOP flags, so a launch that reaches a
 * running top instance arrives in onNewIntent instead of creating a new activity. onNewIntent then
 * takes one of two paths. When picture-in-picture is on, as tracked by
 * onPictureInPictureModeChanged, it finishes and relaunches; otherwise it relaunches with changed
 * flags. Every event goes through sendPlaybackEvent, which fills fixed keys and hands the bundle
 * to AssessmentManager.
 */
package com.dratetia.assessment.tdxassessment.view

import app.ui.sorting.AnalyticsConstants
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.video.VideoPlayerActivity
import com.dratetia.aquila.media.video.VideoSource
import app.di.AssessmentManager
import app.media3.Logger2

class VideoPlayerActivityImpl : VideoPlayerActivity() {
    /**
     * Set from the COURSE_ID extra in onCreate and passed with every event; it stays null when the
     * extra is missing.
     */
    private var courseId: String? = null
    private var origin: String? = null
    /**
     * Written only by onPictureInPictureModeChanged and read by onNewIntent to pick its path.
     */
    private var inPictureInPictureMode = false


    override fun finish() {
        Logger2.logDebug("VideoPlayerActivityImpl", "onPlayer finish")
        // A null source or src gives a null uri, which sendPlaybackEvent reports as Value Not
        // Available.
        val source1 = source
        val uriString = source1?.src?.toString()
        val action: String = AnalyticsConstants.ActionType2.CLOSED.getName()
        // Sent before super.finish(); because onNewIntent calls finish() in picture-in-picture
        // mode, that path also logs a CLOSED event.
        sendPlaybackEvent(uriString, action)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            // Extras are read only at creation; onNewIntent does not read them again.
            courseId = intent.getStringExtra("COURSE_ID")
            origin = intent.getStringExtra("ORIGIN")
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // in picture-in-picture mode, finish and restart the activity with the new intent
        if (inPictureInPictureMode) {
            finish()
            val h: Handler?
            val r: Runnable

            val that = this

            // Posting with zero delay runs the start in a later main-thread message, after this
            // onNewIntent and the finish() call have returned.
            h = Handler(Looper.getMainLooper())
            r = Runnable { that.startActivity(intent) }
            h.postDelayed(r, 0)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // Masking with inv() clears only the SINGLE_TOP bit. The CLEAR_TOP plus SINGLE_TOP set
            // by createIntent becomes CLEAR_TOP plus CLEAR_TASK, so this start is not a single-top
            // delivery.
            intent.flags = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP.inv()
            this.startActivity(intent)
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Recorded after the base class handles the change, so the next onNewIntent sees the
        // current mode.
        inPictureInPictureMode = isInPictureInPictureMode
    }

    override fun onPlaybackComplete() {
        Logger2.logDebug("VideoPlayerActivityImpl", "onPlayer Completed ")

        // The COMPLETED event is logged before the base class handles completion.
        val source1 = source
        val uriString = source1?.src?.toString()
        val action: String = AnalyticsConstants.ActionType2.COMPLETED.getName()
        sendPlaybackEvent(uriString, action)

        super.onPlaybackComplete()
    }


    /**
     * Both ids start as "Value Not Available"; a non-null assetId then replaces
     * learning_resource_id with the id cut to at most 36 characters.
     */
    private fun sendPlaybackEvent(assetId: String?, action: String?) {
        // screen_id, view_title and screen_name all carry the same screen name; section_title
        // appends " view" to it.
        val bundle = Bundle()
        bundle.putString("content_type", AnalyticsConstants.ContentType2.VIDEO.getName())
        bundle.putString("screen_id", AnalyticsConstants.ScreenName.VideoViewerScreen.getName())
        bundle.putString("view_title", AnalyticsConstants.ScreenName.VideoViewerScreen.getName())
        bundle.putString(
            "section_title",
            AnalyticsConstants.ScreenName.VideoViewerScreen.getName() + " view"
        )
        bundle.putString("screen_name", AnalyticsConstants.ScreenName.VideoViewerScreen.getName())
        bundle.putString("action_type", action)
        bundle.putString("learning_resource_id", "Value Not Available")
        // chapter_title stays Value Not Available in both cases.
        bundle.putString("chapter_title", "Value Not Available")
        if (assetId != null) {
            bundle.putString("learning_resource_id", truncateResourceId(assetId))
            bundle.putString("chapter_title", "Value Not Available")
        }
        // The action goes both inside the bundle and as its own argument; courseId may be null.
        AssessmentManager.getInstance().logBundleEvent(bundle, courseId, action)
    }

    // ids longer than 36 characters are cut to 36; shorter ones are kept as they are
    private fun truncateResourceId(assetId: String?): String? {
        var assetId = assetId
        // A 50-character uri keeps its first 36 characters; one of exactly 36 is kept whole.
        if (assetId != null && assetId.length > 36) {
            assetId = assetId.substring(0, 36)
            return assetId
        }
        return assetId
    }


    /**
     * Any state value is logged as PAUSED; neither argument is read.
     */
    override fun onPlayerStateChange(state: UserAction, playWhenReady: Bundle?) {
        val source1 = source
        val uriString = source1?.src?.toString()
        val action: String = AnalyticsConstants.ActionType2.PAUSED.getName()
        sendPlaybackEvent(uriString, action)
    }

    companion object {
        @JvmStatic
        fun createIntent(
            context: Context, source: VideoSource?, thumbnailUrl: String?,
            finishOnCompletion: Boolean, courseId: String?, origin: String?
        ): Intent {
            // setFlags replaces all flags, leaving exactly CLEAR_TOP and SINGLE_TOP; COURSE_ID and
            // ORIGIN match the keys onCreate reads.
            return Intent(context, VideoPlayerActivityImpl::class.java)
                .putExtra(
                    "VideoPlayerActivity.SOURCE", source
                )
                .putExtra(
                    "VideoPlayerActivity.THUMBNAIL_URL",
                    thumbnailUrl
                )
                .putExtra(
                    "VideoPlayerActivity.FINISH_ON_COMPLETION",
                    finishOnCompletion
                )
                .putExtra(
                    "COURSE_ID",
                    courseId
                )
                .putExtra(
                    "ORIGIN",
                    origin
                )
                .putExtra(
                    "VideoPlayerActivity.ACCEPT_ALL_COOKIES",
                    true
                ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        @JvmStatic
        fun createIntentWithTranscript(
            context: Context, source: VideoSource?, thumbnailUrl: String?,
            finishOnCompletion: Boolean, courseId: String?, origin: String?,
            transcriptList: ArrayList<Transcript>?
        ): Intent {
            // Same extras and flags as createIntent, plus the transcript list. A null list is sent
            // as an empty ArrayList, and a non-null one as a new ArrayList holding the same
            // entries.
            return Intent(context, VideoPlayerActivityImpl::class.java)
                .putExtra(
                    "VideoPlayerActivity.SOURCE",
                    source
                )
                .putExtra(
                    "VideoPlayerActivity.THUMBNAIL_URL",
                    thumbnailUrl
                )
                .putExtra(
                    "VideoPlayerActivity.FINISH_ON_COMPLETION",
                    finishOnCompletion
                )
                .putExtra(
                    "COURSE_ID",
                    courseId
                )
                .putExtra(
                    "ORIGIN",
                    origin
                )
                .putExtra(
                    "VideoPlayerActivity.AUDIO_TRANSCRIPT",
                    if (transcriptList != null) ArrayList(transcriptList) else ArrayList<Transcript>()
                )
                .putExtra(
                    "VideoPlayerActivity.ACCEPT_ALL_COOKIES",
                    true
                )
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }
}
