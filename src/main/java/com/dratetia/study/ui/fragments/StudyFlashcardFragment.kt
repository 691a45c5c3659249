/*
 * Shows a chapter's terms as flashcards in a StudyFlashcardView and reports card activity as
 * analytics bundles. When the view is created, the fragment binds the flashcard view and switches
 * the host to expanded mode. onActivityCreated then either builds an in-order set and a shuffled
 * set from getVisibleTerms on a fresh start, or takes both back from the fragment-scoped
 * FlashcardViewModel after recreation, and hands them to the view. The anonymous listener turns
 * card moves, flips, correct answers and star toggles into event bundles that share one set of
 * keys; star toggles also update the term and the activity-shared StudyPrepViewModel. Closing
 * restores a collapsed host, and tearing down the view logs a close event.
 */
package com.dratetia.study.ui.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.R
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.widget.StudyFlashcardView
import app.flashcard2.Flashcard
import app.flashcard2.FlashcardListener
import app.flashcard2.FlashcardListenerAdapter

/**
 * Hosts the flashcard screen; it relies on callback, viewModel, mastery and forwardExtras from
 * StudyBaseFragment.
 */
class StudyFlashcardFragment : StudyBaseFragment()
{
    /**
     * Deck in its original order; it is also stored in flashcardViewModel so it outlives
     * recreation.
     */
    private var termDefSet: TermDefSet? = null
    /**
     * Same terms in shuffled order, kept beside termDefSet so the view can switch between the two
     * orders.
     */
    private var shuffledTermDefSet: TermDefSet? = null
    /**
     * Assigned in onViewCreated, so onActivityCreated, the listener and onDestroyView depend on
     * that having run first.
     */
    private lateinit var flashcardView: StudyFlashcardView
    /**
     * Host expand mode read in onViewCreated before this fragment forces EXPAND; the close
     * listener uses it to decide whether to collapse again.
     */
    var expandMode: StudyExpandMode? = StudyExpandMode.COLLAPSE
        private set

    /**
     * Scoped to this fragment, so it survives configuration changes and returns the same sets on
     * recreation.
     */
    private val flashcardViewModel by viewModels<FlashcardViewModel>()
    /**
     * Shared with the activity; supplies the current deck type for events and receives favorite
     * changes.
     */
    private val studyPrepViewModel by activityViewModels<StudyPrepViewModel>()

    /**
     * Last card index reported by onCardChanged, compared with the next one to choose between Next
     * and Previous events.
     */
    private var currentPosition = 0

    /**
     * @return Index of card within deck
     */
    private fun wrapPosition(position: Int): Int {
        // A null set or null item list counts as size 0.
        val size = termDefSet?.items?.size ?: 0
        // Only decks with more than two cards are wrapped: size 5 and position 7 give 2, while
        // size 2 and position 3 return 3 unchanged.
        return if (size > 2) {
            position % size
        } else position
    }

