/*
 * Shows the summary after a practice round: a star icon derived from viewModel.mastery, a
 * collapsing app bar whose toolbar fades in, and a StudyPracticeSummaryView bound to either the
 * starred cards or the recommendation list. Star toggles in that view update favorite state,
 * mirror it into the activity-scoped StudyPrepViewModel for decks that are not KEY_TERMS, and log
 * an event. The review and practice actions log analytics and then call onStudyRestart or
 * onStudyStarted on the host callback. Every analytics bundle goes through forwardExtras.
 */
package com.dratetia.study.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels

import com.google.android.material.appbar.AppBarLayout
import com.dratetia.aquila.common.UserAction
import com.dratetia.study.R
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.widget.StudyPracticeSummaryView

class StudyPracticeSummaryFragment : StudyBaseFragment() {

    private val viewModel3: StudyPrepViewModel by activityViewModels()
    companion object

    // Maps the mastery fraction to a star rating drawable, -1 when out of range
    private fun getPracticeIconResource(): Int {
        // Any mastery of zero or below takes the empty star; positive values go through the
        // ranges.
        val mastery = if (viewModel.mastery > 0.0f) {
            val m = viewModel.mastery.toDouble()
            // The ranges share their endpoints, and when picks the first match, so 0.2 gives one
            // star and 0.4 gives two stars, while 0.5 gives three stars and exactly 1.0 gives five
            // stars.
            when {
                m in 0.0..0.2 -> R.drawable.ic_study_practice_summary_one_star
                m in 0.2..0.4 -> R.drawable.ic_study_guide_practice_summary_two_star
                m in 0.4..0.6 -> R.drawable.ic_study_summary_three_star
                m in 0.6..0.8 -> R.drawable.ic_study_practice_summary_four_star
                m in 0.8..1.0 -> R.drawable.ic_study_practice_summary_five_star
                else -> -1
            }
        } else {
            R.drawable.ic_study_practice_summary_empty_star
        }

        return mastery
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View {
        return inflater.cloneInContext(ContextThemeWrapper(activity, viewModel.studyThemeStyle)).inflate(R.layout.fragment_study_practice_summary, container, false)
    }

    override fun onViewCreated(view: View, savedstate: Bundle?) {
        super.onViewCreated(view, savedstate)

        // The icon is chosen once, at view creation, from whatever mastery holds at that moment.
        requireView().findViewById<ImageView>(R.id.practice_icon).apply {
            setImageDrawable(AppCompatResources.getDrawable(view.context, getPracticeIconResource()))
        }

        val appBar = requireView().findViewById<AppBarLayout>(R.id.app_bar)
        appBar.apply {
            appBar.background = AppCompatResources.getDrawable(view.context, R.drawable.bg_study_practice_summary_header)
        };
        requireView().findViewById<Toolbar>(R.id.practice_toolbar).apply {
            setBackground(AppCompatResources.getDrawable(view.context, R.drawable.bg_study_gradient_header))
        }

        // The listener fires on every scroll step of the app bar, so the toolbar alpha follows the
        // collapse continuously.
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })

        val summaryView = requireView().findViewById<StudyPracticeSummaryView>(R.id.practice_summary_view)

        // View mode 1 shows only the starred cards of the set
        if (viewModel.viewMode == 1) {
            // If termDefSet or its items are null, bindSummary is not called at all and the view
            // keeps its initial state.
            viewModel.termDefSet?.items?.filter { it.isStarred }?.let {
                summaryView.bindSummary(it, viewModel.feedbackMap)
            }
        } else {
            // A null recommendation list is bound as an empty list, so this branch always binds.
            summaryView.bindSummary(viewModel.recommendationList ?: emptyList(), viewModel.feedbackMap)
        }

        // When there is no current deck, updateFavoriteState is given KEY_TERMS as the deck type.
        summaryView.setOnStarToggleListener { eventSource, item, isFav ->
            updateFavoriteState(eventSource, item, isFav, viewModel3.currentDeck?.deckType ?: DeckType.KEY_TERMS)
            // A null currentDeck compares unequal to KEY_TERMS, so the view model is also updated
            // when no deck is set.
            if (viewModel3.currentDeck?.deckType != DeckType.KEY_TERMS) {
                viewModel3.updateFlashcardFavorite(item, isFav)
            }
            logFavorite(isFav)
        }
        // This has the same order as the match summary: a generic event, then a deck-specific log
        // only when the deck type is known, then the restart.
        summaryView.setOnReviewAction {
            sendEvent("StudyGuideActivity", StudyInteractive.PREPARE.tag, UserAction.PRACTISE_MORE)
            viewModel3.currentDeck?.deckType?.let {
                logPracticeAgain(it)
            }
            callback?.onStudyRestart()
        }
        // The close event is logged before control returns to the host through onStudyStarted.
        summaryView.setOnPracticeAction {
            logCloseEvent()
            callback?.onStudyStarted()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Fades the toolbar in as the app bar collapses
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Gives the collapsed fraction: an offset of -150 with a totalScrollRange of 300 gives an
        // alpha of 0.5, and a fully collapsed bar gives 1.
        val offset = Math.abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
        requireView().findViewById<Toolbar>(R.id.practice_toolbar).alpha = offset
    }

    private fun logCloseEvent() {
        val extrasBundle = Bundle()
        extrasBundle.apply {
            putString("event_category", "Study Practice Summary");
            putString("event_action", "Close Practice Summary");
            putString("event_label", "Close");
            putString("event_value", mastery.toString())
            // The same mastery value is sent under two keys, event_value and mastery.
            putString("mastery", mastery.toString());
        }
        forwardExtras(extrasBundle)
    }

    private fun logFavorite(favorite: Boolean) {
        // The one label fills both event_label and action_type in the bundle.
        val label = if (favorite) {
            "Favorite"
        } else {
            "Unfavorite"
        }
        val extrasBundle = Bundle()
        extrasBundle.apply {
            putString("event_category", "Study Practice Summary");
            putString("event_action", "Favorite Individual");
            putString("event_label", "${label}");
            putString("event_value", mastery.toString())
            // This entry is null when there is no current deck.
            putString("study_item", viewModel3.currentDeck?.deckTitle)
            putString("action_type", "${label}")
        }
        forwardExtras(extrasBundle)
    }

    /**
     * Called only from the review action, and only once a deck type has been resolved.
     */
    private fun logPracticeAgain(type: DeckType) {
        val extrasBundle = Bundle()
        extrasBundle.apply {
            putString("event_category", "Study Practice Summary");
            putString("event_action", "Close Practice Summary");
            putString("event_label", "Practice Again");
            putString("event_name", "flashcardevent");
            putString("event_value", mastery.toString())
            putString("deck_type", type.GAEventDeckType);
        }
        forwardExtras(extrasBundle)
    }
}
