/*
 * Shows an end-of-session summary: a close button and a vertical list, driven by
 * StudySummaryAdapter, holding a header and the studied terms. Callers fill it with showSummary
 * and can later update only the header through summaryHeaderInfo. The view is the adapter's
 * SummaryListener and forwards its events to optional callbacks, each replaced by its setter.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.model.StudySummaryHeaderInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudySummaryDeckViewMode
import com.dratetia.study.model.enums.StudySummaryMode
import ui2.StudyActionButtonDelegate
import databinding.ButtonColor
import study.adapter.StudySummaryAdapter
import study.holder.SummaryHeaderViewHolder

class StudySummaryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), StudySummaryAdapter.SummaryListener {

    private val binding: ButtonColor = ButtonColor.inflate(LayoutInflater.from(context), this, true)
    private var onCloseAction: (() -> Unit)? = null
    private var onPracticeAction: (() -> Unit)? = null
    private var onRetryAction: (() -> Unit)? = null
    private var onModeChangeListener: ((StudySummaryDeckViewMode) -> Unit)? = null
    private var onFeedbackListener: ((eventSource: String, term: TermDef, eventFeedback: Boolean) -> Unit)? = null
    private var feedbackMap: Map<String, StudyFeedback>? = null
    /**
     * Lazy, but it is first read in init when attached to the RecyclerView, so it exists from
     * construction.
     */
    private val studySummaryAdapter: StudySummaryAdapter by lazy { StudySummaryAdapter(this) }


    init {
        binding.recyclerView.apply {
            setHasFixedSize(true)
            adapter = studySummaryAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        binding.closeButton.apply {
            contentDescription = resources.getString(R.string.a11y_close)
            ViewCompat.setAccessibilityDelegate(this, StudyActionButtonDelegate(this))
            setOnClickListener { onCloseClicked(it) }
        }
    }

    /**
     * Used to set up summary view
     */
    fun showSummary(
        deckTitle: String,
        summaryHeaderInfo: StudySummaryHeaderInfo,
        termDefList: List<TermDef>,
        feedbackMap: Map<String, StudyFeedback>,
        summaryMode: StudySummaryMode
    ) {
        // MATCH selects the match title, and every other mode uses the practice title.
        binding.summaryTitle.text = resources.getString(
            if (summaryMode == StudySummaryMode.MATCH) R.string.study_summary_title_match
            else R.string.study_summary_title_practice
        )
        binding.deckTitleView.text = deckTitle
        // Feedback and header are handed over before the terms, so the full rebind below sees
        // them.
        setFeedbackMap(feedbackMap)
        studySummaryAdapter.setSummaryInfo(summaryHeaderInfo)
        studySummaryAdapter.setSummaryMode(summaryMode)
        // Copied so that later changes to the caller's list do not reach the adapter through this
        // reference.
        studySummaryAdapter.updateTerms(ArrayList(termDefList))
        studySummaryAdapter.notifyDataSetChanged()
    }

    private fun refreshHeader(info: StudySummaryHeaderInfo) {
        // Before the first layout nothing is redrawn here. The adapter already holds the new info,
        // so its first bind uses it.
        if (binding.recyclerView.isLaidOut) {
            val layoutManager = (binding.recyclerView.layoutManager as LinearLayoutManager)
            // Rebind the header in place when it is at the top, otherwise let the adapter refresh it
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                (binding.recyclerView.findViewHolderForAdapterPosition(0) as? SummaryHeaderViewHolder)?.bind(info)
            } else {
                studySummaryAdapter.notifyItemChanged(0)
            }
        }
    }

    private fun setFeedbackMap(map: Map<String, StudyFeedback>?) {
        // A null map is ignored, and the previous map stays in effect.
        map?.let {
            feedbackMap = it
            studySummaryAdapter.setFeedbackByTermId(it)
        }
    }

    var summaryHeaderInfo: StudySummaryHeaderInfo? = null
        set(info) {
            // Null and equal values are ignored. A new value goes into the adapter before
            // refreshHeader runs, so later binds use it too.
            info?.let {
                if (field != it) {
                    field = info
                    studySummaryAdapter.setSummaryInfo(info)
                    refreshHeader(info)
                }
            }
        }


    private fun onCloseClicked(view: View) {
        onCloseAction?.invoke()
    }

    fun setOnCloseAction(action: (() -> Unit)?) {
        onCloseAction = action
    }

    // SummaryListener interface implementations
    override fun updateFavoriteState(
        eventSource: String, term: TermDef, eventFeedback: Boolean, deckType: DeckType
    ) {
        // The adapter's deckType is dropped; only the source, term and flag reach the listener.
        onFeedbackListener?.invoke(eventSource, term, eventFeedback)
    }

    /**
     * Term clicks, long clicks and more-clicks are accepted and ignored.
     */
    override fun onTermLongClicked(term: TermDef) {
    }

    override fun onTermClicked(term: TermDef) {
    }

    override fun onMoreClicked(term: TermDef) {
    }

    override fun onPracticeAgain() {
        onPracticeAction?.invoke()
    }

    /**
     * The adapter's favorite-toggle event is routed to the callback set by setOnRetryAction.
     */
    override fun onFavoriteToggled() {
        onRetryAction?.invoke()
    }

    override fun onModeSelected(viewMode: StudySummaryDeckViewMode) {
        onModeChangeListener?.invoke(viewMode)
    }

    fun setOnPracticeAction(action: (() -> Unit)?) {
        onPracticeAction = action
    }

    fun setOnRetryAction(action: (() -> Unit)?) {
        onRetryAction = action
    }

    fun setOnModeChangeListener(listener: ((StudySummaryDeckViewMode) -> Unit)?) {
        onModeChangeListener = listener
    }

    fun setOnFeedbackListener(listener: ((eventSource: String, term: TermDef, eventFeedback: Boolean) -> Unit)?) {
        onFeedbackListener = listener
    }
}
