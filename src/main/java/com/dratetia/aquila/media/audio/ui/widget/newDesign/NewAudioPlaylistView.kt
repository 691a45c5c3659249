/*
 * Combines an audio player control, a swipeable playlist list and a transcript or CC pane in one
 * FrameLayout, and lays them out by the tablet flag and the screen orientation. The host calls
 * setPlaylistData with the playlist, the player, the theme and sizes. That call maps the playlist
 * to tracks with TrackMapper and fills the adapter. After a post, it installs playbackCallback on
 * the player. Player events then pass through playbackCallback, which updates the adapter
 * selection, the skip buttons and the scroll position before forwarding each event to the host's
 * eventListener, while adapter callbacks rebuild the tracks and notify updateListener. The
 * pending-skip, pending-pause and visibility flags are shared across these paths, and part of this
 * state is saved to a Bundle and restored.
 */
package com.dratetia.aquila.media.audio.ui.widget.newDesign

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.data.NewAudioPlaylist
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistItem
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.TranscriptItem
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoAudioLayoutManager
import app.media.binding.AudioPlaylistBinding
import app.media.binding.ConfirmDialogBinding
import app.audio.player.AudioPlayerListener
import app.audio.player.PlaylistTouchCallback
import app.audio.player.TrackMapper
import listener2.DelegatingPlaybackCallback
import playback.PlaybackSpeed
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import media.audio.ui.TranscriptAdapter
import app.playlist.ui2.NewAudioPlaylistAdapter
import java.util.LinkedList

