/*
 * Walks a learner through a recommended list of terms one at a time, showing each as a flashcard,
 * a multiple-choice item or a text-input card depending on the term's card type. On a fresh start
 * it observes recommendation LiveData once, builds a Bucket and the term list from the first
 * non-null value, then shows the item at currentIndex; after a restore it reads terms back from
 * the bucket and resumes at the saved index. Each answer callback records per-term feedback, logs
 * an event, notifies the host and calls advance, which either shows the next card in the
 * ViewSwitcher or, past the last term, hands the bucket's terms and the feedback map to the host.
 * The index, the feedback map and the current card's view state go into the instance-state bundle
 * and are read back in onActivityCreated.
 */
package app.belvivio.fragments

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.ViewSwitcher
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dratetia.aquila.basics.flashcard.widget.FlashcardView2
import com.dratetia.aquila.common.KeyboardUtils
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.common.Feedback
import com.dratetia.aquila.quiz.textinput.widget.TextInputView
import com.dratetia.aquila.belvivio.Bucket
import com.dratetia.aquila.belvivio.CardAction
import com.dratetia.aquila.belvivio.StudyMode
import com.dratetia.aquila.belvivio.composite.ui.SessionState
import com.dratetia.aquila.belvivio.data.Recommendation
import app.belvivio.fragment.LegacyBaseFragment
import app.belvivio.fragment.StudyToolsActivity
import app.flashcard2.Flashcard
import belvivio.McqItemView
import obvilio.FeedbackListener

/**
 * Implements the listener interfaces of all three card widgets and the recommendation Observer, so
 * the fragment itself is passed as the callback to every card it builds and to LiveData.observe.
 */
