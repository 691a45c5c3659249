/*
 * Shows a module row of the expandable list, mirroring the chapter row. The base bind derives the
 * resource IDs, then this class applies them to the toggle button, the pulse indicator and the
 * module title. The whole row is the click target, and the click handler asks the listener to
 * expand or collapse the row depending on its current state.
 */
package app.ui.expandable

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.Module
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.ui.widget.AnimatedPulseView

internal class ModuleViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {
    private val tag = "ModuleViewHolder"
    private val pulseView: AnimatedPulseView = itemView.findViewById(R.id.module_pulse_view)
    private val titleView: TextView = itemView.findViewById(R.id.module_title)
    private val changeButton: ImageView = itemView.findViewById(R.id.view_change_button)


    override fun bind(viewItem: ViewItem, position: Int, amazonPolly: Boolean) {
        super.bind(viewItem, position, amazonPolly)

        val context = itemView.context

        changeButton.setImageResource(iconRes)
        changeButton.contentDescription = context.getString(contentDescriptionRes)

        // Set pulse state
        pulseView.visibility = if (isHighlighted) View.VISIBLE else View.GONE
        // Pulsing needs the passed position to equal 3, and the pulse stays invisible unless the
        // row is highlighted.
        pulseView.setPulsing(position == 3, amazonPolly)

        // A ViewItem holding anything other than a Module makes this cast throw.
        val module = viewItem.item as Module

        // Set title
        titleView.text = module.getTitle()

        // set color
        val title_color = ContextCompat.getColor(context, titleColor)
        titleView.setTextColor(title_color)

        // set style
        TextViewCompat.setTextAppearance(titleView, titleStyle)
        // Re-enables the row that onClick disabled, once the new expanded state has been drawn.
        itemView.isEnabled = true
    }

    init {
        itemView.setOnClickListener(this)
    }


    override fun onClick(view: View?) {
        // Disabling the row until bind runs again stops a second tap from sending another expand
        // or collapse for the same state.
        itemView.isEnabled = false
        if (isExpanded) listener?.onCollapse(adapterPosition)
        else listener?.onExpand(adapterPosition)
    }
}
