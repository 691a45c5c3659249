/*
 * Builds the Mojo audio playlist screen as a FrameLayout that inflates its binding and holds a
 * player header, a mini player, a vertical seek bar container for tablets and a RecyclerView
 * driven by AudioPlaylistAdapter. updatePlaylist is the main entry point. It stores its arguments,
 * applies theme and layout for phone, tablet or mini player mode, maps the playlist to tracks,
 * seeds the adapter's selection, and defers scrolling and player binding through posted or delayed
 * runnables. Player events reach playerListener, which updates the adapter selection and skip
 * locking and then forwards each event to the external eventListener. Call setEventListener before
 * updatePlaylist or bindPlayer, because both copy the listener reference current at call time into
 * the adapter and child views.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import app.audio.viewholder.AudioPlaylistAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.ui.widget.VerticalSeekBar
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.ViewItem
import app.media.binding.MojoAudioPlaylistBinding
import app.ui.expandable.ExpandableTrackAdapter
import listener2.DelegatingPlaybackCallback
import playback.PlaybackSpeed
import app.audio.player.AudioPlayerListener
import app.audio.player.PlayerTheme
import app.audio.player.TrackMapper
import app.scroll.ScrollPositionListener
import java.util.LinkedList

/**
 * Mojo ui implementation
 */
class MojoAudioPlaylistView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AudioPlaylistAdapter.ViewItemPositionListener {

    /**
     * Inflation constructor for layouts with attributes. It delegates to the primary constructor
     * with a default style attribute of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this FrameLayout.
     * Property initializers run in declaration order, so this must stay above the findViewById
     * fields below, or those lookups would find nothing.
     */
    private val binding: MojoAudioPlaylistBinding = MojoAudioPlaylistBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Created in init and installed on the RecyclerView. It holds the selection, the expanded
     * items and the header offset that the rest of the class reads back.
     */
    private var adapter: AudioPlaylistAdapter? = null
    /**
     * Starts as LIGHT until updatePlaylist or setTheme replaces it. applyTheme and the adapter
     * both read it.
     */
    private var theme: PlayerTheme = PlayerTheme.LIGHT
    private var mediaId: String? = null
    private var nowPlayingId: String? = null
    /**
     * The id that the list should scroll to. updatePlaylist and onMediaSessionConnected hand it to
     * the adapter as pendingMediaId, and the saved instance state round-trips it.
     */
    private var scrollToMediaId: String? = null
    private var mediaTitle: String? = null
    private var playlist: AudioPlaylist? = null
    private var betaEnabled: Boolean = false
    private var betaVisible: Boolean = false
    /**
     * The items passed to updatePlaylist. They are given to the adapter for expansion and
     * updateItems.
     */
    private var viewItems: ArrayList<ViewItem>? = null
    /**
     * Filled by TrackMapper in updatePlaylist. updateSelection reads only its first and last
     * entries to decide which skip button to lock.
     */
    private var tracks: LinkedList<Track>? = null
    private var eventListener: DelegatingPlaybackCallback? = null
    private var playbackState: Int = 0
    private var tablet: Boolean = false
    /**
     * isScrolledToTop and scrollToMediaItem cast the RecyclerView's layout manager to
     * LinearLayoutManager, so this manager must be one.
     */
    private val layoutManager: RecyclerView.LayoutManager = MojoAudioLayoutManager(context)
    /**
     * When true, the metadata, completion and startTrack handlers leave the playlist rows alone
     * and only forward events.
     */
    private var miniPlayerMode: Boolean = false
    /**
     * Set by a skip-to-next action or markSkipNext. It stays set until a later metadata change
     * finds a selected row.
     */
    private var skipNext: Boolean = false
    private var skipPrevious: Boolean = false

    private val miniPlayer: MojoMiniAudioPlayerView = findViewById(R.id.miniPlayer)
    private val playerView: MojoAudioPlayerView = findViewById(R.id.mojoPlayerViewHeader)
    private val titleView: MathMlTextView = findViewById(R.id.trackTitle)
    private val recyclerView: RecyclerView = findViewById(R.id.mojoPlaylistRecyclerView)
    /**
     * Tablet collapsed state. adjustPlaylistMargins reapplies it after layout so the margins match
     * it.
     */
    private var collapsed: Boolean = false
    /**
     * Top margin for the vertical seek bar container while it is expanded. adjustPlaylistMargins
     * computes it as the header height plus a dimension adjustment.
     */
    private var headerHeight: Int = 0
    private var globalAppEnabled: Boolean = false

    /**
     * Installed on playerView by bindPlayBack. Each override calls super and then forwards to
     * eventListener; the transport actions also push a progress update after forwarding.
     */
    private val playerListener: DelegatingPlaybackCallback =
        object : DelegatingPlaybackCallback() {
            override fun onFastForwardAction() {
                super.onFastForwardAction()
                eventListener?.onFastForwardAction()
                // Runs after forwarding, so the listener sees the action first and then the
                // progress snapshot.
                refreshProgress()
            }

