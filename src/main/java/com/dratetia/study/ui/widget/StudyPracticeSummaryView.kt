/*
 * Builds the practice summary list. `bindSummary` turns terms and their feedback into a flat list
 * of item models: one overview entry, then section titles carrying count text, then term rows. The
 * models are handed to a `StudyPracticeAdapter` shown in a vertical RecyclerView. The `set...`
 * methods pass the caller's callbacks on to that same adapter, so they can be set before or after
 * binding.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.model.itemviewmodels.StudyPracticeSummaryItemViewModel
import study.adapter.StudyPracticeAdapter

/**
 * Shows the practiced terms as a list, split into terms to practice and terms already known.
 */
class StudyPracticeSummaryView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    /**
     * Created on first access, which happens in `setupRecyclerView` during `init`.
     */
    private val lazyAdapter by lazy { StudyPracticeAdapter() }

    init {
        LayoutInflater.from(context).inflate(
            R.layout.view_study_practice_summary,
            this,
            true
        )
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Must run after the layout is inflated, or the lookup finds no RecyclerView.
        findViewById<RecyclerView>(R.id.practice_summary_list).apply {
            setHasFixedSize(true)
            adapter = lazyAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

    }

    fun setOnPracticeAction(action: () -> Unit) {
        lazyAdapter.setPrimaryAction(action)
    }

    fun setOnReviewAction(action: () -> Unit) {
        lazyAdapter.setSecondaryAction(action)
    }

    fun setOnStarToggleListener(action: (itemSource: String,
                                         termDef: TermDef, isStared: Boolean) -> Unit) {
        // The adapter's nullable arguments are force-unwrapped, so a null term or state from the
        // adapter throws here.
        lazyAdapter.setTermDefListener { source, termDef, isStared -> action(source, termDef!!, isStared!!) }
    }

    private fun practiceCountText(studyFeedbackMapTemp: Map<String, StudyFeedback>): String {
        // Counts map entries, not terms, so feedback for ids missing from the term list is counted
        // as well.
        val notKnownItemsCount = studyFeedbackMapTemp.filter { !it.value.isSuccessful }.count()

        return resources.getString(
            R.string.study_pratice_summary_items_count,
            resources.getString(R.string.study_pratice_summary_terms_to_practice), notKnownItemsCount
        )
    }

    private fun knownCountText(knownItemsCount: Int): String {
        return resources.getString(
            R.string.study_pratice_summary_items_count,
            resources.getString(R.string.study_pratice_summary_terms_you_know), knownItemsCount
        )
    }

    private fun addTermsWithFeedback(
        termDefList: List<TermDef>,
        studyFeedbackMapTemp: Map<String, StudyFeedback>,
        isSuccess: Boolean,
        list: ArrayList<StudyPracticeSummaryItemViewModel>
    ) {
        termDefList.forEach {
            // A term with no feedback entry gives null, which equals neither true nor false, so it
            // is left out of both sections.
            if (studyFeedbackMapTemp[it.id]?.isSuccessful == isSuccess) {
                list.add(
                    StudyPracticeSummaryItemViewModel(
                        2,
                        it
                    )
                )
            }
        }
    }

    // Item view types: 0 feedback overview, 1 section title, 2 term
    fun bindSummary(
        termDefList: List<TermDef>,
        feedbackMap: Map<String, StudyFeedback>
    ) {
        val list = ArrayList<StudyPracticeSummaryItemViewModel>()
        list.add(
            StudyPracticeSummaryItemViewModel(
                0, feedbackMap
            )
        )

        // Taken from the map, so it can differ from the number of terms that actually have
        // feedback.
        val knownItemsCount = feedbackMap.filter { it.value.isSuccessful }.count()

        // One section when all or none are known. For 4 terms and 4 successes the title is "terms
        // you know" with 4. For 0 successes the title is "terms to practice" with the count of
        // failed entries. All terms are listed, including any without feedback. An empty list and
        // empty map also match (0 == 0), giving a known title with 0 and no rows.
        if (knownItemsCount == termDefList.size || knownItemsCount == 0) {
            list.add(
                StudyPracticeSummaryItemViewModel(
                    1,
                    if (knownItemsCount == termDefList.size) knownCountText(knownItemsCount)
                    else practiceCountText(feedbackMap)
                )
            )
            termDefList.forEach {
                list.add(
                    StudyPracticeSummaryItemViewModel(
                        2,
                        it
                    )
                )
            }
        } else {
            // Mixed case: for 5 terms with 3 failed and 2 successful, the order is overview,
            // practice title (3), 3 rows, known title (2), then 2 rows.
            list.add(
                StudyPracticeSummaryItemViewModel(
                    1,
                    practiceCountText(feedbackMap)
                )
            )
            addTermsWithFeedback(termDefList, feedbackMap, false, list)

            list.add(
                StudyPracticeSummaryItemViewModel(
                    1,
                    knownCountText(knownItemsCount)
                )
            )
            addTermsWithFeedback(termDefList, feedbackMap, true, list)
        }

        // The adapter gets a newly built list on every call.
        lazyAdapter.submitList(list)
    }

}
