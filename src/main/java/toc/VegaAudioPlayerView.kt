/*
 * Hosts the audiobook player inside a bottom sheet on phones (tablets get no sheet) and runs one
 * of two playback modes: a remote media-session playback that loadPlaylist builds for each
 * playlist, or a local single-track playback that openTrack builds or attachLocalPlayback hands
 * in. loadPlaylist drops any local playback, and openTrack stops the remote one. Construction
 * wires the player view's seek and network callbacks, the sheet's state callback and one
 * forwarding listener. That listener's overrides turn player events into analytics, reader
 * progress updates, page turns and sheet moves. The listener, the sheet callback and the reader
 * singleton share fields such as autoPlay, trackSwitchPending and playlistData, plus a captured
 * currentMetadata. loadPlaylist has to run before the remote features work, because it records the
 * activity that playTrack and the service start need.
 */
package toc

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import analytics2.InteractionType
import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import app.annotation2.CiteBookUtils
import app.util.DimensionUtils
import app.playback2.ForwardingPlayerListener
import app.playback2.LocalPlayback
import app.playback2.Playback
import app.playback2.PlaybackSpeed
import app.playback2.StepDirection
import audiobook.PlaylistUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvivik.audiobook.data.audio.DLEAudioItem
import com.melvivik.audiobook.data.audio.DLEAudioModule
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import com.melvivik.audiobook.media.playback.DLERemotePlayback
import com.melvivik.audiobook.media.service.DLEAudioService
import com.melvivik.audiobook.ui.theme.AudiobookTheme
import com.melvivik.audiobook.ui.widget.DLEMojoAudioPlaylistView
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import data.maintenance.ReaderManager
import textdata.TextFields