            override fun onMediaSessionConnected(
                metadata: MediaMetadataCompat?,
                state: PlaybackStateCompat?
            ) {
                super.onMediaSessionConnected(metadata, state)
                // Seeds the selection from the session metadata, or an empty string when the
                // metadata or its id is absent.
                adapter?.selectedMediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: ""
                eventListener?.onMediaSessionConnected(metadata, state)
                if (adapter?.selectedMediaId != null) {
                    // Re-runs updateItems with the adapter's own chapters and preserved items. The
                    // list is rebuilt with the new selection and with the pending scroll target
                    // taken from scrollToMediaId.
                    adapter?.pendingMediaId = scrollToMediaId
                    adapter?.updateItems(adapter?.chapters, adapter?.preservedItems)
                }
            }

            override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
                super.onMetadataChanged(metadata)
                // In mini player mode this whole block is skipped and the metadata is only
                // forwarded.
                if (!miniPlayerMode) {
                    // The current id is replaced only when the adapter has none, or when
                    // it does not contain the new metadata id.
                    if (adapter?.selectedMediaId.isNullOrEmpty() ||
                        (!adapter?.selectedMediaId.isNullOrEmpty() &&
                            metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.let {
                                // contains is a substring test. For example, a selected id "abc-1"
                                // and a metadata id "abc" count as a match, so the selection is
                                // kept.
                                adapter?.selectedMediaId?.contains(it)
                            } != true)
                    ) {
                        // The selection is left untouched while the player reports state 1.
                        // Progress is refreshed only when the state is not 2.
                        if (!(playerView.playBack?.getPlaybackState() == 1)) {
                            adapter?.selectedMediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                            // Recomputes skip button locking for the newly selected id.
                            updateSelection()
                            if (!(playerView.playBack?.getPlaybackState() == 2)) {
                                refreshProgress()
                            }
                        }
                    }

                    // This branch runs only after a skip action or a markSkip call set a flag.
                    if (skipNext || skipPrevious) {
                        // Runs only when the player reports state 3. In any other state the flags
                        // stay set and the next metadata change tries again.
                        if (playerView.playBack?.getPlaybackState() == 3) {
                            // Keeps only the first character of the new id as a Char, or null when
                            // there is no id.
                            val newMediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                                ?.firstOrNull()
                            // A null Char prints as "null", which differs from "0". So a missing
                            // id still repeats the skip click.
                            if (newMediaId.toString() != "0") {
                                when {
                                    // When both flags are set, the next click wins.
                                    skipNext -> playerView.clickNext()
                                    skipPrevious -> playerView.clickPrevious()
                                }
                            }
                            // Walks the view items to the first selected one. Before scrolling, it
                            // expands that row and, if it was a chapter, the module row right
                            // after it, whenever that row has no urls of its own.
                            for (i in 0 until adapter?.itemList!!.size) {
                                if (adapter?.itemList!![i].selected) {
                                    // This local shadows the collapsed field. It only records
                                    // whether the chapter at i was expanded in this pass.
                                    var collapsed = false
                                    // A selected chapter with no urls of its own is expanded so
                                    // its children become rows.
                                    if (adapter?.itemList!![i].type == ExpandableTrackAdapter.ViewType2.Chapter) {
                                        if ((adapter?.itemList!![i]
                                                .item as Chapter).urls == null
                                        ) {
                                            adapter?.expandItem(adapter?.itemList!![i], i)
                                            collapsed = true
                                        }
                                    }
                                    if (collapsed) {
                                        // Reads the row directly after the chapter, which the
                                        // expansion above is expected to have filled with the
                                        // chapter's first child.
                                        if (adapter?.itemList!![i + 1].type == ExpandableTrackAdapter.ViewType2.Module) {
                                            if ((adapter?.itemList!![i + 1]
                                                    .item as com.dratetia.aquila.media.audio.data.Module).getUrls() == null
                                            ) {
                                                // Expands the chapter's first child module only when
                                                // that module also has no urls.
                                                adapter?.expandItem(adapter?.itemList!![i + 1], i + 1)
                                            }
                                        }
                                    } else {
                                        // Handles the case where the selected row is itself a
                                        // module, expanding it when it has no urls.
                                        if (adapter?.itemList!![i].type == ExpandableTrackAdapter.ViewType2.Module) {
                                            if ((adapter?.itemList!![i]
                                                    .item as com.dratetia.aquila.media.audio.data.Module).getUrls() == null
                                            ) {
                                                adapter?.expandItem(adapter?.itemList!![i], i)
                                            }
                                        }
                                    }
                                    adapter?.selectedMediaId?.let {
                                        // The index is looked up after the expansions, since
                                        // inserting child rows shifts positions. A result of -1
                                        // means the id is not in the list, and no scroll happens.
                                        val position = adapter?.indexOfMediaId(it)!!
                                        if (position != -1) {
                                            recyclerView.scrollToPosition(position)
                                        }
                                    }

                                    // Both flags are cleared only when a selected row was found.
                                    // If none is selected, they remain set for the next metadata
                                    // change.
                                    skipNext = false
                                    skipPrevious = false
                                    break
                                }
                            }
                        }
                    }
                }
                // Forwarded in every mode and for every state, after any playlist handling.
                eventListener?.onMetadataChanged(metadata)
            }

