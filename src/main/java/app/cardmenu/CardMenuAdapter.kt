/*
 * Builds one plain TextView row per CardMenuItem and measures those rows, so a popup list can be
 * sized to fit its longest entry.
 */
package app.cardmenu

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

/**
 * Rows of a title card's menu: icon and label in the item's colour. menuWidth is the width of the
 * widest row, for the popup.
 */
class CardMenuAdapter(private val context: Context, private val items: List<CardMenuItem>) : BaseAdapter() {

    /**
     * Computed once, on first read: each row is built fresh with no parent and measured with no
     * size limit, and the largest width wins; an empty item list gives WRAP_CONTENT instead of a
     * pixel width.
     */
    val menuWidth: Int by lazy {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        items.indices.maxOfOrNull { position ->
            getView(position, null, null).apply { measure(spec, spec) }.measuredWidth
        } ?: ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): CardMenuItem = items[position]

    /**
     * The item's own id, not its position, reaches a click listener's id argument.
     */
    override fun getItemId(position: Int): Long = items[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = items[position]
        // 12dp in pixels: at density 2.0 this is 24 px, and the end side gets 48 px.
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        // Padding is set only on new rows; a reused row keeps the padding it was built with.
        val row = convertView as? TextView ?: TextView(context).apply {
            setPadding(padding, padding, padding * 2, padding)
            compoundDrawablePadding = padding
        }
        val color = ContextCompat.getColor(context, item.colorRes)
        row.text = item.title
        row.setTextColor(color)
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
        // The tint gives the icon the same colour as the text.
        TextViewCompat.setCompoundDrawableTintList(row, ColorStateList.valueOf(color))
        return row
    }
}
