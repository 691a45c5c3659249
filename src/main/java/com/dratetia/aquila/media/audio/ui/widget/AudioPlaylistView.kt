/*
 * Hosts a vertical RecyclerView of playlist tracks inside a FrameLayout and feeds it through an
 * ExpandableTrackAdapter. loadPlaylist is the main entry point. It pushes the player and display
 * settings to the adapter, then either refreshes the current items or maps a new playlist into
 * tracks and a selected id, notifies the event listener and reloads the adapter. The listener from
 * setEventListener reaches the adapter only at the end of loadPlaylist, so it must be set before
 * that call to take effect. Saved state stores the adapter's selected media id next to the
 * parent's state.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.ViewItem
import app.ui.expandable.ExpandableTrackAdapter
import java.util.LinkedList
import listener2.DelegatingPlaybackCallback
import app.audio.player.TrackMapper

open class AudioPlaylistView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var recyclerView: RecyclerView
    private var adapter: ExpandableTrackAdapter?
    private var layoutManager: RecyclerView.LayoutManager?
    private var tracks: LinkedList<Track>? = null
    private var playlist: AudioPlaylist? = null
    private var autoPlay = false
    /**
     * Kept so the adapter can rebuild from the same items on a later full reload.
     */
    private var playlistViewItems: ArrayList<ViewItem>? = null
    private var sortMode = 0
    private var sourceId: String? = null
    private var mediaId: String? = null
    private var selectedId: String? = null
    private var eventListener: DelegatingPlaybackCallback? = null
    var slideOffset = 1f

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_audio_playlist, this, true)
        layoutManager = LinearLayoutManager(context)
        recyclerView = findViewById<RecyclerView>(R.id.audio_playlist).apply {
            setHasFixedSize(true)
            layoutManager = this@AudioPlaylistView.layoutManager
        }
        adapter = app.audio.viewholder.AudioPlaylistAdapter()
        recyclerView.adapter = adapter
    }

    /**
     * True only when the first row is completely visible: a partly scrolled first row or an empty
     * list (position -1) gives false. The cast relies on the LinearLayoutManager set in init.
     */
    fun isAtTop(): Boolean {
        return (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0
    }

    fun scrollToTop() {
        // The !! throws when there is no adapter, and an empty list skips the scroll.
        if (adapter?.itemCount!! > 0) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    fun loadPlaylist(
        playlist: AudioPlaylist?,
        player: AudioPlayer?,
        sourceId: String?,
        mediaId: String?,
        keepSelection: Boolean,
        slideOffset: Float,
        viewItems: ArrayList<ViewItem>?,
        position: Long,
        duration: Long,
        autoPlay: Boolean
    ) {
        this.slideOffset = slideOffset
        this.playlistViewItems = viewItems
        this.autoPlay = autoPlay
        adapter?.let {
            it.player = player
            it.slideOffset = slideOffset
            it.empty = keepSelection
            it.pollyEnabled = autoPlay
        }
        // keepSelection only refreshes the adapter's current items and leaves the stored playlist,
        // ids and tracks as they were.
        if (keepSelection) {
            adapter?.updateItems()
        } else {
            this.sourceId = sourceId
            this.playlist = playlist
            if (playlist != null) {
                this.mediaId = mediaId
                // TrackMapper returns a pair: the track list and an id that is later handed to the
                // adapter as its title.
                val playlistTracks =
                    TrackMapper.toTracks(playlist, this.mediaId)
                tracks = playlistTracks.first
                selectedId = playlistTracks.second
                mediaId?.let {
                    // The listener hears of the selection when the start position is 0, there is
                    // no adapter, or the adapter's selected index isn't 0. For example, position
                    // 5000 with selectedIndex 0 skips the callback.
                    val currentPosition = position == 0L || adapter == null || adapter?.selectedIndex != 0
                    if (currentPosition) {
                        eventListener?.onTrackSelected(
                            mediaId,
                            position
                        )
                    }
                }
                adapter?.let {
                    // sortMode is never changed from 0 within this class.
                    it.selectedIndex = sortMode
                    it.selectedMediaId = this.mediaId
                    it.mediaTitle = selectedId
                    it.startPosition = position
                    it.endPosition = duration
                    it.updateItems(playlist.chapters, this.playlistViewItems)
                }
            }
        }
        adapter?.let {
            // Setting the adapter again makes the RecyclerView drop and rebind its rows with the
            // values just assigned.
            recyclerView.adapter = adapter
        }
        adapter?.listener = eventListener
    }

    fun updateSlideOffset(slideOffset: Float) {
        this.slideOffset = slideOffset
        adapter?.let {
            it.updateSlideOffset(slideOffset)
        }
    }

    /**
     * The restored media id is only stored in the field, and a later full loadPlaylist with a
     * playlist replaces it. Any state that isn't a Bundle falls back to the empty base state
     * rather than being passed up as is.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            mediaId = state.getString(PLAYLIST_MEDIA_ID)
            val parent: Parcelable =
                state.getParcelable(PLAYLIST_PARENT_STATE) ?: View.BaseSavedState.EMPTY_STATE
            super.onRestoreInstanceState(parent)
        } else {
            super.onRestoreInstanceState(View.BaseSavedState.EMPTY_STATE)
        }
    }

    /**
     * Wraps the parent's state in a Bundle together with the adapter's selected media id, which is
     * the shape onRestoreInstanceState reads.
     */
    override fun onSaveInstanceState(): Parcelable? {
        var state: Parcelable? = super.onSaveInstanceState()
        val savedBundle = Bundle().apply {
            putParcelable(PLAYLIST_PARENT_STATE, state)
            putString(PLAYLIST_MEDIA_ID, adapter?.selectedMediaId)
        }
        return savedBundle
    }

    /**
     * Exposes the adapter's current item list, or null when there is no adapter.
     */
    val viewItems: ArrayList<ViewItem>?
        get() = adapter?.itemList

    fun setEventListener(eventListener: DelegatingPlaybackCallback) {
        this.eventListener = eventListener
    }

    companion object {
        private const val PLAYLIST_PARENT_STATE =
            "PlaylistView.parentState"
        private const val PLAYLIST_MEDIA_ID = "PlaylistView.mediaId"
    }
}
