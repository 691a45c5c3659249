/*
 * Turns a ViewItem into the shared display state of an expandable list row. The selected flag sets
 * isExpanded and the visible flag sets isHighlighted, and these two pick the resource IDs for the
 * title color, text style, expand or collapse icon and accessibility string. Subclasses call bind
 * here first, then apply these read-only values to their own views.
 */
package app.ui.expandable

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.ViewItem

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // to track which view is clicked
    interface ClickListener {
        /**
         * Subclasses call these with the holder's adapter position at the time of the tap, not the
         * position passed to bind.
         */
        fun onTrackClick (position: Int)
        fun onExpand(position: Int)
        fun onCollapse(position: Int)
    }

    private val tag = "BaseViewHolder"

    private var context: Context?= null
    var titleColor: Int = 0
        private set
    var titleStyle: Int = 0
        private set
    var iconRes: Int = 0
        private set
    var contentDescriptionRes: Int = 0
        private set
    var isHighlighted: Boolean = false
        private set
    var isExpanded: Boolean = false
        private set
    private var position = 0
    private var amazonPolly = false
    var listener: ClickListener?= null

    open fun bind(viewItem: ViewItem, position: Int, amazonPolly: Boolean) {
        context = itemView.context

        isExpanded = viewItem.selected
        isHighlighted = viewItem.visible
        this.position = position
        this.amazonPolly = amazonPolly

        // set color style
        titleColor = if (isHighlighted) run {
            // Only highlighted rows depend on the amazonPolly flag; a row that isn't highlighted
            // gets the plain title color whatever the flag says.
            if (amazonPolly) R.color.audio_playlist_amazon_polly_highlighted_title
            else R.color.audio_playlist_highlighted_title
        } else R.color.audio_playlist_title

        // set title style
        titleStyle = if (isHighlighted) R.style.Aquila_audioplaylist_highlightedtitle
        else R.style.Aquila_audioplaylist_tracktitle

        // set item icon resource and content description
        iconRes = if (isExpanded) R.drawable.ic_collapse_black_24dp else R.drawable.ic_expand_black_24dp
        contentDescriptionRes = if (isExpanded) R.string.a11y_collapse else R.string.a11y_expand
    }
}