    /**
     * Bridges StudyFlashcardView callbacks to analytics and favorite updates; assigned to the view
     * in onActivityCreated.
     */
    private val listener: FlashcardListener = object : FlashcardListenerAdapter() {
        override fun onScrolled(position: Int, progress: Int) {
            super.onScrolled(position, progress)
            // Keeps the progress indicator in step with the scroll position.
            flashcardView.setProgress(position)
        }

        override fun canFlip(flashcard: Flashcard?, termDef: TermDef?): Boolean {
            return super.canFlip(flashcard, termDef)
        }

        override fun onFlipAll(flip: Boolean) {}
        override fun onCardChanged(position: Int, termDef: TermDef?) {
            super.onCardChanged(position, termDef)

            flashcardView.setProgress(position)

            // Moving from 3 to 4 logs Next; moving from 4 to 3, or staying on 4, logs Previous.
            // termDef must be non-null here, or the !! throws.
            if ((currentPosition >= 0) && (position >= 0))
            {
                if (position > currentPosition) {
                    sendNextEvent(
                        termDef!!,
                        studyPrepViewModel.currentDeck?.deckType?.GAEventDeckType
                    )
                } else {
                    sendPreviousEvent(
                        termDef!!,
                        studyPrepViewModel.currentDeck?.deckType?.GAEventDeckType
                    )
                }
            }

            // Updated after the comparison so the next change is measured against this card.
            currentPosition = position
        }

        override fun onCardFlipped(flashcard: Flashcard?, termDef: TermDef?, questions: Map<String?, Boolean?>?, position: Int) {
            super.onCardFlipped(flashcard, termDef, questions, position)

            if (termDef != null) {
                sendFlipEvent(
                    termDef,
                    studyPrepViewModel.currentDeck?.deckType?.GAEventDeckType
                )
            }
        }

        // Only a correct answer on a known term is logged as a practice attempt; the event goes
        // out before the base handler runs.
        override fun onCorrectnessChanged(flashcard: Flashcard?, termDef: TermDef?, correctness: Boolean) {
            if (correctness && termDef != null) {
                sendPracticeAttemptEvent(
                    termDef,
                    studyPrepViewModel.currentDeck?.deckType?.GAEventDeckType
                )
            }
            super.onCorrectnessChanged(flashcard, termDef, correctness)
        }

        override fun onFeedbackChanged(flashcard: Flashcard?, feedback: String?, answer: String?, correctness: Boolean) {
            super.onFeedbackChanged(flashcard, feedback, answer, correctness)
        }

        override fun onStarChanged(flashcard: Flashcard?, termDef: TermDef?, star: Boolean) {
            super.onStarChanged(flashcard, termDef, star)

            // Looks up the fragment's own copy of the term by id so its star flag changes in the
            // deck this fragment holds.
            val items = termDefSet?.items
            // first needs a matching id, otherwise Kotlin's first throws; termDef2 is null only
            // when items is null.
            val termDef2 = items?.first {
                it.id == termDef?.id!!
            }

            if (termDef2 != null)
            {
                termDef2.isStarred = star

                // Saves the favorite under the "StudyGuide_Flashcards" source.
                this@StudyFlashcardFragment.updateFavoriteState(
                    "StudyGuide_Flashcards",
                    termDef2,
                    star
                )

                // Key-terms decks skip the shared view model update; every other deck type also
                // records the star there.
                if (studyPrepViewModel.currentDeck?.deckType != DeckType.KEY_TERMS)
                {
                    val viewModel = studyPrepViewModel
                    viewModel.updateFlashcardFavorite(
                        termDef2,
                        star
                    )
                }

            }

            // The event uses the term passed by the view, so it is sent even when the local lookup
            // found no item list.
            if (termDef != null) {
                sendFavoriteEvent(
                    termDef,
                    star,
                    studyPrepViewModel.currentDeck?.deckType?.GAEventDeckType
                )
            }
        }
    }

    // Analytics

    // Flashcard Pratice Attempt Card

    private fun sendPracticeAttemptEvent(termDef: TermDef, tag: String?)
    {
        // Each send method fills the same keys; only event_action and event_label differ.
        // event_value carries mastery as text and deck_id falls back to an empty string when no
        // set is loaded.
        val event = Bundle()
        event.putString("event_category", "Flashcard")
        event.putString("event_action", "Flashcard Pratice Attempt Card")
        event.putString("event_label", "View All")
        event.putString("event_value", mastery.toString())
        event.putString("card_id", termDef.id)
        event.putString("deck_id", termDefSet?.id ?: "")
        event.putString("deck_type", tag)
        event.putString("event_name", "flashcardevent")

        forwardExtras(event)
    }

    // Flashcard Close

    private fun sendCloseEvent(termDef: TermDef, tag: String?)
    {
        val event = Bundle()
        event.putString("event_category", "Flashcard")
        event.putString("event_action", "Flashcard Close")
        event.putString("event_label", "Flashcard Close")
        event.putString("event_value", mastery.toString())
        event.putString("card_id", termDef.id)
        event.putString("deck_id", termDefSet?.id ?: "")
        event.putString("event_name", "flashcardevent")
        event.putString("deck_type", tag)

        forwardExtras(event)
    }

