/*
 * Drives a playlist RecyclerView whose rows are a player spacer, a chapter, a module, a track or
 * an empty placeholder, and picks the view holder by comparing the view type with ItemType
 * ordinals. createItemViewHolder inflates each row and registers this adapter as the action
 * listener on chapter, module and track holders. onBindViewHolder then passes each holder the
 * shared state inherited from AudioPlaylistAdapter (viewItems, playMode, theme, duration,
 * uiConfiguration) plus the playing flag. Expand and collapse actions from the holders go to base
 * adapter overloads and are then reported to an optional position listener.
 */
package app.playlist.ui

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import audiobook.ui.viewholder.BaseAudioViewHolder
import audiobook.ui.viewholder.MojoChapterViewHolder
import audiobook.ui.viewholder.ModuleViewHolder
import audiobook.ui.viewholder.TrackViewHolder
import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistUIConfiguration
import com.melvivik.audiobook.ui.theme.AudiobookTheme

internal class AudioPlaylistAdapter2 : AudioPlaylistAdapter(), BaseAudioViewHolder.ChapterActionListener {

    /**
     * Pixels subtracted from the screen height when the empty placeholder is sized in
     * EmptyViewHolder.bind.
     */
    var topOffset: Int = 0
    var globalApp: Boolean = false
    var networkAvailable: Boolean = false
    /**
     * Refreshed from a dimension resource each time a holder is created while showPlayerHeader is
     * true; otherwise it keeps its last value, starting at 0.
     */
    var playerHeaderHeight: Int = 0
    private var viewItemPositionListener: ViewItemPositionListener? = null
    var showPlayerHeader: Boolean = false
    /**
     * Any assignment, even of the same value, triggers a full rebind so every visible row picks up
     * the new flag.
     */
    var playing: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Dispatch is by the holder's runtime class, and holders of any other class are left unbound;
     * chapter, module and track rows index viewItems by position, so position must be in range.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PlayerViewHolder) {
            holder.bind(playerHeaderHeight, playing, showPlayerHeader)
        } else if (holder is MojoChapterViewHolder) {
            holder.bind(
                viewItems[position],
                playMode,
                theme,
                duration,
                playing,
                uiConfiguration
            )
        } else if (holder is ModuleViewHolder) {
            holder.bind(
                viewItems[position],
                playMode,
                theme,
                duration,
                playing,
                uiConfiguration
            )
        } else if (holder is TrackViewHolder) {
            holder.bind(
                viewItems[position],
                playMode,
                theme,
                duration,
                playing,
                uiConfiguration
            )
        } else if (holder is EmptyViewHolder) {
            holder.bind(
                topOffset = topOffset,
                theme = theme,
                uiConfiguration = uiConfiguration
            )
        }
    }

    /**
     * The header height is read before the switch so that the spacer bound later uses the current
     * dimension.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val context = parent.context

        if (showPlayerHeader) {
            playerHeaderHeight =
                context.resources.getDimension(R.dimen.audiobook_player_header_height).toInt()
        }

        var viewHolder: RecyclerView.ViewHolder? = null
        when (viewType) {
            ItemType.Player.ordinal -> {
                // The player row is a bare View used only as a spacer; its height is set at bind
                // time.
                viewHolder = PlayerViewHolder(View(context))
            }
            ItemType.Chapter.ordinal -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.dle_view_mojo_audio_playlist_chapter, parent, false)
                // Setting the listener routes the holder's actions back to collapseItem,
                // expandItem and playChapter below.
                viewHolder =
                    MojoChapterViewHolder(view).apply { listener = this@AudioPlaylistAdapter2 }
            }

            ItemType.Module.ordinal -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.dle_view_mojo_audio_playlist_module, parent, false)
                viewHolder =
                    ModuleViewHolder(view).apply { listener = this@AudioPlaylistAdapter2 }
            }

            ItemType.Track.ordinal -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.dle_view_mojo_audio_playlist_track, parent, false)
                viewHolder =
                    TrackViewHolder(view).apply { listener = this@AudioPlaylistAdapter2 }
            }

            ItemType.Empty.ordinal -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.dle_view_audio_playlist_empty, parent, false)
                // The empty row has no listener, since it exposes no chapter actions.
                viewHolder = EmptyViewHolder(view)
            }
        }

        // Stays null when viewType matches none of the five ordinals.
        return viewHolder
    }

    /**
     * The item is looked up by position and collapsed through the base overload before the
     * listener hears about the position.
     */
    override fun collapseItem(position: Int) {
        collapseItem(getItemAt(position), position)
        viewItemPositionListener?.setViewItemPosition(position)
    }

    override fun expandItem(position: Int) {
        expandItem(getItemAt(position), position)
        viewItemPositionListener?.setViewItemPosition(position)
    }

    /**
     * Here, playing a chapter only moves the highlight to that row.
     */
    override fun playChapter(position: Int) {
        highlightPosition(position)
    }

    fun setViewItemPositionListener(viewItemPositionListener: ViewItemPositionListener) {
        this.viewItemPositionListener = viewItemPositionListener
    }

    internal class PlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(playerHeaderHeight: Int, playing: Boolean, showPlayerHeader: Boolean) {
            // Example: when not playing and the header is hidden, a header height of 0 gives a 120
            // px spacer; in every other case the height is just playerHeaderHeight.
            val bottomMargin = if (!playing && !showPlayerHeader) 120 else 0
            itemView.layoutParams = LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                playerHeaderHeight + bottomMargin
            )
        }
    }

    internal class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val contentPlaceholder: TextView = itemView.findViewById(R.id.content_placeholder)

        fun bind(topOffset: Int, theme: AudiobookTheme, uiConfiguration: DLEAudioPlaylistUIConfiguration?) {
            // Example: a 2000 px screen, a topOffset of 300 and a density of 2.0 give a 32 px
            // margin and a height of 1668 px.
            val screenHeight: Int = Resources.getSystem().displayMetrics.heightPixels
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, itemView.context.resources.displayMetrics).toInt()
            val height = screenHeight - topOffset - margin

            contentPlaceholder.layoutParams = LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                height
            )

            // Both a null configuration and a value of -1 fall back to the theme; the result is
            // passed to ContextCompat.getColor, so it must be a color resource id.
            val backgroundColor = uiConfiguration?.backgroundColor?.let { if (it != -1) it else theme.backgroundColor } ?: theme.backgroundColor
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, backgroundColor))

            val textColor = uiConfiguration?.emptyItemViewTextColor?.let { if (it != -1) it else theme.emptyViewTextColor } ?: theme.emptyViewTextColor
            contentPlaceholder.setTextColor(ContextCompat.getColor(itemView.context, textColor))
        }
    }

    /**
     * Receives the position of an item just after it is expanded or collapsed.
     */
    interface ViewItemPositionListener {
        fun setViewItemPosition(position: Int)
    }

    companion object
}