class NewAudioPlaylistView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle),
    NewAudioPlaylistAdapter.PlaylistAdapterListener,
    TranscriptAdapter.TranscriptAdapterListener {

    /**
     * Playlist items restored from instance state. They are held until the next setPlaylistData,
     * which puts them into the playlist if the list is non-empty and then sets this field back to
     * null.
     */
    private var savedPlaylistItems: ArrayList<NewAudioPlaylistItem>? = null
    /**
     * Layout weight of the playlist pane inside the weighted vertical layout, out of a weightSum
     * of 2. It stays 0 until the delayed block in setPlaylistData computes it from the player's
     * visible height.
     */
    private var playlistWeight = 0f
    /**
     * The delete confirmation currently shown, or null. playbackCallback uses its non-null state
     * to decide whether to pause, and the dialog's dismiss listener sets it back to null.
     */
    private var confirmDialog: Dialog? = null
    /**
     * 16 dp and 32 dp converted to pixels in init, rounded by adding 0.5 before truncating.
     */
    private val paddingLargePx: Int
    private val paddingPx: Int

    private lateinit var binding: AudioPlaylistBinding
    private lateinit var slideInAnimation: Animation
    private var adapter: NewAudioPlaylistAdapter? = null
    private var transcriptAdapter: TranscriptAdapter? = null

    /**
     * Default theme, used until setPlaylistData or applyTheme replaces it.
     * applyLayoutForOrientation reads its header and background resources.
     */
    private var theme = NewAudioPlaylistTheme()
    /**
     * Selected media id from setPlaylistData or restored state. It is passed to TrackMapper
     * whenever the tracks are rebuilt.
     */
    private var mediaId: String? = null
    private var playbackMediaId: String? = null
    /**
     * When true, setPlaylistData schedules one extra seek-bar thumb refresh 500 ms later.
     */
    private var fromListenToAudio = false
    /**
     * The host's callback. Most playbackCallback overrides forward to it, and setPlaylistData also
     * hands it to the adapter as trackSelectionListener.
     */
    private var eventListener: DelegatingPlaybackCallback? = null

    private var playlist: NewAudioPlaylist? = null
    /**
     * Sizes in dp, used only for the tablet layout. setPlaylistData overwrites them only with
     * positive values.
     */
    private var playlistHeightDp = 800
    private var playlistWidthDp = 400
    /**
     * Visibility flags for the playlist, CC text and transcript. They are stored even when nothing
     * is shown, so that a later orientation change can apply them.
     */
    private var isPlaylistVisible = false
    private var isCcVisible = false
    private var isTranscriptVisible = false
    /**
     * Defaults to true from the styleable attribute when it is absent. setPlaylistData and state
     * restore can both override it.
     */
    private var isTablet = false
    private var isTabletWidthMatchParent = false

    /**
     * Track list built by TrackMapper from the playlist. updateTrackSelection compares the ids of
     * its first and last tracks with the selection to decide which skip buttons to disable.
     */
    private var tracks: LinkedList<Track>? = null
    private var trackTitle: String? = null
    /**
     * Set by a skip action or by requestSkipNext/requestSkipPrevious. The next metadata change
     * that arrives while playing replays the skip and clears both flags.
     */
    private var skipNextPending = false
    private var skipPreviousPending = false
    /**
     * Set when delete is tapped while the player is buffering, because playback cannot be paused
     * yet. The next playback-state change pauses playback if the dialog is still open, and every
     * state change clears the flag.
     */
    private var completionPending = false
    private var isEmptyStateShowing = false
    /**
     * Width of the confirm dialog's container. For example, 360 dp at density 2.0 gives 720 px.
     */
    private var dialogWidthDp = 360
    /**
     * Records that audio was playing or buffering when delete was tapped. It chooses the dialog
     * message, decides whether cancel pauses playback, and is reset when the dialog is dismissed.
     */
    private var audioPlayingAtConfirm = false

    /**
     * Installed as the player's eventListener in setPlaylistData. Each override calls super, adds
     * the view updates it needs, and mirrors the event to the host's eventListener.
     */
    private val playbackCallback = object : DelegatingPlaybackCallback() {
        // Refreshes the skip buttons first, then passes the current selected id to the adapter
        // together with the player's fresh state.
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)
            updateTrackSelection()
            if (adapter != null) {
                val trackId = adapter!!.selectedId
                val pState = binding.audioPlayer.playBack!!.getPlaybackState()
                adapter!!.setSelection(trackId, pState)
            }
            eventListener?.onPlaybackStateChanged(state)
            // completionPending applies to exactly one state change. If the confirm dialog is
            // still open, playback that began while buffering is paused. In both branches the flag
            // ends up false.
            if (completionPending && confirmDialog != null) {
                binding.audioPlayer.playBack?.pause()
                completionPending = false
            } else {
                completionPending = false
            }
        }

        // Moves the selection to the new media id, unless the player is stopped, and replays a
        // pending skip.
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            // The block runs when nothing is selected or when the selection differs from the
            // metadata id. For example, with "a" selected and metadata for "b" it runs, but with
            // "a" and "a" it does not.
            if (TextUtils.isEmpty(adapter?.selectedId)
                || (!TextUtils.isEmpty(adapter?.selectedId) && !adapter?.selectedId.equals(
                    metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                ))
            ) {
                // While the player is stopped, the selection, highlight and scroll position are
                // left untouched.
                if (binding.audioPlayer.playBack
                        ?.getPlaybackState() != PlaybackStateCompat.STATE_STOPPED
                ) {
                    adapter?.selectedId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    markCurrentTrackPlaying()
                    scrollToMediaId(adapter?.selectedId)
                    updateTrackSelection()
                    // Progress is reported only when the player is not paused.
                    if (binding.audioPlayer.playBack
                            ?.getPlaybackState() != PlaybackStateCompat.STATE_PAUSED
                    ) {
                        updatePlaybackProgress()
                    }
                }
            }

            // A pending skip is replayed only once the player reports playing, so it is held
            // across metadata changes that arrive during buffering.
            if ((skipNextPending || skipPreviousPending) &&
                binding.audioPlayer.playBack
                    ?.getPlaybackState() == PlaybackStateCompat.STATE_PLAYING
            ) {
                // firstOrNull takes only the first character of the media id, and the skip is
                // replayed unless that character is '0'. For example, "0123" gives '0' and the
                // skip is dropped, while "512" gives '5' and it runs. With null metadata the value
                // is null, its toString is "null", and the skip still runs.
                val mediaId =
                    metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.firstOrNull()
                if (mediaId.toString() != "0") {
                    when {
                        skipNextPending -> binding.audioPlayer.clickNext()
                        skipPreviousPending -> binding.audioPlayer.clickPrevious()
                    }
                }
                // Both flags are cleared whether or not the skip ran, so one request causes at
                // most one replay.
                skipNextPending = false
                skipPreviousPending = false
            }
            eventListener?.onMetadataChanged(metadata)
        }

        // Seeds the selection from the connected session's metadata, using an empty string when
        // the session has none.
        override fun onMediaSessionConnected(
            metadata: MediaMetadataCompat?,
            state: PlaybackStateCompat?
        ) {
            super.onMediaSessionConnected(metadata, state)
            adapter?.selectedId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: ""
            eventListener?.onMediaSessionConnected(metadata, state)
            // Once the line above has run, the selected id is non-null whenever the adapter
            // exists, so this check mostly depends on the playlist having a list.
            if (adapter?.selectedId != null && playlist?.playlistItemList != null) {
                adapter?.playlistItemList = playlist!!.playlistItemList
            }
        }

        // This override and the ones up to onSeekAction call super and forward to the host. The
        // play, pause, seek-style and skip actions also push a progress report afterwards.
        override fun onPlaybackError(error: Throwable?) {
            super.onPlaybackError(error)
            eventListener?.onPlaybackError(error)
        }

        override fun onPlaybackCompleted() {
            super.onPlaybackCompleted()
            eventListener?.onPlaybackCompleted()
        }

        override fun onProgressChanged(trackId: String, currentTime: Long, duration: Long) {
            super.onProgressChanged(trackId, currentTime, duration)
            eventListener?.onProgressChanged(trackId, currentTime, duration)
        }

        override fun onUiStateChange(newState: AudioPlayerListener.UiState) {
            super.onUiStateChange(newState)
            eventListener?.onUiStateChange(newState)
        }

        override fun showQueue(visible: Boolean) {
            super.showQueue(visible)
            eventListener?.showQueue(visible)
        }

        override fun showTranscript(visible: Boolean) {
            super.showTranscript(visible)
            eventListener?.showTranscript(visible)
        }

        override fun showCC(visible: Boolean) {
            super.showCC(visible)
            eventListener?.showCC(visible)
        }

        override fun onFastForwardAction() {
            super.onFastForwardAction()
            eventListener?.onFastForwardAction()
            updatePlaybackProgress()
        }

        // Only the phone layout has an adapter and a layout manager on landscapeTranscriptList,
        // because init sets them up only when not a tablet. Tablets ignore this call, and super is
        // not called.
        override fun transcriptItemScrollToPosition(positionToSmoothScroll: Int) {
            if (!isTablet) {
                (binding
                    .landscapeTranscriptList.layoutManager as LinearLayoutManager?)
                    ?.scrollToPositionWithOffset(positionToSmoothScroll, 0)
            }
        }

        override fun onRewindAction() {
            super.onRewindAction()
            eventListener?.onRewindAction()
            updatePlaybackProgress()
        }

        override fun onSpeedChangeAction(speed: PlaybackSpeed) {
            super.onSpeedChangeAction(speed)
            eventListener?.onSpeedChangeAction(speed)
            updatePlaybackProgress()
        }

        // Arms skipNextPending, so that onMetadataChanged calls clickNext again once the next
        // track is playing.
        override fun onSkipToNextAction() {
            super.onSkipToNextAction()
            skipNextPending = true
            eventListener?.onSkipToNextAction()
            updatePlaybackProgress()
        }

        // Mirrors onSkipToNextAction, replaying through clickPrevious.
        override fun onSkipToPreviousAction() {
            super.onSkipToPreviousAction()
            skipPreviousPending = true
            eventListener?.onSkipToPreviousAction()
            updatePlaybackProgress()
        }

        // Routes to onStartTrack, which the host can also call directly.
        override fun startTrack() {
            super.startTrack()
            onStartTrack()
        }

        override fun onCloseIconTapped() {
            super.onCloseIconTapped()
            eventListener?.onCloseIconTapped()
        }

        override fun onMinimiseIconTapped() {
            super.onMinimiseIconTapped()
            eventListener?.onMinimiseIconTapped()
        }

        override fun onPlayAction() {
            super.onPlayAction()
            eventListener?.onPlayAction()
            updatePlaybackProgress()
        }

        override fun onPauseAction() {
            super.onPauseAction()
            eventListener?.onPauseAction()
            updatePlaybackProgress()
        }

        override fun onSeekAction(newPosition: Long) {
            super.onSeekAction(newPosition)
            eventListener?.onSeekAction(newPosition)
        }

        // Forwards the click and returns true without calling super.
        override fun onPlayerRootClicked(view: View): Boolean {
            eventListener?.onPlayerRootClicked(view)
            return true
        }

        // transcriptAdapter is created unconditionally in init, so it exists here. A null list is
        // replaced by an empty one.
        override fun updateTranscriptList(transcriptItemList: ArrayList<TranscriptItem>?) {
            transcriptAdapter!!.updateTranscriptItems(transcriptItemList ?: ArrayList())
        }
    }

    /**
     * Receives item deletions and track-list changes. Set by setUpdateCurrentPlaylistListener.
     */
    private var updateListener: UpdateCurrentPlaylistListener? = null

    /**
     * Any broadcast for this view's action string closes the confirm dialog, which also resets the
     * confirm flags through its dismiss listener.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            dismissConfirmDialog()
        }
    }

    init {
        // dp-to-px conversion. For example, 16 dp at density 2.0 gives 32.5, which truncates to 32
        // px, and 32 dp gives 64 px.
        paddingPx = (16 * context.resources.displayMetrics.density + 0.5f).toInt()
        paddingLargePx = (32 * context.resources.displayMetrics.density + 0.5f).toInt()
        // The binding is inflated and attached to this FrameLayout before any view access below.
        binding = AudioPlaylistBinding.inflate(LayoutInflater.from(context), this, true)
        // Always created, but bound to a list only on phones. Tablets still receive theme updates
        // and transcript items through it.
        transcriptAdapter = TranscriptAdapter(this, context, false, true, true)

        val a = context.obtainStyledAttributes(attrs, R.styleable.NewAudioPlaylistView)
        // Read before the layout setup below, because several branches depend on it.
        isTablet = a.getBoolean(R.styleable.NewAudioPlaylistView_isTablet, true)
        isTabletWidthMatchParent = a.getBoolean(
            R.styleable.NewAudioPlaylistView_isTabletWidthMatchParent, false
        )
        a.recycle()

        // Only phones get the landscape transcript list. Fixed size and stable ids are set before
        // the adapter is attached.
        if (!isTablet) {
            val list = binding.landscapeTranscriptList
            list.setHasFixedSize(true)
            transcriptAdapter!!.setHasStableIds(true)
            list.adapter = transcriptAdapter
            list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        val recyclerView = binding.rvAudioPlaylist
        // scrollToMediaId casts this layout manager to LinearLayoutManager, so any replacement
        // must keep that type.
        recyclerView.setLayoutManager(MojoAudioLayoutManager(context))
        adapter = NewAudioPlaylistAdapter(context, this@NewAudioPlaylistView)
        // Gesture handling for the list comes from PlaylistTouchCallback, which is given the
        // adapter.
        val touchCallback = PlaylistTouchCallback(adapter!!)
        val touchHelper = ItemTouchHelper(touchCallback)
        touchHelper.attachToRecyclerView(recyclerView)
        recyclerView.setAdapter(adapter)

        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // With touch exploration on, item animations are turned off and the list's collection info
        // is stripped from its accessibility node.
        if (accessibilityManager.isTouchExplorationEnabled) {
            binding.rvAudioPlaylist.setItemAnimator(null)
            installTouchExplorationDelegate()
        }

        // Playing audio is paused at once. Buffering audio cannot be, so completionPending defers
        // the pause to the next state change. Both cases set audioPlayingAtConfirm, which selects
        // the dialog message.
        binding.delete.setOnClickListener {
            if (adapter?.pulseState == PlaybackStateCompat.STATE_PLAYING) {
                binding.audioPlayer.playBack?.pause()
                audioPlayingAtConfirm = true
            } else if (adapter?.pulseState == PlaybackStateCompat.STATE_BUFFERING) {
                completionPending = true
                audioPlayingAtConfirm = true
            }
            showConfirmDialog()
        }
        // Closing the transcript goes through the player rather than straight to
        // setTranscriptVisible.
        binding.closeButtonTranscript.setOnClickListener { binding.audioPlayer.setTranscriptVisible(false) }

        // Runs on a later pass of the main looper, after construction returns.
        // setPlaylistEmptyState receives the inverse of isEmptyStateShowing, the same sense that
        // setPlaylistContentVisible uses.
        post {
            updatePlaylist(isPlaylistVisible, false)
            updateLayoutParams()
            binding.audioPlayer.setPlaylistEmptyState(!isEmptyStateShowing)
        }

        // Phones lay out for the current orientation right away. Tablets rely on
        // updateLayoutParams instead.
        if (!isTablet) {
            binding.audioPlayer.updateLayoutForOrientation()
            applyLayoutForOrientation()
        }

        // One animation instance is reused by the playlist, CC and transcript reveals.
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.aquila_slide_top)
    }

    /**
     * indexOfItemId yields -1 for an unknown id, and the elvis gives -1 when there is no adapter,
     * so both cases skip scrolling. Otherwise the row is placed at the top with offset 0 after 100
     * ms on a Handler bound to the calling thread's looper.
     */
    fun scrollToMediaId(mediaId: String?) {
        val position = adapter?.indexOfItemId(mediaId) ?: -1
        if (position != -1) {
            android.os.Handler().postDelayed({
                (binding.rvAudioPlaylist.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
            }, 100)
        }
    }

    /**
     * Sends the adapter's selected id, or an empty string, then the player's duration and
     * position, using 0 for each when there is no player.
     */
    private fun updatePlaybackProgress() {
        eventListener?.onProgressChanged(
            adapter?.selectedId ?: "",
            binding.audioPlayer.playBack?.duration ?: 0L,
            binding.audioPlayer.playBack?.position ?: 0L
        )
    }

    /**
     * Shows or hides the playlist pane. An empty adapter list turns a show request into a hide,
     * and updateLayoutParams runs at the end in every case.
     */
    private fun updatePlaylistVisibility(visible: Boolean, isFromVisibilityButton: Boolean) {
        if (visible) {
            binding.playlistHeader.visibility = VISIBLE
            // Phone landscape hides the divider, because the playlist sits beside the player
            // there.
            binding.divider.visibility =
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet
                ) GONE else VISIBLE
            isPlaylistVisible = true
            if (adapter != null && adapter!!.playlistItemList != null) {
                if (adapter!!.playlistItemList.size > 0) {
                    // Phone landscape slides the pane in at the side. Portrait, or any tablet,
                    // builds a weighted vertical layout and animates it open.
                    if (isFromVisibilityButton) {
                        if (context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
                            && !isTablet
                        ) {
                            setPlaylistContentVisible(true)
                            binding.playlistRightSideContainer.startAnimation(slideInAnimation)
                        } else {
                            // The player starts at the full weight of 2 and the playlist at
                            // playlistWeight. Until the animation runs, the weights add up to more
                            // than the weightSum.
                            binding.playlistParentContainer.orientation = LinearLayout.VERTICAL
                            binding.playlistParentContainer.weightSum = 2f
                            var params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 0
                            )
                            params.weight = 2f
                            binding.audioPlayer.layoutParams = params
                            params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 0
                            )
                            params.weight = playlistWeight
                            binding.playlistRightSideContainer.layoutParams = params
                            // The player's weight animates from 2 down to 2 - playlistWeight. For
                            // example, a playlistWeight of 0.8 gives 2 → 1.2, so the two panes end
                            // at 1.2 and 0.8, which totals the weightSum of 2. The animator reads
                            // playlistWeight when the delayed block runs, while the pane's own
                            // weight above was read at post time.
                            android.os.Handler().postDelayed({
                                // Shrink the player from the full weight down to leave room for the playlist
                                val animator = ValueAnimator.ofFloat(
                                    2f, 2f - playlistWeight
                                )
                                animator.addUpdateListener { animation ->
                                    val value = animation.animatedValue as Float
                                    val weightParams = binding.audioPlayer.layoutParams as LinearLayout.LayoutParams
                                    weightParams.weight = value
                                    binding.audioPlayer.layoutParams = weightParams
                                }
                                animator.start()
                                setPlaylistContentVisible(true)
                            }, 200)
                        }
                    } else {
                        // A show that does not come from the button undoes any weighted layout in
                        // portrait before revealing the content.
                        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            resetPlaylistLayout()
                        }
                        setPlaylistContentVisible(true)
                    }
                } else {
                    // The list is empty, so the show request falls back to a hidden pane and
                    // clears isPlaylistVisible.
                    setPlaylistContentVisible(false)
                    isPlaylistVisible = false
                    binding.playlistHeader.visibility = GONE
                    binding.divider.visibility = GONE
                    binding.playlistHeaderDivider.visibility = GONE
                }
            }
        } else {
            // Hiding resets the weighted layout only in portrait or on tablets. Phone landscape
            // keeps its side-by-side weights.
            isPlaylistVisible = false
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                || isTablet
            ) {
                resetPlaylistLayout()
            }
            binding.rvAudioPlaylist.visibility = GONE
            binding.playlistHeader.visibility = GONE
            binding.delete.visibility = GONE
            binding.divider.visibility = GONE
            binding.playlistHeaderDivider.visibility = GONE
        }
        updateLayoutParams()
    }

    /**
     * Landscape places the player and the playlist pane side by side at weight 1 each out of 2.
     * Portrait stacks them at wrap_content.
     */
    private fun applyLayoutForOrientation() {
        val orientation = context.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val childParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            childParams.weight = 1f
            binding.playlistParentContainer.orientation = LinearLayout.HORIZONTAL
            binding.playlistParentContainer.weightSum = 2f
            // Corners are square in landscape and rounded to paddingPx in portrait.
            binding.root.radius = 0f
            binding.audioPlayer.layoutParams = childParams
            binding.playlistRightSideContainer.layoutParams = childParams
            // The header drawable is cleared and replaced by a flat theme color in landscape, with
            // extra top padding.
            binding.playlistHeader.background = null
            binding.playlistHeader.setBackgroundColor(
                ContextCompat.getColor(
                    binding.playlistHeader.context, theme.backgroundColor
                )
            )
            binding.playlistHeader.setPadding(paddingPx, paddingLargePx, paddingPx, paddingPx)
            binding.divider.visibility = GONE
            // The CC and transcript panes follow their stored flags only in landscape, and are
            // always hidden in portrait.
            binding.landscapeCCText.visibility = if (isCcVisible) VISIBLE else GONE
            binding.transcriptContainer.visibility = if (isTranscriptVisible) VISIBLE else GONE
        } else {
            binding.playlistParentContainer.orientation = LinearLayout.VERTICAL
            binding.playlistParentContainer.weightSum = 0f
            val childParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            binding.root.radius = paddingPx.toFloat()
            binding.audioPlayer.layoutParams = childParams
            binding.playlistRightSideContainer.layoutParams = childParams
            binding.playlistHeader.background =
                ContextCompat.getDrawable(
                    binding.playlistHeader.context,
                    theme.headerBackground
                )
            binding.playlistHeader.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
            // In portrait the dividers follow isPlaylistVisible.
            binding.divider.visibility = if (isPlaylistVisible) VISIBLE else GONE
            binding.playlistHeaderDivider.visibility = if (isPlaylistVisible) VISIBLE else GONE
            binding.landscapeCCText.visibility = GONE
            binding.transcriptContainer.visibility = GONE
        }
    }

    /**
     * Does nothing when no dialog is open. Dismissal runs the dismiss listener, which clears
     * confirmDialog and the confirm flags.
     */
    private fun dismissConfirmDialog() {
        if (confirmDialog != null) confirmDialog!!.dismiss()
    }

    /**
     * Enables or disables skip buttons by the selection's position in tracks. For example, with
     * [a,b,c], selecting a disables previous, c disables next, and b enables both, while a single
     * track [a] with a selected disables both. Nothing happens when tracks is null or empty, or
     * when nothing is selected.
     */
    private fun updateTrackSelection() {
        if (tracks != null && tracks!!.size > 0) {
            if (adapter?.selectedId != null) {
                if (tracks!!.first.id() == adapter?.selectedId
                        .toString() && tracks!!.last.id() == adapter?.selectedId
                        .toString()
                ) binding.audioPlayer.setSkipDisabled()
                else if (tracks!!.first.id() == adapter?.selectedId
                        .toString()
                ) binding.audioPlayer.setPreviousDisabled()
                else if (tracks!!.last.id() == adapter?.selectedId
                        .toString()
                ) binding.audioPlayer.setNextDisabled()
                else binding.audioPlayer.setSkipEnabled()
            }
        }
    }

    /**
     * Runs after each adapter list change and syncs the pane with whether the list has items.
     */
    private fun setPlayListVisibility() {
        if (binding.playlistHeader.visibility != VISIBLE) {
            binding.playlistHeader.visibility = VISIBLE
        }
        if (adapter != null && adapter!!.playlistItemList != null) {
            if (adapter!!.playlistItemList.size > 0) {
                if (binding.rvAudioPlaylist.visibility != VISIBLE) {
                    binding.rvAudioPlaylist.visibility = VISIBLE
                }
                if (binding.playlistHeader.visibility != VISIBLE) {
                    binding.playlistHeader.visibility = VISIBLE
                }
                // Passing true here matches setPlaylistContentVisible, which passes its visible
                // flag, so true means content is shown.
                binding.audioPlayer.setPlaylistEmptyState(true)
                if (binding.delete.visibility != VISIBLE) {
                    binding.delete.visibility = VISIBLE
                }
                isEmptyStateShowing = false
            } else {
                // An emptied list shuts down AudioService, and the player's controls are disabled
                // 300 ms later.
                AudioService.shutdown(context)
                android.os.Handler().postDelayed({
                    binding.audioPlayer.disableAllControls()
                }, 300)
                if (binding.rvAudioPlaylist.visibility == VISIBLE) {
                    binding.rvAudioPlaylist.visibility = GONE
                }
                binding.audioPlayer.setPlaylistEmptyState(false)
                binding.playlistHeader.visibility = GONE
                binding.divider.visibility = GONE
                binding.playlistHeaderDivider.visibility = GONE
                isPlaylistVisible = false
                isEmptyStateShowing = true
                // delete and currentQueue become INVISIBLE rather than GONE, so they keep their
                // layout space.
                if (binding.delete.visibility == VISIBLE) {
                    binding.delete.visibility = INVISIBLE
                }
                if (binding.currentQueue.visibility == VISIBLE) {
                    binding.currentQueue.visibility = INVISIBLE
                }
            }
        }
    }

    /**
     * Undoes the weighted layout. A weightSum of 0 lets LinearLayout sum the child weights itself,
     * and both children go back to wrap_content height.
     */
    private fun resetPlaylistLayout() {
        binding.playlistParentContainer.orientation = LinearLayout.VERTICAL
        binding.playlistParentContainer.weightSum = 0f
        binding.audioPlayer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        binding.playlistRightSideContainer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Builds a new Dialog on each call. The caller must set audioPlayingAtConfirm first, because
     * it selects the message below.
     */
    private fun showConfirmDialog() {
        val dialog = Dialog(context!!)
        val dialogBinding = ConfirmDialogBinding.inflate(LayoutInflater.from(context))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)

        val layoutParams = WindowManager.LayoutParams()
        // Copies the window's existing attributes so that only the gravity changes.
        layoutParams.copyFrom(dialog.window?.attributes)
        layoutParams.gravity = Gravity.CENTER
        dialog.window?.attributes = layoutParams
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setCanceledOnTouchOutside(true)
        // Runs on every close path: delete, the cancel button, an outside touch, or
        // refreshReceiver. It resets all confirm state at once.
        dialog.setOnDismissListener {
            confirmDialog = null
            audioPlayingAtConfirm = false
            completionPending = false
        }
        // Runs only when the dialog is cancelled, for example by an outside touch or back, and not
        // when the buttons call dismiss().
        dialog.setOnCancelListener {
            if (audioPlayingAtConfirm) {
                binding.audioPlayer.playBack?.pause()
            }
        }

        dialogBinding.container.background = ContextCompat.getDrawable(
            context!!,
            theme.confirmBackground
        )
        dialogBinding.cancel.background =
            ContextCompat.getDrawable(
                context!!,
                theme.cancelBackground
            )
        if (audioPlayingAtConfirm) {
            dialogBinding.message.text =
                context!!.getString(R.string.confirmation_message_when_audio_playing)
        } else {
            dialogBinding.message.text =
                context!!.getString(R.string.confirmation_message_when_audio_not_playing)
        }
        val containerParams = dialogBinding.container.layoutParams
        // The container is sized in pixels from dialogWidthDp, without rounding.
        containerParams.width = (dialogWidthDp * context!!.resources.displayMetrics.density).toInt()

        for (v in listOf(dialogBinding.cancel, dialogBinding.message, dialogBinding.areYouSure)) {
            v.setTextColor(
                ContextCompat.getColor(context!!, theme.buttonTextColor)
            )
        }

        // The order is: hide the pane and resize, clear the selection, shut down the service,
        // empty the adapter, reset the player after 100 ms, then dismiss, which triggers the reset
        // of the confirm flags.
        dialogBinding.delete.setOnClickListener { view: View? ->
            isPlaylistVisible = false
            updatePlaylist(false, false)
            updateLayoutParams()
            clearAdapterSelection()
            AudioService.shutdown(context)
            adapter?.clearPlaylist()
            android.os.Handler().postDelayed({
                binding.audioPlayer.resetPlayback()
            }, 100)
            dialog.dismiss()
        }
        dialogBinding.cancel.setOnClickListener { view: View? ->
            if (audioPlayingAtConfirm) {
                binding.audioPlayer.playBack?.pause()
            }
            dialog.dismiss()
        }

        setAccessibilityButton(dialogBinding.cancel)
        setAccessibilityButton(dialogBinding.delete)

        // API 28 and later have a native heading flag. Older versions mark the heading through a
        // delegate on the node info.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dialogBinding.areYouSure.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(dialogBinding.areYouSure, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View, info: AccessibilityNodeInfoCompat
                ) {
                    info.isHeading = true
                    super.onInitializeAccessibilityNodeInfo(host, info)
                }
            })
        }

        // Stored before show(), so that refreshReceiver and playbackCallback can see the dialog
        // while it is open.
        confirmDialog = dialog
        dialog.show()
    }

    /**
     * Toggles the list, the delete button, the queue label and the header divider together, and
     * keeps isEmptyStateShowing as the inverse of visible.
     */
    private fun setPlaylistContentVisible(visible: Boolean) {
        binding.rvAudioPlaylist.visibility = if (visible) VISIBLE else GONE
        binding.delete.visibility = if (visible) VISIBLE else GONE
        binding.currentQueue.visibility = if (visible) VISIBLE else GONE
        binding.playlistHeaderDivider.visibility = if (visible) VISIBLE else GONE
        binding.audioPlayer.setPlaylistEmptyState(visible)
        isEmptyStateShowing = !visible
    }

    /**
     * Removes the collection and collection-item info from the list's own accessibility node, so
     * accessibility services get no collection data from it.
     */
    private fun installTouchExplorationDelegate() {
        ViewCompat.setAccessibilityDelegate(binding.rvAudioPlaylist, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                info.setCollectionInfo(null)
                info.setCollectionItemInfo(null)
            }
        })
    }

    /**
     * Sets isHighlight to true on every playlist item that matches the selected id. It only sets
     * the flag and leaves other items as they are.
     */
    private fun markCurrentTrackPlaying() {
        if (playlist?.playlistItemList != null && playlist!!.playlistItemList.isNotEmpty()) {
            for (i in playlist!!.playlistItemList.indices) {
                val track = playlist!!.playlistItemList[i]
                if (track.matchesId(adapter?.selectedId)) {
                    playlist!!.playlistItemList[i].isHighlight = true
                }
            }
        }
    }

    /**
     * Only tablets get explicit sizes: the width is match_parent or playlistWidthDp, and in
     * portrait the height is playlistHeightDp while the playlist is visible. For example, 800 dp
     * at density 2.0 gives 1600 px. requestLayout runs in every case.
     */
    private fun updateLayoutParams() {
        if (isTablet) {
            if (isTabletWidthMatchParent) {
                binding.playlistParentContainer.layoutParams.width = LayoutParams.MATCH_PARENT

            } else {
                binding.playlistParentContainer.layoutParams.width =
                    (playlistWidthDp * context.resources.displayMetrics.density + 0.5f).toInt()
            }
            val orientation = context.resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.playlistParentContainer.layoutParams.height =
                    LayoutParams.WRAP_CONTENT
            } else {
                binding.playlistParentContainer.layoutParams.height =
                    if (isPlaylistVisible) (playlistHeightDp * context.resources.displayMetrics.density + 0.5f).toInt()
                    else LayoutParams.WRAP_CONTENT
            }
        }
        binding.playlistParentContainer.requestLayout()
    }

    /**
     * The theme is stored first, so later calls to applyLayoutForOrientation use it. The parent
     * container loads backgroundColor through getDrawable, which turns a color resource into a
     * color drawable.
     */
    fun applyTheme(playlistTheme: NewAudioPlaylistTheme) {
        val b = binding
        this.theme = playlistTheme
        ImageViewCompat.setImageTintList(
            b.delete,
            ColorStateList.valueOf(ContextCompat.getColor(context!!, playlistTheme.accentColor))
        )
        b.rvAudioPlaylist.setBackgroundColor(
            ContextCompat.getColor(context!!, playlistTheme.backgroundColor)
        )
        b.playlistHeader.background = ContextCompat.getDrawable(
            context!!,
            playlistTheme.headerBackground
        )
        b.divider.background =
            ContextCompat.getDrawable(context!!, playlistTheme.dividerBackground)
        b.playlistHeaderDivider.background = ContextCompat.getDrawable(
            context!!,
            playlistTheme.headerDividerBackground
        )
        b.playlistParentContainer.background = ContextCompat.getDrawable(
            context!!,
            playlistTheme.backgroundColor
        )
        b.currentQueue.setTextColor(
            ContextCompat.getColor(context!!, playlistTheme.accentColor)
        )
        b.landscapeCCText.setTextColor(
            ContextCompat.getColor(
                b.landscapeCCText.context,
                playlistTheme.accentColor
            )
        )
        b.landscapeCCText.setBackgroundColor(
            ContextCompat.getColor(
                b.landscapeCCText.context,
                playlistTheme.backgroundColor
            )
        )
        b.playlistRightSideContainer.setBackgroundColor(
            ContextCompat.getColor(context!!, playlistTheme.backgroundColor)
        )
        transcriptAdapter?.playlistTheme = playlistTheme
        transcriptAdapter?.notifyDataSetChanged()
        binding.audioPlayer.applyTheme(playlistTheme)
        adapter?.setPlaylistTheme(playlistTheme)
    }

    /**
     * Replaces the list in both the playlist model and the adapter, then fully refreshes the
     * adapter. The tracks are rebuilt only in onListChanged.
     */
    fun updatePlaylistItems(playlistItemList: ArrayList<NewAudioPlaylistItem>) {
        if (playlist != null) {
            playlist!!.playlistItemList = playlistItemList
        }
        adapter?.playlistItemList = playlistItemList
        adapter?.notifyDataSetChanged()
    }

    /**
     * isPlaylistEmpty is true when the adapter's list has no items at the time of this callback.
     */
    override fun onItemDeleted(track: NewAudioPlaylistItem?) {
        val items = adapter?.playlistItemList
        if (items != null && track != null) {
            updateListener?.onItemSelected(track, items.size <= 0)
        }
    }

    /**
     * Copies the adapter's list back into the playlist and rebuilds the tracks. It then updates
     * the pane, which may shut down the service when the list is empty, and refreshes the skip
     * state before notifying updateListener.
     */
    override fun onListChanged() {
        if (playlist != null) {
            playlist!!.playlistItemList = adapter?.playlistItemList!!
        }
        if (playlist != null) {
            val result = TrackMapper.toNewTracks(playlist!!, mediaId)
            tracks = result.first
            trackTitle = result.second
        }
        setPlayListVisibility()
        updateTrackSelection()
        updateListener?.onTracksChanged(tracks)
        binding.audioPlayer.updateSkipButtons()
    }

    /**
     * The flag is always stored. The view changes only on a phone in landscape, and showing the CC
     * text also slides the pane in.
     */
    fun setCcVisible(visible: Boolean) {
        isCcVisible = visible
        if (!isTablet && resources
                .configuration
                .orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            binding.landscapeCCText.visibility = if (visible) VISIBLE else GONE
            if (visible) binding.playlistRightSideContainer.startAnimation(slideInAnimation)
        }
    }

    /**
     * updatePlaylistVisibility already ends with updateLayoutParams, so this call runs it a second
     * time.
     */
    fun updatePlaylist(visible: Boolean, isFromVisibilityButton: Boolean) {
        updatePlaylistVisibility(visible, isFromVisibilityButton)
        updateLayoutParams()
    }

    /**
     * Only phones re-lay out here. Tablets keep their sizing until updateLayoutParams runs again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (!isTablet) applyLayoutForOrientation()
    }

    /**
     * The receiver is registered only while the view is attached, and unregistered on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(
                refreshReceiver,
                IntentFilter("com.dratetia.aquila.media.audio.ui.widget.newDesign.NewAudioPlaylistView.Action")
            )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver)
    }

    /**
     * The keys match onSaveInstanceState. The restored isTablet overrides the XML attribute. The
     * playlist items wait in savedPlaylistItems until setPlaylistData. A state that is not a
     * Bundle hands EMPTY_STATE to super.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            mediaId = state.getString("NewAudioPlaylistView.mediaId")
            savedPlaylistItems =
                state.getParcelableArrayList("NewAudioPlaylistView.playlistitem")
            isPlaylistVisible =
                state.getBoolean("NewAudioPlaylistView.isPlaylistVisible")
            isTablet = state.getBoolean("NewAudioPlaylistView.isTablet")
            isTabletWidthMatchParent =
                state.getBoolean("NewAudioPlaylistView.isTabletWidthMatchParent")
            playlistHeightDp = state.getInt("NewAudioPlaylistView.playlistHeight")
            isEmptyStateShowing = state.getBoolean("NewAudioPlaylistView.isEmptyStateShowing")
            val parcelable = state.getParcelable<Parcelable>("NewAudioPlaylistView.parentState")
            super.onRestoreInstanceState(parcelable ?: View.BaseSavedState.EMPTY_STATE)
        } else {
            super.onRestoreInstanceState(View.BaseSavedState.EMPTY_STATE)
        }
    }

    /**
     * Saves the parent state and this view's fields under prefixed keys. The adapter's list is
     * copied into a new ArrayList, and the adapter is always created in init.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putParcelable("NewAudioPlaylistView.parentState", super.onSaveInstanceState())
        bundle.putString("NewAudioPlaylistView.mediaId", adapter?.selectedId)
        bundle.putParcelableArrayList("NewAudioPlaylistView.playlistitem", ArrayList(adapter!!.playlistItemList))
        bundle.putBoolean("NewAudioPlaylistView.isPlaylistVisible", isPlaylistVisible)
        bundle.putBoolean("NewAudioPlaylistView.isTablet", isTablet)
        bundle.putBoolean("NewAudioPlaylistView.isTabletWidthMatchParent", isTabletWidthMatchParent)
        bundle.putInt("NewAudioPlaylistView.playlistHeight", playlistHeightDp)
        bundle.putBoolean("NewAudioPlaylistView.isEmptyStateShowing", isEmptyStateShowing)
        return bundle
    }

    /**
     * Same pattern as setCcVisible: the flag is stored, and the view changes only on a phone in
     * landscape.
     */
    fun setTranscriptVisible(visible: Boolean) {
        isTranscriptVisible = visible
        if (!isTablet && resources.configuration
                .orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            binding.transcriptContainer.visibility = if (visible) VISIBLE else GONE
            if (visible) binding.playlistRightSideContainer.startAnimation(slideInAnimation)
        }
    }

    /**
     * Selects the current track in the adapter, refreshes the thumb and updates the skip buttons.
     * playbackCallback.startTrack calls this as well.
     */
    fun onStartTrack() {
        adapter?.selectCurrentTrack()
        binding.audioPlayer.updateSeekBarThumb()
        updateTrackSelection()
    }

    /**
     * Main setup entry. A null playlist keeps the previous one, and a non-positive height or width
     * keeps the previous size.
     */
    fun setPlaylistData(
        playlist: NewAudioPlaylist?, playBack: AudioPlayer?, shouldAutoPlay: Boolean, playbackMediaId: String?, selectedMediaId: String?, theme: NewAudioPlaylistTheme?, playbackPosition: Long, duration: Long, playlistHeight: Int, playlistWidth: Int, isTablet: Boolean, isTabletWidthMatchParent: Boolean
    ) {
        mediaId = selectedMediaId
        // Resets the player before anything else, so that new data starts from a clean state.
        binding.audioPlayer.resetPlayback()
        binding.audioPlayer.isTablet = isTablet
        binding.audioPlayer.isTabletWidthMatchParent = isTabletWidthMatchParent
        this.isTablet = isTablet
        this.isTabletWidthMatchParent = isTabletWidthMatchParent
        if (playlistHeight > 0) playlistHeightDp = playlistHeight
        if (playlistWidth > 0) playlistWidthDp = playlistWidth
        if (playlist != null) this.playlist = playlist
        if (playbackMediaId != null) this.playbackMediaId = playbackMediaId
        // Items restored from instance state replace the list of the new or current playlist once,
        // then the field is cleared.
        if (savedPlaylistItems != null && savedPlaylistItems!!.isNotEmpty()) {
            if (this.playlist != null) this.playlist!!.playlistItemList = savedPlaylistItems!!
        }
        savedPlaylistItems = null
        if (theme != null) this.theme = theme
        applyTheme(this.theme)
        updateLayoutParams()
        if (this.playlist != null) {
            val result = TrackMapper.toNewTracks(this.playlist!!, mediaId)
            tracks = result.first
            trackTitle = result.second
            if (selectedMediaId != null) {
                // With auto-play, the host is asked 500 ms later to select the track at
                // playbackPosition, and the list scrolls to it.
                if (shouldAutoPlay) {
                    android.os.Handler().postDelayed({
                        eventListener?.onTrackSelected(selectedMediaId, playbackPosition)
                        binding.audioPlayer.updateSeekBarThumb()
                        scrollToMediaId(selectedMediaId)
                    }, 500)
                }
                binding.audioPlayer.setTrackTitle(trackTitle)
            }
            binding.audioPlayer.updateProgress(playbackPosition, duration)
            if (adapter != null) {
                adapter!!.selectedId = mediaId
                adapter!!.playbackPosition = playbackPosition
                adapter!!.playlistItemList = this.playlist!!.playlistItemList
            }
            // The current row is highlighted only when auto-play is requested.
            if (adapter?.selectedId != null && shouldAutoPlay) {
                markCurrentTrackPlaying()
            }
        }
        if (fromListenToAudio) {
            android.os.Handler().postDelayed(
                { binding.audioPlayer.updateSeekBarThumb() }, 500
            )
        }
        // Posted to the player's queue, so the callback and player are in place only after this
        // method returns. Events raised before then do not reach playbackCallback.
        binding.audioPlayer.post {
            binding.audioPlayer.eventListener = playbackCallback
            binding.audioPlayer.playBack = playBack
        }
        // Setting the adapter again rebinds it after its data was replaced above.
        if (adapter != null) binding.rvAudioPlaylist.setAdapter(adapter)
        if (adapter != null) adapter!!.trackSelectionListener = eventListener
        // An empty list leaves every player control disabled.
        if (adapter != null && adapter!!.playlistItemList.isEmpty())
            binding.audioPlayer.disableAllControls()
        if (isPlaylistVisible) updatePlaylistVisibility(true, false)
        binding.audioPlayer.setPlaylistEmptyState(!isEmptyStateShowing)

        // Derive the playlist pane weight from how much of the available height the player occupies
        android.os.Handler().postDelayed({
            val visibleRect = android.graphics.Rect()
            binding.audioPlayer.getGlobalVisibleRect(visibleRect)
            val screenHeight: Float
            if (isTablet) {
                val orientation = context.resources.configuration.orientation
                // On a tablet playlistHeightDp stands in for screen height. For
                // example, 800 at density 2 gives 1600 px in portrait, and 800 * 1.1 * 2 = 1760 px
                // in landscape.
                screenHeight = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    (playlistHeightDp * context.resources.displayMetrics.density).toFloat()
                } else {
                    (playlistHeightDp * 1.1 * context.resources.displayMetrics.density).toFloat()
                }
            } else {
                screenHeight = context.resources.displayMetrics.heightPixels.toFloat()
            }
            // The player's visible height decides how much weight, out of 2, remains for the
            // playlist. For example, 600 px in a 1600 px screen height gives 2 - 1200/1520 ≈ 1.21.
            playlistWeight =
                (2 - (2 * visibleRect.height().toDouble()) / (screenHeight * 0.95)).toFloat()
        }, 200)
    }

    /**
     * Calls setSelection with no arguments.
     */
    private fun clearAdapterSelection() {
        adapter?.setSelection()
    }

    /**
     * Gives the view a role description from R.string.button, which accessibility services
     * announce for it.
     */
    fun setAccessibilityButton(buttonView: View) {
        ViewCompat.setAccessibilityDelegate(buttonView, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View, info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setRoleDescription(
                    context.resources.getString(R.string.button)
                )
            }
        })
    }

    /**
     * Enabling calls setSkipEnabled, and disabling calls setPreviousDisabled.
     */
    fun setPreviousEnabled(enabled: Boolean) {
        if (enabled) binding.audioPlayer.setSkipEnabled() else binding.audioPlayer.setPreviousDisabled()
    }

    /**
     * Enabling calls setSkipEnabled, and disabling calls setNextDisabled.
     */
    fun setNextEnabled(enabled: Boolean) {
        if (enabled) binding.audioPlayer.setSkipEnabled() else binding.audioPlayer.setNextDisabled()
    }

    /**
     * clearTrackButtons passes true to setSkipButtonsEnabled, and setTrackButtonsVisible below
     * passes false.
     */
    fun clearTrackButtons() {
        binding.audioPlayer.setSkipButtonsEnabled(true)
    }

    fun setTrackButtonsVisible() {
        binding.audioPlayer.setSkipButtonsEnabled(false)
    }

    /**
     * Lets the host arm a skip that onMetadataChanged replays once the next track is playing.
     */
    fun requestSkipNext() {
        skipNextPending = true
    }

    fun requestSkipPrevious() {
        skipPreviousPending = true
    }

    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    fun setEventListener(eventListener: DelegatingPlaybackCallback) {
        this.eventListener = eventListener
    }

    fun setIsFromListenToAudio(fromListenToAudio: Boolean) {
        this.fromListenToAudio = fromListenToAudio
    }

    /**
     * Posts a seek-bar thumb refresh on a Handler bound to the calling thread's looper, after the
     * given delay in milliseconds.
     */
    fun setThumbWithDelay(delay: Long) {
        android.os.Handler().postDelayed({
            binding.audioPlayer.updateSeekBarThumb()
        }, delay)
    }

    /**
     * The items go to the player. transcriptAdapter is filled only through playbackCallback's
     * updateTranscriptList.
     */
    fun setTranscript(transcriptItemList: ArrayList<TranscriptItem>) {
        binding.audioPlayer.setTranscript(transcriptItemList)
    }

    /**
     * Tapping a transcript line seeks the player to that line's start time.
     */
    override fun onTranscriptSelected(transcriptItem: TranscriptItem) {
        binding.audioPlayer.seekTo(transcriptItem.startTime)
    }

    override fun onItemClicked() {
        binding.audioPlayer.updateSeekBarThumb()
    }

    /**
     * Forwards a row's navigate action to the host with the row's media id.
     */
    override fun onNavigate(mediaId: String) {
        eventListener?.onNavigateTapped(mediaId)
    }

    /**
     * Undoing a swipe resets the swiped row at that adapter index.
     */
    override fun onUndo(index: Int) {
        adapter?.resetSwipe(index)
    }

    fun setUpdateCurrentPlaylistListener(updateCurrentPlaylistListener: UpdateCurrentPlaylistListener) {
        updateListener = updateCurrentPlaylistListener
    }

    /**
     * Host contract: onItemSelected reports a deleted item and whether the list is empty, and
     * onTracksChanged reports the tracks rebuilt in onListChanged.
     */
    interface UpdateCurrentPlaylistListener {
        fun onItemSelected(item: NewAudioPlaylistItem, isPlaylistEmpty: Boolean)

        fun onTracksChanged(tracks: LinkedList<Track>?)
    }
}