    // Flashcard Favorited | Unfavorited

    private fun sendFavoriteEvent(termDef: TermDef, isChecked: Boolean, tag: String?)
    {
        // The action text follows the new star state: true gives Favorited, false gives
        // Unfavorited.
        val action = if(isChecked) "Flashcard Favorited" else "Flashcard Unfavorited"
        val event = Bundle()
        event.putString("event_category", "Flashcard")
        event.putString("event_action", action)
        event.putString("event_label", "View All")
        event.putString("event_value", mastery.toString())
        event.putString("card_id", termDef.id)
        event.putString("deck_id", termDefSet?.id ?: "")
        event.putString("deck_type", tag)
        event.putString("event_name", "flashcardevent")

        forwardExtras(event)
    }

    // Flashcard Flip

    private fun sendFlipEvent(termDef: TermDef, tag: String?)
    {
        val event = Bundle()
        event.putString("event_category", "Flashcard")
        event.putString("event_action", "Flashcard Flip")
        event.putString("event_label", "View All")
        event.putString("event_value", mastery.toString())
        event.putString("card_id", termDef.id)
        event.putString("deck_id", termDefSet?.id ?: "")
        event.putString("event_name", "flashcardevent")
        event.putString("deck_type", tag)

        forwardExtras(event)
    }

    // Flashcard Next

    private fun sendNextEvent(termDef: TermDef, tag: String?)
    {
        val event = Bundle()
        event.putString("event_category", "Flashcard")
        event.putString("event_action", "Flashcard Next")
        event.putString("event_label", "View All")
        event.putString("event_value", mastery.toString())
        event.putString("card_id", termDef.id)
        event.putString("deck_id", termDefSet?.id ?: "")
        event.putString("deck_type", tag)
        event.putString("event_name", "flashcardevent")

        forwardExtras(event)
    }

    // Flashcard Previous

    private fun sendPreviousEvent(termDef: TermDef, tag: String?)
    {
        val event = Bundle()
        event.putString("event_category", "Flashcard")
        event.putString("event_action", "Flashcard Previous")
        event.putString("event_label", "View All")
        event.putString("event_value", mastery.toString())
        event.putString("card_id", termDef.id)
        event.putString("deck_id", termDefSet?.id ?: "")
        event.putString("deck_type", tag)
        event.putString("event_name", "flashcardevent")

        forwardExtras(event)
    }

    // UTILS
    private fun setShuffledTermDefSet(termDefSet: TermDefSet?)
    {
        // When the fragment is recreated this field is null again, so a restored set always passes
        // the check; its items are shuffled in place only when the view model does not already hold it.
        if (termDefSet != null && shuffledTermDefSet != termDefSet)
        {
            shuffledTermDefSet = termDefSet
            // The in-place shuffle is skipped when the view model already holds this exact
            // instance, so a restored set keeps its saved order.
            if (flashcardViewModel.getShuffledTermDefSet() !== termDefSet) termDefSet.items?.shuffle()
            // Records the set so a recreated fragment can restore the same order.
            flashcardViewModel.setShuffledTermDefSet(termDefSet)
        }
    }

