/*
 * Shows a playlist in a RecyclerView with two row kinds: a normal track row and an undo row for an
 * item that was just swiped away. A swipe records the row in swipeToDeletePosition, which makes
 * getItemViewType rebind that row as an undo row, and it starts a 3.5 second countdown. When the
 * countdown finishes, the item is removed and the listener is told. resetSwipe cancels the
 * countdown and restores the row. Row clicks pass through the position stored in each view's tag
 * to trackSelectionListener and then callback. The selected id, the pulse state and the theme are
 * stored here and applied on the next full rebind.
 */
package app.playlist.ui2

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlaylistTouchCallback
import app.media.binding.AudioPlaylistItemBinding
import app.media.binding.PlaylistItemUndoDeleteBinding
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistItem
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import listener2.DelegatingPlaybackCallback
import java.util.Collections

class NewAudioPlaylistAdapter(
    private val context: Context,
    private val callback: PlaylistAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    View.OnClickListener, PlaylistTouchCallback.SwipeListener {
    /**
     * Backing list; every position used by the row tags, swipeToDeletePosition and the drag swaps
     * is an index into it.
     */
    var playlistItemList: ArrayList<NewAudioPlaylistItem> = ArrayList()
    var trackSelectionListener: DelegatingPlaybackCallback? = null
    /**
     * Compared by each holder through isSelected to decide whether the pulse is shown and the
     * unlistened marker is hidden.
     */
    var selectedId: String? = null
    /**
     * Passed on only by selectCurrentTrack; a row click always starts from 0.
     */
    var playbackPosition = 0L
    /**
     * Forwarded unchanged to every item holder, where 2 and 6 stop the pulse animation and 3
     * starts it.
     */
    var pulseState = 0
    var lastSwipeTime = 0L
    /**
     * Index of the row currently showing the undo view, or NO_POSITION when there is none; only
     * one pending deletion is tracked at a time.
     */
    var swipeToDeletePosition = RecyclerView.NO_POSITION
    var swipeActive = false
        private set

    private var playlistTheme = NewAudioPlaylistTheme()

    interface PlaylistAdapterListener {
        fun onItemClicked()
        fun onUndo(position: Int)
        fun onItemDeleted(item: NewAudioPlaylistItem?)
        fun onNavigate(id: String)
        fun onListChanged()
    }

    private var timer: CountDownTimer? = null

    // Removes the swiped item once the undo window has elapsed
    private fun startDeleteTimer() {
        // The tick interval equals the total duration, so onTick does nothing and only onFinish
        // matters.
        timer = object : CountDownTimer(3500L, 3500L) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                if (swipeToDeletePosition != RecyclerView.NO_POSITION && playlistItemList.size > 0) {
                    val itemToDelete = playlistItemList[swipeToDeletePosition]
                    playlistItemList.removeAt(swipeToDeletePosition)
                    notifyDataSetChanged()
                    swipeActive = false
                    // After removal, the index equals the new size only if the last row was
                    // deleted; for example, deleting index 2 of 3 items leaves size 2. In that
                    // case onListChanged fires at once, before onItemDeleted.
                    if (swipeToDeletePosition == playlistItemList.size) {
                        callback.onListChanged()
                        callback.onItemDeleted(itemToDelete)
                    } else {
                        callback.onItemDeleted(itemToDelete)
                        val handler = Handler()
                        // For a row that was not last, onItemDeleted comes first and onListChanged
                        // is posted 100 ms later.
                        handler.postDelayed({ callback.onListChanged() }, 100)
                    }
                    swipeToDeletePosition = RecyclerView.NO_POSITION
                } else {
                    swipeActive = false
                }
            }
        }.start()
    }

    /**
     * Stops a pending deletion; the timer field keeps its reference.
     */
    private fun cancelTimer() {
        val countDownTimer = timer
        countDownTimer?.cancel()
    }


    /**
     * Matches either the plain id or the id with "::0" appended, so "abc::0" finds item "abc";
     * returns the first match, or -1 for a null or unknown id.
     */
    fun indexOfItemId(id: String?): Int {
        id?.let {
            playlistItemList.forEachIndexed { index, playlistItem ->
                if (it == playlistItem.id + "::0" || it == playlistItem.id) {
                    return index
                }
            }
        }
        return -1
    }


    /**
     * Rebinds every row so each holder recomputes its pulse and unlistened marker.
     */
    fun setSelection(id: String? = null, pulseState: Int = 0) {
        this.selectedId = id
        this.pulseState = pulseState
        notifyDataSetChanged()
    }



    /**
     * The position is cleared before notifyItemChanged, so the rebind gives the normal item view
     * type and not the undo row.
     */
    fun resetSwipe(position: Int) {
        swipeActive = false
        cancelTimer()
        swipeToDeletePosition = RecyclerView.NO_POSITION
        notifyItemChanged(position)
    }

    /**
     * With nothing selected, it falls back to the first item, which expects the list to be
     * non-empty.
     */
    fun selectCurrentTrack() {
        if (selectedId == null) {
            selectedId = playlistItemList[0].id
        }
        selectedId?.let {
            trackSelectionListener?.onTrackSelected(it, playbackPosition)
        }
    }

    fun setPlaylistTheme(playlistTheme: NewAudioPlaylistTheme) {
        this.playlistTheme = playlistTheme
        notifyDataSetChanged()
    }

    /**
     * Ids equal positions, so an item's id changes when rows move or are removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return playlistItemList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (swipeToDeletePosition == position) {
            VIEW_TYPE_UNDO
        } else {
            VIEW_TYPE_PLAYLIST_ITEM
        }
    }

    /**
     * The tags are swapped together with the list entries, so onClick resolves the moved rows to
     * their new indices before any rebind.
     */
    override fun onItemMove(initialViewHolder: RecyclerView.ViewHolder, targetViewHolder: RecyclerView.ViewHolder) {
        initialViewHolder.itemView.tag = targetViewHolder.adapterPosition
        targetViewHolder.itemView.tag = initialViewHolder.adapterPosition
        Collections.swap(
            playlistItemList,
            initialViewHolder.adapterPosition,
            targetViewHolder.adapterPosition
        )
        notifyItemMoved(initialViewHolder.adapterPosition, targetViewHolder.adapterPosition)
    }

    /**
     * notifyItemChanged makes the row rebind as VIEW_TYPE_UNDO, because getItemViewType now
     * matches this position.
     */
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, position: Int) {
        swipeActive = true
        swipeToDeletePosition = position
        notifyItemChanged(position)
        startDeleteTimer()
    }

    /**
     * The tag holds the bound position, which onClick later reads back as the list index.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val vh = holder) {
            is NewAudioPlaylistItemHolder -> {
                vh.itemView.tag = position
                vh.itemView.setOnClickListener(this)
                vh.bind(context, playlistItemList[position], playlistTheme, pulseState, selectedId, callback)
            }
            is UndoViewHolder -> {
                vh.itemView.tag = position
                vh.bind(context, callback, position, playlistTheme)
            }
        }
    }

    /**
     * The view's tag carries the list index set during binding or during a drag swap.
     */
    override fun onClick(v: View?) {
        val position = (v?.tag ?: -1) as Int
        trackSelectionListener?.onTrackSelected(
            playlistItemList[position].id,
            0L
        )
        callback.onItemClicked()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var vh: RecyclerView.ViewHolder

        when (viewType) {
            VIEW_TYPE_PLAYLIST_ITEM -> {
                vh = NewAudioPlaylistItemHolder(AudioPlaylistItemBinding.inflate(LayoutInflater.from(context), parent, false))
            }
            VIEW_TYPE_UNDO -> {
                vh = UndoViewHolder(PlaylistItemUndoDeleteBinding.inflate(LayoutInflater.from(context), parent, false))
            }
        }

        return vh
    }

    /**
     * selectedId becomes a non-null value, so selectCurrentTrack does not fall back to the first
     * item.
     */
    fun clearPlaylist() {
        playlistItemList.clear()
        callback.onListChanged()
        selectedId = ""
        notifyDataSetChanged()
    }

    /**
     * Runs when a drag or swipe gesture on a row ends.
     */
    override fun onItemClear(viewHolder: RecyclerView.ViewHolder) {
        callback.onListChanged()
    }

    companion object {
        private const val VIEW_TYPE_PLAYLIST_ITEM = 0
        private const val VIEW_TYPE_UNDO = 1
    }
}