class VegaAudioPlayerView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Starts as an empty playlist so the getters can read chapters before loadPlaylist replaces
     * it; when nothing is playing remotely and there are no chapters, playMediaID yields an empty
     * string.
     */
    private var playlistData: DLEAudioPlaylistData = DLEAudioPlaylistData("", "", ArrayList())
    var trackSelectionHandler: TrackSelectionHandler? = null
    /**
     * Media id the playlist highlights when it is bound; loadPlaylist sets it to the caller's id
     * or, when that is null or empty, to playMediaID.
     */
    private var playMediaId: String? = null
    /**
     * Id of the page the reader shows, set by onContentPageChanged; it is compared, ignoring case,
     * with the page part of the remote URN to decide whether the playlist should scroll.
     */
    var contentPageId = ""
    /**
     * True while a page change that this view started through trackSelectionHandler is in flight,
     * so onContentPageChanged does not treat it as a manual turn. It is cleared 800 ms after a
     * user selection, or by a posted task after an automatic track change.
     */
    private var trackSwitchPending = false
    /**
     * Set when a seek happens during remote playback with read-along on, meaning the page follows
     * the audio. A manual page turn in onContentPageChanged clears it and pauses; the seek
     * callback clears it after one read-along refresh.
     */
    private var autoPlay = false
    /**
     * Set by onTrackSelected so that the next remote metadata change pushes the new track title to
     * the progress reporter exactly once.
     */
    var isTrackSelected = false
    var isEmbeddedAudio = false
    /**
     * Playlist row to scroll to, stored in the media-id form, e.g. updateScrollToMediaId("p7")
     * stores "p7::0".
     */
    private var scrollToMediaId = ""
    /**
     * The popover position fields use -1 to mean not measured yet; displayInfoPopover measures
     * each one on first display and reuses it from then on.
     */
    private var popoverBaseY = -1
    private var popoverLeftMargin = -1
    private var popoverShown = false

    /**
     * Title given to the local track; openTrack uses this default when the chapter name is empty.
     */
    var audioTile = "No Title"

    private var bookId: String? = null
    /**
     * Last remote PlaybackStateCompat state seen by onPlaybackStateChanged, -1 before any; it lets
     * the position be saved only when the state actually changes into paused or stopped.
     */
    private var playbackState = -1
    /**
     * Page id the player was opened on; isCurrentPage compares it ignoring case, and the collapsed
     * mini player builds its "<pageId>::0" id from it.
     */
    var currentPageID: String? = null
    private var completed = false

    var remotePlayback: DLERemotePlayback? = null
    private var localPlayback: LocalPlayback? = null
    /**
     * Whether the sheet last showed the full playlist (expanded) rather than the mini player
     * (collapsed).
     */
    private var playlistShown = true
    var audioPlayer: DLEMojoAudioPlaylistView? = null
    /**
     * Assigned only on phones; on tablets it stays null, so every sheet call written with ?. does
     * nothing there.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Set only by the first loadPlaylist call; while it is null, playTrack returns at once and
     * scrollToCurrentMedia cannot start the service.
     */
    var attachedActivity: AppCompatActivity? = null
        private set
    /**
     * Created once in init and installed on the player view by attachLocalPlayback, openTrack and,
     * on API 26 or later, loadPlaylist.
     */
    var vegaAudioPlayerEventListener: ForwardingPlayerListener? = null

    /**
     * Last play intent for each mode: set to PLAYING_STATE on play and taken from the caller in
     * openTrack or loadPlaylist; playTrack reads the remote value to choose between play and
     * pause.
     */
    var localPlayerPlayingState = -1
    var remotePlayerPlayingState = -1

    init {
        // Inflation has to come first, because the player view and the sheet container below are
        // looked up in the inflated layout.
        LinearLayout.inflate(context, R.layout.layout_audio, this)
        audioPlayer = findViewById(R.id.vegaPlayer)
        // Seek callback: when read-along is on in both the player and the menu and the remote
        // session is playing, it sets autoPlay, syncs the reader to the seek position plus 100
        // (e.g. 5000 becomes 5100) and returns. Otherwise a pending autoPlay triggers one
        // read-along refresh and is then cleared.
        audioPlayer?.let { player ->
            player.setOnSeekCallbackAction { mediaId: String, position: Long, duration: Long ->
                val offset = position + 100
                if (audioPlayer?.isReadAlongEnabled() == true) {
                    if (DataManager.audioBookMenu?.isReadAlongToggleEnabled == true) {
                        if (remotePlayback?.state == PlaybackStateCompat.STATE_PLAYING) {
                            autoPlay = true
                            // The URN has the form "<pageId>::<n>", so the part before "::" is the
                            // page, e.g. "p3::0" syncs page "p3".
                            ReaderManager.Companion.getOrCreateInstance().getRemoteAudioUrn()?.let {
                                seekToPosition(it.split("::")[0], offset)
                            }
                            return@setOnSeekCallbackAction
                        }
                    }
                }
                if (autoPlay) {
                    val progressReporter = ReaderManager.Companion.getOrCreateInstance().getProgressReporter()
                    progressReporter?.refreshReadAlong()
                    autoPlay = false
                }
            }
            // The flag from the player view picks the peek height: true gives 70 dp and false
            // gives 118 dp.
            player.setOnNetworkAvailableAction { setPeekHeight(it) }
        }
        // Captured by the listener below and shared by its overrides; it holds the last remote
        // metadata seen, and until the first metadata arrives it blocks the popover and the
        // state-driven sheet moves.
        var currentMetadata: MediaMetadataCompat? = null
        // The book starts marked as not open; isTabletViewCollapsed and attachLocalPlayback change
        // this later.
        ReaderManager.Companion.getOrCreateInstance().setBookOpen(false)
        if (!context.resources.getBoolean(R.bool.is_tablet)) {
            bottomSheetBehavior = BottomSheetBehavior.from<View>(findViewById<LinearLayout>(R.id.vega_bottom_sheet))
            // Fit-to-contents sizes the expanded sheet to its content and leaves out the
            // half-expanded stop.
            bottomSheetBehavior?.isFitToContents = true
            bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            // Hiding the sheet ends a local track; remote playback keeps running.
                            if (localPlayback != null) stopLocalPlayer()
                            AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.COLLAPSE_PLAYLIST, AnalyticsEvents.AudioPlaybackMode.FULL, progress = currentProgress, isRemoteAudio = localPlayback == null, isEmbeddedAudio = isEmbeddedAudio)
                        }

                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.COLLAPSE_PLAYLIST, AnalyticsEvents.AudioPlaybackMode.PARTIAL, progress = currentProgress, isRemoteAudio = localPlayback == null, isEmbeddedAudio = isEmbeddedAudio)
                            audioPlayer?.setMinimized(true)
                            // When a remote session exists, is not playing and has no URN yet, the
                            // mini player gets the playlist and the current page as "<pageId>::0",
                            // e.g. page "p4" gives "p4::0". Otherwise it shows whatever the active
                            // playback holds.
                            if (remotePlayback != null && remotePlayback?.state != PlaybackStateCompat.STATE_PLAYING && TextUtils.isEmpty(remoteAudioUrn)) {
                                currentPageID = ReaderManager.Companion.getOrCreateInstance().getPageId()
                                audioPlayer?.setupMiniPlayer(if (remotePlayback != null) remotePlayback else localPlayback,
                                    playlistData, "${currentPageID}::0", currentPlayerTheme, DataManager.isBeta, DataManager.isGlobalApp)
                            } else {
                                audioPlayer?.setupMiniPlayer(if (remotePlayback != null) remotePlayback else localPlayback,
                                    theme = currentPlayerTheme, beta = DataManager.isBeta, globalApp = DataManager.isGlobalApp)
                            }
                            playlistShown = false
                        }

                        BottomSheetBehavior.STATE_EXPANDED -> {
                            if (newState == BottomSheetBehavior.STATE_EXPANDED) AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.EXPAND_PLAYLIST, AnalyticsEvents.AudioPlaybackMode.FULL, progress = currentProgress, isRemoteAudio = localPlayback == null, isEmbeddedAudio = isEmbeddedAudio) else AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.COLLAPSE_PLAYLIST, AnalyticsEvents.AudioPlaybackMode.PARTIAL, progress = currentProgress, isRemoteAudio = localPlayback == null, isEmbeddedAudio = isEmbeddedAudio)
                            // Expanding rebinds the full playlist to whichever playback is active;
                            // the fourth argument is false for remote and true for local, as in
                            // the other bind calls.
                            if (!playlistShown) {
                                audioPlayer?.setMinimized(false)
                                if (remotePlayback != null) {
                                    audioPlayer?.let { player ->
                                        player.bindPlaylist(playlistData, remotePlayback,
                                            context.resources.getBoolean(R.bool.is_tablet), false, false, null, playMediaId,
                                            null, 0L, 0L, scrollToMediaId, currentPlayerTheme, DataManager.isBeta, DataManager.isGlobalApp)
                                    }
                                } else {
                                    audioPlayer?.let { player ->
                                        player.bindPlaylist(playlistData, localPlayback,
                                            context.resources.getBoolean(R.bool.is_tablet), true, false, null, playMediaId,
                                            null, 0L, 0L, scrollToMediaId, currentPlayerTheme, DataManager.isBeta, DataManager.isGlobalApp)
                                    }
                                }
                            } else {
                                audioPlayer?.setMinimized(false)
                                if (remotePlayback != null) {
                                    audioPlayer?.let { player ->
                                        player.bindPlaylist(playlistData, remotePlayback,
                                            context.resources.getBoolean(R.bool.is_tablet), false, false, null, playMediaId,
                                            null, 0L, 0L, scrollToMediaId, currentPlayerTheme, DataManager.isBeta, DataManager.isGlobalApp)
                                    }
                                } else {
                                    audioPlayer?.let { player ->
                                        player.bindPlaylist(playlistData, localPlayback,
                                            context.resources.getBoolean(R.bool.is_tablet), true, false, null, playMediaId,
                                            null, 0L, 0L, scrollToMediaId, currentPlayerTheme, DataManager.isBeta, DataManager.isGlobalApp)
                                    }
                                }
                            }
                            playlistShown = true
                        }

                        BottomSheetBehavior.STATE_SETTLING -> {
                            // While the sheet settles between states, the progress reporter is
                            // told to stop.
                            val behavior = ReaderManager.Companion.getOrCreateInstance().getProgressReporter()
                            behavior?.onStop()
                        }
                    }
                    // Runs for every new state, including states not matched above; the raw sheet
                    // state constant goes to the progress reporter, and then the overlay
                    // background is updated.
                    val behavior = ReaderManager.Companion.getOrCreateInstance().getProgressReporter()
                    behavior?.seekToPage(newState)
                    updateAudioBackground()
                }

                override fun onSlide(bottomSheet: View, v: Float) {}
            })
        }
        // The property is declared above init and starts as null, so the listener is created here
        // during construction.
        if (vegaAudioPlayerEventListener == null) {
            vegaAudioPlayerEventListener = object : ForwardingPlayerListener() {
                override fun onPlaybackError(e: Throwable?, state: Int) {
                    super.onPlaybackError(e, state)
                    // Errors go to the reader's helper along with the product id, a callback that
                    // wraps this view, and the failing state.
                    ReaderManager.Companion.getOrCreateInstance().getHelper()?.onError(DataManager.productId, AudioPlayerCallback(this@VegaAudioPlayerView), state, e)
                }

                override fun onFastForwardAction(mediaId: String?, ts: Long?) {
                    // Fast-forward and rewind are logged with the timestamp given, reported as
                    // content actions and pushed to the reader's remote progress before the base
                    // class handles the step.
                    AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.FORWARD, progress = ts, isRemoteAudio = localPlayback == null, isEmbeddedAudio = isEmbeddedAudio)
                    reportAction(InteractionType.FAST_FORWARD.label)
                    syncRemoteTitle(null)
                    super.onFastForwardAction(mediaId, ts)
                }

                override fun onPauseAction(mediaId: String?) {
                    // The pause label records whether the player view marked playback as
                    // completed.
                    AnalyticsEvents.trackAudioEvent(
                        AnalyticsEvents.AudioEventAction.PAUSE,
                        progress = currentProgress,
                        isRemoteAudio = true,
                        isEmbeddedAudio = isEmbeddedAudio,
                        actionLabel = if (audioPlayer?.playbackCompletedStatus == true) "Media_completed" else "Media_not_completed",
                        mediaId = mediaId
                    )
                    reportAction(InteractionType.PAUSE.label)
                    syncRemoteTitle(null)
                    super.onPauseAction(mediaId)
                    // After a remote pause, the playlist scrolls to the displayed page when the
                    // playing URN belongs to another page. The page check ignores case.
                    if (remoteAudioUrn != null && !remoteAudioUrn.split("::")[0].equals(contentPageId, true)) scrollToCurrentMedia()
                }

                override fun onPlayAction(mediaId: String?) {
                    // Play resumes each playback that exists. For remote, it first applies the
                    // menu speed when that differs from the session's, so the session plays at the
                    // menu speed.
                    if (localPlayback != null) {
                        localPlayerPlayingState = PLAYING_STATE
                        localPlayback?.play()
                        AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.PLAY, progress = currentProgress, isRemoteAudio = true, isEmbeddedAudio = isEmbeddedAudio, actionLabel = InteractionType.PLAY.label, mediaId = mediaId)
                    }
                    if (remotePlayback != null) {
                        DataManager.audioBookMenu?.speed?.let { speed ->
                            if (remotePlayback?.speed != TagMapper.fromTag(speed)) remotePlayback?.setSpeed2(TagMapper.fromTag(speed))
                        }
                        remotePlayerPlayingState = PLAYING_STATE
                        remotePlayback?.play()
                        reportAction(InteractionType.PLAY.label)
                        AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.PLAY, progress = currentProgress, isRemoteAudio = true, isEmbeddedAudio = isEmbeddedAudio, actionLabel = InteractionType.PLAY.label, mediaId = mediaId)
                        syncRemoteTitle(null)
                    }
                    super.onPlayAction(mediaId)
                }

                override fun dismissInfoPopover() {
                    super.dismissInfoPopover()
                    // Hiding the popover resets popoverShown, so the next display makes it visible
                    // again.
                    val popover = ReaderManager.Companion.getOrCreateInstance().getSeekBarPopover()
                    popover?.setVisibility(View.GONE)
                    popoverShown = false
                }

                override fun displayInfoPopover() {
                    super.displayInfoPopover()
                    val popover = ReaderManager.Companion.getOrCreateInstance().getSeekBarPopover()
                    // The popover appears only for remote playback and only after the first
                    // metadata, because it shows the chapter title taken from that metadata.
                    if (popover != null && currentMetadata != null && localPlayback == null) {
                        audioPlayer?.let { playerView ->
                            if (popoverBaseY == -1) popoverBaseY = getSeekBarOffsetY(playerView)
                            if (popoverLeftMargin == -1) popoverLeftMargin = getSeekBarCenterX(playerView)
                            val params = popover.getLayoutParams() as RelativeLayout.LayoutParams
                            params.leftMargin = popoverLeftMargin
                            params.topMargin = popoverBaseY + playerView.getVerticalSeekBarY() - popover.getHeight() / 2
                            popover.setLayoutParams(params)
                            popover.setChapterName(currentMetadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE) ?: "")
                            popover.setElapsedTime(playerView.getElapsedTime())
                            if (!popoverShown) {
                                popover.setVisibility(View.VISIBLE)
                                popoverShown = true
                            }
                        }
                    }
                }

                override fun onSeekAction(position: Long, offset: Long, seekState: InteractionType, mediaId: String?) {
                    // The label is Seek_forward when the new position lies past the local position
                    // or, when there is no local playback, past the remote progress.
                    AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.SEEK_AUDIO, progress = position, isRemoteAudio = true, isEmbeddedAudio = isEmbeddedAudio, actionLabel = if (position > (if (localPlayback != null) localPlayBackPosition else currentProgress!!)) "Seek_forward" else "Seek_backward", mediaId = mediaId)
                    syncRemoteTitle(null)
                    super.onSeekAction(position, offset, seekState, mediaId)
                }

                override fun setTrackInfo(newSpeed: PlaybackSpeed) {
                    // Speed changes are logged with the new speed's name and reported before the
                    // base class applies them.
                    AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.CHANGE_SPEED, speed = newSpeed.name, progress = currentProgress, isRemoteAudio = localPlayback == null, isEmbeddedAudio = isEmbeddedAudio, actionLabel = InteractionType.VARIABLE_SPEED.label)
                    reportAction(InteractionType.VARIABLE_SPEED.label)
                    super.setTrackInfo(newSpeed)
                }

                override fun onTrackSelected(mediaId: String, progress: Long, title: String?) {
                    // Selecting a row starts or toggles playback through playTrack and applies the
                    // menu speed to the remote session. It then asks the host to turn to the
                    // track's page, with trackSwitchPending guarding the resulting page change for
                    // 800 ms.
                    playTrack(mediaId, progress)
                    DataManager.audioBookMenu?.speed?.let { speed ->
                        if (remotePlayback?.speed != TagMapper.fromTag(speed)) remotePlayback?.setSpeed2(TagMapper.fromTag(speed))
                    }
                    AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.PLAY, progress = currentProgress, isRemoteAudio = true, isEmbeddedAudio = isEmbeddedAudio, mediaId = title)
                    val audioUri = CiteBookUtils.getAudioPageUri(mediaId)
                    if (audioUri != null) {
                        trackSwitchPending = true
                        trackSelectionHandler?.onAudioTrackSelected(audioUri)
                        audioPlayer?.postDelayed({ clearTrackSwitchPendingDelayed() }, 800L)
                    }
                    isTrackSelected = true
                }

                override fun onRewindAction(mediaId: String?, ts: Long?) {
                    AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.REWIND, progress = ts, isRemoteAudio = localPlayback == null, isEmbeddedAudio = isEmbeddedAudio)
                    reportAction(InteractionType.REWIND.label)
                    syncRemoteTitle(null)
                    super.onRewindAction(mediaId, ts)
                }

                override fun isTabletViewCollapsed(collapsed: Boolean) {
                    // Switching the tablet view enables reader hotspots for one second and records
                    // the book-open flag. On expand, it hides the popover and rebinds the remote
                    // playlist.
                    super.isTabletViewCollapsed(collapsed)
                    ReaderManager.Companion.getOrCreateInstance().setHotspotsEnabled(true)
                    audioPlayer?.postDelayed({ ReaderManager.Companion.getOrCreateInstance().setHotspotsEnabled(false) }, 1000L)
                    ReaderManager.Companion.getOrCreateInstance().setBookOpen(collapsed)
                    ReaderManager.Companion.getOrCreateInstance().getProgressReporter()?.onTabletViewCollapsed(collapsed)
                    if (collapsed) AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.COLLAPSE_PLAYLIST, AnalyticsEvents.AudioPlaybackMode.FULL, progress = currentProgress, isRemoteAudio = localPlayback == null, isEmbeddedAudio = isEmbeddedAudio)
                    if (!collapsed) dismissInfoPopover()
                    if (remotePlayback != null && !collapsed) {
                        audioPlayer?.let { player ->
                            player.bindPlaylist(playlistData, remotePlayback,
                                context.resources.getBoolean(R.bool.is_tablet), false, false, null, playMediaId,
                                null, 0L, 0L, scrollToMediaId, currentPlayerTheme, DataManager.isBeta, DataManager.isGlobalApp)
                        }
                    }
                }

                override fun onCloseIconTapped() {
                    super.onCloseIconTapped()
                    // Closing asks the progress reporter to refresh and hides any popover.
                    ReaderManager.Companion.getOrCreateInstance().getProgressReporter()?.onRefresh()
                    dismissInfoPopover()
                }

                override fun onCollapsedMinimiseIconClicked() {
                    super.onCollapsedMinimiseIconClicked()
                    // The minimise icon hides the sheet; if the remote session exists but is not
                    // playing, the reader is told the player closed, and a playing session is left
                    // running.
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.COLLAPSE_PLAYLIST, AnalyticsEvents.AudioPlaybackMode.FULL, progress = currentProgress, isRemoteAudio = localPlayback == null, isEmbeddedAudio = isEmbeddedAudio)
                    val remote = remotePlayback
                    if (remote != null && !remote.isPlaying) ReaderManager.Companion.getOrCreateInstance().getProgressReporter()?.onAudioPlayerClosed()
                }

                override fun onExpandMinimiseIconClicked() {
                    super.onExpandMinimiseIconClicked()
                    // The expand-side minimise icon drops the sheet back to the collapsed mini
                    // player.
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    AnalyticsEvents.trackAudioEvent(AnalyticsEvents.AudioEventAction.COLLAPSE_PLAYLIST, AnalyticsEvents.AudioPlaybackMode.PARTIAL, progress = currentProgress, isRemoteAudio = localPlayback == null, isEmbeddedAudio = isEmbeddedAudio)
                }

                override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                    // Null metadata is ignored, and only remote sessions are tracked here.
                    if (metadata == null) return
                    if (remotePlayback != null) {
                        val incomingMediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        val newTitle = metadata.bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE)

                        if (isTrackSelected) {
                            syncRemoteTitle(newTitle)
                            isTrackSelected = false
                        }

                        // A media id change closes the previous track in analytics (completed,
                        // then end) and opens the new one (started, then play). Example: "p1::0"
                        // to "p2::0" reports four actions, while the first metadata, with no
                        // previous id, reports only two.
                        val oldMediaId = currentMetadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        if (oldMediaId != incomingMediaId) {
                            if (!TextUtils.isEmpty(oldMediaId)) {
                                reportAction(InteractionType.TRACK_COMPLETED.label)
                                reportAction(InteractionType.END.label)
                            }
                            reportAction(InteractionType.TRACK_STARTED.label)
                            reportAction(InteractionType.PLAY.label)
                        }

                        // Stored before the auto-advance check; that check compares against
                        // oldMediaId, which was captured above.
                        currentMetadata = metadata

                        // While read-along follows the audio, move the page along with the next track
                        if (autoPlay && oldMediaId != incomingMediaId
                            && audioPlayer?.isReadAlongEnabled() == true
                            && DataManager.audioBookMenu?.isReadAlongToggleEnabled == true
                            && DataManager.audioBookMenu?.isPauseAtEndToggleEnabled == false
                        ) {
                            // With read-along following the audio and pause-at-end off, an
                            // automatic track change turns the reader to that track's page. The
                            // guard is cleared by a posted task, so it covers page changes
                            // delivered before that task runs.
                            val trackUri = CiteBookUtils.getAudioPageUri(incomingMediaId)
                            if (trackUri != null) {
                                trackSwitchPending = true
                                trackSelectionHandler?.onAudioTrackSelected(trackUri)
                                audioPlayer?.post { clearTrackSwitchPending() }
                            }
                        }
                    }
                }

                override fun onMiniPlayerClicked() {
                    super.onMiniPlayerClicked()
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }

                override fun onPlaybackCompleted() {
                    // Remote END reports come from the metadata and end-of-page paths, so only
                    // local completion reports END here. Both modes then make the sheet hideable
                    // and hide it.
                    if (remotePlayback == null) reportAction(InteractionType.END.label)
                    reportAction(InteractionType.CLOSE.label)
                    bottomSheetBehavior?.isHideable = true
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                    syncRemoteTitle(null)
                    super.onPlaybackCompleted()
                }

                override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                    // Every state update reapplies the pause-at-end setting to the remote session
                    // and forwards the raw state to the progress reporter, even before the first
                    // metadata.
                    remotePlayback?.setPauseAtEndOfPage(DataManager.audioBookMenu?.isPauseAtEndToggleEnabled == true)
                    if (state != null) ReaderManager.Companion.getOrCreateInstance().getProgressReporter()?.goToPage(state.state)
                    if (state != null && currentMetadata != null) {
                        val playbackState = state.state
                        val extras = state.extras
                        // End of page is a stopped state whose extras carry that flag set to true.
                        val isEOP = playbackState == PlaybackStateCompat.STATE_STOPPED && extras != null && extras.getBoolean("dle.audio.PLAYBACK_STATE_EXTRA_EOP")

                        if (playbackState == PlaybackStateCompat.STATE_PLAYING || playbackState == PlaybackStateCompat.STATE_BUFFERING) {
                            // Playing or buffering collapses a hidden sheet into the mini player,
                            // but it does not shrink an expanded sheet or interrupt a drag.
                            if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_DRAGGING && bottomSheetBehavior?.state != BottomSheetBehavior.STATE_EXPANDED) {
                                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                            }
                        } else if (remotePlayback == null && playbackState == PlaybackStateCompat.STATE_STOPPED) {
                            // Only local playback hides the sheet when stopped; a stopped remote
                            // session stays visible.
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                        }

                        // The remote URN, offset and duration are saved once for each transition
                        // into paused or stopped. For example, playing to paused saves them, and
                        // paused to paused saves nothing.
                        if (remotePlayback != null && (playbackState == PlaybackStateCompat.STATE_PAUSED || playbackState == PlaybackStateCompat.STATE_STOPPED) && playbackState != this@VegaAudioPlayerView.playbackState) {
                            ReaderManager.Companion.getOrCreateInstance().setAudioState(remoteAudioUrn, remoteAudioOffset, audioDuration)
                        }

                        this@VegaAudioPlayerView.playbackState = playbackState

                        if (isEOP) {
                            reportAction(InteractionType.TRACK_COMPLETED.label)
                            reportAction(InteractionType.END.label)
                            reportAction(InteractionType.COMPLETED.label)
                        }
                    }
                }

                override fun onPlayerRootClicked(view: View): Boolean {
                    // A tap on the player root collapses the sheet; the base class then decides
                    // whether the tap was consumed.
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    return super.onPlayerRootClicked(view)
                }

                override fun startTrack() {
                    super.startTrack()
                    // Starting a track refreshes the highlighted row in the playlist.
                    audioPlayer?.refreshSelection()
                }

                override fun onMediaSessionConnected(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
                    super.onMediaSessionConnected(metadata, state)
                }

                override fun onProgressChanged(mediaId: String, position: Long, duration: Long) {
                    super.onProgressChanged(mediaId, position, duration)
                }
            }
        }
    }

    /**
     * This listener does nothing; updateAudioBackground installs it on the clickable overlay so
     * taps land on the root. It is declared after init, so it is only read later, from the sheet
     * callback or applyTheme.
     */
    private val rootClickListener = View.OnClickListener { view ->
        onClickIgnored(view)
    }

    /**
     * Shutting the service down needs attachedActivity; releaseRemotePlayback takes a context
     * directly instead.
     */
    fun stopRemotePlayback() {
        remotePlayback?.stop()
        remotePlayback = null
        attachedActivity?.let { DLEAudioService.shutdown(it) }
    }

    fun releaseRemotePlayback(context: Context) {
        remotePlayback?.stop()
        remotePlayback = null
        DLEAudioService.shutdown(context)
    }

    /**
     * Reads -1 when there is no sheet, as on tablets; setting it does nothing there.
     */
    var remoteAudioPlayerSheetState: Int
        get() = bottomSheetBehavior?.state ?: -1
        set(state) { bottomSheetBehavior?.state = state }

    /**
     * Shows the local playback in mini form and collapses the sheet; openTrack calls this 300 ms
     * later when no sheet state was given.
     */
    fun showPartialPlaylist() {
        audioPlayer?.setMinimized(true)
        audioPlayer?.setupMiniPlayer(localPlayback, theme = currentPlayerTheme, beta = DataManager.isBeta, globalApp = DataManager.isGlobalApp)
        playlistShown = false
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Remote only. With session metadata, it points the playlist at the displayed page when the
     * playing URN belongs to another page. Without metadata, it starts the service at the
     * displayed page after 500 ms, which requires attachedActivity.
     */
    private fun scrollToCurrentMedia() {
        if (audioPlayer != null && remotePlayback != null) {
            // Media ids of a content page have the form "<pageId>::0"
            val contentMediaId = "${contentPageId}::0"
            if (remotePlayback?.metadata != null) {
                if (remoteAudioUrn != null && !remoteAudioUrn.split("::")[0].equals(contentPageId, true)) {
                    audioPlayer?.setScrollToMediaId(contentMediaId)
                }
            } else {
                attachedActivity?.let { activity ->
                    audioPlayer?.postDelayed({ startPlaybackService(activity, this, contentMediaId) }, 500L)
                }
            }
        }
    }

    /**
     * Starts the service with the whole playlist from offset 0 at the given media id. The
     * TextFields carries the playlist id, the channel id that createNotificationChannel registers,
     * and the cover URL.
     */
    private fun startPlaybackService(activity: AppCompatActivity, view: VegaAudioPlayerView, mediaId: String) {
        val label = TextFields()
        label.label = view.playlistData.id
        label.hint = "com.melvivik.vegareader_notification_channel_1"
        label.value = ReaderManager.Companion.getOrCreateInstance().getBookCoverUrl()
        DLEAudioService.play(
            activity,
            PlaylistUtils.buildTrackList(view.playlistData).first,
            label,
            mediaId,
            0L,
            true
        )
    }

    /**
     * Matches the menu speed tag to a PlaybackSpeed ignoring case; it falls back to NORMAL when
     * the menu or tag is missing or matches nothing.
     */
    private val audioPlayerSpeed: PlaybackSpeed
        get() {
            DataManager.audioBookMenu?.speed?.let { speed ->
                for (playbackSpeed in PlaybackSpeed.values()) {
                    if (playbackSpeed.tag.equals(speed, true)) return playbackSpeed
                }
            }
            return PlaybackSpeed.NORMAL
        }

    private val currentPlayerTheme: AudiobookTheme
        get() {
            val theme = DataManager.currentTheme
            // Reader theme codes: 2 gives SEPIA, 3 gives DARK, and any other value, e.g. 0, gives
            // LIGHT.
            val audiobookTheme = when (theme) {
                2 -> AudiobookTheme.SEPIA
                3 -> AudiobookTheme.DARK
                else -> AudiobookTheme.LIGHT
            }
            return audiobookTheme
        }

    /**
     * While the remote session plays, its media id wins. Otherwise the first item of the first
     * module of the first chapter is used in the form "<id>::0", e.g. "c1" gives "c1::0", and a
     * playlist with no chapters gives an empty string.
     */
    private val playMediaID: String
        get() {
            val remote = remotePlayback
            if (remote != null && remote.isPlaying) {
                return remotePlayback?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    ?: playlistData.chapters?.get(0)?.modules?.get(0)?.getItems()?.get(0)?.getId()?.let { "$it::0" }
                    ?: ""
            }
            if (playlistData.chapters?.isEmpty() == true) return ""
            return playlistData.chapters?.get(0)?.modules?.get(0)?.getItems()?.get(0)?.getId()?.let { "$it::0" } ?: ""
        }

    private val trackerTitle: String
        get() = if (localPlayback != null) localPlayBackTitle else remotePlayBackTitle

    private val trackerURL: String
        get() = if (localPlayback != null) localPlayBackURL else remoteAudioURL

    private fun reportAction(action: String) {
        // Each content action is sent with the URL and title of the active playback.
        AnalyticsTracker.trackContentAction(action, AnalyticsTracker.InteractiveActionType.ActionOnContentAudio, trackerURL, trackerTitle)
        if (action == InteractionType.PLAY.label) {
            val event = AnalyticsEvents.AudioEventAction.PLAY
        } else if (action == InteractionType.PAUSE.label) {
            val event = AnalyticsEvents.AudioEventAction.PAUSE
        }
    }

    private fun syncRemoteTitle(title: String? = null) {
        // Only in remote mode: pushes the URN, progress and duration to the progress reporter,
        // together with the given title or, when that is null or empty, the session's title.
        if (localPlayback == null) {
            ReaderManager.Companion.getOrCreateInstance().getProgressReporter()?.updateAudioProgress(
                remoteAudioUrn, currentProgress, audioDuration,
                if (TextUtils.isEmpty(title)) remotePlayBackTitle else title
            )
        }
    }

    private fun updateAudioBackground() {
        // Phones only, and only once the sheet is in a settled state: expanded gets the overlay
        // colour and a clickable root, and any other state gets a transparent, non-clickable root.
        if (!context.resources.getBoolean(R.bool.is_tablet)
            && bottomSheetBehavior?.state != BottomSheetBehavior.STATE_DRAGGING
            && bottomSheetBehavior?.state != BottomSheetBehavior.STATE_SETTLING
        ) {
            if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                findViewById<CoordinatorLayout>(R.id.audio_player_root_view)?.setClickable(true)
                findViewById<CoordinatorLayout>(R.id.audio_player_root_view)?.setOnClickListener(rootClickListener)
                findViewById<CoordinatorLayout>(R.id.audio_player_root_view)?.setBackgroundColor(ContextCompat.getColor(context, R.color.vr_audio_player_overlay))
            } else {
                findViewById<CoordinatorLayout>(R.id.audio_player_root_view)?.setClickable(false)
                findViewById<CoordinatorLayout>(R.id.audio_player_root_view)?.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }
        }
    }

    private fun setPeekHeight(isPartial: Boolean) {
        // Peek heights are given in dp and converted to pixels; the relayout request applies the
        // new height.
        if (isPartial) {
            bottomSheetBehavior?.peekHeight = DimensionUtils.dpToPx(context, 70)
            requestLayout()
        } else {
            bottomSheetBehavior?.peekHeight = DimensionUtils.dpToPx(context, 118)
            requestLayout()
        }
    }

    private fun onClickIgnored(v: View?) {}

    val remoteAudioOffset: Long
        get() = if (remotePlayback != null) remotePlayback!!.position else 0L

    val audioDuration: Long
        get() = if (remotePlayback != null) remotePlayback!!.duration else 0L

    val audioPlayerWidth: Float
        get() = if (audioPlayer != null) audioPlayer!!.getWidth().toFloat() else 100f

    val remoteAudioUrn: String
        get() = remotePlayback?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: ""

    private fun seekToPosition(mediaContentGid: String, offset: Long) {
        ReaderManager.Companion.getOrCreateInstance().syncReadAlong(mediaContentGid, offset)
    }

    val remotePlayBackTitle: String
        get() = remotePlayback?.metadata?.bundle?.getString(MediaMetadataCompat.METADATA_KEY_TITLE) ?: ""

    private fun getViewX(view: View): Int = getViewLocation(view)[0]

    private fun getViewLocation(view: View): IntArray = IntArray(2).also { view.getLocationInWindow(it) }

    private val remoteAudioURL: String
        get() = remotePlayback?.metadata?.getString("aquila.audio.SOURCE") ?: ""

    private fun getViewY(view: View): Int = getViewLocation(view)[1]

    /**
     * Horizontal centre of the seek bar container plus 10 px, in window coordinates, e.g. x 200
     * and width 40 give 200 + 20 + 10 = 230.
     */
    private fun getSeekBarCenterX(player: DLEMojoAudioPlaylistView): Int {
        val position = player.getVerticalSeekBarContainer()
        val x = getViewX(position)
        val offset = position.getWidth() / 2
        val adjustment = 10
        return x + (offset + adjustment)
    }

    /**
     * Vertical distance from the container's top to the seek bar's top, in window coordinates,
     * e.g. 500 - 460 = 40.
     */
    private fun getSeekBarOffsetY(player: DLEMojoAudioPlaylistView): Int {
        val seekBar = player.getVerticalSeekBar()
        val locationY = getViewY(player.getVerticalSeekBarContainer())
        val seekBarY = getViewLocation(seekBar)[1]
        return seekBarY - locationY
    }

    private fun clearTrackSwitchPendingDelayed() {
        trackSwitchPending = false
    }

    val localPlayBackState: Int
        get() = if (bottomSheetBehavior != null) bottomSheetBehavior!!.state else -1

    val localPlayBackTitle: String
        get() = localPlayback?.metadata?.bundle?.getString(MediaMetadataCompat.METADATA_KEY_TITLE) ?: ""

    val localPlayBackURL: String
        get() = localPlayback?.metadata?.bundle?.getString("aquila.audio.SOURCE") ?: ""

    val localPlayBackPosition: Long
        get() = if (localPlayback != null) localPlayback!!.position else -1L

    fun isPlaylistShowing(): Boolean = playlistShown

    fun getLocalPlayBack(): LocalPlayback? {
        return localPlayback
    }

    fun refreshPlaylist() {
        audioPlayer?.refreshSelection()
    }

    fun updateEmbeddedAudio(embedded: Boolean) { this.isEmbeddedAudio = embedded }

    fun isCurrentPage(currentPageID: String): Boolean {
        // Ignores case; it returns false when no page id has been recorded, e.g. null compared
        // with "p2".
        return this.currentPageID.equals(currentPageID, true)
    }

    fun isPlayerExpanded(): Boolean? {
        // Null when the player view is missing, and false on tablets, where there is no sheet.
        return audioPlayer?.let { bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED }
    }

    fun hidePlayer() {
        audioPlayer?.visibility = View.GONE
    }

    fun showPlayer() {
        audioPlayer?.visibility = View.VISIBLE
    }

    fun onContentPageChanged(pageId: String) {
        // Records the displayed page. For book type 12, it greys out the controls when no chapter,
        // module or item has this page's id, e.g. page "p5" with a module "p5" keeps them active.
        this.contentPageId = pageId
        audioPlayer?.setShowGreyedOutControls(false)
        if (DataManager.bookType == 12) {
            val audioModules = ArrayList<DLEAudioModule>()
            var matchedItems: List<DLEAudioItem>? = ArrayList()
            val audioItems = ArrayList<DLEAudioItem>()

            val documents = playlistData.chapters?.filter { it.id == contentPageId }

            playlistData.chapters?.forEach { chapter ->
                val playlistAModule0 = chapter.modules?.filter { it.getId() == contentPageId }
                chapter.modules?.forEach { aModule0 ->
                    matchedItems = aModule0.getItems()?.filter { it.getId() == contentPageId }?.toList()
                    // Only the first matching item and the first matching module are kept; the
                    // lists are only checked for emptiness.
                    if (audioItems.isEmpty() && !matchedItems.isNullOrEmpty()) {
                        matchedItems?.get(0)?.let { audioItems.add(it) }
                    }
                }
                if (audioModules.isEmpty() && !playlistAModule0.isNullOrEmpty()) {
                    playlistAModule0[0]?.let { audioModules.add(it) }
                }
            }
            val shouldShowGreyedOut = audioModules.isEmpty() && audioItems.isEmpty() && documents.isNullOrEmpty()
            audioPlayer?.setShowGreyedOutControls(shouldShowGreyedOut)
        }

        val readerManager = ReaderManager.Companion.getOrCreateInstance()
        // Page changes that come from audio, or from a track switch this view started, are left
        // alone.
        if (!readerManager.isPageChangeFromAudio() && !trackSwitchPending) {
            val remote = remotePlayback
            // A manual turn while read-along was following the audio pauses playback and refreshes
            // read-along, and the playlist scrolls to the new page after 500 ms. A remote session
            // that is not playing scrolls at once.
            if (remote != null && autoPlay) {
                autoPlay = false
                remotePlayback?.pause()
                readerManager.getProgressReporter()?.refreshReadAlong()
                audioPlayer?.postDelayed({ scrollToCurrentMediaDelayed() }, 500L)
            } else if (remote != null && remotePlayback?.state != PlaybackStateCompat.STATE_PLAYING && audioPlayer != null) {
                scrollToCurrentMedia()
            }
        }
    }

    private fun scrollToCurrentMediaDelayed() {
        scrollToCurrentMedia()
    }

    private fun clearTrackSwitchPending() {
        trackSwitchPending = false
    }

    /**
     * Works in four ways. If the session has this playlist and the same track (not in error), it
     * toggles play or pause. If the session has this playlist but another track, it plays that id
     * or pauses. If the session has another playlist, it starts the service at the id and
     * progress, or at the start when the id is empty. If the session has no metadata, it starts
     * the service with the whole playlist.
     */
    private fun playTrack(mediaId: String, progress: Long?) {
        val activity = attachedActivity ?: return

        val remote = remotePlayback
        if (remote != null && remote.metadata != null) {
            val metadata = remotePlayback?.metadata!!
            if (metadata.getString("dle.audio.PLAYLIST_ID") == playlistData.id) {
                val currentMetadata = remotePlayback?.metadata!!
                if (currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId
                    && remotePlayback?.state != PlaybackStateCompat.STATE_ERROR
                ) {
                    // A remotePlayerPlayingState of PAUSED keeps the session paused; any other
                    // value plays.
                    if (remotePlayerPlayingState != PlaybackStateCompat.STATE_PAUSED) remotePlayback?.play() else remotePlayback?.pause()
                    return
                }
                if (remotePlayerPlayingState != PlaybackStateCompat.STATE_PAUSED) remotePlayback?.playFromMediaId(mediaId) else remotePlayback?.pause()
            } else if (mediaId.length > 0) {
                val v = TextFields()
                v.label = playlistData.id
                v.value = ReaderManager.Companion.getOrCreateInstance().getBookCoverUrl()
                val tracks = PlaylistUtils.buildTrackList(playlistData, mediaId).first
                DLEAudioService.startPlayback(activity, tracks, v, mediaId, progress!!)
            } else {
                val v = TextFields()
                v.label = playlistData.id
                v.value = ReaderManager.Companion.getOrCreateInstance().getBookCoverUrl()
                DLEAudioService.startPlayback(activity, PlaylistUtils.buildTrackList(playlistData, mediaId).first, v, null, 0L)
            }
        } else {
            val v = TextFields()
            v.label = playlistData.id
            v.value = ReaderManager.Companion.getOrCreateInstance().getBookCoverUrl()
            v.hint = "com.melvivik.vegareader_notification_channel_1"
            val tracks = PlaylistUtils.buildTrackList(playlistData).first
            DLEAudioService.startPlayback(activity, tracks, v, mediaId, progress!!)

            AnalyticsEvents.trackAudioEvent(
                AnalyticsEvents.AudioEventAction.PLAY,
                progress = currentProgress,
                isRemoteAudio = true,
                isEmbeddedAudio = isEmbeddedAudio,
                actionLabel = InteractionType.PLAY.label,
                mediaId = "Playlist"
            )
        }
    }

    fun pauseLocalPlayback() {
        localPlayback?.pause()
    }

    fun createNotificationChannel() {
        // Creates the group and a low-importance channel; the channel's id is passed as the hint
        // whenever the service starts, and loadPlaylist calls this only on API 26 or later.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannelGroup(NotificationChannelGroup("com.melvivik.vegareader_notification_group_1", "Vega_Group"))
        val channel = NotificationChannel(
            "com.melvivik.vegareader_notification_channel_1",
            "Vega  Media Channel",
            NotificationManager.IMPORTANCE_LOW
        )
        channel.description = "VegaReader Notification"
        manager.createNotificationChannel(channel)
    }

    fun attachLocalPlayback(playback: LocalPlayback, isTabletViewCollapsed: Boolean, pageId: String) {
        // Takes over a local playback built elsewhere without stopping remote playback. It binds
        // the playback with no play id and stores the tablet-collapsed value as the book-open
        // flag.
        this.currentPageID = pageId
        this.localPlayback = playback
        vegaAudioPlayerEventListener?.let { listener -> audioPlayer?.setEventListener(listener) }
        audioPlayer?.let { player ->
            player.bindPlaylist(playlistData, playback,
                context.resources.getBoolean(R.bool.is_tablet), true, false, null, null,
                null, 0L, 0L, scrollToMediaId, currentPlayerTheme, DataManager.isBeta,
                isExpanded = isTabletViewCollapsed)
        }
        ReaderManager.Companion.getOrCreateInstance().setBookOpen(isTabletViewCollapsed)
    }

    val currentProgress: Long?
        get() = if (remotePlayback != null) remotePlayback?.position else -1L

    val localAudioPlayerState: Int
        get() = if (localPlayback != null) localPlayback!!.state else -1

    val remoteAudioPlayerState: Int
        get() = if (remotePlayback != null) remotePlayback!!.state else -1

    fun playPageAudio(pageId: String, seconds: Long) {
        val mediaId = "${pageId}::0"
        // While playing, the player switches only when the current URN is not of this page, and
        // then seeks. With session metadata it always plays the page and seeks.
        // Without metadata, after an orientation change it returns when the state is playing,
        // stopped or paused, or when a rotation was already handled. Otherwise it starts after 700
        // ms.
        if (remotePlayback?.state == PlaybackStateCompat.STATE_PLAYING) {
            // Example: URN "p3::0" and pageId "P3" match ignoring case, so only the seek runs;
            // pageId "p4" plays "p4::0" first.
            if (remoteAudioUrn != null && !remoteAudioUrn.split("::")[0].equals(pageId, true)) remotePlayback?.playFromMediaId(mediaId)
            remotePlayback?.seekTo(seconds)
        } else if (remotePlayback != null) {
            if (remotePlayback?.metadata != null) {
                DataManager.isrotated = true
                remotePlayback?.playFromMediaId(mediaId)
                remotePlayback?.seekTo(seconds)
            } else {
                if (DataManager.isOrientationChanged) {
                    if (remotePlayback?.state == PlaybackStateCompat.STATE_PLAYING) return
                    if (remotePlayback?.state == PlaybackStateCompat.STATE_STOPPED) return
                    if (remotePlayback?.state == PlaybackStateCompat.STATE_PAUSED || DataManager.isrotated) return
                }
                DataManager.isrotated = true
                // Delayed 700 ms and routed through playTrack, which starts the service because
                // the session has no metadata.
                audioPlayer?.postDelayed({ playTrack(mediaId, seconds) }, 700L)
            }
        }
    }

    fun applyTheme() {
        // Theme changes also redo the overlay background, because the background depends on the
        // sheet state.
        audioPlayer?.setTheme(currentPlayerTheme)
        updateAudioBackground()
    }

    /** Re-applies the reader's current theme to the player and redraws the mini player in it. */
    fun refreshPlayerTheme() {
        applyTheme()
        refreshPlayer()
    }

    /**
     * The host's answer to the notification's NEXT action, as AudioFragment answers it: the
     * reader lets go of this player view.
     */
    fun clearAudioPlayer() {
        ReaderManager.Companion.getOrCreateInstance().clearAudioPlayerView()
    }

    /**
     * The host's answer to the notification's PREVIOUS action, as AudioFragment answers it: the
     * reader saves the remote position, stops the remote playback and lets go of this view.
     */
    fun releaseAudioPlayer() {
        ReaderManager.Companion.getOrCreateInstance().releaseAudioPlayer()
    }

    fun refreshPlayer() {
        audioPlayer?.let { player ->
            val playback: Playback? = if (remotePlayback == null) localPlayback else remotePlayback
            player.setupMiniPlayer(playback, theme = currentPlayerTheme, beta = DataManager.isBeta, globalApp = DataManager.isGlobalApp)
        }
    }

    fun stopLocalPlayer() {
        if (localPlayback != null) {
            localPlayback?.stop()
            // The sheet is made hideable first, because the hidden state requires it.
            bottomSheetBehavior?.isHideable = true
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    fun getBookId(): String {
        return bookId ?: ""
    }

    fun setBookID(bookId: String?) {
        this.bookId = bookId
    }

    fun setCompleted(completed: Boolean) {
        this.completed = completed
    }

    fun updateScrollToMediaId(mediaId: String) {
        // Stores the id in the form "<id>::0" that the playlist's rows use.
        scrollToMediaId = "$mediaId::0"
    }

    companion object {
        /**
         * Play-intent values stored in localPlayerPlayingState and remotePlayerPlayingState; they
         * equal the PlaybackStateCompat constants.
         */
        @JvmField
        var PLAYING_STATE = PlaybackStateCompat.STATE_PLAYING
        @JvmField
        var PAUSED_STATE = PlaybackStateCompat.STATE_PAUSED
    }

    fun openTrack(
        currentChapterName: String, audioURLPath: String, offset: Long, sheetState: Int, localPlayerState: Int,
        pageId: String, headers: Map<String, String>?
    ) {
        try {
            this.audioTile = if (currentChapterName.length == 0) "No Title" else currentChapterName
            this.localPlayerPlayingState = localPlayerState
            currentPageID = pageId
            // The remote playback and its service end before the local track starts, and any
            // previous local track is stopped too.
            stopRemotePlayback()

            // The same path serves as the track's source and its URI; headers may be null.
            val track = DLEAudioTrack.create(audioURLPath, 1, null, audioTile, null, Uri.parse(audioURLPath), headers, null)
            localPlayback?.stop()
            val playback = LocalPlayback(context, true)
            localPlayback = playback
            playback.startPlayback(track, true, offset)

            vegaAudioPlayerEventListener?.let { listener -> audioPlayer?.setEventListener(listener) }
            // Read-along and pause-at-end are switched off for a single local track.
            audioPlayer?.setReadAlongEnabled(false)
            audioPlayer?.setPauseAtEndEnabled(false)
            audioPlayer?.setPlaybackSpeed(TagMapper.fromTag(DataManager.audioBookMenu?.speed))

            audioPlayer?.let { player ->
                player.bindPlaylist(playlistData, localPlayback,
                    context.resources.getBoolean(R.bool.is_tablet), true, false, null, null,
                    null, 0L, 0L, scrollToMediaId, currentPlayerTheme, DataManager.isBeta)
            }

            // Phones restore the given sheet state, or show the mini player after 300 ms when the
            // state is -1.
            if (!context.resources.getBoolean(R.bool.is_tablet)) {
                if (sheetState != -1) bottomSheetBehavior?.state = sheetState
                else audioPlayer?.postDelayed({ showPartialPlaylist() }, 300L)
            }

        } catch (e: Exception) {
            // Any exception here is printed and not rethrown, and whatever state was already set
            // stays.
            e.printStackTrace()
        }
    }

    fun loadPlaylist(
        appCompactActivity: AppCompatActivity,
        sheetState: Int,
        audioPlayList: DLEAudioPlaylistData,
        mediaId: String?,
        startOffset: Long = 0L,
        endOffset: Long = 0L,
        remoteState: Int,
        scrollToAudioUrn: String,
        list: ArrayList<DLEAudioViewItem>?,
        isTabletViewCollapsed: Boolean = false,
    ) {
        // Replaces the playlist and moves to remote mode: local playback is dropped, the attached
        // activity is recorded once, and the scroll and play ids are set. It then creates a new
        // session playback on API 26 or later, installs the settings callbacks, and finally picks
        // the sheet state.
        val readmodule = ArrayList<DLEAudioModule>()
        var itemdmp: List<DLEAudioItem>? = ArrayList()
        val readitem = ArrayList<DLEAudioItem>()
        val readerManager = ReaderManager.Companion.getOrCreateInstance()
        // The reader's auto-play request is read once and cleared, so only this load can
        // auto-start playback.
        val autoPlayAudio = readerManager.isAutoPlayAudio()
        readerManager.setAutoPlayAudio(false)
        localPlayback?.stop()
        localPlayback = null
        playlistData = audioPlayList
        remotePlayerPlayingState = remoteState
        if (attachedActivity == null) attachedActivity = appCompactActivity
        this.scrollToMediaId = "$scrollToAudioUrn::0"
        // This fallback runs after playlistData has been replaced, so the default id comes from
        // the new playlist.
        this.playMediaId = if (mediaId == null || mediaId.length == 0) this.playMediaID else mediaId
        // Book type 12 greys out the controls when no chapter, module or item matches the scroll
        // URN.
        if (DataManager.bookType == 12) {
            val contentDocuments = playlistData.chapters?.filter { it.id == scrollToAudioUrn }
            playlistData.chapters?.forEach { dleAudioPlaylistData ->
                val playlistAModule = dleAudioPlaylistData.modules?.filter { it.getId() == scrollToAudioUrn }
                dleAudioPlaylistData.modules?.forEach { aModule ->
                    itemdmp = aModule.getItems()?.filter { it.getId() == scrollToAudioUrn }?.toList()
                    if (readitem.isEmpty() && !itemdmp.isNullOrEmpty()) {
                        itemdmp?.get(0)?.let { readitem.add(it) }
                    }
                }
                if (readmodule.isEmpty() && !playlistAModule.isNullOrEmpty()) {
                    playlistAModule[0]?.let { readmodule.add(it) }
                }
            }
            audioPlayer?.setShowGreyedOutControls(readmodule.isEmpty() && readitem.isEmpty() && contentDocuments.isNullOrEmpty())
        }
        // Remote mode needs API 26 or later. A new session playback is created on each load and
        // bound unless it reports paused; below API 26, only the settings below are applied.
        if (Build.VERSION.SDK_INT >= 26) {
            val label = InteractionType.OPEN.label
            reportAction(label)
            createNotificationChannel()
            remotePlayback = DLERemotePlayback(appCompactActivity, playlistData.id, true)
            vegaAudioPlayerEventListener?.let { listener -> audioPlayer?.setEventListener(listener) }
            if (remotePlayback?.state != PlaybackStateCompat.STATE_PAUSED) {
                audioPlayer?.let { vegaAudioPlayerController ->
                    vegaAudioPlayerController.bindPlaylist(
                        playlistData, this.remotePlayback,
                        context.resources.getBoolean(R.bool.is_tablet), false, autoPlayAudio,
                        "com.melvivik.vegareader_notification_channel_1",
                        if (mediaId == null || mediaId.length == 0) this.playMediaID else mediaId,
                        list, startOffset, endOffset, this.scrollToMediaId, currentPlayerTheme, DataManager.isBeta,
                        DataManager.isGlobalApp, isTabletViewCollapsed, isTabletViewCollapsed
                    )
                }
            }
        }
        audioPlayer?.setReadAlongEnabled(DataManager.enableReadAlongSettings)
        audioPlayer?.setPauseAtEndOfPageToggle(DataManager.audioBookMenu?.isPauseAtEndToggleEnabled == true)
        audioPlayer?.setReadAlongToggle(DataManager.audioBookMenu?.isReadAlongToggleEnabled == true)
        audioPlayer?.setPlaybackSpeed(TagMapper.fromTag(DataManager.audioBookMenu?.speed))
        audioPlayer?.setShowSettingsView(DataManager.showAudioSettingsView)
        audioPlayer?.let { player ->
            player.setOnSettingsCallbackAction { }

            player.setOnSettingsAppliedAction { readAlongEnabled: Boolean, pauseAtEndEnabled: Boolean, speed: PlaybackSpeed ->
                DataManager.showAudioSettingsView = false
                DataManager.audioBookMenu?.isPauseAtEndToggleEnabled = pauseAtEndEnabled
                DataManager.audioBookMenu?.isReadAlongToggleEnabled = readAlongEnabled
                DataManager.audioBookMenu?.speed = speed.tag
                if (remotePlayback != null && DataManager.audioBookMenu != null) {
                    ReaderManager.Companion.getOrCreateInstance().showAudioBookMenu(DataManager.productId, DataManager.audioBookMenu!!)
                }
                AnalyticsEvents.trackSettingEvent(AnalyticsEvents.AudioSettingEvent.CLOSE_AUDIOBOOK_SETTINGS, AnalyticsEvents.ClickType.CLICK_TEXT.itemName)
            }

            player.setOnSpeedChangedAction { speedType: StepDirection, speed: PlaybackSpeed ->
                DataManager.audioBookMenu?.speed = speed.tag
                remotePlayback?.setSpeed2(speed)
                AnalyticsEvents.trackSettingEvent(AnalyticsEvents.AudioSettingEvent.CHANGE_SPEED, speedType.name.lowercase() + speed.tag)
            }

            player.setOnReadAlongCallbackAction { isEnabled: Boolean ->
                DataManager.audioBookMenu?.isReadAlongToggleEnabled = isEnabled
                if (remotePlayback != null) {
                    if (DataManager.audioBookMenu?.isReadAlongToggleEnabled == true) {
                        ReaderManager.Companion.getOrCreateInstance().getProgressReporter()?.refreshReadAlong()
                        audioPlayer?.postDelayed({ scrollToCurrentMedia() }, 500L)
                    }
                }
                AnalyticsEvents.trackSettingEvent(AnalyticsEvents.AudioSettingEvent.TOGGLE_READ_ALONG, if (isEnabled) "ON" else "OFF")
            }

            player.setOnPauseAtEndCallbackAction { isEnabled: Boolean ->
                DataManager.audioBookMenu?.isPauseAtEndToggleEnabled = isEnabled
                remotePlayback?.setPauseAtEndOfPage(isEnabled)
                AnalyticsEvents.trackSettingEvent(AnalyticsEvents.AudioSettingEvent.TOGGLE_END_OF_PAGE_PAUSE, if (isEnabled) "ON" else "OFF")
            }
        }

        val container = ReaderManager.Companion.getOrCreateInstance()
        // When the reader asks to hide the player on a phone, the sheet hides after 300 ms and the
        // request is cleared. Otherwise the given state is used, or collapsed when the state is
        // -1.
        if (container.shouldHideAudioPlayer() && !context.resources.getBoolean(R.bool.is_tablet)) {
            audioPlayer?.postDelayed({ collapseSheetDelayed() }, 300L)
            container.setHideAudioPlayer(false)
        } else if (sheetState != -1) {
            bottomSheetBehavior?.state = sheetState
        } else {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun collapseSheetDelayed() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Asked to turn the reader to the page URI of a selected or newly started track.
     */
    interface TrackSelectionHandler {
        fun onAudioTrackSelected(pageUri: String)
    }

    /**
     * Logs the direction of music-stream volume changes, comparing each new volume with the last
     * one recorded.
     */
    class VolumeObserver(private val context: Context, handler: Handler?) : ContentObserver(handler) {
        private var volume: Int = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // Example: 5 to 7 logs Seek_forward; an unchanged 7 to 7 logs Seek_backward, because
            // only a rise counts as forward.
            val streamVolume = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(AudioManager.STREAM_MUSIC)
            AnalyticsEvents.trackAudioEvent(
                AnalyticsEvents.AudioEventAction.CHANGE_VOLUME,
                isRemoteAudio = true,
                isEmbeddedAudio = false,
                actionLabel = if (volume < streamVolume) "Seek_forward" else "Seek_backward"
            )
            volume = streamVolume
        }
    }
}
