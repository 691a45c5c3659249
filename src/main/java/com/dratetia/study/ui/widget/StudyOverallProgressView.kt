/*
 * Shows a deck's total card count in a text view above a StudyLinearProgressView, both inflated
 * from a layout into this frame. Setting studyDeckOverallProgress forwards the value to the bar
 * and forces it to redraw. It then refreshes the count text and the visibility of the child views.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dratetia.study.R
import com.dratetia.study.model.StudyDeckOverallProgress
import com.dratetia.study.model.enums.DeckType

class StudyOverallProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    var deckType: DeckType = DeckType.KEY_TERMS

    private var overallProgress: StudyDeckOverallProgress? = null

    private val cardCountText: TextView
    private val progressView: StudyLinearProgressView
    private val dividerView: View

    init {
        // attachToRoot is true, so the inflated views become children of this frame and
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_study_overall_progress, this, true)
        cardCountText = findViewById(R.id.cardCount)
        progressView = findViewById(R.id.progressHorizontal)
        dividerView = findViewById(R.id.overallProgressViewDivider)
    }

    /**
     * Fills in the total count, makes the count text and the bar visible, and hides the divider on
     * every call.
     */
    private fun updateViews(progress: StudyDeckOverallProgress) {
        val totalCardCount = progress.totalCardsCount
        cardCountText.visibility = VISIBLE
        cardCountText.text =
            resources.getString(R.string.study_deck_item_card_count, totalCardCount)

        val showDivider = progress.totalCardsCount != 0 &&
                progress.learnedCardsCount == 0 &&
                progress.startedCardsCount == 0 &&
                progress.unStartedCardsCount != progress.totalCardsCount &&
                progress.unStartedCardsCount == progress.totalCardsCount

        progressView.visibility = VISIBLE
        dividerView.visibility = GONE
    }

    var studyDeckOverallProgress: StudyDeckOverallProgress?
        get() = overallProgress
        set(value) {
            // Null and unchanged values are ignored.
            if (value != null && overallProgress != value) {
                overallProgress = value
                overallProgress?.let {
                    progressView.studyDeckOverallProgress = it
                    // The bar's own setter does not redraw, so an invalidate is needed here.
                    progressView.invalidate()
                    updateViews(it)
                }
            }
        }
}
