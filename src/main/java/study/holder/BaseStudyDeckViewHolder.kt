/*
 * Holds the expand or collapse state shared by deck-list rows. bind copies the item's expanded
 * flag, then derives the arrow icon, a state label and divider visibility from it. Subclasses read
 * these through the getters to draw the row, and read the listener, which is set from outside, to
 * report expand, collapse and create-deck events.
 */
package study.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R
import study.adapter.ExpandableDeckAdapter

open class BaseStudyDeckViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    private val tag = "StudyDeckBaseViewHolder"

    interface Listener {
        fun onExpand(position: Int)
        fun onCollapse(position: Int)
        fun onCreateDeck()
    }

    private lateinit var context: Context
    private var listener: Listener? = null
    private var expanded = false
    private var iconRes: Int = 0
    private var showDivider: Boolean = false
    // The divider is shown only when requested and the item is collapsed.
    private var dividerHint: Boolean = false
        set(value) {
            field = value
            showDivider = value && !expanded
        }
    private var stateLabel = ""

    open fun bind(viewItem: ExpandableDeckAdapter.ViewItem, isExpandedForOneItemOnly: Boolean) {
        context = itemView.context
        expanded = viewItem.isExpanded
        // This must follow the expanded assignment because the setter reads expanded. For example,
        // a true hint on an expanded item still leaves showDivider false.
        dividerHint = isExpandedForOneItemOnly
        iconRes = if (expanded) R.drawable.ic_study_expand_8dp else R.drawable.ic_study_collapse_8dp
        stateLabel = if (expanded) "Collapse" else "Expand"
    }

    fun isExpanded() = expanded

    fun getListener() = listener

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun isShowDivider() = showDivider

    fun getIconRes() = iconRes
}