            override fun onPauseAction() {
                super.onPauseAction()
                eventListener?.onPauseAction()
                refreshProgress()
            }

            override fun onPlayAction() {
                super.onPlayAction()
                eventListener?.onPlayAction()
                refreshProgress()
            }

            override fun onPlaybackCompleted() {
                super.onPlaybackCompleted()
                if (!miniPlayerMode) {
                    // Outside mini player mode, finishing playback collapses all expanded rows.
                    adapter?.collapseAll()
                }
                eventListener?.onPlaybackCompleted()
            }

            override fun onPlaybackError(e: Throwable?) {
                super.onPlaybackError(e)
                eventListener?.onPlaybackError(e)
            }

            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                super.onPlaybackStateChanged(state)

                if (!miniPlayerMode) {
                    // Pushes the selected id with the current playback state. The non-null
                    // assertion requires playBack to have been bound by bindPlayBack before any
                    // state change arrives.
                    adapter?.updateSelection(adapter?.selectedMediaId, playerView.playBack?.getPlaybackState()!!)
                } else {
                    // In mini player mode only the first row is refreshed, with the playback state
                    // as its change payload.
                    adapter?.notifyItemChanged(0, playerView.playBack?.getPlaybackState())
                }
                eventListener?.onPlaybackStateChanged(state)
            }

            override fun onProgressChanged(mediaId: String, current: Long, buffered: Long) {
                super.onProgressChanged(mediaId, current, buffered)
                eventListener?.onProgressChanged(mediaId, current, buffered)
            }

            override fun onRewindAction() {
                super.onRewindAction()
                eventListener?.onRewindAction()
                refreshProgress()
            }

            override fun onSeekAction(position: Long) {
                super.onSeekAction(position)
                eventListener?.onSeekAction(position)
            }

            override fun onSkipToNextAction() {
                super.onSkipToNextAction()
                // Set before forwarding so that the metadata change for the new track repeats the
                // skip and scrolls to the selection.
                skipNext = true
                eventListener?.onSkipToNextAction()
                refreshProgress()
            }

            override fun onSkipToPreviousAction() {
                super.onSkipToPreviousAction()
                skipPrevious = true
                eventListener?.onSkipToPreviousAction()
                refreshProgress()
            }

            override fun onSpeedChangeAction(newSpeed: PlaybackSpeed) {
                super.onSpeedChangeAction(newSpeed)
                eventListener?.onSpeedChangeAction(newSpeed)
                refreshProgress()
            }

            override fun onUiStateChange(newState: AudioPlayerListener.UiState) {
                super.onUiStateChange(newState)
                eventListener?.onUiStateChange(newState)
            }

            override fun startTrack() {
                super.startTrack()
                // Outside mini player mode, starting a track re-resolves the selection and may
                // scroll to it.
                if (!miniPlayerMode) {
                    onStartTrack()
                }
            }

            override fun onPlayerRootClicked(view: View): Boolean {
                eventListener?.onPlayerRootClicked(view)
                // Returns true even when no eventListener is set, so the click always counts as
                // handled.
                return true
            }
        }

    init {
        // Declares that item changes do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        adapter = AudioPlaylistAdapter()
        recyclerView.adapter = adapter
        setupExpandIcon()
        setupMiniPlayerClick()
        setupBetaLabel()
        // Lets the adapter report a row position, which setViewItemPosition turns into a delayed
        // focus request.
        adapter?.viewItemPositionListener = this
        val am =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // With touch exploration on, item animations are turned off and a delegate strips
        // collection info from the list.
        if (am.isTouchExplorationEnabled) {
            recyclerView.itemAnimator = null
            setupTouchExplorationDelegate()
        }
    }

    /**
     * Applies a full configuration and rebuilds the list. Phone and tablet layouts diverge on
     * tablet, and mini player mode skips track mapping, selection seeding and scroll wiring. The
     * layout-dependent steps are posted to playerView, and those posts run in the order queued,
     * before bindPlayBack.
     */
    fun updatePlaylist(
        playlist: AudioPlaylist?,
        player: AudioPlayer?,
        tablet: Boolean,
        miniPlayerMode: Boolean,
        autoScroll: Boolean,
        nowPlayingId: String?,
        mediaId: String?,
        viewItems: ArrayList<ViewItem>?,
        position: Long,
        duration: Long,
        scrollToMediaId: String?,
        theme: PlayerTheme,
        betaEnabled: Boolean,
        betaVisible: Boolean,
        globalAppEnabled: Boolean
    ) {
        this.betaEnabled = betaEnabled
        this.betaVisible = betaVisible
        this.globalAppEnabled = globalAppEnabled
        this.theme = theme
        this.tablet = tablet
        this.viewItems = viewItems
        this.miniPlayerMode = miniPlayerMode
        this.mediaId = mediaId
        this.scrollToMediaId = scrollToMediaId
        // The player is reset before the theme and tablet flag are applied, so it renders with the
        // new values.
        playerView.reset()
        applyTheme()
        playerView.isTablet = tablet

        adapter?.theme = this.theme
        adapter?.betaEnabled = betaEnabled
        adapter?.globalAppEnabled = globalAppEnabled
        adapter?.miniPlayerMode = miniPlayerMode
        // Posted so that titleHeight reflects a measured layout.
        playerView.post { applyTitleMargin() }

        if (tablet) {
            // On tablets the list container gets width 0 here. configureTablet and setCollapsed
            // later restore it to full width when the view is not collapsed.
            setPlaylistWidth(false)
            configureTablet()
        } else {
            setPlaylistWidth(true)
            applyBetaLabelLayout()
            playerView.setInitialAlignment()
            if (!miniPlayerMode) {
                // Posted because the header offset needs the player's measured heights.
                playerView.post { adjustAdapterOffset() }
            } else {
                // Mini player mode uses no header offset, so the list starts at the top.
                adapter?.playerHeight = 0
                adapter?.notifyDataSetChanged()
            }
        }

        if (miniPlayerMode) {
            playerView.setSkipButtonsHidden(true)
            playerView.post { setupMiniPlayerLayout() }
            setPlaylistHeaderVisible(true)
            // Called with no arguments in mini player mode; clearAdapterSelection makes the same
            // call.
            adapter?.updateSelection()
        } else {
            playerView.setSkipButtonsHidden(false)
            playerView.post { applyPlayerWeight(playerView) }
            setPlaylistHeaderVisible(false)
            // The now-playing id and playlist are stored only outside mini player mode.
            this.nowPlayingId = nowPlayingId
            this.playlist = playlist
            if (playlist != null) {
                // toTracks returns the ordered tracks and the title for this.mediaId as a pair.
                val pair = TrackMapper
                    .toTracks(playlist, this.mediaId)
                this.tracks = pair.first
                this.mediaTitle = pair.second

                if (mediaId != null && autoScroll) {
                    // A Handler on the current thread's looper reports the selected track and
                    // start position to the listener after 500 ms, and only when auto scroll is
                    // on.
                    val handler = Handler()
                    handler.postDelayed({
                        notifyTrackSelected(mediaId, position)
                    }, 500)
                }

                playerView.currentMediaTitle = mediaTitle
                playerView.updateProgress(position, duration)
                adapter?.let {
                    // Copies the stored selection, the scroll target, the title and the position
                    // range into the adapter before it rebuilds.
                    it.selectedIndex = playbackState
                    it.selectedMediaId = this.mediaId
                    it.pendingMediaId = this.scrollToMediaId
                    it.mediaTitle = this.mediaTitle
                    it.startPosition = position
                    it.endPosition = duration
                    viewItems?.let { v ->
                        if (mediaId != null && autoScroll) {
                            // Expands the rows leading to the current media id so the track is
                            // visible when the list is built.
                            it.expandMatchingItems(v, mediaId, false)
                        }
                        if (scrollToMediaId != null) {
                            // indexOfMediaId runs before updateItems, so it checks the list as it
                            // stood before this update. The target's rows are expanded only when
                            // the target was not found there.
                            if (adapter?.indexOfMediaId(scrollToMediaId) == -1) {
                                it.expandMatchingItems(this.viewItems as ArrayList<ViewItem>, scrollToMediaId, true)
                            }
                        }
                    }
                    // Rebuilds the rows from the playlist chapters after the expansions above.
                    it.updateItems(playlist.chapters, this.viewItems)
                    if (scrollToMediaId != null) {
                        // Scrolling is deferred by 100 ms inside scrollToMediaId so that the
                        // rebuilt rows exist first.
                        scrollToMediaId(scrollToMediaId)
                    }
                }
            }
            // setOnScrollListener keeps a single listener, so each call replaces the one set by an
            // earlier update.
            recyclerView.setOnScrollListener(object : ScrollPositionListener() {
                override fun onOffsetChanged(offset: Int, total: Int) {
                    // The header is moved only when the adapter reserves a header offset. Mini
                    // player mode sets that offset to 0.
                    if (adapter?.playerHeight != 0) {
                        playerView.scheduleLayout(offset, total)
                    }
                }

                override fun onLeftTop() {}
                override fun onAtTop() {}
            })
        }

        // Posted after the layout posts above, so the player is bound once they have run.
        playerView.post { bindPlayBack(player) }
        adapter?.let { recyclerView.adapter = it }
        // The adapter receives the listener reference current at this moment.
        adapter?.listener = eventListener

        if (tablet) {
            val v = binding.verticalSeekBarContainer
            // setTheme also notifies the adapter and themes the vertical seek bar container, which
            // exists only in tablet mode.
            setTheme(this.theme)
            v.playBack = player
            v.currentPlaybackState = playbackState
            v.eventListener = eventListener
            // Progress is pushed to the vertical seek bar only for a positive position.
            if (position > 0) {
                v.updateProgress(position, duration)
            }
        } else {
            binding.miniPlayer.setTheme(this.theme, betaEnabled, globalAppEnabled)
        }

        binding.playlistHeader.let { header ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // API 28 and above expose heading semantics directly. Older versions need the
                // delegate below.
                header.isAccessibilityHeading = true
            } else {
                ViewCompat.setAccessibilityDelegate(header, HeadingAccessibilityDelegate(true))
            }
        }
    }

    private fun configureTablet() {
        // The padding comes from an integer resource and is applied on both sides when the player
        // is minimised.
        val verticalPadding = resources.getInteger(R.integer.minimized_vertical_seek_bar_padding)
        playerView.horizontalSeekBarContainer.visibility = GONE
        binding.headerMinimiseIcon.visibility = GONE
        binding.expandIcon.visibility = VISIBLE
        binding.closeIcon.visibility = VISIBLE

        binding.verticalSeekBarContainer.visibility = VISIBLE
        // Posted so that the player and title heights used for the margins are measured.
        playerView.mojoAudioPlayerContainer.post {
            adjustPlaylistMargins()
        }

        binding.expandIcon.setOnClickListener {
            minimisePlayer(verticalPadding)
        }

        binding.verticalSeekBarContainer.seekBarExpandIcon.setOnClickListener {
            expandPlayer()
        }

        binding.closeIcon.setOnClickListener {
            onCloseClicked()
        }
    }

    /**
     * Reserves a header offset in the adapter equal to the player height minus the title height.
     * For example, with heights 300 and 60 the offset is 240. A difference of 0 leaves the adapter
     * unchanged.
     */
    private fun adjustPlaylistMargins() {
        if (!miniPlayerMode) {
            val offset = playerView.height - titleView.height
            if (offset != 0) {
                adapter?.playerHeight = offset
                adapter?.notifyDataSetChanged()
            }
        } else {
            adapter?.playerHeight = 0
            adapter?.notifyDataSetChanged()
        }

        // The margin adjustment falls back to 0 when no context is available.
        val metrics = context?.resources
            ?.getDimensionPixelSize(R.dimen.mojo_playlist_vertical_bar_margin_adjust)
            ?: 0

        headerHeight = binding.mojoPlayerViewHeader.height + metrics
        postVerticalSeekBarMargin(binding.verticalSeekBarContainer)
        // Reapplies the current collapsed state with the new headerHeight, without notifying the
        // listener.
        setCollapsed(collapsed, false)
    }

    private fun minimisePlayer(verticalPadding: Int) {
        binding.verticalSeekBarContainer.setIsPlayerMinimised(true)
        binding.verticalSeekBarContainer.miniTabletPlayerContainer.apply {
            setPadding(verticalPadding, 0, verticalPadding, 0)
            requestLayout()
        }
        // Notifies the listener because the user changed the collapsed state.
        setCollapsed(true, true)
    }

    private fun expandPlayer() {
        binding.verticalSeekBarContainer.setIsPlayerMinimised(false)
        binding.verticalSeekBarContainer.miniTabletPlayerContainer.apply {
            setPadding(0, 0, 0, 0)
            requestLayout()
        }
        setCollapsed(false, true)
    }

    private fun focusItem(viewItemPosition: Int) {
        // Returns null when the row is not currently bound, and then nothing is focused.
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(viewItemPosition)
        viewHolder?.itemView?.let {
            it.requestFocus()
        }
    }

    private fun scheduleFocus(viewItemPosition: Int) {
        // A position of -1 is ignored. Valid positions are focused after 300 ms, which gives the
        // row time to be bound.
        if (viewItemPosition != -1) {
            Handler().postDelayed({
                focusItem(viewItemPosition)
            }, 300)
        }
    }

    private fun applyBetaLabelLayout() {
        // The label is repositioned only when beta is enabled and the view is in mini player mode.
        if (!betaEnabled || !miniPlayerMode) return
        val margin = resources.getDimension(R.dimen.mojo_beta_label_margin).toInt()
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.LEFT_OF, R.id.closeExpandContainer)
        params.marginEnd = margin
        binding.betaLabel.layoutParams = params
    }

    private fun postVerticalSeekBarMargin(v: FrameLayout) {
        v.post {
            applyVerticalSeekBarMargin(v)
        }
    }

    private fun applyVerticalSeekBarMargin(v: FrameLayout) {
        (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).let {
            // The list's right margin equals the seek bar container's width, so the list sits
            // beside it and not under it.
            it.rightMargin = v.width
            recyclerView.requestLayout()
        }
        v.visibility = VISIBLE
        playerView.setInitialAlignment()
    }

    private fun setupBetaLabel() {
        binding.betaLabel.setOnClickListener {
            onBetaLabelClicked()
        }

        ViewCompat.setAccessibilityDelegate(
            binding.betaLabel,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // Announces the beta label with a button role description.
                    info.roleDescription = context.resources.getString(R.string.button)
                }
            })
    }

    /**
     * Locks a skip direction when the selected id is the first or last track and unlocks both
     * otherwise. The first track is checked first, so with a single track only previous is locked.
     */
    private fun updateSelection() {
        val tracks = tracks
        if (tracks != null && tracks.size > 0) {
            if (adapter?.selectedMediaId != null) {
                val indexOfFirst = tracks.first.id()
                if (indexOfFirst == adapter?.selectedMediaId.toString()) {
                    playerView.lockPrevious()
                } else {
                    val indexOfLast = tracks.last.id()
                    if (indexOfLast == adapter?.selectedMediaId.toString()) {
                        playerView.lockNext()
                    } else {
                        playerView.unlockSkip()
                    }
                }
            }
        }
    }

    private fun setPlaylistWidth(full: Boolean) {
        // A width of 0 hides the list container beside the tablet seek bar. The container always
        // sits below the header container.
        val params = RelativeLayout.LayoutParams(
            if (full) ViewGroup.LayoutParams.MATCH_PARENT else 0,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply { addRule(RelativeLayout.BELOW, R.id.playlistHeaderContainer) }
        binding.recycleViewContainer.layoutParams = params
    }

    private fun updateBetaLabelVisibility(playerVisible: Boolean) {
        if (betaEnabled) {
            // Shows the label only when the argument is false and betaVisible is set. When beta is
            // disabled, the label is left as it is.
            binding.betaLabel.visibility = if (!playerVisible && betaVisible) VISIBLE else GONE
        }
    }

    private fun applyMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        // Does nothing for views whose layout params do not carry margins.
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            (v.layoutParams as ViewGroup.MarginLayoutParams)
                .setMargins(l, t, r, b)
            v.requestLayout()
        }
    }

    private fun setCollapsed(collapsed: Boolean, notify: Boolean) {
        this.collapsed = collapsed
        // When expanded, the seek bar container is pushed down by headerHeight. When collapsed it
        // moves to the top.
        applyMargins(
            binding.verticalSeekBarContainer,
            0,
            if (collapsed) 0 else headerHeight,
            0,
            0
        )
        binding.verticalSeekBarContainer.apply {
            setIsPlayerMinimised(collapsed)
            seekBarExpandIcon.visibility = if (collapsed) VISIBLE else GONE
            headerDivider.visibility = if (collapsed) VISIBLE else GONE
            verticalPlayPauseBtn.visibility = if (collapsed) VISIBLE else GONE
        }
        // Collapsing hides the list and header and narrows the list container to width 0.
        binding.recycleViewContainer.visibility = if (collapsed) GONE else VISIBLE
        binding.playlistHeaderContainer.visibility = if (collapsed) GONE else VISIBLE
        setPlaylistWidth(!collapsed)
        if (notify) {
            eventListener?.isTabletViewCollapsed(collapsed)
        }
    }

    private fun bindPlayBack(player: AudioPlayer?) {
        // The internal listener is set before playBack, so the player's callbacks reach it once
        // the player is attached.
        playerView.eventListener = playerListener
        playerView.playBack = player
    }

    /**
     * Places the list below the player title by setting its top margin to the title height.
     */
    private fun applyTitleMargin() {
        (recyclerView.layoutParams as ViewGroup.MarginLayoutParams)
            .topMargin = playerView.titleHeight
    }

    private fun adjustAdapterOffset() {
        // For example, an initial height of 400 and a title height of 80 give an offset of 320. A
        // result of 0 leaves the adapter unchanged.
        val headerHeight = playerView.initialHeight - playerView.titleHeight
        if (headerHeight != 0) {
            adapter?.playerHeight = headerHeight
            adapter?.notifyDataSetChanged()
        }
    }

    private fun setupMiniPlayerLayout() {
        // Mini player mode uses a weight sum of 5 for the play and pause row, and full mode uses 7
        // in applyPlayerWeight.
        playerView.playPauseContainer.weightSum = 5f
        (recyclerView.layoutParams as ViewGroup.MarginLayoutParams)
            .topMargin = playerView.height

        playerView.alignPlayPause()
    }

    private fun refreshProgress() {
        // Sends the selected id and the player's timing values, falling back to an empty id and
        // zeros when no player or selection exists.
        eventListener?.onProgressChanged(
            adapter?.selectedMediaId ?: "",
            playerView.playBack?.duration ?: 0L,
            playerView.playBack?.position ?: 0L
        )
    }

    fun isScrolledToTop(): Boolean {
        val lm = recyclerView.layoutManager as LinearLayoutManager
        val firstVisible = lm.findFirstVisibleItemPosition()
        // NO_POSITION, as for an empty list, also counts as being at the top.
        return firstVisible == 0 || firstVisible == RecyclerView.NO_POSITION
    }

    fun smoothScrollToTop() {
        // Scrolls only when the list has items. The assertion requires the adapter, which init
        // always creates.
        if (adapter?.itemCount!! > 0) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    fun resetScroll() {
        recyclerView.scrollToPosition(0)
        playerView.setInitialAlignment()
    }

    /**
     * Prepares the mini player with a player, listener and theme. A title is set only when both
     * playlist and mediaId are given.
     */
    fun bindPlayer(
        player: AudioPlayer?,
        playlist: AudioPlaylist?,
        mediaId: String?,
        theme: PlayerTheme,
        betaEnabled: Boolean,
        globalAppEnabled: Boolean
    ) {
        this.betaEnabled = betaEnabled
        this.globalAppEnabled = globalAppEnabled
        setTheme(theme)
        binding.miniPlayer.apply {
            setPlayBack(player)
            eventListener = this@MojoAudioPlaylistView.eventListener
        }
        playlist?.let {
            mediaId?.let {
                binding.miniPlayer.setCurrentMediaTitle(TrackMapper.toTracks(playlist, mediaId).second)
            }
        }
    }

    private fun applyTheme() {
        binding.let {
            it.recycleViewContainer.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
            it.mojoPlaylistRecyclerView.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
            it.playlistHeaderContainer.background = ContextCompat.getDrawable(context, theme.headerBackground)
            it.headerBottom.background = ContextCompat.getDrawable(context, theme.headerBottomColor)
            // The header's bottom line is 2 dp for the light theme and 1 dp otherwise, converted
            // to pixels for the screen density.
            it.headerBottom.layoutParams.height =
                TypedValue
                    .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (theme == PlayerTheme.LIGHT) 2f else 1f,
                        context.resources.displayMetrics
                    ).toInt()
            it.playlistHeader.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (theme == PlayerTheme.DARK) android.R.color.white else android.R.color.black
                )
            )
            it.headerMinimiseIcon.let {
                ImageViewCompat.setImageTintList(
                    it,
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            (if (globalAppEnabled && betaEnabled) theme.minimisedIconTintGlobalApp else theme.minimisedIconTint)
                        )
                    )
                )
            }

            it.expandIcon.let {
                ImageViewCompat.setImageTintList(
                    it,
                    ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint))
                )
            }

            it.closeIcon.let {
                ImageViewCompat.setImageTintList(
                    it,
                    ColorStateList.valueOf(ContextCompat.getColor(context, theme.tint))
                )
            }

            // The label is visible only when beta is enabled, the mini player is not visible and
            // betaVisible is set.
            it.betaLabel.visibility = if (betaEnabled && binding.miniPlayer.visibility != VISIBLE)
                if (betaVisible) VISIBLE else GONE
            else GONE

            if (betaEnabled) {
                it.betaLabel.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (globalAppEnabled) {
                            // Picks teal shades for the global app and purple shades otherwise,
                            // each split by dark or light theme.
                            if (theme == PlayerTheme.DARK) R.color.aquila_teal_dark else R.color.aquila_teal_light
                        } else {
                            if (theme == PlayerTheme.DARK) R.color.aquila_purple else R.color.aquila_plum
                        }
                    )
                )
            }
        }

        playerView.applyTheme(theme, betaEnabled, globalAppEnabled)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Reads back the keys written in onSaveInstanceState. Any other state type restores the
        // parent with an empty state.
        if (state is Bundle) {
            mediaId = state.getString("MojoPlaylistView.mediaId")
            scrollToMediaId = state.getString("MojoPlaylistView.scrollToMediaId")
            val parentState = state.getParcelable<Parcelable>("MojoPlaylistView.parentState")
            super.onRestoreInstanceState(parentState ?: BaseSavedState.EMPTY_STATE)
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
        }
    }

    /**
     * Saves the adapter's selected and pending ids, not the fields, so the state reflects the
     * latest selection.
     */
    override fun onSaveInstanceState(): Parcelable? {
        return Bundle().apply {
            putParcelable("MojoPlaylistView.parentState", super.onSaveInstanceState())
            putString("MojoPlaylistView.mediaId", adapter?.selectedMediaId)
            putString("MojoPlaylistView.scrollToMediaId", adapter?.pendingMediaId)
        }
    }

    fun setMiniPlayerVisible(mini: Boolean) {
        playerView.visibility = if (mini) GONE else VISIBLE
        recyclerView.visibility = if (mini) GONE else VISIBLE
        binding.miniPlayer.visibility = if (mini) VISIBLE else GONE
        // The beta label is hidden while the mini player is shown, and shown again when
        // betaVisible allows it.
        updateBetaLabelVisibility(mini)
        setHeaderContainerVisible(mini)
    }

    fun setTheme(theme: PlayerTheme) {
        this.theme = theme
        applyTheme()
        adapter?.theme = this.theme
        // Rebinds every row so the adapter redraws with the new theme.
        adapter?.notifyDataSetChanged()
        if (tablet) {
            binding.verticalSeekBarContainer.setTheme(this.theme, betaEnabled, globalAppEnabled)
        } else {
            binding.miniPlayer.setTheme(this.theme, betaEnabled, globalAppEnabled)
        }
    }

    private fun onMiniPlayerClicked() {
        eventListener?.onMiniPlayerClicked()
    }

    private fun onCloseClicked() {
        eventListener?.onCloseIconTapped()
    }

    private fun onBetaLabelClicked() {
        eventListener?.onBetaLabelTapped()
    }

    fun onStartTrack() {
        // Resolved before updating the skip locks. The scroll happens only when a scroll target
        // was configured and the adapter resolved an id.
        val target = adapter?.resolveSelectedMediaId()
        updateSelection()
        if (scrollToMediaId != null && target != null) {
            scrollToMediaId(target)
        }
    }

    private fun setupExpandIcon() {
        binding.headerMinimiseIcon.setOnClickListener {
            eventListener?.onExpandMinimiseIconClicked()
        }
    }

    private fun setHeaderContainerVisible(mini: Boolean) {
        binding.playlistHeaderContainer.visibility = if (mini) GONE else VISIBLE
    }

    private fun setPlaylistHeaderVisible(visible: Boolean) {
        // Passing true hides the header text and false shows it; updatePlaylist passes true in
        // mini player mode.
        binding.playlistHeader.visibility = if (visible) GONE else VISIBLE
    }

    private fun setupMiniPlayerClick() {
        miniPlayer.setOnClickListener { onMiniPlayerClicked() }
    }

    /**
     * Offset 0 puts the row at the top of the list. The assertion requires the adapter to be
     * present, and the id is expected to be in the list.
     */
    private fun scrollToMediaItem(mediaId: String) {
        (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            adapter?.indexOfMediaId(mediaId)!!,
            0
        )
    }

    fun markSkipNext() {
        skipNext = true
    }

    fun markSkipPrevious() {
        skipPrevious = true
    }

    fun scrollToMediaId(targetId: String) {
        // Delayed 100 ms on the current thread's looper so that pending list updates are laid out
        // first.
        val handler = Handler()
        handler.postDelayed(
            {
                scrollToMediaItem(targetId)
            },
            100
        )
    }

    private fun notifyTrackSelected(mediaId: String, position: Long) {
        eventListener?.onTrackSelected(mediaId, position)
    }

    private fun applyPlayerWeight(playerView: MojoAudioPlayerView) {
        // Full player mode uses a weight sum of 7 for the play and pause row.
        playerView.playPauseContainer.weightSum = 7f
    }

    private fun setupTouchExplorationDelegate() {
        ViewCompat.setAccessibilityDelegate(recyclerView, ActionClearingAccessibilityDelegate())
    }

    override fun setViewItemPosition(viewItemPosition: Int) {
        // Called by the adapter through ViewItemPositionListener and turned into a delayed focus
        // request.
        scheduleFocus(viewItemPosition)
    }

    fun getElapsedTime(): String {
        return binding.verticalSeekBarContainer.elapsedTime
    }

    fun getPlaylistHeaderContainerHeight(): Int {
        return binding.playlistHeaderContainer.height
    }

    fun getVerticalSeekBar(): VerticalSeekBar {
        return binding.verticalSeekBarContainer.getVerticalSeekBar()
    }

    fun getVerticalSeekBarContainer(): View {
        return binding.verticalSeekBarContainer
    }

    fun getVerticalSeekBarY(): Int {
        return binding.verticalSeekBarContainer.getVerticalSeekBarY()
    }

    fun getViewItems(): ArrayList<ViewItem>? {
        return adapter?.itemList
    }

    fun setEventListener(eventListener: DelegatingPlaybackCallback) {
        this.eventListener = eventListener
    }

    /**
     * Marks the host as a heading for API levels below 28. The flag is set before super fills in
     * the rest of the node.
     */
    private class HeadingAccessibilityDelegate(private val heading: Boolean) : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            info.isHeading = heading
            super.onInitializeAccessibilityNodeInfo(host, info)
        }
    }

    /**
     * Installed only when touch exploration is on. It removes the collection and collection item
     * info that the default delegate fills in, so the list is not exposed as a collection.
     */
    private class ActionClearingAccessibilityDelegate : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            v: View,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(v, info)
            info.setCollectionInfo(null)
            info.setCollectionItemInfo(null)
        }
    }

    fun clearAdapterSelection() {
        adapter?.updateSelection()
    }

    companion object {}
}