class PrepareFragment : LegacyBaseFragment<SessionState>(),
        Flashcard.CardEventListener,
        McqItemView.AnswerListener,
        FeedbackListener,
        Observer<Recommendation?> {

    private lateinit var switcher: ViewSwitcher
    private lateinit var progressBar: ProgressBar
    /**
     * Keyed by term text, created lazily in recordFeedback or restored from the bundle; its size
     * is reported as the number of terms attempted when the view is destroyed.
     */
    private var feedbackMap: MutableMap<String, Feedback>? = null
    /**
     * Position in terms; advance pre-increments it, so it can reach terms.size once the last card
     * is answered.
     */
    private var currentIndex: Int = 0
    private var terms: List<TermDef>? = null
    /**
     * Kept so onChanged can remove this observer after the first non-null value.
     */
    private var recommendationData: LiveData<Recommendation?>? = null

    private var currentView: View? = null
    /**
     * Applied only to the next flashcard or text-input card built; advance and onChanged clear it
     * so a later card never receives another card's state.
     */
    private var savedViewState: Parcelable? = null
    /**
     * Set in showItem from the item's card type; onSaveInstanceState uses it to choose which view
     * class to cast currentView to.
     */
    private var cardType = StudyMode.UNKNOWN

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_belvivio_prepare, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        switcher = view.findViewById(R.id.prepare_view_switcher)
        progressBar = view.findViewById(R.id.progressbar)
    }

    /**
     * Matches item.cardType against each StudyMode.type; a null item or any other type returns
     * null, so showItem shows nothing. Every branch sends an interactive event and then registers
     * this fragment as the card's listener.
     */
    private fun createCardView(item: TermDef?): View? {
        var card: View? = null
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val padding = resources.getDimensionPixelSize(R.dimen.aquila_card_padding)
        when (item?.cardType) {
            StudyMode.FLASHCARDS.type -> {
                sendInteractiveEvent(StudyMode.FLASHCARDS.tag, "StudyGuide_Flashcards")
                card = FlashcardView2(context, 1)
                card.layoutParams = params
                card.setPadding(padding, 0, padding, 0)
                card.onRestoreInstanceState(savedViewState)

                card.setValue(item)
                card.setCallback(this)
            }
            StudyMode.MCQ.type -> {
                sendInteractiveEvent(StudyMode.MCQ.tag, "StudyGuide_Mcq")
                // No saved state is restored here, and onSaveInstanceState stores null for MCQ, so
                // an MCQ card always starts fresh.
                card = McqItemView(context)
                card.layoutParams = params
                card.setValue(item)
                card.setCallback(this)
            }
            StudyMode.TEXT_INPUT.type -> {
                sendInteractiveEvent(StudyMode.TEXT_INPUT.tag, "StudyGuide_TextInput")
                card = TextInputView(context)
                card.layoutParams = params
                card.onRestoreInstanceState(savedViewState)
                // The text-input view takes a set, so the single item is wrapped in a one-element
                // TermDefSet.
                card.setValues(TermDefSet().apply {
                    add(item)
                })
                card.setEventListener(this)
            }
        }
        return card
    }

    /**
     * Builds a display-keyed bundle and a snake_case bundle; empty or null strings are left out,
     * and attemptCorrectness -1 omits the correctness key, as the skip and mistype events do.
     */
    private fun logEvent(eventName: String, screenName: String, userAction: UserAction, currentTerm: String?, questionId: String?, attemptCorrectness: Int) {
        val eventMap = Bundle()
        if (!TextUtils.isEmpty(currentTerm)) {
            eventMap.putString("Current Term", currentTerm)
        }
        if (!TextUtils.isEmpty(questionId)) {
            eventMap.putString("Question Id", questionId)
        }

        val params = Bundle()
        if (!TextUtils.isEmpty(questionId)) {
            params.putString("question_id", questionId)
        }
        if (attemptCorrectness != -1) {
            params.putInt("attempt_correctness", attemptCorrectness)
        }

        sendEvent(eventName, screenName, userAction, eventMap, params)
    }

    /**
     * Does nothing when there are no terms. With 3 terms at index 2, the index becomes 3, which is
     * at least 3, so the host receives the bucket's terms (an empty list if there is no bucket)
     * and the feedback map; otherwise the keyboard is hidden, the saved state dropped and the next
     * item shown.
     */
    private fun advance() {

        val numberOfTerms = terms?.size ?: 0
        if (numberOfTerms <= 0) {
            return
        }

        if (++currentIndex >= numberOfTerms) {
            //We've reached the end of the set, time to advance
            var terms = bucket?.getTerms()
            if (terms == null) {
                terms = ArrayList()
            }

            host?.onFeedbackReady(terms, feedbackMap as Map<String, Feedback>)

        } else {
            KeyboardUtils.hideKeyboard(activity)
            savedViewState = null
            showItem(currentIndex)
        }
    }

    private fun showEmptyState() {
        //Nothing is shown for an empty set
    }

    /**
     * Returns silently for an index outside terms. cardType is updated before the attachment
     * check, and the title gets a one-based position, e.g. index 0 of 5 terms passes 1 and 5.
     */
    private fun showItem(index: Int) {
        val item = terms?.getOrNull(index) ?: return

        //Update the cardtype for this item, if valid
        cardType = StudyMode.values().firstOrNull { it.type == item.cardType } ?: StudyMode.UNKNOWN

        if (activity == null || !isAdded) {
            return
        }

        val view = createCardView(item)?.apply {
            id = R.id.prepare_current_interactive
        }
        if (view != null) {
            swapView(view)

            updateToolbarTitle(getString(R.string.belvivio_toolbar_title, index + 1, terms?.size))
        }

        // Assigned even when null, so onSaveInstanceState never saves a card that is no longer
        // shown.
        currentView = view
    }

    /**
     * Keeps at most two children: the first card is added at index 0; the second makes two
     * children and showNext moves to it; from the third on, the oldest child is removed before the
     * new one is added and shown.
     */
    private fun swapView(view: View) {

        val oldCount = switcher.childCount

        if (oldCount >= 2) {
            //Keep at most two children: drop the oldest one
            switcher.removeViewAt(0)
        }
        if (oldCount > 0) {
            //Add the new view beside the old one and switch to it
            switcher.addView(view)
            switcher.showNext()
        } else {
            //No view yet: just add it
            switcher.addView(view, 0)
        }
        view.requestFocus()
    }

    override fun showFeedback(feedback: MutableMap<String, Feedback>?) {
        //N/A
    }

    override fun onFeedbackChanged(flashcard: Flashcard?, term: String?, definition: String?, userCreated: Boolean) {
        //N/A
    }

    override fun onFlipped(flashcard: Flashcard?, correctness: Boolean) {
        //N/A
    }

    override fun onStarToggled(flashcard: Flashcard?, isStarred: Boolean) {
        //N/A
    }

    /**
     * Reuses an existing entry for the term but overwrites its status and sets attempts to 1, so
     * repeated answers do not accumulate; e.g. status 2 followed by status 1 leaves status 1 with
     * 1 attempt.
     */
    private fun recordFeedback(term: String, status: Int) {

        var map = feedbackMap
        if (map == null) {
            map = HashMap()
        }
        feedbackMap = map

        var feedback = map.get(term)
        if (feedback == null) {
            feedback = Feedback.create(term, status, 0)
        }

        feedback.status = status
        feedback.attempts = 1

        map[term] = feedback
    }

    /**
     * Logs the text-input attempt as 1 or 0 and passes the same value to the host; feedback for
     * text input is recorded in onTermEvaluated, not here.
     */
    override fun setTermAnswered(currentItem: TermDef, correct: Boolean) {
        logEvent(StudyMode.TEXT_INPUT.tag, "StudyGuide_TextInput", UserAction.ATTEMPT, currentItem.term.toString(), null, if (correct) 1 else 0)
        host?.onTermStudyStateChanged(currentItem, CardAction.ANSWER, if (correct) 1 else 0)
        advance()
    }

    /**
     * A skip stores status 3, logs the question id instead of the term with correctness omitted,
     * and reports SKIP with 0 to the host.
     */
    override fun clearTerm(currentItem: TermDef) {
        val term = currentItem.term.toString()
        recordFeedback(term, 3)
        logEvent(StudyMode.TEXT_INPUT.tag, "StudyGuide_TextInput", UserAction.SKIP, null, currentItem.id, -1)
        host?.onTermStudyStateChanged(currentItem, CardAction.SKIP, 0)
        KeyboardUtils.hideKeyboard(activity)
        advance()
    }

    /**
     * Correctness is enabled before the flip; a null card is ignored.
     */
    override fun onCardSelected(flashcard: Flashcard?) {
        if (flashcard == null) {
            return
        }

        flashcard.setCorrectnessEnabled(true)
        flashcard.flip()
    }

    override fun onCardDismissed(flashcard: Flashcard?) {
        //N/A
    }

    /**
     * The flashcard's status is stored raw, but analytics and the host get 1 only for status 1;
     * e.g. status 2 becomes 0.
     */
    override fun onPositionChanged(flashcard: Flashcard?, status: Int) {
        val item = terms?.getOrNull(currentIndex)
        if (item != null) {
            val term = item.term.toString()
            recordFeedback(term, status)

            val state = if (status == 1) 1 else 0
            logEvent(StudyMode.FLASHCARDS.tag, "StudyGuide_Flashcards", UserAction.ATTEMPT, term, null, state)
            host?.onTermStudyStateChanged(item, CardAction.ANSWER, state)
            advance()
        }
    }

    override fun onProgressChanged(progressCurrent: Int, progressTotal: Int) {
        //N/A
    }

    override fun onAnswerRecorded(term: String, correctness: Int) {
        //N/A
    }

    /**
     * Maps a correct MCQ answer to status 1 and a wrong one to status 2, while analytics and the
     * host get 1 or 0.
     */
    override fun onOutcome(isCorrect: Boolean) {
        val item = terms?.getOrNull(currentIndex)
        if (item != null) {
            val status = if (isCorrect) 1 else 2
            val term = item.term.toString()
            recordFeedback(term, status)

            val state = if (isCorrect) 1 else 0
            logEvent(StudyMode.MCQ.tag, "StudyGuide_Mcq", UserAction.ATTEMPT, term, null, state)
            host?.onTermStudyStateChanged(item, CardAction.ANSWER, state)
            advance()
        }
    }

    /**
     * Records 1 or 2 and hides the keyboard, but neither logs nor advances; advancing for text
     * input happens in setTermAnswered.
     */
    override fun onTermEvaluated(currentItem: TermDef, attemptedTerm: String?, correct: Boolean, autocomplete: Int) {

        val term = currentItem.term.toString()
        recordFeedback(term, if (correct) 1 else 2)
        KeyboardUtils.hideKeyboard(activity)
    }

    /**
     * Records status 1 and logs a MISTYPED event with the question id and no correctness.
     */
    override fun onTermSelected(currentItem: TermDef) {

        val term = currentItem.term.toString()
        recordFeedback(term, 1)
        logEvent(StudyMode.TEXT_INPUT.tag, "StudyGuide_TextInput", UserAction.MISTYPED, null, currentItem.id, -1)
    }

    /**
     * Reads the same bundle keys that onSaveInstanceState writes. When the activity is not a
     * StudyToolsActivity, nothing is loaded and the progress bar stays visible.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedInstanceState != null) {
            feedbackMap = Feedback.from(savedInstanceState, "StudyGuide_Prepare")
            currentIndex = savedInstanceState.getInt("prepareFragment.currentPosition", 0)
            savedViewState = savedInstanceState.getParcelable("prepareFragment.currentViewState")
        }

        updateToolbarTitle("")
        progressBar.visibility = View.VISIBLE

        (activity as? StudyToolsActivity)?.let {

            // The same flag is passed as both arguments to getRecommendationLiveData.
            val limitTime = viewMode == 1
            if (savedInstanceState == null) {
                //Fresh start - kick off the recommendations observer
                recommendationData = it.getRecommendationLiveData(limitTime, limitTime)
                recommendationData?.observe(viewLifecycleOwner, this)
            } else {
                //Jumping in the middle - hide the progress bar if it's showing, and trigger the UI
                progressBar.visibility = View.GONE

                //When restoring from saved instance state, no need to recreate the Bucket
                terms = bucket?.getTerms()
                showItem(currentIndex)
            }
        }
    }

    /**
     * A null value is ignored and observation continues; the first non-null value removes the
     * observer so later updates cannot reset the session. Bucket and terms come from the same
     * items list, and an empty list only hides the progress bar. The OPEN events go out once,
     * before the first card is shown.
     */
    override fun onChanged(buckets: Recommendation?) {
        if (buckets == null) {
            return
        }

        //Only grab the first one and unregister
        recommendationData?.removeObserver(this)
        bucket = Bucket(buckets.items)

        terms = buckets.items
        progressBar.visibility = View.GONE

        if (terms.isNullOrEmpty()) {
            showEmptyState()
        } else {
            // Both bundles carry the same count: camelCase keys for the first, snake_case keys
            // plus the prepare level for the second.
            val numberOfTerms = bundleOf("numberOfTerms" to (terms?.size ?: 0))
            val numberOfTermsForAnalytics = bundleOf("number_of_terms" to (terms?.size ?: 0), "prepare_level" to viewModel?.mastery.toString())
            sendEvent(StudyMode.PREPARE.tag, "StudyGuide_Prepare", UserAction.OPEN, numberOfTerms, numberOfTermsForAnalytics)
            sendInteractiveEvent(StudyMode.PREPARE.tag, "StudyGuide_Prepare")
            showItem(currentIndex)
        }

        savedViewState = null
    }

    override fun onBackPressed(): Boolean {
        KeyboardUtils.hideKeyboard(activity)
        return super.onBackPressed()
    }

    /**
     * CLOSE is sent only when terms exist, before the superclass tears the view down; e.g. 10
     * terms with 4 distinct terms recorded reports 10 and 4.
     */
    override fun onDestroyView() {

        if (terms != null && terms?.isNotEmpty() == true) {

            //Send analytics
            val bundleTerms = bundleOf("numberOfTerms" to (terms?.size ?: 0), "numberOfTermsAttempted" to (feedbackMap?.size ?: 0))
            val bundleTermsForAnalytics = bundleOf("number_of_terms" to (terms?.size ?: 0), "number_of_terms_attempted" to (feedbackMap?.size ?: 0), "prepare_level" to viewModel?.mastery.toString())
            sendEvent(StudyMode.PREPARE.tag, "StudyGuide_Prepare", UserAction.CLOSE, bundleTerms, bundleTermsForAnalytics)
        }

        super.onDestroyView()
    }

    /**
     * When currentView is null the view-state key is not written, so a restore reads null. MCQ and
     * unknown types write null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.apply {
            Feedback.writeToBundle(feedbackMap, this, "StudyGuide_Prepare")
            putInt("prepareFragment.currentPosition", currentIndex)

            //View State
            currentView?.let {
                val state = when (cardType) {
                    // The cast matches the view built in createCardView, since cardType and that
                    // view both come from the same item's card type.
                    StudyMode.FLASHCARDS -> (it as FlashcardView2).onSaveInstanceState()
                    StudyMode.TEXT_INPUT -> (it as TextInputView).onSaveInstanceState()
                    else -> null
                }
                putParcelable("prepareFragment.currentViewState", state)
            }
        }
        super.onSaveInstanceState(outState)
    }
}
