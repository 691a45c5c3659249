/*
 * Renders one deck row: the layout is inflated into this ConstraintLayout and its children are
 * looked up once in init, then bindDeck copies a StudyDeck into them. bindDeck sets the title, the
 * card count text, the progress bar, the visibility of the more button and the accessibility
 * descriptions. The progress bar is hidden when the deck has no cards, or when it has cards but
 * its learned, started and unstarted counts are all zero.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.study.R
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.ext.toOverAllProgress

class StudyDeckItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var deckCard: ConstraintLayout
    private var chapterTitle: AppCompatTextView
    private var cardCount: TextView
    private var moreIcon: AppCompatImageButton
    private var progressBar: StudyLinearProgressView

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so the
     * findViewById calls below must come after it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_deck_list_item, this, true)
        deckCard = findViewById(R.id.deck_card)
        chapterTitle = findViewById(R.id.chapter_title_txt)
        moreIcon = findViewById(R.id.more_icon)
        cardCount = findViewById(R.id.card_count)
        progressBar = findViewById(R.id.progressHorizontal)
    }

    fun bindDeck(studyDeck: StudyDeck, withActions: Boolean = true, showMore: Boolean = false) {
        // Set the chapter title
        chapterTitle.text = studyDeck.deckTitle

        // Set the total cards count
        val cardCountText = studyDeck.totalCardsCount.toString()
        cardCount.text =
            resources.getString(R.string.study_deck_item_card_count, cardCountText)


        // Example: total 5 with learned, started and unstarted all 0 counts as unstarted and hides
        // the bar; total 0 counts as empty whatever the other counts are.
        val isEmptyDeck = studyDeck.totalCardsCount.toInt() == 0
        val isUnstartedDeck =
            (studyDeck.totalCardsCount.toInt() != 0) && (studyDeck.learnedCardsCount == 0 && studyDeck.startedCardsCount == 0 && studyDeck.unStartedCardsCount == 0)


        progressBar.visibility = if (isEmptyDeck || isUnstartedDeck) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Progress is assigned only when the bar is shown, so a hidden bar keeps whatever value it
        // was given by an earlier bind.
        if (!isEmptyDeck && !isUnstartedDeck) {
            progressBar.studyDeckOverallProgress = studyDeck.toOverAllProgress()
        }

        // Only the first 50 characters of the title go into the more button's description.
        moreIcon.contentDescription = resources.getString(
            R.string.a11y_study_more_action_deck,
            studyDeck.deckTitle.take(50)
        )
        if (showMore) {
            moreIcon.visibility = View.VISIBLE
        } else {
            moreIcon.visibility = View.GONE
        }

        // Both branches fill the same format string; without actions the two hint slots get empty
        // strings, so the count and progress text stay in the same place.
        deckCard.contentDescription = if (withActions) {
            deckCard.resources.getString(
                R.string.a11y_study_affiliate_message_2,
                studyDeck.deckTitle,
                deckCard.resources.getString(R.string.study_deck_item_card_count, cardCountText),
                deckCard.resources.getString(
                    R.string.a11y_study_deck_item_progress_description,
                    studyDeck.learnedCardsCount,
                    studyDeck.startedCardsCount,
                    studyDeck.unStartedCardsCount
                ),
                deckCard.resources.getString(R.string.a11y_study_action_button),
                deckCard.resources.getString(R.string.ally_study_double_tap_message)
            )
        } else {
            deckCard.resources.getString(
                R.string.a11y_study_affiliate_message_2,
                studyDeck.deckTitle,
                deckCard.resources.getString(R.string.study_deck_item_card_count, cardCountText),
                deckCard.resources.getString(
                    R.string.a11y_study_deck_item_progress_description,
                    studyDeck.learnedCardsCount,
                    studyDeck.startedCardsCount,
                    studyDeck.unStartedCardsCount
                ),
                "",
                ""
            )
        }
    }
}
