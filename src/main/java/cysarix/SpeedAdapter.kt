/*
 * Shows a list of speed labels and marks one row as selected with bold text and a visible check
 * icon. The selected index lives in the companion object, so every SpeedAdapter instance reads and
 * writes the same value, and each new adapter overwrites it with its initialPosition. A row click
 * stores the new index and passes the label and index to the listener given through setListener.
 * It then rebinds every row so the old selection is drawn as unselected.
 */
package cysarix

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R

/**
 * RecyclerView adapter for displaying a list of speed options in a bottom sheet.
 * Handles selection logic and typeface update for the selected item.
 */
class SpeedAdapter(context: Context, private val items: MutableList<String?>, initialPosition: Int) : RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder>() {
    private val inflater: LayoutInflater

    /**
     * Listener to handle speed selection events.
     */
    private var listener: SpeedSelectionListener? = null

    /**
     * Interface for handling speed selection changes.
     */
    interface SpeedSelectionListener {
        /**
         * @param speed The selected speed option.
         */
        fun onSpeedSelected(speed: String?, position: Int)
    }

    private fun onItemClick(position: Int, view: View) {
        selectedPosition = position
        if (listener != null && listener != null) {
            listener!!.onSpeedSelected(getItem(position), selectedPosition)
        }
        // The full rebind is what removes the bold text and check from the previously selected
        // row; otherwise only bound-again rows would change.
        notifyDataSetChanged()
    }

    private fun getItem(position: Int): String? {
        return items[position]
    }

    fun setListener(listener: SpeedSelectionListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
        val view = inflater.inflate(R.layout.vq_bottomsheet_speed_recyclerview_row, parent, false)
        return SpeedViewHolder(view)
    }

    override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
        val text = items[position]
        holder.getSpeedText().text = text
        // Both branches set the typeface and the icon because holders are recycled and may still
        // show an earlier row's selected state.
        if (selectedPosition == position) {
            holder.getSpeedText().typeface = Typeface.DEFAULT_BOLD
            holder.getCheckIcon().visibility = View.VISIBLE
        } else {
            holder.getSpeedText().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            // INVISIBLE keeps the icon's space in the layout, so the row does not shift between
            // selected and unselected.
            holder.getCheckIcon().visibility = View.INVISIBLE
        }
        holder.itemView.setOnClickListener { view: View -> onItemClick(position, view) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * ViewHolder that displays a speed label and a check icon when selected.
     */
    inner class SpeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val speedText: TextView
        private val checkIcon: ImageView

        init {
            speedText = itemView.findViewById(R.id.vq_bottom_item_speed_textView)
            checkIcon = itemView.findViewById(R.id.vq_bottom_correct_action_button)
        }

        fun getCheckIcon(): ImageView {
            return checkIcon
        }

        fun getSpeedText(): TextView {
            return speedText
        }
    }

    companion object {
        /**
         * A value that matches no position, such as this starting -1, leaves every row unselected.
         */
        private var selectedPosition = -1
    }

    init {
        this.inflater = LayoutInflater.from(context)
        selectedPosition = initialPosition
    }
}
