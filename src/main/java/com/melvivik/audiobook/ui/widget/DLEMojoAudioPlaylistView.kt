/*
 * Combines a full player header, a playlist RecyclerView backed by AudioPlaylistAdapter2, a phone
 * mini player, a settings panel and a tablet vertical seek bar into one view, and keeps them in
 * step. Hosts call bindPlaylist with data, playback and layout flags. It stores the selection,
 * configures the adapter, picks the phone or tablet layout and wires playerEventListener into the
 * header. Playback events then update selection, expansion and scrolling before they are forwarded
 * to the host's eventListener. Network changes from a callback registered on attach pass through
 * setNetworkAvailable to every child and to list scrolling. Many layout steps are posted so they
 * run after measurement.
 */
package com.melvivik.audiobook.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playback2.ForwardingPlayerListener
import app.playback2.Playback
import app.playback2.PlaybackSpeed
import app.playback2.MiniPlayerView
import app.playback2.StepDirection
import app.playlist.ui.AudioPlaylistAdapter
import app.playlist.ui.AudioPlaylistAdapter2
import app.ui.scroll.TopScrollListener
import analytics2.InteractionType
import analytics2.SectionType
import audiobook.DeviceUtils
import audiobook.PlaylistUtils
import accessibility.HeadingAccessibilityDelegate
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioModule
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import com.melvivik.audiobook.data.audio.DLEAudioUIConfiguration
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import com.melvivik.audiobook.data.audio.DLEChapterData
import com.melvivik.audiobook.ui.theme.AudiobookTheme
import com.melvivik.audiobook.ui.widget.math.DLEMathMlTextView
import java.util.LinkedList

/**
 * Inflates dle_view_mojo_audio_playlist in init and holds all child views in vals assigned there.
 * It implements ViewItemPositionListener so the adapter can ask it to move focus to a row.
 */
