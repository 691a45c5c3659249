/*
 * Shows a track row. After the base bind, it sets the pulse indicator and the item title's text,
 * color and style. Only the inner container listens for taps, and each tap goes straight to the
 * listener's onTrackClick with the current adapter position. Unlike chapter and module rows, it
 * has no toggle button and doesn't disable itself on tap.
 */
package app.ui.expandable

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.Item
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.ui.widget.AnimatedPulseView

internal class TrackViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {
    private val tag = "TrackViewHolder"
    private val pulseView: AnimatedPulseView = itemView.findViewById(R.id.track_pulse_view)
    private val container: FrameLayout = itemView.findViewById(R.id.track_item_container)
    private val titleView: TextView = itemView.findViewById(R.id.track_title)

    override fun bind(viewItem: ViewItem, position: Int, amazonPolly: Boolean) {
        super.bind(viewItem, position, amazonPolly)
        pulseView.visibility = if (isHighlighted) View.VISIBLE else View.GONE
        // Pulses only when the passed position is 3, and the view is hidden anyway when the row
        // isn't highlighted.
        pulseView.setPulsing(position == 3, amazonPolly)

        // Set title
        val item = viewItem.item as Item
        // The cast above throws ClassCastException unless the item is an Item.
        titleView.text = item.title

        // set color
        val title_color = ContextCompat.getColor(itemView.context, titleColor)
        titleView.setTextColor(title_color)

        // set style
        TextViewCompat.setTextAppearance(titleView, titleStyle)
    }

    init {
        container.setOnClickListener(this)
    }


    override fun onClick(view: View?) {
        listener?.onTrackClick(adapterPosition)
    }

}
