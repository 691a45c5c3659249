/*
 * Lays out a quiz summary as one list: a progress row, one or two section headers splitting
 * correct from incorrect terms, the terms themselves and a closing feedback row. The constructor
 * keeps the counts and callbacks, then sorts the callbacks' term list in place so correct terms
 * come first. The row arithmetic in getItemViewType and getTermDef depends on that order. Term
 * rows are built and bound by the TermDefAdapter2 base, and bindItem also attaches the callbacks'
 * scroll listener; the other three row types are built and bound here.
 */
package quiz.matching.summary

import app.dordalia.ui.TermDefAdapter2
import app.dordalia.ui.TermDefView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.R
import quiz.matching.summary.StudyGuideSummaryFragment.SummaryCallbacks

/**
 * Adapter that adds summary information to the term definitions:
 * the ProgressSummaryViewHolder, section headers and a feedback footer.
 */
open class TermDefAdapter(correctCount: Int, totalCount: Int, incorrectCount: Int, state: SummaryCallbacks?
) : TermDefAdapter2() {
    private val state: SummaryCallbacks?

    private val correctCount: Int
    private val totalCount: Int
    private val incorrectCount: Int
    /**
     * Orders terms as success true, then false, then no feedback entry; for example true against
     * null gives -1, and null against false gives 1. It is called only from init, where a term
     * list exists only if state is non-null, so state!! holds there.
     */
    private fun compareByFeedback(summaryAdapter: TermDefAdapter, term1: TermDef, term2: TermDef): Int {
        val term1Correct = summaryAdapter.state!!.feedback?.get(term1.term.toString())?.isSuccessful
        val term2Correct = summaryAdapter.state!!.feedback?.get(term2.term.toString())?.isSuccessful
        return if (term1Correct == term2Correct) 0 else if (term1Correct == true || term2Correct == null) -1 else 1
    }

    fun getState(): SummaryCallbacks? {
        return state
    }

    /**
     * Determine which layout to inflate based on the position of the holder.
     * @param position position of the view
     * @return one of the *_LAYOUT values
     */
    override fun getItemViewType(position: Int): Int {
        // With correctCount 3, five terms and two sections, the rows are: 0 summary, 1 header, 2
        // to 4 terms, 5 second header (1+1+3), 6 and 7 terms, and 8 footer, the first row at or
        // past 1+2+5.
        if (position < headerCount) return PROGRESS_SUMMARY_LAYOUT else if (position == headerCount || getAnswerSectionCount() > 1 && position == headerCount + 1 + correctCount) return HEADER_LAYOUT else if (position >= headerCount + getAnswerSectionCount() + termDefCount) return FEEDBACK_ACTIONS_LAYOUT
        return TERM_DEF_LAYOUT
    }

    open fun getFooterCount(): Int {
        return 1
    }

    open fun getAnswerSectionCount(): Int {
        // One section when every answer or none is correct, including a total of 0, so
        // getItemViewType places no second header.
        if (correctCount == totalCount || correctCount == 0) return 1
        return 2
    }

    open val termDefCount: Int
        get() = state?.terms?.size ?:0

    override fun getItemCount(): Int {
        return headerCount + getAnswerSectionCount() + termDefCount + getFooterCount()
    }

    override fun getHeaderCount(): Int = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProgressSummaryViewHolder) {
            holder.bindSummary(correctCount, totalCount, incorrectCount)
        } else if (holder is HeaderViewHolder) {
            // The first header reads correct only when some answers were correct; when all were
            // wrong, the single header reads incorrect, and a second header always does.
            val headerId = if (correctCount > 0 && position == headerCount) R.string.correct else R.string.incorrect
            holder.header.text = holder.header.context.getString(headerId)
        } else if (holder is FeedbackActionsViewHolder) {
            // Without state, the actions are shown as having no unresolved terms and some visible
            // terms.
            holder.showActions(state?.hasUnresolvedTerms() ?: false, state?.hasVisibleTerms() ?: true)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        if (viewType == PROGRESS_SUMMARY_LAYOUT) {
            val view = LayoutInflater.from(context).inflate(R.layout.view_belvivio_summary_header, parent, false)
            return ProgressSummaryViewHolder(view)
        } else if (viewType == HEADER_LAYOUT) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_dordalia_section_header, parent, false)
            return HeaderViewHolder(view)
        } else if (viewType == FEEDBACK_ACTIONS_LAYOUT) {
            val view = LayoutInflater.from(context).inflate(R.layout.view_belvivio_summary_footer, parent, false)
            return FeedbackActionsViewHolder(view, state)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun bindItem(position: Int, view: TermDefView, item: TermDef?) {
        super.bindItem(position, view, item)
        val key = item?.term.toString()
        val correct = state?.feedback?.get(key)
        view.setListener(state?.scrollListener)
    }

    public override fun getTermDef(position: Int): TermDef? {
        var index: Int
        //Up to the last correct term, one row precedes the terms
        if (correctCount == 0 || position <= correctCount) {
            index = position - 1

            //After the correct terms, the second section header adds one more row
        } else if (position > correctCount) {
            index = position - 2
        } else {
            index = position
        }
        // With correctCount 3, position 3 reads index 2 and position 5 reads index 3 of the sorted
        // list.
        return state?.terms?.get(index)
    }

    /**
     * ViewHolder for section headers
     */
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: TextView = view.findViewById(R.id.dordalia_header)
    }

    companion object {
        private const val FEEDBACK_ACTIONS_LAYOUT = 2
        private const val PROGRESS_SUMMARY_LAYOUT = 0
        private const val HEADER_LAYOUT = 4
        private const val TERM_DEF_LAYOUT = 1
    }

    init {
        this.correctCount = correctCount
        this.totalCount = totalCount
        this.incorrectCount = incorrectCount
        this.state = state
        //Sorts correct words first
        val terms = state?.terms
        // With no term list, nothing is sorted and termDefCount is 0.
        if (terms != null) {
            terms.sortWith(
                    Comparator<TermDef> { term1: TermDef, term2: TermDef -> compareByFeedback(this@TermDefAdapter, term1, term2) })
        }
    }
}
