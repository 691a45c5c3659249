/*
 * Hosts a full-screen video player that starts from an Intent built by getStartIntent, which
 * onCreate unpacks into fields before choosing between a YouTube fragment and a VideoFragment
 * inside R.id.container. Later callbacks find that fragment by container id and forward
 * picture-in-picture controls, seeks and PiP state to it only when it is a VideoFragment. A
 * broadcast receiver registered at the end of onCreate and unregistered in onDestroy turns PiP
 * action and volume broadcasts into fragment calls or onVolumeChange. Back, the home button and
 * playback completion report progress or set a result before finishing, and the no-op listener
 * methods are meant for subclasses.
 */
package com.dratetia.aquila.media.video

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.Fragment
import app.media3.Logger2 as Logger
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.video.source.ExtractorSource
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.YouTubeSource
import com.dratetia.aquila.media.video.widget.VideoPlayerView

/**
 * Open so subclasses can override the empty listener hooks, onVolumeChange and setResult;
 * getStartIntent takes the concrete subclass to launch.
 */
open class VideoPlayerActivity : AppCompatActivity(), VideoPlayerListener, PlaybackCompleteListener {
    /**
     * Defaults to true, the same default onCreate uses when the extra is absent.
     */
    private var canAcceptAllCookies: Boolean = true
    private var showPreviewThumbnail: Boolean = false
    /**
     * Non-null only after registerPIPReceiver has run; onDestroy unregisters it only when it is
     * set.
     */
    private var pipBroadCastReceiver: BroadcastReceiver? = null
    protected lateinit var playerContainer: FrameLayout
    protected lateinit var statusTextView: TextView
    protected lateinit var toolbar: Toolbar
    protected var source: VideoSource? = null
    protected var finishOnCompletion: Boolean = false
    protected var thumbnailUrl: String? = null
    protected lateinit var titleTextView: MathMlTextView
    protected var audioDescription: List<AudioDescription>? = null
    protected var videoChapter: VideoChapter? = null
    protected var transcriptList: List<Transcript>? = null

    /**
     * Starts at 0, so the first volume broadcast with a nonzero music volume always triggers
     * onVolumeChange.
     */
    private var currentVolume: Int = 0
    private lateinit var audioManager: AudioManager

    /**
     * Every extra key is prefixed with TAG so the keys are unlikely to clash with other extras in
     * the same Intent.
     */
    companion object {
        const val TAG = "VideoPlayerActivity"
        const val KEY_SOURCE = TAG + ".SOURCE"
        const val KEY_FINISH_ON_COMPLETION = TAG + ".FINISH_ON_COMPLETION"
        const val KEY_THUMBNAIL_URL = TAG + ".THUMBNAIL_URL"
        const val KEY_AUDIO_DESCRIPTION = TAG + ".AUDIO_DESCRIPTION"
        const val KEY_AUDIO_TRANSCRIPT = TAG + ".AUDIO_TRANSCRIPT"
        const val KEY_VIDEO_CLIP_ID = TAG + ".VIDEO_CLIP_ID"
        const val KEY_VIDEO_CHECK = TAG + ".VIDEO_CHECK"
        const val KEY_ACCEPT_ALL_COOKIES = TAG + ".ACCEPT_ALL_COOKIES"
        const val KEY_PREVIEW_THUMBNAIL = TAG + ".PREVIEW_THUMBNAIL"
        const val RESULT_ID = TAG + ".ID"
        const val RESULT_HAS_PLAYBACK_COMPLETED = TAG + ".HAS_PLAYBACK_COMPLETED"
        const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"

        /**
         * Null description or transcript lists are stored as empty ArrayLists, so an Intent from
         * here gives onCreate non-null lists. The chapter goes under KEY_VIDEO_CHECK, and nothing
         * here sets KEY_VIDEO_CLIP_ID, so callers must add that extra themselves or the clip id
         * stays null.
         */
        @JvmStatic
        fun getStartIntent(
            context: Context,
            source: VideoSource,
            thumbnailUrl: String?,
            audioDescriptions: List<AudioDescription>?,
            transcripts: List<Transcript>?,
            impl: Class<out VideoPlayerActivity>,
            finishOnCompetion: Boolean,
            videoChapter: VideoChapter?,
            allowAllCookies: Boolean,
            showPreviewThumbnail: Boolean
        ): Intent {
            val intent = Intent(context, impl)
            intent.putExtra(KEY_SOURCE, source)
            intent.putExtra(KEY_THUMBNAIL_URL, thumbnailUrl)
            intent.putParcelableArrayListExtra(
                KEY_AUDIO_DESCRIPTION,
                if (audioDescriptions != null) ArrayList(audioDescriptions) else ArrayList()
            )
            intent.putParcelableArrayListExtra(
                KEY_AUDIO_TRANSCRIPT,
                if (transcripts != null) ArrayList(transcripts) else ArrayList()
            )
            intent.putExtra(KEY_FINISH_ON_COMPLETION, finishOnCompetion)
            intent.putExtra(KEY_VIDEO_CHECK, videoChapter)
            intent.putExtra(KEY_ACCEPT_ALL_COOKIES, allowAllCookies)
            intent.putExtra(KEY_PREVIEW_THUMBNAIL, showPreviewThumbnail)
            return intent
        }
    }

