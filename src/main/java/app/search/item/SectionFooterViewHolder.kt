/*
 * Shows a section's "show all" footer and passes the tapped section to an optional listener. The
 * section travels in the button's tag: bind stores the footer's type there, and onClick reads it
 * back. The footer appears only when the section has more than four results.
 */
package app.search.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole
import com.dratetia.ada.search2.ui.SearchResultSection

class SectionFooterViewHolder(v: View, private val listener: ((SearchResultSection) -> Unit)?)
    : RecyclerView.ViewHolder(v), View.OnClickListener {

    private val showAllButton: AppCompatTextView = v.findViewById(R.id.showAll)

    companion object {
        fun create(parent: ViewGroup, listener: ((SearchResultSection) -> Unit)?) = SectionFooterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_search_item_section_footer, parent, false),
            listener
        )
    }

    init {
        // The listener is registered once per holder; later binds change only the tag, text and
        // visibility.
        showAllButton.setOnClickListener(this)
    }

    fun bind(sectionFooter: SearchItemModel.SectionFooter?, showAllText: String?) {
        showAllButton.apply {
            tag = sectionFooter?.type
            contentDescription = "${showAllText ?: showAllButton.resources.getString(R.string.search_result_section_showall)}${sectionFooter?.title}"
            showAllButton.setA11yButtonRole()
        }
        sectionFooter?.run {
            // A count of 5 or more shows the footer, and 4 or fewer hides the whole row. A null
            // footer skips this block, so visibility and text keep their earlier values.
            if (count > 4) {
                itemView.visibility = View.VISIBLE
                showAllButton.text = showAllText ?: showAllButton.resources.getString(R.string.search_result_section_showall)
                showAllButton.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.GONE
                showAllButton.text = ""
                showAllButton.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        (v.tag as? SearchResultSection)?.let {
            listener?.invoke(it)
        }
    }
}
