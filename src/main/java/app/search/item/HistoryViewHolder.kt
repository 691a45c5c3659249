/*
 * Shows one past search query as a tappable row. The click listener is attached once when the view
 * is inflated, so the caller must work out which entry was tapped from the view or the holder
 * position. bind sets the text, reads the same text aloud and marks the title as a focusable
 * button.
 */
package app.search.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.setA11yButtonRole

class HistoryViewHolder(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {

    private val rootView = v;

    companion object Factory {

        fun create(
            parent: ViewGroup,
            itemClickListener: View.OnClickListener
        ):HistoryViewHolder {
            val view =  LayoutInflater.from(parent.context).inflate(R.layout.view_search_item_history, parent, false)

            view.setOnClickListener(itemClickListener)

            return HistoryViewHolder(view);
        }
    }

    fun bind(label : CharSequence) {
        // The title view is looked up again on every bind rather than kept in a field.
        val titleView = rootView.findViewById<AppCompatTextView>(R.id.search_history_title)
        titleView.text = label
        titleView.setA11yButtonRole()
        titleView.contentDescription = label
        titleView.isFocusable = true
    }

}
