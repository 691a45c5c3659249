/*
 * Backs the practice summary list with a ListAdapter, where each item's type picks its row: 0 for
 * the summary header, 1 for a section header, and any other value for a term row. The actions and
 * term listener stored here are handed to view holders only when those are created. The diff
 * callback treats rows as the same item when type and payload match, and as unchanged only if the
 * starred state has not changed either.
 */
package study.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.model.itemviewmodels.StudyPracticeSummaryItemViewModel

/**
 * The adapter used to populate objects into StudyPracticeSummaryView. The views included in this adapter are
 * [SummaryHeaderViewHolder], [TermDefViewHolder] and [SectionHeaderViewHolder].
 */
class StudyPracticeAdapter : ListAdapter<StudyPracticeSummaryItemViewModel,
        RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * These callbacks are read only when view holders are created, so they need to be set before
     * rows appear.
     */
    private var primaryAction: (() -> Unit)? = null
    private var secondaryAction: (() -> Unit)? = null
    private var termDefListener: ((action: String, termDef: TermDef?, isCorrect: Boolean?) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SummaryHeaderViewHolder -> {
                holder.bindListeners()
            }
            is SectionHeaderViewHolder -> {
                // Rows of type 1 must carry a String payload, or the cast throws.
                holder.sectionHeader.text = getItem(position).payload as String
            }
            is TermDefViewHolder -> {
                // Notice here if data is null, should not happen here
                holder.bind(getItem(position).payload as TermDef)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Notice the header is just a view itself, does not hold data.
            0 -> {
                SummaryHeaderViewHolder.create(parent, secondaryAction, primaryAction)
            }
            1 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.view_study_practice_section_header, parent, false)
                SectionHeaderViewHolder(v)
            }
            else -> {
                // Any type other than 0 or 1 gets a term row.
                TermDefViewHolder.create(parent, termDefListener)
            }
        }
    }

    /**
     * Ids are derived from the item's hashCode, and RecyclerView uses them only when stable ids
     * are enabled.
     */
    override fun getItemId(position: Int) = getItem(position).hashCode().toLong()

    override fun getItemViewType(position: Int): Int = getItem(position).type

    fun setPrimaryAction(action: (() -> Unit)?) {
        primaryAction = action
    }

    fun setSecondaryAction(action: (() -> Unit)?) {
        secondaryAction = action
    }

    fun setTermDefListener(action: ((action: String, term: TermDef?, isCorrect: Boolean?) -> Unit)?) {
        termDefListener = action
    }

    companion object {
        /**
         * A single callback instance is shared by every adapter of this type.
         */
        private val DIFF_CALLBACK = ItemDiffCallback()
    }

    private class ItemDiffCallback : DiffUtil.ItemCallback<StudyPracticeSummaryItemViewModel>() {

        override fun areItemsTheSame(
                oldItem: StudyPracticeSummaryItemViewModel,
                newItem: StudyPracticeSummaryItemViewModel
        ): Boolean {
            // Rows count as the same item when type and payload both match.
            return oldItem.type == newItem.type && oldItem.payload == newItem.payload
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
                oldItem: StudyPracticeSummaryItemViewModel,
                newItem: StudyPracticeSummaryItemViewModel
        ): Boolean {
            // Determine the starred state of old and new TermDef
            val oldIsStarred = if (oldItem.payload is TermDef) {
                (oldItem.payload as TermDef).isStarred
            } else {
                false
            }
            val newIsStarred = if (newItem.payload is TermDef) {
                (newItem.payload as TermDef).isStarred
            } else {
                false
            }

            // Contents are the same only while the starred state is unchanged
            val isStarredUnchanged = oldIsStarred == newIsStarred

            // Example: equal payloads whose starred state changed from false to true return false,
            // so the row is rebound.
            return oldItem.type == newItem.type && oldItem.payload == newItem.payload && isStarredUnchanged
        }
    }
}