    private fun setTermDefSet2(termDefSet: TermDefSet?)
    {
        // Null or equal sets are ignored, so repeated calls leave the field and the view model
        // untouched.
        if (termDefSet != null && termDefSet != this.termDefSet)
        {
            this.termDefSet = termDefSet

            flashcardViewModel.setTermDefSet(termDefSet)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)
        // No saved state means a fresh start: both sets are built from scratch; otherwise they
        // come from flashcardViewModel.
        var cardShuffled = savedInstanceState == null

        if (cardShuffled == true)
        {
            // shuffled returns a new list, so the list in all keeps its order for the in-order
            // set.
            val all = getVisibleTerms()
            // Only the shuffled set receives this shuffled order; the plain set keeps the
            // original sequence.
            val items = all.shuffled()

            // ensure each set is a different instance
            setTermDefSet2(TermDefSet(viewModel.termDefSet?.id ?: ""))
            setShuffledTermDefSet(TermDefSet(viewModel.termDefSet?.id ?: ""))

            // Items are added after the setters have stored the instances, so the objects held in
            // flashcardViewModel receive the same cards.
            termDefSet?.items?.addAll(all)
            shuffledTermDefSet?.items?.addAll(items)
        }
        else
        {
            setTermDefSet2(flashcardViewModel.getTermDefSet())
            setShuffledTermDefSet(flashcardViewModel.getShuffledTermDefSet())
        }

        // The listener, display flags, shuffle state and both sets are handed to the view, which
        // picks the order to show.
        flashcardView.listener = listener
        flashcardView.appType = !viewModel.isIllustrationEnabled
        flashcardView.themeMode = viewModel.themeMode

        flashcardView.setShuffle(viewModel.isShuffle)

        flashcardView.termDefSet = termDefSet
        flashcardView.shuffledTermDefSet = shuffledTermDefSet

        flashcardView.title = viewModel.chapterTitle

        // On close, the host goes back to COLLAPSE only if it was collapsed before this fragment
        // expanded it; onClose is called either way.
        flashcardView.setOnCloseListener {
            // Restore the collapsed mode that was active before the flashcards opened
            if (expandMode == StudyExpandMode.COLLAPSE)
            {
                callback?.onExpandModeChanged(StudyExpandMode.COLLAPSE)
            }

            callback?.onClose()
        }

        val position = wrapPosition(flashcardView.getPosition())
        val termDef = termDefSet?.items?.get(position)

        if (termDef != null)
        {
            val title = termDef.term?.toString()

            if (!TextUtils.isEmpty(title)) {
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        // Wraps the activity with the study theme so the inflated layout takes its styled
        // attributes.
        val wrapper = ContextThemeWrapper(
            activity, viewModel.studyThemeStyle
        )

        // A cloned inflater carries the themed context without changing the one passed in;
        // attachToRoot is false because the fragment manager adds the view.
        val clone = inflater.cloneInContext(wrapper)
        return clone.inflate(R.layout.fragment_study_flashcard, container, false)
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // Log a close event.
        val position = wrapPosition(flashcardView.getPosition())
        // The card on screen at teardown becomes the subject of the close event.
        val termDef = termDefSet?.items?.get(position)
        val term = termDef?.term?.toString()

        // Skipped while the activity is recreated for a configuration change.
        if (termDef != null && !TextUtils.isEmpty(term) && activity?.isChangingConfigurations != true)
        {
            sendCloseEvent(
                termDef,
                studyPrepViewModel.currentDeck?.deckType?.GAEventDeckType
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Must run before onActivityCreated, which configures this view.
        flashcardView = view.findViewById(R.id.flashcardView)

        // callback must be set by now, or the !! throws; the current mode is saved before the host
        // is switched to EXPAND.
        expandMode = callback!!.getExpandMode()
        if (expandMode != StudyExpandMode.EXPAND)
        {
            callback!!.onExpandModeChanged(StudyExpandMode.EXPAND)
        }
    }

    companion object

    /**
     * Fragment-scoped holder for the in-order and shuffled sets, so both survive recreation and
     * the shuffle order is not redone.
     */
    class FlashcardViewModel : ViewModel()
    {
        private var termDefSet: TermDefSet? = null
        private var shuffledTermDefSet: TermDefSet? = null

        fun getTermDefSet(): TermDefSet?
        {
            return termDefSet
        }

        fun setTermDefSet(termDefSet: TermDefSet?)
        {
            this.termDefSet = termDefSet
        }

        fun getShuffledTermDefSet(): TermDefSet?
        {
            return shuffledTermDefSet
        }

        fun setShuffledTermDefSet(shuffledTermDefSet: TermDefSet?)
        {
            this.shuffledTermDefSet = shuffledTermDefSet
        }

    }
}
