/*
 * Shows a chapter row of the expandable list. After the base bind picks the resource IDs, it
 * applies the toggle icon and its spoken description, the pulse indicator, and the chapter title's
 * text, color and style. A tap anywhere on the row disables the row and asks the listener to
 * collapse or expand it; the next bind re-enables it, so repeat taps are dropped until the row is
 * rebound.
 */
package app.ui.expandable

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.ui.widget.AnimatedPulseView

internal class ChapterViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {
    private val tag = "ChapterViewHolder"
    private val pulseView: AnimatedPulseView = itemView.findViewById(R.id.chapter_pulse_view)
    private val titleView: TextView = itemView.findViewById(R.id.chapter_title)
    private val changeButton: ImageView = itemView.findViewById(R.id.view_change_button)

    override fun bind(viewItem: ViewItem, position: Int, amazonPolly: Boolean) {
        super.bind(viewItem, position, amazonPolly)

        val context = itemView.context

        changeButton.setImageResource(iconRes)
        changeButton.contentDescription = context.getString(contentDescriptionRes)

        // Set pulse state
        pulseView.visibility = if (isHighlighted) View.VISIBLE else View.GONE
        // Pulses only when the passed position is 3; the view stays hidden unless the row is
        // highlighted.
        pulseView.setPulsing(position == 3, amazonPolly)

        // Throws ClassCastException if the item isn't a Chapter.
        val chapter = viewItem.item as Chapter

        // Set title
        titleView.text = chapter.getTitle()

        // set color
        val title_color = ContextCompat.getColor(context, titleColor)
        titleView.setTextColor(title_color)

        // set style
        TextViewCompat.setTextAppearance(titleView, titleStyle)
        itemView.isEnabled = true
    }

    init {
        itemView.setOnClickListener(this)
    }


    override fun onClick(view: View?) {
        itemView.isEnabled = false
        if (isExpanded) listener?.onCollapse(adapterPosition)
        else listener?.onExpand(adapterPosition)
    }
}
