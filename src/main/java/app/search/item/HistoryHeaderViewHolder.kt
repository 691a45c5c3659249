/*
 * Builds the header row of the search history list. Its clear-all text is the only view with a
 * click listener, and a tap runs the optional callback passed to create; when that callback is
 * null, a tap does nothing.
 */
package app.search.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.setA11yButtonRole

class HistoryHeaderViewHolder(v: View, private val onClearAll: (() -> Unit)?):
        RecyclerView.ViewHolder(v), View.OnClickListener {

    /**
     * The button accessibility role makes screen readers announce this text as something that can
     * be activated.
     */
    private val clearAllButton: AppCompatTextView = v.findViewById<AppCompatTextView>(R.id.clearAll).apply {
        setOnClickListener(this@HistoryHeaderViewHolder)
        setA11yButtonRole()
    }

    override fun onClick(v: View) {
        onClearAll?.invoke()
    }

    companion object FACTORY {
        fun create(parent: ViewGroup, onClearAll: (() -> Unit)?): HistoryHeaderViewHolder {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_search_history_section_header, parent, false)
            return HistoryHeaderViewHolder(v, onClearAll)
        }
    }
}
