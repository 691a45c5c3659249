/*
 * Summary screen adapter on top of BaseStudyAdapter that lays out one header row followed by
 * either one row per TermDef or a single empty-state row. It creates and binds the header and
 * empty view types itself and passes other view types to the base class. The header is bound from
 * the summary info last stored through setSummaryInfo. One listener serves both header actions and
 * card view events.
 */
package study.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.model.StudySummaryHeaderInfo
import com.dratetia.study.model.enums.StudyViewType
import app.study.summary.StudyCardView
import app.study.summary.StudySummaryHeaderView
import study.holder.EmptyCardListViewHolder
import study.holder.SummaryHeaderViewHolder

class StudySummaryAdapter(private val listener3: SummaryListener? = null): BaseStudyAdapter(listener3) {

    interface SummaryListener: StudySummaryHeaderView.StudySummaryActionListener, StudyCardView.Listener

    private var summaryInfo: StudySummaryHeaderInfo? = null

    /**
     * A null argument is ignored and keeps the stored info; no notify call is made, so rows
     * already bound are not refreshed by this.
     */
    fun setSummaryInfo(summaryInfo: StudySummaryHeaderInfo?) {
        summaryInfo?.run {
            if (summaryInfo != this@StudySummaryAdapter.summaryInfo)
                this@StudySummaryAdapter.summaryInfo = this
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SummaryHeaderViewHolder -> summaryInfo?.let { holder.bind(it) }
            is EmptyCardListViewHolder -> holder.bind("", studyViewType = StudyViewType.StudyEmpty)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This is the header at the top of the screen.
        return when (viewType) {
            StudyViewType.DordaLiaHeader.ordinal ->
                SummaryHeaderViewHolder.Factory.create(parent, listener3)

            // Three empty-state view types share one empty holder, which is always bound as
            // StudyEmpty.
            StudyViewType.StudyEmpty.ordinal,
            StudyViewType.DordaLiaEmpty.ordinal,
            StudyViewType.FavoritesEmpty.ordinal
            -> EmptyCardListViewHolder.Factory.create(parent)

            else ->
                super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun buildItems(termDefs: ArrayList<TermDef>?): ArrayList<ViewItem> {
        val result = arrayListOf<ViewItem>()

        result.add(ViewItem(StudyViewType.DordaLiaHeader))

        // A null list gives only the header, while an empty list gives the header plus one
        // empty-state row.
        if (termDefs?.isEmpty() == true) {
            result.add(ViewItem(StudyViewType.DordaLiaEmpty))
        } else {
            result.addAll(
                termDefs?.map { ViewItem(StudyViewType.DordaLiaItem, it) } ?: emptyList()
            )
        }

        return result
    }

    companion object {
    }
}