class DLEMojoAudioPlaylistView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : FrameLayout(context, attrs, defStyleAttr),
        AudioPlaylistAdapter2.ViewItemPositionListener {
        // The host's listener. playerEventListener forwards header events to it. It is also handed
        // to the mini player, the adapter and the tablet seek bar. setupMiniPlayer and
        // bindPlaylist copy the value at call time, so setEventListener must be called before
        // them.
        private var eventListener: ForwardingPlayerListener? = null
        // Fired with media id, position and duration by both the header and the mini player
        // progress listeners.
        private var onSeekCallback: ((String, Long, Long) -> Unit)? = null
        private var onSettingsCallback: (() -> Unit)? = null
        private var onPauseAtEndCallback: ((Boolean) -> Unit)? = null
        private var onSpeedChangedCallback: ((StepDirection, PlaybackSpeed) -> Unit)? = null
        private var onNetworkAvailableCallback: ((Boolean) -> Unit)? = null
        // Records whether the offline top margin is currently added to the list, so
        // applyNetworkLayout adds offset once and removes it once, however often the network
        // flips.
        private var marginApplied = false
        // Set when the tablet seek bar is un-minimised; the next tablet bindPlaylist then skips
        // its layout reset once and clears the flag.
        private var miniPlayerTapped = false
        // Not assigned after initialisation in this class, so the adapter's playMode and the seek
        // bar's currentPlaybackState receive 0.
        private var playbackState = 0

        private var playlistData: DLEAudioPlaylistData? = null

        private var mediaId: String? = null
        private var viewItemsList: ArrayList<DLEAudioViewItem>? = null

        // Starting selection from bindPlaylist, setScrollToMediaId or restored state; it keys
        // buildTrackList and seeds the adapter's selectedMediaId.
        private var selectedMediaId: String? = null
        // Becomes the adapter's highlightedMediaId; refreshSelection scrolls only while this is
        // non-null.
        private var scrollToMediaId: String? = null

        private var currentMediaTitle: String? = null
        private var onSettingsApplied: ((Boolean, Boolean, PlaybackSpeed) -> Unit)? = null

        private var beta: Boolean = false
        private var globalApp: Boolean = false

        // Ordered track list from buildTrackList. updatePlaybackSelection compares the selection
        // with its first and last entries, and setScrollToMediaId searches it by id.
        private var tracks: LinkedList<DLEAudioTrack>? = null
        private var category: SectionType = SectionType.PLAYLIST

        private var showGreyedOutControls: Boolean = false

        private var verticalBarTopMargin: Int = 0

        private var isPlaylistOnly: Boolean = false
        // Set by setPlayRequestedTrue and setPauseRequestedTrue, and cleared together with
        // chapterFlag once onMetadataChanged has expanded the playing item.
        private var playRequested: Boolean = false
        private var pauseRequested: Boolean = false

        // Set by scrollToSelected for a programmatic scroll. The next scroll offset callback
        // clears it instead of passing dx/dy to the header, so the header does not collapse for
        // that jump.
        private var scrollLocked: Boolean = false

        // True while a playlist binding is settling; auto-scrolls done meanwhile do not lock the scroll.
        private var bindingInProgress: Boolean = false

        // Latched true in onMetadataChanged when new metadata names a track other than the
        // selection, and consumed by the expansion loop there.
        private var chapterFlag: Boolean = false
        private var networkAvailable: Boolean = false

        private var tablet: Boolean = false

        private var pauseAtEndOfPageToggle: Boolean = false
        private var readAlongToggle: Boolean = true

        // Holds only the manager created in init. setNetworkAvailable installs fresh managers on
        // recyclerView without updating this field.
        private var layoutManager: RecyclerView.LayoutManager? = null
        private var onReadAlongCallback: ((Boolean) -> Unit)? = null
        private var playBack: Playback? = null
        private var theme: AudiobookTheme = AudiobookTheme.LIGHT
        private var playbackSpeed = PlaybackSpeed.NORMAL
        private var newSpeedBadge = PlaybackSpeed.NORMAL

        private var showSettingsView: Boolean = false

        // Pixels added to the list's top margin while offline. It defaults to 100 and is replaced
        // by the measured network message height plus 50 when the margin is applied; the same
        // value is subtracted when back online.
        private var offset = 100

        // Null when there is no adapter.
        fun getViewItems(): ArrayList<DLEAudioViewItem>? = adapter?.viewItems

        fun getCategory(): SectionType = category

        // Returns the same value as getCategory.
        fun getComponentCategory(): SectionType = category

        // Pushes the category to the player header only when it changes.
        fun setCategory(category: SectionType) {
            if (this.category != category) {
                this.category = category

                mojoPlayerView.category = category
            }
        }

        // Mirrors of settings-view and header flags; each setter compares against these and
        // forwards only changes, so the defaults must match the child views' own defaults.
        private var pauseAtEndEnabled = true
        private var showReadAlongNewBadge = true
        private var showPlaybackSpeedNewBadge = false
        private var showPauseAtEndNewBadge = false
        private var uiConfiguration: DLEAudioUIConfiguration? = null
        private var readAlongEnabled: Boolean = true

        private var hideTrackTitle: Boolean = false
        private var hideSeekBar: Boolean = false
        private var hideRewindButton: Boolean = false
        private var hideForwardButton: Boolean = false
        private var hideSettingButton: Boolean = false
        private var playbackSpeedEnable: Boolean = true

        // UI references
        private val miniPlayerView: DLEMojoMiniAudioPlayerView
        private val mojoPlayerView: DLEMojoAudioPlayerView
        private val trackTitleView: DLEMathMlTextView
        private val headerContainer: LinearLayout
        private val settingsView: DLEMojoAudioSettingsView
        // Created in init and never cleared, but nullable, so every use goes through a safe call.
        private var adapter: AudioPlaylistAdapter2? = null
        private val recyclerView: RecyclerView
        private val playlistHeader: TextView

        // Returns 0 until the header container has been laid out.
        fun getPlaylistHeaderContainerHeight() = headerContainer.height

        // Skips an empty list, where there is no row 0 to scroll to.
        fun scrollToTop() {
            val itemsCount = this.adapter?.itemCount ?: 0
            if (itemsCount > 0) {
                this.recyclerView.smoothScrollToPosition(0)
            }
        }

        // Sets up the mini player without a full bind. It stores beta and globalApp, applies the
        // theme, and hands the mini player the playback and the current host listener. The title
        // is the second element of buildTrackList's pair, and is set only when both data and
        // mediaId are given.
        fun setupMiniPlayer(
            playBack: Playback? = null,
            data: DLEAudioPlaylistData? = null,
            mediaId: String? = null,
            theme: AudiobookTheme,
            beta: Boolean,
            globalApp: Boolean,
        ) {
            this@DLEMojoAudioPlaylistView.beta = beta
            this@DLEMojoAudioPlaylistView.globalApp = globalApp
            // setTheme reads beta and globalApp, so they are assigned first.
            setTheme(theme)

            findViewById<DLEMojoMiniAudioPlayerView>(R.id.miniPlayer)
                .apply {
                    this.playBack = playBack
                    this.eventListener = this@DLEMojoAudioPlaylistView.eventListener
                }

            // With either data or mediaId null, the mini player keeps its previous title.
            data?.let { ldata ->
                mediaId?.let { mid ->
                    findViewById<DLEMojoMiniAudioPlayerView>(R.id.miniPlayer)
                        .currentMediaTitle = PlaylistUtils.buildTrackList(ldata, mid).second as String?
                }
            }
        }

        // Main entry point; the host can call it repeatedly. Fields and toggles are stored first,
        // then the header and adapter are configured, the phone or tablet layout is applied, and
        // data is bound unless isPlaylist is set. Finally listeners, the tablet seek bar or phone
        // mini player theme, and the header's accessibility role are set. In isPlaylist mode
        // mediaId, data and scrollMediaId are ignored and no scroll listener is installed.
        fun bindPlaylist(
            data: DLEAudioPlaylistData? = null,
            playBack: Playback? = null,
            isTablet: Boolean = false,
            isPlaylist: Boolean = false,
            openFirstItem: Boolean = false,
            mediaId: String? = null,
            startMediaId: String? = null,
            viewItems: ArrayList<DLEAudioViewItem>? = null,
            startPosition: Long = 0L,
            startDuration: Long = 0L,
            scrollMediaId: String? = null,
            theme: AudiobookTheme = AudiobookTheme.LIGHT,
            beta: Boolean = false,
            globalApp: Boolean = false,
            isExpanded: Boolean = false,
            fromChapterFragment: Boolean = false,
            pauseAtEndToggle: Boolean = false,
            readAlongToggle: Boolean = true,
            categoryListingMode: SectionType = SectionType.PLAYLIST,
        ) {
            // Stored before setTablet and applyUiConfiguration, which read theme, beta and
            // globalApp.
            this.beta = beta
            this.globalApp = globalApp
            this.theme = theme
            setTablet(isTablet)

            this.viewItemsList = viewItems

            this.isPlaylistOnly = isPlaylist

            this.selectedMediaId = startMediaId
            this.scrollToMediaId = scrollMediaId

            // These setters forward to the settings view only when the value differs from the
            // stored one.
            setPauseAtEndOfPageToggle(pauseAtEndToggle)
            setReadAlongToggle(readAlongToggle)
            setCategory(categoryListingMode)

            this.playBack = playBack
            mojoPlayerView.playBack = playBack
            // Recolours header, list and icons from uiConfiguration with the theme just stored as
            // fallback.
            applyUiConfiguration()
            mojoPlayerView.setTablet(isTablet)

            adapter?.apply {
                setTablet(isTablet)
                this.theme = this@DLEMojoAudioPlaylistView.theme
                this.playing = beta
                this.globalApp = globalApp
                this.showPlayerHeader = isPlaylist
                this.uiConfiguration = this@DLEMojoAudioPlaylistView.getUiConfiguration()?.playlistUIConfiguration
            }

            // Opens a 500 ms window in which scrollToSelected leaves scrollLocked false, so
            // automatic scrolls during binding still move the header.
            bindingInProgress = true
            mojoPlayerView.postDelayed({
                bindingInProgress = false
            }, 500)

            // Posted so the header's titleHeight is measured before it becomes the list's top
            // margin.
            mojoPlayerView.post {
                applyTitleMargin(isTablet)
            }

            // Tablet layout. While offline the list takes full width, while online its width is 0.
            // isExpanded is passed to applyTabletLayout as isMinimised and fromChapterFragment as
            // notifyListener. After an un-minimise tap this reset is skipped once.
            if (isTablet) {
                if (!miniPlayerTapped) {
                    if (!networkAvailable) {
                        setPlaylistLayout(true)
                    } else {
                        setPlaylistLayout(false)
                    }
                    applyTabletLayout(isExpanded, fromChapterFragment)
                }
                miniPlayerTapped = false
            } else {
                // Phone layout: full-width list, beta label placement and header alignment. A full
                // player waits for measurement to compute the row offset, while playlist-only mode
                // uses no offset and rebinds straight away.
                setPlaylistLayout(true)
                applyBetaMargin()
                mojoPlayerView.setInitialAlignment()
                if (!isPlaylist) {
                    mojoPlayerView.post { updateTopOffset(isTablet) }
                } else {
                    adapter?.apply {
                        this.topOffset = 0
                        notifyDataSetChanged()
                    }
                }
            }

            // Playlist-only mode aligns the header after layout, hides the playlist title and
            // rebuilds the adapter items from its own data.
            if (isPlaylist) {
                mojoPlayerView.post {
                    lockHeaderWeight()
                }
                setHeaderVisible(false)
                adapter?.replaceItems()
            } else {
                setHeaderVisible(true)
                this.mediaId = mediaId
                this.playlistData = data
                data?.let {
                    // The pair's first element is the track list and its second the current title,
                    // both chosen by selectedMediaId, which here equals startMediaId.
                    val playlistUtils = PlaylistUtils.buildTrackList(data, selectedMediaId)
                    this.tracks = playlistUtils.first as LinkedList<DLEAudioTrack>?
                    this.currentMediaTitle = playlistUtils.second as String?

                    if (startMediaId != null && openFirstItem) {
                        Handler().postDelayed({
                            playMediaDelayed(startMediaId, startPosition)
                        }, 500)
                    }
                    mojoPlayerView.currentMediaTitle = currentMediaTitle

                    // Shows the starting position in the header before any playback event arrives.
                    mojoPlayerView.updateProgress(startPosition, startDuration)

                    adapter?.apply {
                        this.playMode = this@DLEMojoAudioPlaylistView.playbackState
                        this.selectedMediaId = this@DLEMojoAudioPlaylistView.selectedMediaId
                        this.highlightedMediaId = this@DLEMojoAudioPlaylistView.scrollToMediaId
                        this.filterText = this@DLEMojoAudioPlaylistView.currentMediaTitle
                        this.startPosition = startPosition
                        this.duration = startDuration

                        // Expansion only happens when the host passed viewItems. The start item is
                        // expanded for auto-start. A scroll target is expanded only when
                        // indexOfMediaId reports -1 for it.
                        this@DLEMojoAudioPlaylistView.viewItemsList?.let { items ->

                            if (startMediaId != null && openFirstItem) {
                                expandMatchingItems(items, startMediaId, false)
                            }

                            if (scrollMediaId != null) {
                                val resultItem = this@DLEMojoAudioPlaylistView.adapter?.indexOfMediaId(scrollMediaId)
                                if (resultItem != null) {
                                    if (resultItem == -1) {
                                        expandMatchingItems(this@DLEMojoAudioPlaylistView.viewItemsList!!, scrollMediaId, true)
                                    }
                                }
                            }
                        }
                        // Rebuilds the rows from the chapters plus the possibly expanded item
                        // list, so this must follow the expansion above.
                        replaceItems(data.chapters, this@DLEMojoAudioPlaylistView.viewItemsList)

                        // Scroll to the requested item after the expansion completes
                        scrollMediaId?.let { id ->
                            scheduleScrollTo(id)
                        }
                    }
                }

                // Replaces any previous scroll listener. Only onScrollOffsetChanged acts: it
                // consumes a pending scrollLocked, or does nothing while the adapter's topOffset
                // is 0. Otherwise it passes the scroll delta to the header so the header collapses
                // and expands with the list.
                recyclerView.setOnScrollListener(
                    object : TopScrollListener() {
                        override fun onScrolledToTop() {
                        }

                        override fun onScrolledAwayFromTop() {
                        }

                        override fun onScrollOffsetChanged(
                            dx: Int,
                            dy: Int,
                        ) {
                            if (scrollLocked || (adapter != null && adapter!!.topOffset == 0)) {
                                scrollLocked = false
                            } else {
                                mojoPlayerView.onScrolled(dx, dy)
                            }
                        }
                    },
                )
            }

            // Both branches make playerEventListener the header's listener. On tablets this waits
            // one post, so events raised before then do not reach it.
            if (isTablet) {
                mojoPlayerView.post { attachPlayBack(playBack) }
            } else {
                mojoPlayerView.apply {
                    this.eventListener = playerEventListener
                    this.playBack = playBack
                }
            }

            adapter?.let { recyclerView.adapter = it }
            // The adapter talks to the host listener directly, not through playerEventListener.
            adapter?.player = eventListener

            // Tablet seek bar setup. setTheme runs again now that tablet is known, so the seek bar
            // gets themed. Progress is shown only for a positive start position.
            if (isTablet) {
                val verticalSeekBar = findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer)
                setTheme(this.theme)
                verticalSeekBar.playBack = playBack
                verticalSeekBar.currentPlaybackState = playbackState
                verticalSeekBar.eventListener = eventListener
                verticalSeekBar.hideSeekbar = getHideSeekBar()

                if (startPosition > 0) {
                    verticalSeekBar.updateProgress(startPosition, startDuration)
                }
            } else {
                findViewById<DLEMojoMiniAudioPlayerView>(R.id.miniPlayer)
                    .setTheme(this.theme, beta, globalApp)
            }

            // Accessibility Heading
            playlistHeader.apply {
                // API 28 and later expose isAccessibilityHeading directly; older versions get the
                // heading role through an accessibility delegate.
                val version = Build.VERSION.SDK_INT

                if (version >= Build.VERSION_CODES.P) {
                    isAccessibilityHeading = true // Available only on API level 28+
                } else {
                    ViewCompat.setAccessibilityDelegate(this, HeadingAccessibilityDelegate(true))
                }
            }
        }

        // Phone minimise: hides header and list and shows the mini player, or the reverse.
        // Restoring requests focus and announces it to accessibility services.
        fun setMinimized(isMinimized: Boolean) {
            mojoPlayerView.visibility = if (isMinimized) View.GONE else View.VISIBLE
            recyclerView.visibility = if (isMinimized) View.GONE else View.VISIBLE
            findViewById<DLEMojoMiniAudioPlayerView>(R.id.miniPlayer).visibility = if (!isMinimized) View.GONE else View.VISIBLE
            onMinimisedChanged(isMinimized)
            setHeaderContainerHidden(isMinimized)
            if (!isMinimized) {
                requestFocus()
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }

        // Example: position 57,000 of duration 60,000 gives 95.0, which counts as complete. No
        // playback or a zero duration gives false instead of dividing by zero.
        val playbackCompletedStatus: Boolean
            get() {
                val playbackPosition = playBack?.position ?: 0L
                val playbackDuration = playBack?.duration ?: 0L
                if (playbackDuration == 0L) {
                    return false
                }
                val timeSpent = playbackPosition.toDouble() / playbackDuration.toDouble() * 100
                return timeSpent >= 95.0
            }

        // Returns the duration from the first visible control, checked in the order header, mini
        // player, vertical seek bar; 0 when none is visible.
        val playbackDuration: Long
            get() {
                return when {
                    mojoPlayerView.visibility == VISIBLE -> mojoPlayerView.getPlaybackDuration()
                    miniPlayerView.visibility == VISIBLE -> miniPlayerView.playbackDuration
                    findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).visibility == VISIBLE ->
                        findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).getPlaybackDuration()
                    else -> 0L
                }
            }

        // ConnectivityManager runs these callbacks on its own thread, so each update is posted to
        // the main looper, 100 ms later, before views are touched.
        private val networkCallback =
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    Handler(Looper.getMainLooper()).postDelayed({
                        setNetworkAvailable(true)
                    }, 100)
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    Handler(Looper.getMainLooper()).postDelayed({
                        setNetworkAvailable(false)
                    }, 100)
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities,
                ) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                }
            }

        // Asks for an internet-capable network over Wi-Fi or cellular and seeds the state with
        // DeviceUtils.isOnline at once, so the UI does not wait for the first callback.
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            val networkRequest =
                NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) // Checks the internet availability
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI) // Checks the WiFi connection availability
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build()
            val connectivityManager: ConnectivityManager
            connectivityManager =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
                } else {
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                }
            connectivityManager.requestNetwork(networkRequest, networkCallback)
            setNetworkAvailable(
                DeviceUtils.isOnline(context),
            )
        }

        // Unregisters the same callback object that onAttachedToWindow registered, so registration
        // lasts only while the view is attached.
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            val connectivityManager: ConnectivityManager
            connectivityManager =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
                } else {
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                }
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }

        // Reads the keys written by onSaveInstanceState. The ids go into fields only and reach the
        // adapter at the next bindPlaylist. The tablet settings layout is reapplied before the
        // settings panel is shown again. Any non-Bundle state is replaced with an empty parent
        // state.
        override fun onRestoreInstanceState(state: Parcelable?) {
            if (state is Bundle) {
                selectedMediaId = state.getString("MojoPlaylistView.mediaId")
                scrollToMediaId = state.getString("MojoPlaylistView.scrollToMediaId")
                val parentState = state.getParcelable<Parcelable>("MojoPlaylistView.parentState")
                settingsView.setCurrentPlaybackSpeed(state.getSerializable("MojoPlaylistView.speed") as PlaybackSpeed)
                if (state.getBoolean("MojoPlaylistView.settingsScreenVisibility")) {
                    applyCollapsedSettingsLayout()
                    settingsView.visibility = View.VISIBLE
                } else {
                    settingsView.visibility = View.GONE
                }

                settingsView.setPauseAtEndOfPageToggle(state.getBoolean("MojoPlaylistView.pauseatendtoggle"))
                settingsView.setReadAlongToggle(state.getBoolean("MojoPlaylistView.readalongtoggle"))
                super.onRestoreInstanceState(parentState ?: View.BaseSavedState.EMPTY_STATE)
            } else {
                super.onRestoreInstanceState(View.BaseSavedState.EMPTY_STATE)
            }
        }

        // Saves the adapter's current selection and highlight rather than the fields, so changes
        // made through playback events survive recreation. The toggles are stored with
        // putSerializable as boxed Booleans, which getBoolean reads back.
        override fun onSaveInstanceState(): Parcelable? {
            val state = Bundle()
            state.putParcelable("MojoPlaylistView.parentState", super.onSaveInstanceState())
            state.putString("MojoPlaylistView.mediaId", adapter?.selectedMediaId)
            state.putString("MojoPlaylistView.scrollToMediaId", adapter?.highlightedMediaId)
            state.putBoolean("MojoPlaylistView.settingsScreenVisibility", settingsView.visibility == View.VISIBLE)
            state.putSerializable("MojoPlaylistView.speed", settingsView.getCurrentPlaybackSpeed())
            state.putSerializable("MojoPlaylistView.pauseatendtoggle", settingsView.getPauseAtEndOfPageToggle())
            state.putSerializable("MojoPlaylistView.readalongtoggle", settingsView.getReadAlongToggle())
            return state
        }

        // Runs after the property initialisers declared above it and before those declared below,
        // such as playerEventListener. playlistHeader is assigned last, so the setup helpers
        // called here must not read it.
        init {

            LayoutInflater.from(context).inflate(R.layout.dle_view_mojo_audio_playlist, this, true)

            layoutManager =
                DLEMojoAudioLayoutManager(
                    context,
                )

            miniPlayerView = findViewById(R.id.miniPlayer)

            /** Header **/
            mojoPlayerView = findViewById(R.id.mojoPlayerViewHeader)
            trackTitleView = mojoPlayerView.findViewById(R.id.trackTitle)
            headerContainer = findViewById<LinearLayout>(R.id.playlistHeaderContainer)

            settingsView = findViewById(R.id.audioSettingsView)
            // Pressing done in settings hides the panel, reports to onSettingsApplied and shows
            // the header again.
            settingsView.setOnDoneListener(SpeedChangeHandler(settingsView, this))
            settingsView.setOnPauseAtEndChangedListener { isEnabled ->
                onPauseAtEndCallback?.invoke(isEnabled)
            }
            settingsView.setOnReadAlongChangedListener { isEnabled ->
                onReadAlongCallback?.invoke(isEnabled)
            }

            // A speed step updates the header's playback first, then its listener, which forwards
            // to the host and sends progress once attached, and finally the host callback.
            settingsView.setOnSpeedChangedListener { stepDirection, newSpeed ->
                mojoPlayerView.playBack?.speed = newSpeed

                mojoPlayerView.eventListener?.setTrackInfo(
                    newSpeed,
                )

                // notify host
                onSpeedChangedCallback?.invoke(stepDirection, newSpeed)
            }

            // Opening settings applies the tablet settings layout, then posts the host callback
            // and shows the panel. With touch exploration on, the header becomes INVISIBLE,
            // keeping its space, and accessibility focus moves to the settings.
            mojoPlayerView.setOnSettingsClickListener {
                applyCollapsedSettingsLayout()
                settingsView.setTheme(theme)
                mojoPlayerView.post {
                    onSettingsCallback?.invoke()
                    settingsView.visibility = View.VISIBLE
                    val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    if (accessibilityManager.isTouchExplorationEnabled) {
                        mojoPlayerView.visibility = View.INVISIBLE // For accessibility
                        // Request focus to the settings screen
                        settingsView.requestFocusAccessibility()
                    } else {
                        mojoPlayerView.visibility = View.VISIBLE
                    }
                }
            }

            mojoPlayerView.setOnProgressUpdateListener { mediaId, currentPosition, duration ->
                onSeekCallback?.invoke(mediaId, currentPosition, duration)
            }
            miniPlayerView.setProgressListener { mediaId, currentPosition, duration ->
                onSeekCallback?.invoke(mediaId, currentPosition, duration)
            }

            recyclerView = findViewById(R.id.mojoPlaylistRecyclerView)
            // Tells RecyclerView that adapter changes never change its own size, so item updates
            // skip a full relayout of the list's bounds.
            recyclerView.setHasFixedSize(true)

            recyclerView.layoutManager = layoutManager

            adapter = AudioPlaylistAdapter2()
            recyclerView.adapter = adapter

            setupMinimiseIcon()
            setupMiniPlayerClick()
            setupBetaLabel()

            // adapter -> callback for updating the focus
            adapter?.setViewItemPositionListener(this@DLEMojoAudioPlaylistView)

            // Checked once at construction: under touch exploration, item animations are removed
            // and collection info is stripped from the list. Turning a screen reader on later does
            // not apply this.
            recyclerView.apply {
                val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (accessibilityManager.isTouchExplorationEnabled) {
                    // recycle view holder accessibility fixes

                    itemAnimator = null
                    setupAccessibility()
                }
            }

            playlistHeader = findViewById(R.id.playlistHeader)

            // Posted so focus is requested once the view is attached and laid out.
            this.post { requestFocusForAccessibility() }
        }

        /**
         * On tablets, pushes the playlist below the player header while offline and restores it once online.
         */
        private fun applyNetworkLayout(isAvailable: Boolean) {
            if (tablet) {
                if (!isAvailable) {
                    val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
                    if (!marginApplied) {
                        offset = mojoPlayerView.getNetworkMessageHeight() + 50
                        params.topMargin += offset
                        marginApplied = true
                    }
                } else {
                    if (marginApplied) {
                        val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
                        params.topMargin -= offset
                        marginApplied = false
                    }

                    mojoPlayerView.setInitialAlignment()
                }
            }
        }

        // Places the playlist below the track title; 144 is the fallback on tablets before the title is measured.
        private fun applyTitleMargin(isTablet: Boolean) {
            val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin =
                if (isTablet && mojoPlayerView.titleHeight == 0) {
                    144
                } else {
                    mojoPlayerView.titleHeight
                }
        }

        // Offsets the playlist items by the part of the player header above the title.
        private fun updateTopOffset(isTablet: Boolean) {
            val headerHeight = mojoPlayerView.getInitialHeight() - mojoPlayerView.titleHeight
            if (headerHeight != 0) {
                adapter?.topOffset = if (isTablet && headerHeight == 0) 120 else headerHeight
                adapter?.notifyDataSetChanged()
            }
        }

        /**
         * Sets the given margins on [view] when it supports margin layout params.
         */
        private fun applyMargins(
            topMargin: Int,
            view: View,
            bottomMargin: Int = 0,
            leftMargin: Int = 0,
            rightMargin: Int = 0,
        ) {
            val params = view.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
                view.requestLayout()
            }
        }

        /**
         * Apply Tablet based minimized vs maximised layout.
         */
        private fun applyMinimizedState(
            isMinimised: Boolean,
            notifyListener: Boolean = true,
        ) {
            // Cap the vertical bar offset
            if (verticalBarTopMargin > 220) verticalBarTopMargin = 220
            val verticalSeekBar = findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer)
            applyMargins(if (isMinimised) 0 else verticalBarTopMargin, verticalSeekBar, 0, 0, 0)
            val playerMinimised = isMinimised
            findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).setIsPlayerMinimised(playerMinimised)
            findViewById<ImageView>(R.id.seekBarExpandIcon).visibility = if (isMinimised) View.VISIBLE else View.GONE
            findViewById<View>(R.id.headerDivider).visibility = if (isMinimised) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.verticalPlayPauseBtn).visibility = if (isMinimised) View.VISIBLE else View.GONE
            findViewById<FrameLayout>(R.id.recycleViewContainer).visibility =
                if (isMinimised) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            headerContainer.visibility = if (isMinimised) View.GONE else View.VISIBLE
            setPlaylistLayout(!isMinimised)

            if (notifyListener) {
                eventListener?.isTabletViewCollapsed(isMinimised)
            }
        }

        /**
         * Switches the header to the tablet layout with the vertical seek bar and the expand / close icons.
         */
        private fun applyTabletLayout(
            isMinimised: Boolean,
            notifyListener: Boolean,
        ) {
            val minimizedVerticalSeekBarPadding =
                resources.getInteger(R.integer.audiobook_minimized_vertical_seek_bar_padding)

            findViewById<ConstraintLayout>(R.id.horizontalSeekBarContainer).visibility = View.GONE
            findViewById<ImageView>(R.id.headerMinimiseIcon).visibility = View.GONE

            val layoutParams = playlistHeader.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            playlistHeader.layoutParams = layoutParams

            findViewById<ImageView>(R.id.expandIcon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.closeIcon).visibility = View.VISIBLE
            findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).visibility = View.VISIBLE

            findViewById<RelativeLayout>(R.id.mojoAudioPlayerContainer).post {
                updateVerticalSeekBar(isMinimised, notifyListener)
            }

            findViewById<ImageView>(R.id.expandIcon).setOnClickListener {
                onExpandClicked(minimizedVerticalSeekBarPadding)
            }

            findViewById<ImageView>(R.id.seekBarExpandIcon).setOnClickListener {
                onMinimiseClicked()
            }

            findViewById<ImageView>(R.id.closeIcon).setOnClickListener {
                onCloseClicked()
            }
        }

        // Tablet only: gives the settings panel new params that place it below the header
        // container, with margins read from dimension resources and passed through
        // DeviceUtils.dpToPx. On phones the panel keeps its layout.
        private fun applyCollapsedSettingsLayout() {
            if (tablet) {
                val headerParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                    )

                headerParams.setMargins(
                    /* left = */ DeviceUtils.dpToPx(
                        resources.getDimension(R.dimen.audiobook_mojo_player_settings_margin_start_end).toInt(),
                    ),
                    /* top = */ DeviceUtils.dpToPx(
                        resources.getDimension(R.dimen.audiobook_mojo_player_settings_margin_top).toInt(),
                    ),
                    /* right = */ DeviceUtils.dpToPx(
                        resources.getDimension(R.dimen.audiobook_mojo_player_settings_margin_start_end).toInt(),
                    ),
                    /* bottom = */ 0,
                )

                headerParams.addRule(RelativeLayout.BELOW, headerContainer.id)
                settingsView.layoutParams = headerParams
                settingsView.invalidate()
            }
        }

        // Recomputes the row offset and the seek bar's top margin from measured heights, then
        // applies the minimised state. Example: topSpace 20 and header height 250 give 270, which
        // applyMinimizedState caps at 220. An unmeasured tablet header uses 270 in place of its
        // height.
        private fun updateVerticalSeekBar(
            isMinimised: Boolean,
            notifyListener: Boolean,
        ) {
            if (isPlaylistOnly) {
                adapter?.topOffset = 0
                adapter?.notifyDataSetChanged()
            } else {
                val headerHeight = mojoPlayerView.height - trackTitleView.height
                if (headerHeight != 0) {
                    if (tablet && headerHeight == 0) {
                        adapter?.topOffset = 140
                    } else {
                        adapter?.topOffset = headerHeight
                    }
                    adapter?.notifyDataSetChanged()
                }
            }

            var topSpace = 0
            context?.resources?.let {
                topSpace = it.getDimensionPixelSize(R.dimen.audiobook_mojo_playlist_vertical_bar_margin_adjust)
            }

            // 270 is the fallback when the player header is not measured yet
            verticalBarTopMargin =
                topSpace +
                if (tablet && mojoPlayerView.height == 0) {
                    270
                } else {
                    mojoPlayerView.height
                }

            // Sets the list's right margin after the seek bar's width is known.
            scheduleVerticalBarMargin(findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer))

            findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).hideSeekbar = hideSeekBar

            applyMinimizedState(isMinimised, notifyListener)
        }

        // The expand icon collapses the tablet player: settings close, the seek bar enters
        // minimised mode and its container gets side padding from the integer resource.
        private fun onExpandClicked(minimizedVerticalSeekBarPadding: Int) {
            settingsView.visibility = View.GONE
            findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).setIsPlayerMinimised(true)

            findViewById<LinearLayout>(R.id.miniTabletPlayerContainer).apply {
                setPadding(minimizedVerticalSeekBarPadding, 0, minimizedVerticalSeekBarPadding, 0)
                requestLayout()
            }
            applyMinimizedState(isMinimised = true)
        }

        // Un-minimises the tablet player and sets miniPlayerTapped, so the next bindPlaylist keeps
        // this layout.
        private fun onMinimiseClicked() {
            findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).setIsPlayerMinimised(false)
            findViewById<LinearLayout>(R.id.miniTabletPlayerContainer).apply {
                setPadding(0, 0, 0, 0)
                requestLayout()
            }
            miniPlayerTapped = true
            applyMinimizedState(isMinimised = false)
        }

        private fun onCloseClicked() {
            settingsView.visibility = View.GONE
            eventListener?.onCloseIconTapped()
        }

        // Delegates to scheduleFocus, which waits 300 ms for the row's view holder to exist.
        override fun setViewItemPosition(position: Int) {
            scheduleFocus(position)
        }

        // Does nothing when the row is not currently laid out.
        private fun focusPosition(position: Int) {
            val holder = recyclerView.findViewHolderForAdapterPosition(position)
            holder?.itemView?.requestFocus()
        }

        // Installed as the header's listener. Each override calls super, does any selection,
        // expansion or scrolling work, then forwards to the host's eventListener. Several actions
        // also send a progress report.
        private val playerEventListener =
            object : ForwardingPlayerListener() {
                override fun onPlaybackError(
                    e: Throwable?,
                    playState: Int,
                ) {
                    super.onPlaybackError(e, playState)
                    eventListener?.onPlaybackError(e, playState)
                }

                override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                    super.onPlaybackStateChanged(state)
                    // The error check reads the header's playback state, not the passed state. The
                    // error message becomes a Throwable, and the code falls back to 0 when the
                    // state is null.
                    if (mojoPlayerView.playBack?.state == PlaybackStateCompat.STATE_ERROR) {
                        val t = Throwable(state?.getErrorMessage().toString())
                        eventListener?.onPlaybackError(t, state?.getErrorCode() ?: 0)
                    }

                    // Full player mode: while playing, the selection follows the playback
                    // metadata's media id and the list scrolls to it; otherwise the adapter keeps
                    // its selection. Playlist-only mode refreshes row 0 with the state as payload.
                    if (!isPlaylistOnly) {
                        adapter?.let { it ->
                            val mediaId: String?
                            var isPlaying = false

                            if (mojoPlayerView.playBack?.state == PlaybackStateCompat.STATE_PLAYING) {
                                mediaId = mojoPlayerView.playBack?.metadata?.getString("android.media.metadata.MEDIA_ID")
                                isPlaying = true
                            } else {
                                mediaId = it.selectedMediaId
                            }

                            adapter?.updateSelectedState(mediaId, mojoPlayerView.playBack?.state!!)
                            if (isPlaying) {
                                scrollToSelected()
                            }
                        }
                    } else {
                        adapter?.notifyItemChanged(0, mojoPlayerView.playBack?.state)
                    }
                    eventListener?.onPlaybackStateChanged(state)
                }

                override fun onProgressChanged(
                    mediaId: String,
                    position: Long,
                    duration: Long,
                ) {
                    super.onProgressChanged(mediaId, position, duration)
                    eventListener?.onProgressChanged(mediaId, position, duration)
                }

                override fun onMetadataChanged(mediaMetadata: MediaMetadataCompat?) {
                    super.onMetadataChanged(mediaMetadata)

                    if (!isPlaylistOnly) {
                        // Adopts the new metadata id as the selection when there was none or it
                        // differs, unless playback state is 1. Play or pause is then requested
                        // from the track's place in the list, and progress is sent unless the
                        // state is 2.
                        if ((
                                TextUtils.isEmpty(adapter?.selectedMediaId) ||
                                    !TextUtils.isEmpty(adapter?.selectedMediaId) &&
                                    !adapter?.selectedMediaId.equals(
                                        mediaMetadata?.getString("android.media.metadata.MEDIA_ID"),
                                    )
                            ) &&
                            mojoPlayerView.playBack?.state != 1
                        ) {
                            adapter?.selectedMediaId = mediaMetadata?.getString("android.media.metadata.MEDIA_ID")
                            updatePlaybackSelection()
                            if (mojoPlayerView.playBack?.state != 2) {
                                sendProgress()
                            }
                        }

                        // The comparison ignores case. When the block above has just adopted this
                        // id, the ids match and the flag stays false.
                        if (!chapterFlag) {
                            chapterFlag = !mediaMetadata
                                ?.getString("android.media.metadata.MEDIA_ID")
                                .isNullOrEmpty() &&
                                !mediaMetadata?.getString("android.media.metadata.MEDIA_ID").equals(
                                    adapter?.selectedMediaId,
                                    true,
                                )
                        }

                        // && binds tighter than ||, so the loop runs when a request or chapterFlag
                        // is pending in state 3, or whenever playback reports isPlaying.
                        if ((playRequested || pauseRequested || chapterFlag) &&
                            mojoPlayerView.playBack?.state == 3 ||
                            mojoPlayerView.playBack?.isPlaying == true
                        ) {
                            // Handles only the first expanded row, then breaks. A chapter without
                            // urls is expanded again and the row after it, if it is a module
                            // without urls, is expanded too. Any other expanded row is expanded
                            // itself only when it is a module without urls. Then the list scrolls
                            // and all three request flags clear.
                            for (i in 0 until (adapter?.viewItems!!.size)) {
                                if (adapter?.viewItems!![i].isExpanded) {
                                    var isExpandable = true
                                    val next = i + 1
                                    if (adapter?.viewItems!![i].type == AudioPlaylistAdapter.ItemType.Chapter) {
                                        val data = adapter?.viewItems!![i].data as DLEChapterData
                                        if (data.urls != null) {
                                            isExpandable = false
                                        } else {
                                            adapter?.expandItem(
                                                adapter?.viewItems!![i],
                                                i,
                                            )
                                        }
                                    } else {
                                        isExpandable = false
                                    }

                                    if (isExpandable) {
                                        val typeArr = adapter?.viewItems!![next].type
                                        if (typeArr == AudioPlaylistAdapter.ItemType.Module) {
                                            val arrData = adapter?.viewItems!![next].data as DLEAudioModule
                                            if (arrData.getUrls() == null) {
                                                adapter?.expandItem(
                                                    adapter?.viewItems!![next],
                                                    next,
                                                )
                                            }
                                        }
                                    } else {
                                        val typeArr = adapter?.viewItems!![i].type
                                        if (typeArr == AudioPlaylistAdapter.ItemType.Module) {
                                            val arrData = adapter?.viewItems!![i].data as DLEAudioModule
                                            if (arrData.getUrls() == null) {
                                                adapter?.expandItem(
                                                    adapter?.viewItems!![i],
                                                    i,
                                                )
                                            }
                                        }
                                    }
                                    scrollToSelected()

                                    playRequested = false
                                    pauseRequested = false
                                    chapterFlag = false
                                    break
                                }
                            }
                        }
                    }
                    eventListener?.onMetadataChanged(mediaMetadata)
                }

                override fun onSeekAction(
                    position: Long,
                    duration: Long,
                    seekState: InteractionType,
                    seekMediaId: String?,
                ) {
                    super.onSeekAction(position, duration, seekState, seekMediaId)
                    eventListener?.onSeekAction(position, duration, seekState, seekMediaId)
                }

                override fun onPlayAction(mediaId: String?) {
                    super.onPlayAction(mediaId)
                    eventListener?.onPlayAction(mediaId)
                    sendProgress()
                }

                override fun onPauseAction(mediaId: String?) {
                    super.onPauseAction(mediaId)
                    eventListener?.onPauseAction(mediaId)
                    sendProgress()
                }

                override fun onPlaybackCompleted() {
                    super.onPlaybackCompleted()
                    // In full player mode, finishing playback collapses every expanded row before
                    // the host is told.
                    if (!isPlaylistOnly) {
                        adapter?.collapseAll()
                    }

                    eventListener?.onPlaybackCompleted()
                }

                override fun onRewindAction(
                    mediaId: String?,
                    position: Long?,
                ) {
                    super.onRewindAction(mediaId, position)
                    eventListener?.onRewindAction(mediaId, position)
                    sendProgress()
                }

                override fun onFastForwardAction(
                    mediaId: String?,
                    position: Long?,
                ) {
                    super.onFastForwardAction(mediaId, position)
                    eventListener?.onFastForwardAction(mediaId, position)
                    sendProgress()
                }

                // Consumes the click by returning true without calling super.
                override fun onPlayerRootClicked(itemView: View): Boolean {
                    eventListener?.onPlayerRootClicked(itemView)
                    return true
                }

                override fun setTrackInfo(speed: PlaybackSpeed) {
                    super.setTrackInfo(speed)
                    eventListener?.setTrackInfo(speed)
                    sendProgress()
                }

                override fun onMediaSessionConnected(
                    mediaController: MediaMetadataCompat?,
                    playbackState: PlaybackStateCompat?,
                ) {
                    super.onMediaSessionConnected(mediaController, playbackState)
                    // The id falls back to an empty string, so the following let block runs
                    // whenever an adapter exists, rebuilding rows from the adapter's own chapters
                    // and override items.
                    adapter?.let { it ->
                        it.selectedMediaId = mediaController?.getString("android.media.metadata.MEDIA_ID") ?: ""
                    }

                    eventListener?.onMediaSessionConnected(mediaController, playbackState)

                    adapter?.selectedMediaId?.let {
                        adapter?.highlightedMediaId = scrollToMediaId
                        adapter?.replaceItems(adapter?.chapters, adapter?.overrideItems)
                    }
                }

                override fun setPlayerMode(newState: MiniPlayerView.ViewMode) {
                    super.setPlayerMode(newState)
                    eventListener?.setPlayerMode(newState)
                }

                override fun startTrack() {
                    super.startTrack()

                    // Each new track in full player mode reapplies play/pause controls and, when a
                    // scroll target is set, scrolls to the selection.
                    if (!isPlaylistOnly) {
                        refreshSelection()
                    }
                }

                // Skipped when nothing is selected or the id has no row. Outside the binding
                // window it sets scrollLocked, so the jump does not collapse the header.
                private fun scrollToSelected() {
                    val selected = adapter?.selectedMediaId ?: return
                    val position = adapter?.indexOfMediaId(selected)!!
                    if (position != -1) {
                        scrollLocked = !bindingInProgress
                        recyclerView.scrollToPosition(position)
                    }
                }
            }

        // For each configurable value, -1 (or a size of 0 or less) means unset, and the theme or a
        // fixed resource is used instead. Title colour falls back to white for DARK and black
        // otherwise, and the title size falls back to 32 sp. The minimise tint has a separate
        // default when both globalApp and beta are set. The beta label is recoloured only in beta.
        private fun applyUiConfiguration() {
            val config = uiConfiguration

            // --- Playlist background -----------------------------------------------------------
            val backgroundColor =
                if (config != null && config.backgroundColor != -1) config.backgroundColor else theme.backgroundColor
            findViewById<FrameLayout>(R.id.recycleViewContainer)
                .setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
            findViewById<RecyclerView>(R.id.mojoPlaylistRecyclerView)
                .setBackgroundColor(ContextCompat.getColor(context, backgroundColor))

            // --- Header background -------------------------------------------------------------
            val headerColor =
                if (config != null && config.headerBackgroundColor != -1) config.headerBackgroundColor else theme.headerBackground
            headerContainer.background = ContextCompat.getDrawable(context, headerColor)

            // --- Playlist header title ---------------------------------------------------------
            val titleColor =
                if (config != null && config.headerTextColor != -1) {
                    config.headerTextColor
                } else if (theme == AudiobookTheme.DARK) {
                    android.R.color.white
                } else {
                    android.R.color.black
                }
            playlistHeader.setTextColor(ContextCompat.getColor(context, titleColor))

            // TextView.textSize takes scaled pixels, so the configured size is in sp.
            val titleSize = if (config != null && config.headerTextSize > 0f) config.headerTextSize else 32f
            playlistHeader.textSize = titleSize

            // --- Minimize icon -----------------------------------------------------------------
            val minimizeIconRes =
                if (config != null && config.minimizeIcon != -1) {
                    config.minimizeIcon
                } else {
                    R.drawable.bg_audiobook_mojo_player_down_arrow
                }
            findViewById<ImageView>(R.id.headerMinimiseIcon)
                .setImageResource(minimizeIconRes)

            // --- Expand icon -------------------------------------------------------------------
            val expandIconRes =
                if (config != null && config.verticalSeekBarCollapseIcon != -1) config.verticalSeekBarCollapseIcon else R.drawable.ic_audiobook_mojo_minimize
            findViewById<ImageView>(R.id.expandIcon)
                .setImageResource(expandIconRes)

            // --- Close icon --------------------------------------------------------------------
            val closeIconRes =
                if (config != null && config.closeIcon != -1) config.closeIcon else R.drawable.ic_audiobook_mojo_close
            findViewById<ImageView>(R.id.closeIcon)
                .setImageResource(closeIconRes)

            // --- Icon tints --------------------------------------------------------------------
            val minimisedCloseIconTint =
                if (config != null && config.minimizeIconTint != -1) {
                    config.minimizeIconTint
                } else if (globalApp && beta) {
                    theme.minimisedIconTintGlobalApp
                } else {
                    theme.minimisedIconTint
                }
            ImageViewCompat.setImageTintList(
                findViewById<ImageView>(R.id.headerMinimiseIcon),
                ColorStateList.valueOf(ContextCompat.getColor(context, minimisedCloseIconTint)),
            )

            val expandCloseIconTint =
                if (config != null && config.verticalSeekBarCollapseIconTint != -1) config.verticalSeekBarCollapseIconTint else theme.tint
            ImageViewCompat.setImageTintList(
                findViewById<ImageView>(R.id.expandIcon),
                ColorStateList.valueOf(ContextCompat.getColor(context, expandCloseIconTint)),
            )

            val defaultCloseIconTint =
                if (config != null && config.closeIconTint != -1) config.closeIconTint else theme.tint
            ImageViewCompat.setImageTintList(
                findViewById<ImageView>(R.id.closeIcon),
                ColorStateList.valueOf(ContextCompat.getColor(context, defaultCloseIconTint)),
            )

            // --- Beta label tint -------------------------------------------------------------
            if (beta) {
                val betaTextColor =
                    if (config != null && config.betaLabelTextColor != -1) {
                        config.betaLabelTextColor
                    } else if (!globalApp) {
                        if (theme == AudiobookTheme.DARK) R.color.audiobook_theme_purple else R.color.audiobook_theme_plum
                    } else {
                        if (theme == AudiobookTheme.DARK) R.color.audiobook_theme_teal_dark else R.color.audiobook_theme_teal_light
                    }
                findViewById<TextView>(R.id.betaLabel).setTextColor(ContextCompat.getColor(context, betaTextColor))
            }

            mojoPlayerView.setTheme(theme, beta, globalApp)
            settingsView.setTheme(theme)
        }

        // A tap on the beta label goes to the host. Accessibility services announce the label with
        // the role string from a11y_audiobook_button.
        private fun setupBetaLabel() {
            findViewById<TextView>(R.id.betaLabel).setOnClickListener {
                onBetaTapped()
            }

            ViewCompat.setAccessibilityDelegate(
                findViewById<TextView>(R.id.betaLabel),
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat,
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        val label = context.resources.getString(R.string.a11y_audiobook_button)
                        info.roleDescription = label
                    }
                },
            )
        }

        // Posted so the seek bar's width has been measured.
        private fun scheduleVerticalBarMargin(layout1: FrameLayout) {
            layout1.post {
                applySeekBarMargin(layout1)
            }
        }

        // Builds fresh params each time, so any margins set earlier on the container are dropped.
        // Width 0 is used when not full width, and the container always sits below the header
        // container.
        private fun setPlaylistLayout(fullWidth: Boolean) {
            val width = if (fullWidth) RelativeLayout.LayoutParams.MATCH_PARENT else 0

            val params =
                RelativeLayout.LayoutParams(
                    width,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                ).apply {
                    addRule(RelativeLayout.BELOW, R.id.playlistHeaderContainer)
                }

            findViewById<FrameLayout>(R.id.recycleViewContainer).layoutParams = params
        }

        // Installs a delegate that strips collection info from the list's accessibility node.
        private fun setupAccessibility() {
            ViewCompat.setAccessibilityDelegate(recyclerView, AccessibilityActionsDelegate())
        }

        private fun requestFocusForAccessibility() {
            this.requestFocus()
            this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        // NO_POSITION is ignored; otherwise focus moves after 300 ms so the target row has been
        // laid out.
        private fun scheduleFocus(position: Int) {
            if (position != RecyclerView.NO_POSITION) {
                Handler().postDelayed({ focusPosition(position) }, 300)
            }
        }

        // This and the following hide, badge, enable and toggle setters forward to the child view
        // only when the value changes.
        fun setHideTrackTitle(isHide: Boolean) {
            if (hideTrackTitle != isHide) {
                hideTrackTitle = isHide

                mojoPlayerView.hideTrackTitle = isHide
            }
        }

        fun setHideSeekBar(isHide: Boolean) {
            if (hideSeekBar != isHide) {
                hideSeekBar = isHide

                mojoPlayerView.hideSeekBar = isHide
                findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).hideSeekbar = isHide
            }
        }

        fun setHideRewindButton(isHide: Boolean) {
            if (hideRewindButton != isHide) {
                hideRewindButton = isHide
                mojoPlayerView.hideRewindButton = isHide
            }
        }

        fun setHideForwardButton(isHide: Boolean) {
            if (hideForwardButton != isHide) {
                hideForwardButton = isHide

                mojoPlayerView.hideForwardButton = isHide
            }
        }

        fun setHideSettingButton(isHide: Boolean) {
            if (hideSettingButton != isHide) {
                hideSettingButton = isHide

                mojoPlayerView.hideSettingButton = isHide
            }
        }

        fun setShowPlaybackSpeedNewBadge(isShow: Boolean) {
            if (showPlaybackSpeedNewBadge != isShow) {
                showPlaybackSpeedNewBadge = isShow

                settingsView.setShowPlaybackSpeedNewBadge(isShow)
            }
        }

        fun setPauseAtEndEnabled(isEnabled: Boolean) {
            if (pauseAtEndEnabled != isEnabled) {
                pauseAtEndEnabled = isEnabled

                settingsView.setPauseAtEndEnabled(isEnabled)
            }
        }

        fun setShowPauseAtEndNewBadge(isShow: Boolean) {
            if (showPauseAtEndNewBadge != isShow) {
                showPauseAtEndNewBadge = isShow

                settingsView.setShowPauseAtEndNewBadge(isShow)
            }
        }

        fun setPauseAtEndOfPageToggle(isToggle: Boolean) {
            if (pauseAtEndOfPageToggle != isToggle) {
                pauseAtEndOfPageToggle = isToggle

                settingsView.setPauseAtEndOfPageToggle(isToggle)
            }
        }

        fun setShowReadAlongNewBadge(isShow: Boolean) {
            if (showReadAlongNewBadge != isShow) {
                showReadAlongNewBadge = isShow

                settingsView.setShowReadAlongNewBadge(isShow)
            }
        }

        fun setReadAlongEnabled(isEnabled: Boolean) {
            if (readAlongEnabled != isEnabled) {
                readAlongEnabled = isEnabled

                settingsView.setReadAlongEnabled(isEnabled)
            }
        }

        fun isReadAlongEnabled(): Boolean = readAlongEnabled

        fun setReadAlongToggle(isToggle: Boolean) {
            if (readAlongToggle != isToggle) {
                readAlongToggle = isToggle

                settingsView.setReadAlongToggle(isToggle)
            }
        }

        // Always forwarded. The seek bar or the mini player is chosen by tablet, so setTablet or
        // bindPlaylist should come first.
        fun setShowGreyedOutControls(isShow: Boolean) {
            showGreyedOutControls = isShow

            mojoPlayerView.showGreyedOutControls = isShow

            if (tablet) {
                findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer)?.showGreyedOutControls = showGreyedOutControls
            } else {
                findViewById<DLEMojoMiniAudioPlayerView>(R.id.miniPlayer)?.setShowGreyedOutControls(showGreyedOutControls)
            }
        }

        fun getPlaybackSpeedEnable(): Boolean = playbackSpeedEnable

        fun setPlaybackSpeedEnable(isEnabled: Boolean) {
            if (playbackSpeedEnable != isEnabled) {
                playbackSpeedEnable = isEnabled
                settingsView.setPlaybackSpeedEnable(playbackSpeedEnable)
            }
        }

        // Both this and setPlaybackSpeed set the settings panel's current speed; they differ only
        // in which field stores it.
        fun setNewSpeedBadge(speed: PlaybackSpeed) {
            newSpeedBadge = speed

            settingsView.setCurrentPlaybackSpeed(speed)
        }

        fun setPlaybackSpeed(speed: PlaybackSpeed) {
            playbackSpeed = speed

            settingsView.setCurrentPlaybackSpeed(speed)
        }

        // Moves selection and highlight to mediaId in both fields and adapter, loads the matching
        // track into playback via setTrack when the track list has one, and refreshes the
        // adapter's selected state.
        fun setScrollToMediaId(mediaId: String) {
            selectedMediaId = mediaId
            scrollToMediaId = mediaId
            adapter?.selectedMediaId = mediaId
            adapter?.highlightedMediaId = mediaId

            val track = tracks?.firstOrNull { it.id() == mediaId }
            if (track != null) {
                playBack?.setTrack(track, false)
            }

            adapter?.updateSelectedState(mediaId)
        }

        // Compared with equals. Non-null sub-configurations are pushed to their child views, but
        // this view's own colours and icons change only at the next applyUiConfiguration, run by
        // bindPlaylist or setTheme.
        fun setUiConfiguration(uiConfiguration: DLEAudioUIConfiguration?) {
            if (this.uiConfiguration != uiConfiguration) {
                this.uiConfiguration = uiConfiguration

                uiConfiguration?.playerUIConfiguration?.let { configuration ->
                    mojoPlayerView.uiConfiguration = configuration
                }

                uiConfiguration?.verticalSeekBarUIConfiguration?.let { configuration ->
                    findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).uiConfiguration = configuration
                }

                uiConfiguration?.miniPlayerUIConfiguration?.let { configuration ->
                    miniPlayerView.uiConfiguration = configuration
                }

                uiConfiguration?.settingsUIConfiguration?.let { configuration ->
                    settingsView.setUiConfiguration(configuration)
                }
            }
        }

        fun setShowSettingsView(isShow: Boolean) {
            if (showSettingsView != isShow) {
                showSettingsView = isShow

                settingsView.visibility = if (isShow) View.VISIBLE else View.GONE
            }
        }

        // Reapplies colours, rebinds every row with the new theme, and themes the seek bar or mini
        // player chosen by tablet.
        fun setTheme(theme: AudiobookTheme) {
            this.theme = theme
            applyUiConfiguration()

            adapter?.theme = this.theme
            adapter?.notifyDataSetChanged()

            if (tablet) {
                findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).setTheme(this.theme, beta, globalApp)
            } else {
                findViewById<DLEMojoMiniAudioPlayerView>(R.id.miniPlayer).setTheme(this.theme, beta, globalApp)
            }
        }

        // The flag also drives setTheme, settings layout, network margins and greyed-out controls,
        // so it should be set before those run.
        fun setTablet(isTablet: Boolean) {
            if (tablet != isTablet) {
                tablet = isTablet

                settingsView.setTablet(isTablet)
            }
        }

        // Notifies the host and every child, then adjusts the tablet margin 200 ms later.
        // Scrolling is switched by installing a new LinearLayoutManager subclass on every call,
        // which keeps the cast in scrollToMediaIdNow and isAtTop valid.
        fun setNetworkAvailable(isNetworkAvailable: Boolean) {
            networkAvailable = isNetworkAvailable

            onNetworkAvailableCallback?.invoke(networkAvailable)
            mojoPlayerView.networkAvailable = networkAvailable
            miniPlayerView.networkAvailable = networkAvailable
            findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).setNetworkAvailable(networkAvailable)
            adapter?.networkAvailable = networkAvailable

            postDelayed({ applyNetworkLayout(isNetworkAvailable) }, 200)

            // Playlist scrolling is disabled while offline
            if (!networkAvailable) {
                recyclerView.layoutManager = (
                    object : DLEMojoAudioLayoutManager(context) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                )
            } else {
                recyclerView.layoutManager = (
                    object : DLEMojoAudioLayoutManager(context) {
                        override fun canScrollVertically(): Boolean {
                            return true
                        }
                    }
                )
            }
        }

        fun getHideTrackTitle(): Boolean = hideTrackTitle

        fun getHideSeekBar(): Boolean = hideSeekBar

        fun getHideRewindButton(): Boolean = hideRewindButton

        fun getHideForwardButton(): Boolean = hideForwardButton

        fun getHideSettingButton(): Boolean = hideSettingButton

        fun getShowPlaybackSpeedNewBadge(): Boolean = showPlaybackSpeedNewBadge

        fun getShowPauseAtEndNewBadge(): Boolean = showPauseAtEndNewBadge

        fun getPauseAtEndOfPageToggle(): Boolean = pauseAtEndOfPageToggle

        fun getShowReadAlongNewBadge(): Boolean = showReadAlongNewBadge

        fun getReadAlongToggle(): Boolean = readAlongToggle

        fun getShowGreyedOutControls(): Boolean = showGreyedOutControls

        fun getPlaybackSpeed(): PlaybackSpeed = playbackSpeed

        /**
         * Retrieves the newly selected playback speed.
         * @return The newly selected playback speed as a PlaybackSpeed object.
         */
        fun getNewSpeedBadge(): PlaybackSpeed = newSpeedBadge

        fun getUiConfiguration(): DLEAudioUIConfiguration? = uiConfiguration

        /**
         * Retrieves the visibility status of the settings view.
         * @return The visibility status as a Boolean.
         */
        fun getShowSettingsView(): Boolean = showSettingsView

        // This and the next three accessors all go to the tablet vertical seek bar container.
        fun getElapsedTime(): String = findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).getElapsedTime()

        fun getVerticalSeekBar(): DLEVerticalSeekBar = findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).getVerticalSeekBar()

        fun getVerticalSeekBarContainer(): View = findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer)

        fun getVerticalSeekBarY(): Int = findViewById<DLEMojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).getVerticalSeekBarY()

        // Each callback setter keeps one callback and replaces any earlier one.
        fun setOnSeekCallbackAction(function: (String, Long, Long) -> Unit) {
            onSeekCallback = function
        }

        fun setOnSettingsCallbackAction(function: () -> Unit) {
            onSettingsCallback = function
        }

        fun setOnPauseAtEndCallbackAction(function: (Boolean) -> Unit) {
            onPauseAtEndCallback = function
        }

        fun setOnReadAlongCallbackAction(function: (Boolean) -> Unit) {
            onReadAlongCallback = function
        }

        fun setOnSpeedChangedAction(function: (StepDirection, PlaybackSpeed) -> Unit) {
            onSpeedChangedCallback = function
        }

        fun setOnNetworkAvailableAction(function: (Boolean) -> Unit) {
            onNetworkAvailableCallback = function
        }

        fun setOnSettingsAppliedAction(onSettingsApplied: (Boolean, Boolean, PlaybackSpeed) -> Unit) {
            this@DLEMojoAudioPlaylistView.onSettingsApplied = onSettingsApplied
        }

        fun setEventListener(listener: ForwardingPlayerListener) {
            eventListener = listener
        }

        // The flag stays set until onMetadataChanged expands an item.
        fun setPlayRequestedTrue() {
            playRequested = true
        }

        fun setPauseRequestedTrue() {
            pauseRequested = true
        }

        private fun setHeaderVisible(isVisible: Boolean) {
            playlistHeader.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        private fun setHeaderContainerHidden(isHidden: Boolean) {
            headerContainer.visibility = if (isHidden) View.GONE else View.VISIBLE
        }

        private fun setupMiniPlayerClick() {
            findViewById<DLEMojoMiniAudioPlayerView>(R.id.miniPlayer).setOnClickListener {
                onMiniPlayerTapped()
            }
        }

        private fun onMiniPlayerTapped() {
            eventListener?.onMiniPlayerClicked()
        }

        private fun setupMinimiseIcon() {
            findViewById<ImageView>(R.id.headerMinimiseIcon)
                .setOnClickListener {
                    onMinimiseIconTapped()
                }
        }

        private fun onMinimiseIconTapped() {
            eventListener?.onExpandMinimiseIconClicked()
        }

        private fun onBetaTapped() {
            eventListener?.onBetaLabelTapped()
        }

        // Places the item's row at the very top of the list, with offset 0.
        private fun scrollToMediaIdNow(mediaId: String) {
            val lm: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            adapter?.let {
                val index = it.indexOfMediaId(mediaId)
                lm.scrollToPositionWithOffset(index, 0)
            }
        }

        private fun onMinimisedChanged(isMinimised: Boolean) {
        }

        // Deferred by bindPlaylist on tablets until after a post.
        private fun attachPlayBack(playBack: Playback?) {
            mojoPlayerView.eventListener = playerEventListener
            mojoPlayerView.playBack = playBack
        }

        // Reports the adapter's selection, or an empty string, with the header playback's position
        // and duration, or 0, to the host.
        private fun sendProgress() {
            val mediaId = adapter?.selectedMediaId ?: ""
            val position = mojoPlayerView.playBack?.position ?: 0L
            val duration = mojoPlayerView.playBack?.duration ?: 0L
            eventListener?.onProgressChanged(mediaId, position, duration)
        }

        // Playlist-only mode: the list's top margin becomes the full header height, then the
        // header is realigned.
        private fun lockHeaderWeight() {
            val playPauseContainer = mojoPlayerView.findViewById<LinearLayout>(R.id.playPauseContainer)
            // Lock weight sum to 5
            playPauseContainer.weightSum = 5f

            val params = recyclerView.layoutParams as ViewGroup.MarginLayoutParams

            val headerHeight = mojoPlayerView.height
            params.topMargin = headerHeight
            mojoPlayerView.alignHeader()
        }

        // Right margin equals the seek bar's width, or 123 if it has not been measured. The seek
        // bar is made visible only after the margin is set.
        private fun applySeekBarMargin(layout1: FrameLayout) {
            val params1 = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
            params1.rightMargin = if (layout1.width == 0) 123 else layout1.width
            recyclerView.requestLayout()
            layout1.visibility = View.VISIBLE
            mojoPlayerView.setInitialAlignment()
        }

        // Only in beta playlist-only mode: the beta label moves to the left of the close/expand
        // container, with an end margin from the dimension resource.
        private fun applyBetaMargin() {
            if (beta && isPlaylistOnly) {
                val margin = resources.getDimension(R.dimen.audiobook_mojo_beta_label_margin).toInt()
                val params1 =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                    )
                params1.addRule(RelativeLayout.LEFT_OF, R.id.closeExpandContainer)
                params1.marginEnd = margin
                findViewById<TextView>(R.id.betaLabel).layoutParams = params1
            }
        }

        // An empty list, reported as NO_POSITION, also counts as being at the top.
        val isAtTop: Boolean
            get() {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                return firstVisibleItemPosition == 0 || firstVisibleItemPosition == RecyclerView.NO_POSITION
            }

        // Forwards immediately; the delay is applied by the caller in bindPlaylist.
        private fun playMediaDelayed(
            mediaId: String,
            offsetMs: Long,
        ) {
            eventListener?.onTrackSelected(mediaId, offsetMs)
        }

        fun refreshSelection() {
            val currentMediaId = this.adapter?.selectedMediaId
            updatePlaybackSelection()
            if (scrollToMediaId != null && currentMediaId != null) {
                scheduleScrollTo(currentMediaId)
            }
        }

        private fun scheduleScrollTo(mediaId: String) {
            Handler().postDelayed({ scrollToMediaIdNow(mediaId) }, 100)
        }

        // Example: with tracks a, b, c, selecting a requests play, c requests pause and b greys
        // out the controls. A one-track list takes the first branch. Nothing happens without
        // tracks or a selection.
        private fun updatePlaybackSelection() {
            val trackList = tracks

            if (trackList != null && trackList.size > 0 && adapter?.selectedMediaId != null) {
                if (trackList.first?.id() == adapter?.selectedMediaId) {
                    mojoPlayerView.requestPlay()
                } else if (trackList.last?.id() == adapter?.selectedMediaId) {
                    mojoPlayerView.requestPause()
                } else {
                    mojoPlayerView.showGreyedOutControls = true
                }
            }
        }

        companion object

        // Nested private class, so it can read the outer view's private onSettingsApplied and
        // mojoPlayerView through the instance it holds.
        private class SpeedChangeHandler(
            private val settingsView: DLEMojoAudioSettingsView,
            private val playlistView: DLEMojoAudioPlaylistView,
        ) : (Boolean, Boolean, PlaybackSpeed) -> Unit {
            /**
             * Hides the settings view before forwarding the arguments unchanged, then shows and
             * realigns the player header; if no onSettingsApplied is set, only the view changes happen.
             */
            override fun invoke(p1: Boolean, p2: Boolean, speed: PlaybackSpeed) {
                settingsView.visibility = View.GONE
                playlistView.onSettingsApplied?.invoke(p1, p2, speed)
                playlistView.mojoPlayerView.visibility = View.VISIBLE
                playlistView.mojoPlayerView.alignHeader()
            }
        }

        // Removes the collection and item info from the node, so accessibility services do not
        // announce list or row positions for the list.
        class AccessibilityActionsDelegate : AccessibilityDelegateCompat() {

            override fun onInitializeAccessibilityNodeInfo(
                v: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                info.setCollectionInfo(null)
                info.setCollectionItemInfo(null)
            }
        }

        /**
         * This is a custom layout manager extended from LinearLayoutManager.
         */
        class ScrollingLayoutManager(context: Context?) : LinearLayoutManager(context) {
            /**
             * This and NonScrollingLayoutManager differ only in whether canScrollVertically() returns true or false.
             */
            override fun canScrollVertically(): Boolean {
                return true
            }
        }

        class NonScrollingLayoutManager(context: Context?) : LinearLayoutManager(context) {

            override fun canScrollVertically(): Boolean = false
        }
    }
