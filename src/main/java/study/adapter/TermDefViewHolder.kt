/*
 * Holds one summary item row: create inflates the card item layout and the constructor gives it a
 * bottom divider background. Each bind pushes the TermDef into the view and forwards its check
 * events to the listener passed at creation.
 */
package study.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.ui.widget.StudyPracticeSummaryItemView
import ui2.LineDividerDrawable

class TermDefViewHolder(
    v: View,
    private var itemListener: ((String, TermDef, Boolean) -> Unit)?
): RecyclerView.ViewHolder(v) {

    fun bind(termDef: TermDef) {
        // The cast relies on the inflated root being a StudyPracticeSummaryItemView, which create
        // already checks with its own cast.
        val itemView = this.itemView as StudyPracticeSummaryItemView
        itemView.value = termDef
        // The listener is set again on every bind; with a null itemListener, events are dropped.
        itemView.setListener { eventSource, termDef, isChecked ->
            itemListener?.invoke(eventSource, termDef, isChecked)
        }
    }

    init {
        // Built from the application context, not the view's own context.
        val divider = LineDividerDrawable(itemView.context.applicationContext)
        divider.setDrawBottom(true)
        itemView.background = divider
    }

    companion object {
        fun create(parent: ViewGroup, listener: ((String, TermDef, Boolean) -> Unit)?): TermDefViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.view_study_card_item, parent, false)
            return TermDefViewHolder(v =  (v as StudyPracticeSummaryItemView), listener)
        }
    }
}
