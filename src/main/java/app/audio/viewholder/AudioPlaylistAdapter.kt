/*
 * Playlist adapter that maps each view type to its holder and routes row taps back into the
 * expand, collapse and select logic of ExpandableTrackAdapter. Chapter, module and track rows all
 * bind with the current selection, theme and end position. A bare spacer row is sized to
 * playerHeight, and an empty-state row fills the screen space left below it. The adapter registers
 * itself as the listener on each content holder and reports the tapped position to
 * viewItemPositionListener after each expand or collapse.
 */
package app.audio.viewholder

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlayerTheme
import app.ui.expandable.ExpandableTrackAdapter
import com.dratetia.aquila.media.R

class AudioPlaylistAdapter : ExpandableTrackAdapter(), BaseViewHolder.PlaylistItemListener {

    /**
     * Height in pixels of the player area. It sizes the spacer row and is subtracted again when
     * the empty row is sized.
     */
    var playerHeight: Int = 0
    private var emptyHeight: Int = 0
    var viewItemPositionListener: ViewItemPositionListener? = null
    /** Set by the Mojo playlist view from its configuration; the rows draw alike in every mode. */
    var betaEnabled: Boolean = false
    var globalAppEnabled: Boolean = false
    var miniPlayerMode: Boolean = false

    /**
     * Content rows receive selectedIndex in the slot their bind calls position. The empty row gets
     * emptyHeight plus playerHeight as the space already taken above it.
     */
    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is ChapterViewHolder -> {
                val item = itemList[position]
                holder.bind(item, selectedIndex, theme, endPosition)
            }
            is ModuleViewHolder -> {
                val item = itemList[position]
                holder.bind(item, selectedIndex, theme, endPosition)
            }
            is TrackViewHolder -> {
                val item = itemList[position]
                holder.bind(item, selectedIndex, theme, endPosition)
            }
            is PlayerViewHolder -> {
                holder.bindHeight(playerHeight)
            }
            is EmptyViewHolder -> {
                holder.bindEmptyView(emptyHeight + playerHeight, theme)
            }
        }
    }

    /**
     * Returns null for any viewType outside the five ordinals. The spacer is a plain View with no
     * layout, sized later by bindHeight.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val context = parent.context

        var viewHolder: RecyclerView.ViewHolder? = null
        when (viewType) {
            ViewType2.Player.ordinal -> {
                val rootView = View(context)
                viewHolder = PlayerViewHolder(rootView)
            }
            ViewType2.Chapter.ordinal -> {
                val rootView = LayoutInflater.from(context).inflate(R.layout.view_mojo_audio_playlist_chapter, parent, false)
                viewHolder = ChapterViewHolder(rootView)
                // Only the three content rows get the adapter as listener. Spacer and empty rows
                // report no taps.
                viewHolder.listener = this
            }
            ViewType2.Module.ordinal -> {
                val rootView = LayoutInflater.from(context).inflate(R.layout.view_mojo_audio_playlist_module, parent, false)
                viewHolder = ModuleViewHolder(rootView)
                viewHolder.listener = this
            }
            ViewType2.Track.ordinal -> {
                val rootView = LayoutInflater.from(context).inflate(R.layout.view_mojo_audio_playlist_track, parent, false)
                viewHolder = TrackViewHolder(rootView)
                viewHolder.listener = this
            }
            ViewType2.Empty.ordinal -> {
                val rootView = LayoutInflater.from(context).inflate(R.layout.view_audio_playlist_empty, parent, false)
                viewHolder = EmptyViewHolder(rootView)
            }
        }
        return viewHolder
    }

    override fun onPlayClicked(position: Int) {
        // Selection is handled entirely by the base adapter's selectPosition, and no position is
        // reported to viewItemPositionListener.
        selectPosition(position)
    }

    override fun onExpandClicked(position: Int) {
        val viewItem = getViewItem(position)
        expandItem(viewItem, position)
        // Reported after expandItem has already changed the list.
        viewItemPositionListener?.setViewItemPosition(position)
    }

    override fun onCollapseClicked(position: Int) {
        val viewItem = getViewItem(position)
        collapseItem(viewItem, position)
        viewItemPositionListener?.setViewItemPosition(position)
    }

    class PlayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindHeight(height: Int) {
            // Replaces any existing layout params. A height of 0 leaves the spacer with no visible
            // height.
            itemView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }
    }
    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val placeholderView: TextView = view.findViewById(R.id.content_placeholder)
        /**
         * Height equals the system screen height minus topOffset minus 16dp. For example, a 2000px
         * screen with topOffset 300 at density 2 gives 2000 - 300 - 32 = 1668px.
         */
        fun bindEmptyView(topOffset: Int, theme: PlayerTheme) {

            val metrics = Resources.getSystem().displayMetrics
            var height = metrics.heightPixels - topOffset
            height -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, itemView.context.getResources().getDisplayMetrics()).toInt()

            placeholderView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, theme.backgroundColor))
            placeholderView.setTextColor(ContextCompat.getColor(itemView.context, theme.emptyViewTextColor))
        }
    }

    /**
     * Receives the adapter position of a row that was just expanded or collapsed.
     */
    interface ViewItemPositionListener {
        fun setViewItemPosition(pos: Int)
    }
}