    /**
     * Registers one receiver for the five VideoFragment PiP actions plus the system volume-change
     * action; each broadcast looks up the fragment in R.id.container and returns early if the
     * container is empty.
     */
    private fun registerPIPReceiver() {
        val filter = IntentFilter()
        filter.addAction(VideoFragment.FORWARD_ACTION)
        filter.addAction(VideoFragment.BACKWARD_ACTION)
        filter.addAction(VideoFragment.PLAY_PAUSE_ACTION)
        filter.addAction(VideoFragment.CLOSE_ACTION)
        filter.addAction(VideoFragment.ICON_CHANGE_ACTION)
        filter.addAction(VOLUME_CHANGED_ACTION)
        pipBroadCastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Looked up on every broadcast rather than cached, because the fragment can be
                // replaced or recreated while the receiver lives.
                val currentFragment = supportFragmentManager.findFragmentById(R.id.container) ?: return
                when {
                    intent.action == VideoFragment.PLAY_PAUSE_ACTION -> {
                        (currentFragment as? VideoFragment)?.togglePlayback()
                    }

                    intent.action == VideoFragment.FORWARD_ACTION -> {
                        (currentFragment as? VideoFragment)?.seekBy(VideoFragment.SEEK_STEP_MS)
                    }

                    intent.action == VideoFragment.BACKWARD_ACTION -> {
                        (currentFragment as? VideoFragment)?.seekBy(-VideoFragment.SEEK_STEP_MS)
                    }

                    intent.action == VideoFragment.CLOSE_ACTION -> {
                        // isInPictureInPictureMode needs API 24, so the close action does nothing
                        // on older devices or when PiP is not active.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (isInPictureInPictureMode) {
                                finish()
                                // Switched off as well as finishing so that VideoPlayerView stops
                                // its playback broadcasts once the PiP window is closed.
                                VideoPlayerView.playbackBroadcastEnabled = false
                            }
                        }
                    }

                    intent.action == VideoFragment.ICON_CHANGE_ACTION -> { // Refresh the picture in picture mode actions icons
                        (currentFragment as? VideoFragment)?.createPipActions()
                    }

                    // Volume broadcasts can arrive without a change to the music stream, so
                    // onVolumeChange runs only when the level differs from the last recorded one.
                    // For example, going from 5 to 5 is ignored, and going from 5 to 6 calls
                    // onVolumeChange(6). The stored level is refreshed either way.
                    intent.action == VOLUME_CHANGED_ACTION -> {
                        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != currentVolume) {
                            onVolumeChange(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
                        }
                        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    }
                }
            }
        }
        // Registered as not exported, so the receiver is not declared open to other apps.
        ContextCompat.registerReceiver(this, pipBroadCastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Override method in this place with required implementations
     * @param volume current volume when the volume is changed.
     */
    open fun onVolumeChange(volume: Int) {}

    /**
     * @param id       video id
     * @param position video play position
     */
    override fun sendVideoProgress(id: String, position: Long, duration: Long) {

    }

    /*
    * Reports the current playback progress, relative to the source's
    * start and end positions when an end position is set
    */
    private fun updateVideoProgress() {
        // Only HLS and extractor sources report progress; YouTube sources are skipped.
        if (source is HlsSource || source is ExtractorSource) {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.container) as VideoFragment
            // When endPosition is above 0, position and span are reported relative to durationMs.
            // For example, endPosition 90000, durationMs 30000 and playback at 45000 report 15000
            // out of 60000. Otherwise the raw fragment position and duration are sent.
            val endPosition = source?.endPosition
            val startPosition = source?.durationMs
            if (source != null && startPosition != null && endPosition != null && endPosition > 0) {
                sendVideoProgress(
                    source?.id!!,
                    currentFragment.getPlaybackPosition() - startPosition,
                    endPosition - startPosition
                )
            } else {
                sendVideoProgress(
                    source?.id!!,
                    currentFragment.getPlaybackPosition(),
                    currentFragment.getPlaybackDuration()
                )
            }
        }
    }

    /** Close the video view when pressing back button */
    override fun onBackPressed() {
        // Runs before super so the fragment is still attached and can give its playback position.
        updateVideoProgress()
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape centres the title, and portrait keeps it vertically centred with its default
        // horizontal gravity; other orientations leave it unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                titleTextView.gravity = Gravity.CENTER
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                titleTextView.gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_fullscreen)

        // These lateinit views must be bound here, before any other method that touches them runs.
        playerContainer = findViewById(R.id.container)
        statusTextView = findViewById(R.id.status)
        toolbar = findViewById(R.id.toolbar)
        titleTextView = findViewById(R.id.toolbar_title)

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            // The action bar title is blanked because titleTextView inside the toolbar shows the
            // title instead.
            title = ""
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_video_player_close_18dp)
            setHomeActionContentDescription(R.string.a11y_close)
        }

        var videoClipId: String? = null

        // intent can be null here, in which case every field keeps its default and source stays
        // null, which leads to the error branch below.
        intent?.apply {
            source = getParcelableExtra(KEY_SOURCE)
            videoChapter = getParcelableExtra(KEY_VIDEO_CHECK)
            finishOnCompletion = getBooleanExtra(KEY_FINISH_ON_COMPLETION, false)
            thumbnailUrl = getStringExtra(KEY_THUMBNAIL_URL)
            audioDescription = getParcelableArrayListExtra(KEY_AUDIO_DESCRIPTION)
            transcriptList = getParcelableArrayListExtra(KEY_AUDIO_TRANSCRIPT)
            videoClipId = getStringExtra(KEY_VIDEO_CLIP_ID)
            canAcceptAllCookies = getBooleanExtra(KEY_ACCEPT_ALL_COOKIES, true)
            showPreviewThumbnail = getBooleanExtra(KEY_PREVIEW_THUMBNAIL, false)
        }
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        statusTextView.visibility = View.GONE
        playerContainer.visibility = View.VISIBLE

        // The source content is rendered as a spannable and its underlines are removed before it
        // becomes the title.
        val content = source?.content
        // The platform heading flag exists only from API 28, so older versions mark the title as a
        // heading through AccessibilityHeadingDelegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleTextView.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(titleTextView, AccessibilityHeadingDelegate(true))
        }
        val regularTitleText =
            ParseUtil.removeSpannableUnderLines(titleTextView.buildSpannable(content) as Spannable)
        titleTextView.text = regularTitleText

        if (source != null) {
            // The fragment is added only on a fresh start; on recreation the fragment manager
            // restores the existing one, and adding again would stack a second player in the
            // container.
            if (savedInstanceState == null) {
                val fragment: Fragment = if (source is YouTubeSource) {
                    // YouTube portion
                    YouTubeVideoFragment.newInstance(
                        (source as YouTubeSource).getVideoId(),
                        true,
                        0
                    )
                } else {
                    // Build mp4 fragment
                    VideoFragment.newInstance(
                        source!!,
                        videoClipId,
                        videoChapter,
                        thumbnailUrl,
                        audioDescription,
                        transcriptList,
                        canAcceptAllCookies,
                        showPreviewThumbnail
                    )
                }
                supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
            }
        } else {
            // Without a source, no fragment is added and onPlayerError swaps the container for the
            // status message.
            Logger.logError(TAG, "No video URL found!")
            onPlayerError(getString(R.string.error_video_media_playback_unknown), false)
        }
        // Registered whether or not a source was found, so onDestroy always has a receiver to
        // unregister.
        registerPIPReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe-call skips unregistering if registration never ran.
        pipBroadCastReceiver?.let { unregisterReceiver(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar close icon set in onCreate reports progress and finishes, like the back
            // button but without going through onBackPressed.
            android.R.id.home -> {
                updateVideoProgress()
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        // The close button is disabled and the title hidden while in PiP, since the small window
        // shows only video; both come back on leaving PiP.
        if (isInPictureInPictureMode) {
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(false)
                setHomeButtonEnabled(false)
            }
        } else {
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
            }
        }

        titleTextView.visibility =
            if (isInPictureInPictureMode) View.GONE else View.VISIBLE

        // Only a VideoFragment is told the new PiP state; the early return covers an empty
        // container.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container) ?: return
        (currentFragment as? VideoFragment)?.setPipState(isInPictureInPictureMode)

    }

    /**
     * The isFinishing check stops a second completion call from setting the result and finishing
     * again once finish is already under way.
     */
    override fun onPlaybackComplete() {
        // Records the result, then finishes the activity.
        if (finishOnCompletion && !isFinishing) {
            setResult()
            finish()
        }
    }

    /**
     * The player container is hidden and the status text shown with the message; showToast is not
     * read here.
     */
    override fun onPlayerError(errorMessage: String?, showToast: Boolean) {
        // Replace the video content with the error message
        statusTextView.text = errorMessage
        statusTextView.visibility = View.VISIBLE
        playerContainer.visibility = View.GONE
    }

    override fun onStart() {
        super.onStart()
        // Shown on every start, so a toolbar hidden through requestToolbarVisibilityChange
        // reappears when the activity returns to the foreground.
        toolbar.visibility = View.VISIBLE
    }

    /**
     * Runs when the user leaves the app, for example with Home; only a VideoFragment that is
     * playing is asked to enter PiP.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        if (currentFragment is VideoFragment) {
            if (currentFragment.isPlaying()) {
                currentFragment.enterPip()
            }
        }
    }

    /**
     * Requests to change the visibility of the toolbar.
     *
     * @param isShowing Boolean to change the visibility of the toolbar
     */
    override fun requestToolbarVisibilityChange(isShowing: Boolean) {
        // GONE rather than INVISIBLE, so the hidden toolbar gives up its layout space.
        val toolbarVisibility = if (isShowing) View.VISIBLE else View.GONE
        toolbar.visibility = toolbarVisibility
    }

    /**
     * Always returns RESULT_OK, but the source id and completed flag are added only when a
     * fragment is in the container; otherwise the result Intent is empty.
     */
    protected open fun setResult() {
        val result = Intent()
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment != null) {
            result.putExtra(RESULT_ID, source?.id)
            result.putExtra(RESULT_HAS_PLAYBACK_COMPLETED, true)
        }
        setResult(Activity.RESULT_OK, result)
    }

    override fun onPlayerStateChange(state: UserAction, position: Bundle?) {
// override this with custom implementation
    }

    /*
     * Notifies that the full screen mode button has been tapped
     */
    override fun onFullScreenModeTapped() {
// override this with custom implementation
    }

    /*
    * Notifies that the full screen mode has been closed
    */
    override fun onCloseFullScreenModeTapped() {
// override this with custom implementation
    }

    /*
     * Notifies caption changes. Enabled: true, Disabled: false
     */
    override fun onCaptionChange(language: String?, captionState: Boolean) {

    }

    /*
    * Notifies speed changes
    */
    override fun onSpeedChanged(newSpeed: Float) {
// override this with custom implementation
    }

    /**
     * Marks the host view as an accessibility heading through the compat delegate on versions
     * where the View property cannot be set directly.
     */
    class AccessibilityHeadingDelegate(private val heading: Boolean) : AccessibilityDelegateCompat() {

        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            // The heading flag is set on the node before the base delegate initialises it.
            info.setHeading(heading)
            super.onInitializeAccessibilityNodeInfo(host, info)
        }
    }
}
