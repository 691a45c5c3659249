/*
 * Runs a practice session over a list of study items and shows one interactive card at a time,
 * picking a flashcard, multiple-choice or typed-answer view from each item's cardType. The items
 * arrive through a LiveData of StudyRecommendation that onActivityCreated starts observing;
 * onChanged stores them and shows the item at currentIndex. Each of the three card callback
 * objects records a status in PracticeViewModel.feedbackMap, reports the answer to the host
 * callback or to prepViewModel, sends analytics bundles and then calls advanceCard. advanceCard
 * either shows the next item or, past the last one, hands the list and feedback map to the host
 * after 600 ms. The index and saved card state are written through to PracticeViewModel so they
 * outlive a configuration change, and the state captured in onSaveInstanceState is applied to the
 * next card createCardView builds.
 */
package com.dratetia.study.ui.fragments

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.dratetia.aquila.basics.flashcard.widget.FlashcardView2
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.R
import com.dratetia.study.model.StudyRecommendation
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.enums.StudyThemeMode
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.textinput.ui.StudyTextInputView
import com.dratetia.study.ui.widget.StudyToolbarProgressView
import app.flashcard2.Flashcard
import app.flashcard2.FlashcardTheme
import app.cyvadex.McqItem
import app.cyvadex.McqItemView
import ui2.HeadingAccessibilityDelegate
import com.dratetia.aquila.common.KeyboardUtils
import androidx.appcompat.view.ContextThemeWrapper
import textinput.TextInputCallback
import os.TextInputTheme
import java.util.LinkedHashMap

/**
 * Observes StudyRecommendation emissions itself, so the same instance is passed to observe and
 * removeObserver and onChanged is the entry point for loaded items.
 */
class StudyPracticeFragment : StudyBaseFragment(), Observer<StudyRecommendation?> {
    /**
     * Fragment-scoped holder that outlives view recreation; onActivityCreated copies its values
     * back into the fragment fields before anything is shown.
     */
    class PracticeViewModel : ViewModel() {
        /**
         * Mirror of the fragment's currentIndex, written only through setCurrentIndex.
         */
        var currentIndex = 0
        /**
         * Status per item id. A LinkedHashMap keeps first-insertion order, and putting an existing
         * id again does not move it.
         */
        val feedbackMap: MutableMap<String, StudyFeedback> = LinkedHashMap()
        /**
         * Mirror of savedViewState, written only through setSavedViewState.
         */
        var savedState: Parcelable? = null
    }

    /**
     * Created per fragment by viewModels(), so it survives rotation but not removal of the
     * fragment.
     */
    private val practiceViewModel: PracticeViewModel by viewModels()
    /**
     * Shared with the activity; supplies currentDeck, favorites and the recommendation LiveData
     * for decks other than KEY_TERMS.
     */
    private val prepViewModel: StudyPrepViewModel by activityViewModels()

    /**
     * Null until onChanged accepts a recommendation or the restore path reads
     * viewModel.recommendationList; set through setTermDefs so both copies stay equal.
     */
    private var termDefs: List<TermDef>? = null
    /**
     * Points at the item on screen; it equals the list size once the summary is reached, which is
     * why restore and showTerm callers check it against the size.
     */
    private var currentIndex = 0
    /**
     * Assigned only in landscape by onViewCreated, and showTerm touches it only under the same
     * orientation test; reading it in portrait would throw as it is lateinit.
     */
    private lateinit var scrollView: ScrollView

    /**
     * Parcelable captured from the last flashcard or text input view; createCardView passes it to
     * the new view's onRestoreInstanceState, and it is cleared after a term is shown or the card
     * advances.
     */
    private var savedViewState: Parcelable? = null
    /**
     * Found in onViewCreated and handed to every StudyTextInputView that createCardView builds.
     */
    private lateinit var skipButton: TextView
    /**
     * Set only when a text-input card is built; onShowFeedback reaches it only through that view's
     * listener, so it is assigned by then.
     */
    private lateinit var studyTextInputView: StudyTextInputView

    /**
     * Kept so onChanged can detach this observer once the matching deck's items are accepted,
     * stopping later emissions from replacing the list mid-session.
     */
    private var recommendationData: LiveData<StudyRecommendation?>? = null
    /**
     * The card view last shown and its interactive kind; onSaveInstanceState uses the kind to
     * choose which view type to cast to.
     */
    private var currentInteractiveView: View? = null
    private var currentInteractive = StudyInteractive.UNKNOWN

    private var expandMode: com.dratetia.study.model.enums.StudyExpandMode? = com.dratetia.study.model.enums.StudyExpandMode.COLLAPSE

    /**
     * Set to true only when advanceCard schedules the summary.
     */
    private var summaryShown = false
    /**
     * While true, onChanged does not accept the emitted items; the first onChanged call that gets
     * past the null check clears it, so a later emission can be accepted.
     */
    private var awaitingRecommendation = false

    /**
     * Flashcard events. Only onPositionChanged advances the session; the other handlers change
     * favorites, flip the card or do nothing.
     */
    private val flashcardCallback: Flashcard.CardEventListener = object : Flashcard.CardEventListener {
        // The position index is stored as the feedback status and 1 is the only correct value:
        // index 1 gives status 1 and correctness 1, index 2 gives status 2 and correctness 0.
        override fun onPositionChanged(card: Flashcard?, index: Int) {
            val def = termDefs?.get(currentIndex)
            def?.run {
                val label = term.toString()
                recordFeedback(id, index)
                val isCorrect = (index == 1)
                sendEvent(StudyInteractive.FLASHCARDS.tag, "StudyGuide_Flashcards", UserAction.ATTEMPT, label, null, if (isCorrect) 1 else 0)
                // KEY_TERMS decks report to the host callback; all other deck types, including a
                // null deck, report to prepViewModel.
                if (prepViewModel.currentDeck?.deckType == DeckType.KEY_TERMS) {
                    callback?.onTermActivity(this, com.dratetia.study.model.enums.StudyActivityType.ANSWER, if (isCorrect) 1 else 0)
                } else {
                    prepViewModel.onQuizActivity(this, com.dratetia.study.model.enums.StudyActivityType.ANSWER, if (isCorrect) 1 else 0)
                }
                logFlashcardAttempt(this, prepViewModel.currentDeck?.deckType?.GAEventDeckType)
                logFlashcardClose(this, prepViewModel.currentDeck?.deckType?.GAEventDeckType)
                // Called last so the attempt and close bundles still read the item at the old
                // currentIndex.
                advanceCard()
            }
        }

        // Writes the flag onto the item itself, then mirrors it into prepViewModel only for decks
        // other than KEY_TERMS.
        override fun onFlipped(card: Flashcard?, starred: Boolean) {
            termDefs?.get(currentIndex)?.let { def ->
                def.isStarred = starred
                updateFavoriteState("StudyGuide_Practice", def, starred)
                if (prepViewModel.currentDeck?.deckType != DeckType.KEY_TERMS) {
                    prepViewModel.updateFlashcardFavorite(def, starred)
                }
                logFlashcardFavorite(def, starred, prepViewModel.currentDeck?.deckType?.GAEventDeckType)
            }
        }

        override fun onCardDismissed(card: Flashcard?) {
            // Ignore
        }

        // Turns on correctness controls before flipping, then announces the flip as a
        // TYPE_ANNOUNCEMENT event, but only while the accessibility manager is enabled.
        override fun onCardSelected(card: Flashcard?) {
            card?.let {
                it.setCorrectnessEnabled(true)
                it.flip()
                context?.run {
                    val a11yLabel = this@StudyPracticeFragment.resources.getString(R.string.a11y_card_is_flipped)
                    val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    if (am.isEnabled) {
                        val event = AccessibilityEvent.obtain()
                        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                        event.text.add(a11yLabel)
                        am.sendAccessibilityEvent(event)
                    }
                }

                termDefs?.get(currentIndex)?.let { def ->
                    logFlashcardFlip(def, prepViewModel.currentDeck?.deckType?.GAEventDeckType)
                }
            }
        }

        // Acts only when the flag passed in is false; it then stores true as the favorite state
        // and, for decks other than KEY_TERMS, rebinds the card to the same item.
        override fun onStarToggled(card: Flashcard?, starred: Boolean) {
            if (!starred) {
                termDefs?.get(currentIndex)?.let { def ->
                    updateFavoriteState("StudyGuide_Practice", def, true)
                    if (prepViewModel.currentDeck?.deckType != DeckType.KEY_TERMS) {
                        prepViewModel.updateFlashcardFavorite(def, true)
                        card?.setValue(def)
                    }
                    logFlashcardFavorite(def, true, prepViewModel.currentDeck?.deckType?.GAEventDeckType)
                }
            }
        }

        override fun onFeedbackChanged(card: Flashcard?, id: String?, label: String?, isCorrect: Boolean) {
            // Ignore
        }
    }

    /**
     * Multiple-choice events; onNext is the step that records the answer and advances.
     */
    private val mcqCallback = object : McqItemView.McqCallback {
        override fun onAttempt(term: String, position: Int) {
            termDefs?.get(currentIndex)?.let { def ->
                logMcqAttempt(def, prepViewModel.currentDeck?.deckTitle)
            }
        }

        override fun onSkip() {
            logMcqSkip(prepViewModel.currentDeck?.deckType?.GAEventDeckType)
        }

        // Status 1 means correct and 2 wrong. With 5 items and currentIndex 4, nextIndex is 5,
        // which is at least the count, so the submit bundle is sent in place of the next bundle.
        override fun onNext(isCorrect: Boolean) {
            termDefs?.get(currentIndex)?.let { def ->
                val label = def.term.toString()
                recordFeedback(def.id, if (isCorrect) 1 else 2)
                sendEvent(StudyInteractive.MCQ.tag, "StudyGuide_Mcq", UserAction.ATTEMPT, label, null, if (isCorrect) 1 else 0)
                val nextIndex = currentIndex + 1
                val count = termDefs?.size ?: 0
                if (nextIndex >= count) {
                    logMcqSubmit(prepViewModel.currentDeck?.deckType?.GAEventDeckType)
                } else {
                    logMcqNext(def, prepViewModel.currentDeck?.deckTitle)
                }
                // The close bundle is sent for every answer, whether it is the last item or not.
                logMcqClose(def, prepViewModel.currentDeck?.deckType?.GAEventDeckType)
                if (prepViewModel.currentDeck?.deckType == DeckType.KEY_TERMS) {
                    callback?.onTermActivity(def, com.dratetia.study.model.enums.StudyActivityType.ANSWER, if (isCorrect) 1 else 0)
                } else {
                    prepViewModel.onQuizActivity(def, com.dratetia.study.model.enums.StudyActivityType.ANSWER, if (isCorrect) 1 else 0)
                }
                // advanceCard runs after reporting, so the reported item is still the one at the
                // old index.
                advanceCard()
            }
        }
    }

    /**
     * Typed-answer events. The view calls onShowFeedback to record the answer, and calls
     * onAnswerSubmitted or onSkipped to move on; onMisspelled records without advancing.
     */
    private val textInputCallback = object : TextInputCallback {
        // Does not record feedback itself, since onShowFeedback already stored the status for this
        // item.
        override fun onAnswerSubmitted(currentItem: TermDef, correct: Boolean) {
            currentItem.run {
                sendEvent(StudyInteractive.TEXT_INPUT.tag, "StudyGuide_TextInput", UserAction.ATTEMPT, term.toString(), null, if (correct) 1 else 0)
                if (prepViewModel.currentDeck?.deckType == DeckType.KEY_TERMS) {
                    callback?.onTermActivity(this, com.dratetia.study.model.enums.StudyActivityType.ANSWER, if (correct) 1 else 0)
                } else {
                    prepViewModel.onQuizActivity(this, com.dratetia.study.model.enums.StudyActivityType.ANSWER, if (correct) 1 else 0)
                }
                logTextInputNext(this)
                advanceCard()
            }
        }

        override fun onFeedbackMapChanged(feedbackMap: Map<String, StudyFeedback>?) {
        }

        override fun onProgressChanged(correctCount: Int, totalCount: Int) {
        }

        // Stores status 1 for correct and 2 for wrong, then locks the input so the answer cannot
        // be changed while the feedback shows.
        override fun onShowFeedback(currentItem: TermDef, inputString: String?, correct: Boolean, requestType: Int) {
            val correctness = if (correct) 1 else 2
            recordFeedback(currentItem.id, correctness)

            // Disable input
            studyTextInputView.setInputEnabled(false)
            logTextInputAttempt(currentItem)

            KeyboardUtils.hideKeyboard(activity)
        }

        // Status 3 marks a skip; the correctness of -1 makes sendEvent leave out the correctness
        // value, and the activity is reported as SKIP with 0.
        override fun onSkipped(currentItem: TermDef) {
            currentItem.run {
                recordFeedback(id, 3)
                sendEvent(StudyInteractive.TEXT_INPUT.tag, "StudyGuide_TextInput", UserAction.SKIP, null, id, -1)
                if (prepViewModel.currentDeck?.deckType == DeckType.KEY_TERMS) {
                    callback?.onTermActivity(this, com.dratetia.study.model.enums.StudyActivityType.SKIP, 0)
                } else {
                    prepViewModel.onQuizActivity(this, com.dratetia.study.model.enums.StudyActivityType.SKIP, 0)
                }
                // Hide the keyboard as we're done with text entry
                KeyboardUtils.hideKeyboard(activity)
                logTextInputSkip(currentItem)
                advanceCard()
            }
        }

        // Stores status 1 and stays on the same item; a later onShowFeedback for the same id
        // overwrites that status.
        override fun onMisspelled(currentItem: TermDef) {
            recordFeedback(currentItem.id, 1)
            sendEvent(StudyInteractive.TEXT_INPUT.tag, "StudyGuide_TextInput", UserAction.MISTYPED, null, currentItem.id, -1)
            logTextInputMisspelled(currentItem)
        }
    }

    /**
     * Writes through to the ViewModel only on an actual change, so an unchanged index leaves the
     * ViewModel untouched.
     */
    private fun setCurrentIndex(index: Int) {
        if (currentIndex != index) {
            currentIndex = index
            practiceViewModel.currentIndex = currentIndex
        }
    }

    /**
     * Compares with equals; a new state object equal to the old one is not written again.
     */
    private fun setSavedViewState(state: Parcelable?) {
        if (savedViewState != state) {
            savedViewState = state
            practiceViewModel.savedState = savedViewState
        }
    }

    /**
     * Also writes the list into the shared viewModel, which the restore path in onActivityCreated
     * and the comparison in onChanged both read.
     */
    private fun setTermDefs(defs: List<TermDef>?) {
        termDefs = defs
        viewModel.recommendationList = defs
    }

    /**
     * A null emission is ignored. Items are taken only when they differ from the stored list, no
     * skip is pending and the deck ids match; after that the observer detaches so no later
     * emission replaces them.
     */
    override fun onChanged(recommendation: StudyRecommendation?) {
        if (recommendation == null) {
            return
        }
        if (viewModel.recommendationList != recommendation.items && !awaitingRecommendation) {
            if (prepViewModel.currentDeck?.deckId == recommendation.metadata.deckId) {
                recommendationData?.removeObserver(this)
                setTermDefs(recommendation.items)
                requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
                viewModel.isCardAddOrDeleted = false
            }
        }
        // The spinner is hidden on every non-null emission, even one whose items were not taken.
        requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE
        if (!termDefs.isNullOrEmpty()) {
            logPrepareOpened()
            logInteractiveView(StudyInteractive.PREPARE.tag, "StudyGuide_Prepare")
            // Shows the item at the restored or current index; a LiveData that emits again before
            // detaching would show the same index a second time.
            showTerm(currentIndex)

            logPracticeOpen(viewModel.termDefSet?.id ?: "", prepViewModel.currentDeck?.deckType?.GAEventDeckType)
        }
        // Cleared after showTerm so the saved card state is applied to one card only.
        setSavedViewState(null)
        if (awaitingRecommendation) {
            awaitingRecommendation = false
        }
    }

    /**
     * Builds and configures the view for one item. Each branch maps the theme mode name to its own
     * theme type, with unknown names falling back to light. Returns null when cardType matches
     * none of the three types, and showTerm then shows nothing new.
     */
    private fun createCardView(def: TermDef): View? {
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        val padding = resources.getDimensionPixelSize(R.dimen.aquila_card_padding)
        var theView: View? = null

        if (def.cardType == StudyInteractive.FLASHCARDS.type) {
            logInteractiveView(StudyInteractive.FLASHCARDS.tag, "StudyGuide_Flashcards")

            val theme: FlashcardTheme? = when(viewModel.themeMode) {
                StudyThemeMode.LIGHT.name -> FlashcardTheme.LIGHT
                StudyThemeMode.DARK.name -> FlashcardTheme.DARK
                StudyThemeMode.SEPIA.name -> FlashcardTheme.SEPIA
                else -> FlashcardTheme.LIGHT
            }

            val flashcardView = FlashcardView2(context, 1)
            theView = flashcardView
            flashcardView.layoutParams = params
            if (!viewModel.isIllustrationEnabled) {
                /* Global flag to enable or disable the entire app illustrations */
                flashcardView.setGlobalAppEnabled(!viewModel.isIllustrationEnabled)
            }

            /* Set Theme */
            flashcardView.setTheme(theme)

            /* Set application Type */
            flashcardView.setApplicationType(1)

            flashcardView.setPadding(padding, 0, padding, 0)

            // Restore runs before setValue, so the item bound next is the one the card displays.
            flashcardView.onRestoreInstanceState(savedViewState)

            /* to set favorite button visible or not */
            flashcardView.setFavouriteEnabled(true)

            /* set stand alone mode */
            flashcardView.setStandAlone(false)

            flashcardView.setValue(def)
            flashcardView.setCallback(flashcardCallback)

            applyTextInputTheme(false)
        } else if (def.cardType == StudyInteractive.MCQ.type) {
            logInteractiveView(StudyInteractive.MCQ.tag, "StudyGuide_Mcq")

            logMcqOpen(def, prepViewModel.currentDeck?.deckType?.GAEventDeckType)

            val theme: McqItem? = when(viewModel.themeMode) {
                StudyThemeMode.LIGHT.name -> McqItem.LIGHT_MODE
                StudyThemeMode.DARK.name -> McqItem.DARK_MODE
                StudyThemeMode.SEPIA.name -> McqItem.SEPHIA_MODE
                else -> McqItem.LIGHT_MODE
            }
            // The two flags passed to bind come from the deck type: the first is true only for
            // PRACTICE decks, the second for CUSTOM, PRACTICE and AI decks.
            val itemView = McqItemView(context, theme).apply {
                layoutParams = params
                bind(def,
                        prepViewModel.currentDeck?.deckType == DeckType.PRACTICE,
                        prepViewModel.currentDeck?.deckType == DeckType.CUSTOM ||
                                prepViewModel.currentDeck?.deckType == DeckType.PRACTICE ||
                                prepViewModel.currentDeck?.deckType == DeckType.AI
                        )
                setCallback(mcqCallback)
                setSkipVisible(true)
            }
            theView = itemView
        } else if (def.cardType == StudyInteractive.TEXT_INPUT.type) {
            logInteractiveView(StudyInteractive.TEXT_INPUT.tag, "StudyGuide_TextInput")

            logTextInputOpen(def)

            val theme: TextInputTheme? = when(viewModel.themeMode) {
                StudyThemeMode.LIGHT.name -> TextInputTheme.LIGHT_MODE
                StudyThemeMode.DARK.name -> TextInputTheme.DARK_MODE
                StudyThemeMode.SEPIA.name -> TextInputTheme.SEPHIA_MODE
                else -> TextInputTheme.LIGHT_MODE
            }

            // Stored before configuring so the text-input callbacks can reach this instance.
            val textInput = StudyTextInputView(requireContext(), theme)
            studyTextInputView = textInput
            textInput.apply {
                layoutParams = params
                skipButton = this@StudyPracticeFragment.skipButton
                // State is restored before binding, with the single item wrapped in a one-element
                // TermDefSet as bind expects.
                onRestoreInstanceState(savedViewState)

                val defSet = TermDefSet()
                defSet.add(def)
                bind(defSet, prepViewModel.currentDeck?.deckType == DeckType.KEY_TERMS, prepViewModel.currentDeck?.deckType == DeckType.CUSTOM ||
                        prepViewModel.currentDeck?.deckType == DeckType.PRACTICE)

                // Wires the callback and enables input; onShowFeedback later disables input on
                // this same view.
                eventListener = textInputCallback
                setInputEnabled(true)
            }

            theView = textInput
        }
        return theView
    }

    /**
     * The ViewSwitcher keeps at most two children. With [A, B] showing B, A is removed, C is
     * appended to give [B, C], and showNext shows C. The very first view is appended without
     * showNext (added at index 0, the switcher would move its display past it and hide it).
     */
    private fun showView(theView: View) {
        // The count is read once before any removal. With two children, it stays 2 after
        // removeViewAt(0), so the add-and-showNext branch runs, as the doc comment above
        // describes.
        val childCount = requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).childCount

        // Remove current view if there are two
        if (childCount >= 2) {
            requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).removeViewAt(0)
        }
        if (childCount > 0) {
            requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).addView(theView)
            requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).showNext()
        } else {
            requireView().findViewById<ViewSwitcher>(R.id.viewSwitcher).addView(theView)
        }
        // Focus this view
        theView.requestFocus()
    }

    /**
     * Callers pass the current index and the list size. With index 2 and 10 items the count reads
     * "3 of 10" with only "3" in bold; when index equals the size at the end, the count text is
     * left as it was but the toolbar bar still gets (size, size).
     */
    private fun updateProgressHeader(correctCount: Int, correctedCount: Int) {
        val theme: McqItem? = when(viewModel.themeMode) {
            StudyThemeMode.LIGHT.name -> McqItem.LIGHT_MODE
            StudyThemeMode.DARK.name -> McqItem.DARK_MODE
            StudyThemeMode.SEPIA.name -> McqItem.SEPHIA_MODE
            else -> McqItem.LIGHT_MODE
        }
        // The theme is worked out first, but nothing touches views unless the fragment is attached
        // to an activity.
        if (activity == null || !isAdded) {
            return
        }
        requireView().findViewById<TextView>(R.id.title).text =
                getString(R.string.study_card_list_header_most_recent_practice)

        requireView().findViewById<AppCompatTextView>(R.id.subTitle).text = viewModel.chapterTitle

        // The bold span covers only the one-based position; SPAN_INCLUSIVE_EXCLUSIVE keeps the
        // text appended after it unbolded.
        if (correctCount < correctedCount) {
            val countTextView = requireView().findViewById<AppCompatTextView>(R.id.countText)
            val stringBuilder = SpannableStringBuilder()
            val styleSpan = StyleSpan(Typeface.BOLD)
            var start = stringBuilder.length
            stringBuilder.append((correctCount + 1).toString())
            stringBuilder.setSpan(styleSpan, start, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            val texOfTerm = resources.getString(R.string.study_progress_header_of)
            stringBuilder.append(" $texOfTerm $correctedCount")
            countTextView.text = SpannedString(stringBuilder)
        }

        // The toolbar may be absent from this layout variant, so the progress view is updated only
        // when it is found.
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            val progressBar = toolbar.findViewById<StudyToolbarProgressView>(R.id.study_guide_progress_bar)
            progressBar.updateProgress(correctCount, correctedCount, theme)
        }
    }

    private fun applyTextInputTheme(isForEditText : Boolean){
        val theme: TextInputTheme? = when(viewModel.themeMode) {
            StudyThemeMode.LIGHT.name -> TextInputTheme.LIGHT_MODE
            StudyThemeMode.DARK.name -> TextInputTheme.DARK_MODE
            StudyThemeMode.SEPIA.name -> TextInputTheme.SEPHIA_MODE
            else -> TextInputTheme.LIGHT_MODE
        }
        val textInput = StudyTextInputView(requireContext(), theme)
        textInput.setInputEnabled(isForEditText)
    }

    /**
     * The index must be inside the list, since get throws otherwise. currentInteractive is updated
     * before the attachment check, so it tracks the item even when nothing is shown.
     */
    private fun showTerm(index: Int) {

        val def = termDefs?.get(index)
        currentInteractive = StudyInteractive.values().find {
            it.type == def?.cardType
        } ?: StudyInteractive.UNKNOWN
        if (activity == null || !isAdded || def == null) {
            return
        }

        // In landscape the scroll view is moved back to the top so each new card starts at its
        // beginning.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            scrollView.fullScroll(View.FOCUS_UP)
        }

        // The fixed id lets the framework match this view's saved state to the next view given the
        // same id.
        createCardView(def)?.run {

            // Set an id so we can find this to save state
            id = R.id.prepare_current_interactive

            // Make the view visible, including adding to the container if need be
            showView(this)

            currentInteractiveView = this
            // The header is updated only after a card was actually built and shown.
            updateProgressHeader(index, termDefs?.size ?: 0)
        }
    }

    /**
     * The list must be non-null; advanceCard schedules this only when the size is above zero. A
     * copy of the list is handed over, while the feedback map is passed as the live instance.
     */
    private fun showSummaryDelayed() {
        callback?.onTermsLoaded(ArrayList(termDefs!!), practiceViewModel.feedbackMap)
    }

    /**
     * Does nothing for an empty or null list. With 3 items and currentIndex 2, the index becomes
     * 3, which is not less than the count, so the summary path runs instead of showTerm.
     */
    private fun advanceCard() {
        val count = termDefs?.size ?: 0
        if (count <= 0) {
            return
        }

        setCurrentIndex(currentIndex + 1)
        if (currentIndex >= count) {
            sendEvent(StudyInteractive.PREPARE.tag, "StudyGuide_Practice", UserAction.SUMMARY)
            // The shared viewModel receives the same map object, not a copy, so later writes to it
            // are visible there too.
            viewModel.feedbackMap = practiceViewModel.feedbackMap
            updateProgressHeader(currentIndex, count)
            summaryShown = true
            // Posted on the fragment's view; if the view is already gone nothing is posted and the
            // host never receives the summary.
            view?.postDelayed({ showSummaryDelayed() }, 600L)
            return
        } else {
            KeyboardUtils.hideKeyboard(activity)

            // Cleared before showTerm so the next card is not restored from the previous card's
            // state.
            setSavedViewState(null)
            showTerm(currentIndex)
        }
    }

    /**
     * Restores index and card state from PracticeViewModel first, then takes one of two paths. On
     * a fresh start it requests recommendations and waits for onChanged; on recreation it reuses
     * the stored list at once.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setCurrentIndex(practiceViewModel.currentIndex)
        setSavedViewState(practiceViewModel.savedState)

        // A viewMode of 1 is passed as both flags of getRecommendations.
        val isLandscape = viewModel.viewMode == 1

        if (savedInstanceState == null) {
            // Clearing the shared list makes the first emission differ from it, so onChanged can
            // accept it.
            viewModel.recommendationList = null
            requireView().findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
            recommendationData = if (prepViewModel.currentDeck?.deckType == DeckType.KEY_TERMS) {
                callback?.getRecommendations(isLandscape, isLandscape)
            } else {
                if (isLandscape) {
                    // Only in landscape and only with non-empty favorites does the fragment skip
                    // the first emission.
                    awaitingRecommendation = prepViewModel.favorites?.items?.isNotEmpty() ?: false
                }
                // The second flag is also true when a card was added or deleted.
                prepViewModel.getRecommendations(isLandscape, isLandscape || viewModel.isCardAddOrDeleted)
            }
            recommendationData?.observe(viewLifecycleOwner, this)
            // Reads the LiveData's value at once; before any value is held, mastery falls back to
            // 0.
            viewModel.mastery = recommendationData?.value?.metadata?.mastery ?: 0f
        } else {
            setTermDefs(viewModel.recommendationList)
            // An index equal to the size means the summary was already reached, so no card is
            // shown.
            if (currentIndex < (termDefs?.size ?: 0)) {
                showTerm(currentIndex)
            }
        }

        requireView().findViewById<View>(R.id.close).setOnClickListener { view: View -> onCloseClicked(view) }

        if (savedInstanceState != null) {
            val restoredMode = when (savedInstanceState.getInt(SCREEN)) {
                0 -> com.dratetia.study.model.enums.StudyExpandMode.EXPAND
                1 -> com.dratetia.study.model.enums.StudyExpandMode.COLLAPSE
                else -> com.dratetia.study.model.enums.StudyExpandMode.COLLAPSE
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Instead of getting the inflater from the parent, we want our own one so we get the theme variant we need
        val themedInflater = inflater.cloneInContext(ContextThemeWrapper(activity, viewModel.studyThemeStyle))
        return themedInflater.inflate(R.layout.fragment_study_practice, container, false)
    }

    override fun onDestroyView() {
        // Logged before super so the term and feedback counts are still readable, and skipped
        // while the activity is recreated for a configuration change.
        if (activity?.isChangingConfigurations != true) {
            logPrepareClosed()
            logPracticeClose(prepViewModel.currentDeck?.deckType?.deckTypeName)
        }
        super.onDestroyView()
    }

    /**
     * Casts by currentInteractive; an MCQ or unknown card saves null, which the setter stores only
     * if it differs from the current state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Keep a ref to the view state, this gets restore if the user changes screen layout
        // and needs to be applied to the next child view
        val view = currentInteractiveView
        if (view != null) {
            setSavedViewState(when (currentInteractive) {
                StudyInteractive.FLASHCARDS -> (view as FlashcardView2).onSaveInstanceState()
                StudyInteractive.TEXT_INPUT -> (view as StudyTextInputView).onSaveInstanceState()
                else -> null
            })
        }
        // The expand mode is saved by its ordinal, with null treated as COLLAPSE.
        outState.putInt(SCREEN, (expandMode ?: com.dratetia.study.model.enums.StudyExpandMode.COLLAPSE).ordinal)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Change the phone status bar color
        activity?.run {
            // Sets the window status bar to black whenever an activity is attached.
            window?.statusBarColor = (ContextCompat.getColor(view.context, android.R.color.black))
        }

        skipButton = view.findViewById(R.id.study_guide_skip)

        // 2 is the value of Configuration.ORIENTATION_LANDSCAPE, matching the landscape test in
        // showTerm.
        if (resources.configuration.orientation == 2) {
            scrollView = view.findViewById(R.id.scroll_view)
        }

        // Gives the skip control a spoken role description while keeping its default node info.
        ViewCompat.setAccessibilityDelegate(requireView().findViewById<TextView>(R.id.study_guide_skip),
                object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        info.roleDescription = context?.getString(R.string.ally_study_button)
                    }
                }
        )

        //set heading for ally
        val title: TextView = requireView().findViewById(R.id.title)
        // API 28 and later have a native heading flag; older versions get the same role through a
        // delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            title.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(title, HeadingAccessibilityDelegate())
        }

        //set heading for ally
        val subTitle: AppCompatTextView = requireView().findViewById(R.id.subTitle)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            subTitle.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(subTitle, HeadingAccessibilityDelegate())
        }

        // Always switch the host to expanded mode
        expandMode = callback!!.getExpandMode()
        if (expandMode != com.dratetia.study.model.enums.StudyExpandMode.EXPAND) {
            callback!!.onExpandModeChanged(com.dratetia.study.model.enums.StudyExpandMode.EXPAND)
            expandMode = com.dratetia.study.model.enums.StudyExpandMode.EXPAND
        }
    }

    /**
     * Creates an entry with 0 attempts when the id is new, then sets the status and sets attempts
     * to 1 in all cases. A misspelling (status 1) followed by a wrong answer (status 2) leaves
     * status 2 with attempts 1.
     */
    private fun recordFeedback(id: String, feedback: Int) {
        var fb = practiceViewModel.feedbackMap[id]
        if (fb == null) {
            // There wasn't a previous feedback for this card ID, make one
            fb = StudyFeedback.create(id, feedback, 0)
        }

        // Update the feedback in all cases
        fb.status = (feedback)
        fb.attempts=(1)

        // Store (or restore) in the ViewModel
        practiceViewModel.feedbackMap[id] = fb
    }

    /**
     * Collapses the host unless it is already collapsed, then asks it to close and hides the
     * keyboard.
     */
    private fun onCloseClicked(view: View) {
        if (expandMode != com.dratetia.study.model.enums.StudyExpandMode.COLLAPSE) {
            callback?.onExpandModeChanged(com.dratetia.study.model.enums.StudyExpandMode.COLLAPSE)
        }
        callback?.onClose()

        KeyboardUtils.hideKeyboard(activity)
    }

    /**
     * Builds two bundles for the same event. Term and id are added only when non-empty, and a
     * correctness of -1 leaves the correctness key out; both bundles go to the base-class
     * overload.
     */
    private fun sendEvent(interactive: String, eventName: String, userAction: UserAction, currentTerm: String?, questionId: String?, attemptCorrectness: Int) {
        val dataBundle = Bundle()

        // Append current term if available
        if (!TextUtils.isEmpty(currentTerm)) {
            dataBundle.putString("Current Term", currentTerm)
        }
        // Append question id if available
        if (!TextUtils.isEmpty(questionId)) {
            dataBundle.putString("Question Id", questionId)
        }

        val firebaseBundle = Bundle()
        if (!TextUtils.isEmpty(questionId)) {
            firebaseBundle.putString("question_id", questionId)
        }
        if(attemptCorrectness != -1) {
            firebaseBundle.putInt("attempt_correctness", attemptCorrectness)
        }
        sendEvent(interactive, eventName, userAction, dataBundle, firebaseBundle)
    }

    /**
     * Sent once items are shown, with the item count under both key styles.
     */
    private fun logPrepareOpened() {
        val dataBundle = Bundle()
        dataBundle.putInt(NUMBER_OF_TERMS, termDefs?.size ?: 0)

        val firebaseBundle = Bundle()
        firebaseBundle.putInt(FIREBASE_NUMBER_OF_TERMS, termDefs?.size ?: 0)

        sendEvent(StudyInteractive.PREPARE.tag, "StudyGuide_Prepare", UserAction.OPEN,
                dataBundle, firebaseBundle)
    }

    /**
     * The attempted count is the number of distinct ids in the feedback map, so answering the same
     * id twice counts once.
     */
    private fun logPrepareClosed() {
        val dataBundle = Bundle()
        dataBundle.putInt(NUMBER_OF_TERMS, termDefs?.size ?: 0)
        dataBundle.putInt(NUMBER_OF_TERMS_ATTEMPTED, practiceViewModel.feedbackMap.size)

        val firebaseBundle = Bundle()
        firebaseBundle.putInt(FIREBASE_NUMBER_OF_TERMS, termDefs?.size ?: 0)
        firebaseBundle.putInt(FIREBASE_NUMBER_OF_TERMS_ATTEMPTED, practiceViewModel.feedbackMap.size)

        sendEvent(StudyInteractive.PREPARE.tag, "StudyGuide_Prepare", UserAction.CLOSE,
                dataBundle, firebaseBundle)
    }

    /**
     * contentId is empty when the shared viewModel holds no term set; the value field carries
     * mastery as text.
     */
    private fun logPracticeOpen(contentId: String, deckType: String?) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_PRACTICE_OPEN)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_DECK_TYPE, deckType)
        bundle.putString(GA_EVENT_CONTENT_ID, contentId)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)

        forwardExtras(bundle)
    }

    /**
     * The deck type name is put under the deck-name key, unlike logPracticeOpen, which uses the
     * deck-type key.
     */
    private fun logPracticeClose(deckType: String?) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_PRACTICE_CLOSE)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_DECK_NAME, deckType)
        forwardExtras(bundle)
    }

    /**
     * Carries both the card id and the current deck id, which may be null when no deck is
     * selected.
     */
    private fun logFlashcardAttempt(def: TermDef, deckType: String?) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_PRACTICE_ATTEMPT_CARD)
        bundle.putString(GA_EVENT_LABEL_FLASHCARD, GA_EVENT_LABEL_PRACTICE)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_CARD_ID, def.id)
        bundle.putString(GA_PRACTICE_DECK_ID, prepViewModel.currentDeck?.deckId)
        bundle.putString(GA_DECK_TYPE, deckType)
        forwardExtras(bundle)
    }

    private fun logFlashcardClose(def: TermDef, deckType: String?) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_CLOSE)
        bundle.putString(GA_EVENT_LABEL_FLASHCARD, GA_FLASHCARD_CLOSE)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_CARD_ID, def.id)
        bundle.putString(GA_DECK_TYPE, deckType)
        bundle.putString(GA_PRACTICE_DECK_ID, prepViewModel.currentDeck?.deckId)
        forwardExtras(bundle)
    }

    /**
     * Picks the favorited or unfavorited action from the flag; the rest of the bundle has the same
     * shape as the flip bundle.
     */
    private fun logFlashcardFavorite(def: TermDef, isFavorite: Boolean, deckType: String?) {
        val action = if (isFavorite) GA_FLASHCARD_FAVORITED else GA_FLASHCARD_UNFAVORITED
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, action)
        bundle.putString(GA_EVENT_LABEL_FLASHCARD, GA_EVENT_LABEL_PRACTICE)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_EVENT_CARD_ID, def.id)
        bundle.putString(GA_PRACTICE_DECK_ID, prepViewModel.currentDeck?.deckId)
        bundle.putString(GA_DECK_TYPE, deckType)
        forwardExtras(bundle)
    }


    private fun logFlashcardFlip(def: TermDef, deckType: String?) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_FLIP)
        bundle.putString(GA_EVENT_LABEL_FLASHCARD, GA_EVENT_LABEL_PRACTICE)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_EVENT_CARD_ID, def.id)
        bundle.putString(GA_PRACTICE_DECK_ID, prepViewModel.currentDeck?.deckId)
        bundle.putString(GA_DECK_TYPE, deckType)

        forwardExtras(bundle)
    }

    /**
     * The value passed in from mcqCallback is the deck title, and it is stored under the deck-name
     * key.
     */
    private fun logMcqAttempt(def: TermDef, deckType: String?) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_ATTEMPT_MCQ)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_DECK_NAME, deckType)
        bundle.putString(GA_EVENT_QUESTION_ID, def.id)
        forwardExtras(bundle)
    }

    private fun logMcqClose(def: TermDef, deckType: String?) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_CLOSE_MCQ)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_DECK_TYPE, deckType)
        bundle.putString(GA_EVENT_QUESTION_ID, def.id)
        forwardExtras(bundle)
    }

    private fun logMcqOpen(def: TermDef, deckType: String?) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_OPEN_MCQ)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_DECK_TYPE, deckType)
        bundle.putString(GA_EVENT_QUESTION_ID, def.id)
        forwardExtras(bundle)
    }

    private fun logMcqNext(def: TermDef, deckType: String?) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_MCQ_NEXT)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_DECK_NAME, deckType)
        bundle.putString(GA_EVENT_QUESTION_ID, def.id)
        forwardExtras(bundle)
    }

    /**
     * Unlike the other multiple-choice bundles, submit and skip carry no value or question id.
     */
    private fun logMcqSubmit(deckType: String?) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_MCQ_SUBMIT)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_DECK_TYPE, deckType)
        forwardExtras(bundle)
    }

    private fun logMcqSkip(deckType: String?) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_MCQ_SKIP)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_DECK_TYPE, deckType)
        forwardExtras(bundle)
    }

    /**
     * The four text-input bundles differ only in their action and carry the item id as the
     * question id.
     */
    private fun logTextInputAttempt(def: TermDef) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_TEXT_INPUT_ATTEMPT)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_EVENT_QUESTION_ID, def.id)
        forwardExtras(bundle)
    }

    private fun logTextInputMisspelled(def: TermDef) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_TEXT_INPUT_MISSPELLED)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_EVENT_QUESTION_ID, def.id)
        forwardExtras(bundle)
    }

    private fun logTextInputNext(def: TermDef) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_TEXT_INPUT_NEXT)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_EVENT_QUESTION_ID, def.id)
        forwardExtras(bundle)
    }

    /**
     * The only text-input bundle that also sets a label, equal to its action.
     */
    private fun logTextInputOpen(def: TermDef) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_OPEN_TEXT_INPUT)
        bundle.putString(GA_EVENT_LABEL_FLASHCARD, GA_FLASHCARD_OPEN_TEXT_INPUT)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_EVENT_QUESTION_ID, def.id)
        forwardExtras(bundle)
    }

    private fun logTextInputSkip(def: TermDef) {
        val bundle = Bundle()
        bundle.putString(GA_EVENT_CATEGORY_FLASHCARD, GA_EVENT_FLASHCARD)
        bundle.putString(GA_EVENT_ACTION_FLASHCARD, GA_FLASHCARD_TEXT_INPUT_SKIP)
        bundle.putString(GA_EVENT_NAME, GA_EVENT_FLASHCARD_EVENT)
        bundle.putString(GA_EVENT_VALUE, mastery.toString())
        bundle.putString(GA_EVENT_QUESTION_ID, def.id)
        forwardExtras(bundle)
    }

    companion object {
        /**
         * Bundle key for the expand mode ordinal written in onSaveInstanceState.
         */
        private const val SCREEN = "SCREEN"

        /**
         * The first pair keys the first bundle in the logPrepare methods, the second pair keys the
         * other bundle.
         */
        private const val NUMBER_OF_TERMS = "numberOfTerms"
        private const val NUMBER_OF_TERMS_ATTEMPTED = "numberOfTermsAttempted"
        private const val FIREBASE_NUMBER_OF_TERMS = "number_of_terms"
        private const val FIREBASE_NUMBER_OF_TERMS_ATTEMPTED = "number_of_terms_attempted"

        /**
         * Keys shared by every bundle passed to forwardExtras.
         */
        private const val GA_EVENT_CATEGORY_FLASHCARD = "event_category"
        private const val GA_EVENT_ACTION_FLASHCARD = "event_action"
        private const val GA_EVENT_LABEL_FLASHCARD = "event_label"
        private const val GA_EVENT_NAME = "event_name"
        private const val GA_EVENT_VALUE = "event_value"
        private const val GA_EVENT_CARD_ID = "card_id"
        private const val GA_EVENT_QUESTION_ID = "question_id"
        private const val GA_EVENT_CONTENT_ID = "content_id"
        private const val GA_PRACTICE_DECK_ID = "deck_id"
        private const val GA_DECK_TYPE = "deck_type"
        private const val GA_DECK_NAME = "deck_name"

        private const val GA_EVENT_FLASHCARD = "Flashcard"
        private const val GA_EVENT_FLASHCARD_EVENT = "flashcardevent"
        private const val GA_EVENT_LABEL_PRACTICE = "Practice"

        /**
         * Action values; each log method puts exactly one of these under the action key.
         */
        private const val GA_PRACTICE_OPEN = "Flashcard Open Practice"
        private const val GA_PRACTICE_CLOSE = "Flashcard Close Practice"
        private const val GA_FLASHCARD_PRACTICE_ATTEMPT_CARD = "Flashcard Pratice Attempt Card"
        private const val GA_FLASHCARD_CLOSE = "Flashcard Close"
        private const val GA_FLASHCARD_FAVORITED = "Flashcard Favorited"
        private const val GA_FLASHCARD_UNFAVORITED = "Flashcard Unfavorited"
        private const val GA_FLASHCARD_FLIP = "Flashcard Flip"
        private const val GA_FLASHCARD_ATTEMPT_MCQ = "Flashcard Attempt MCQ"
        private const val GA_FLASHCARD_CLOSE_MCQ = "Flashcard Close MCQ"
        private const val GA_FLASHCARD_OPEN_MCQ = "Flashcard Open MCQ"
        private const val GA_FLASHCARD_MCQ_NEXT = "Flashcard MCQ Next"
        private const val GA_FLASHCARD_MCQ_SUBMIT = "Flashcard MCQ Submit"
        private const val GA_FLASHCARD_MCQ_SKIP = "Flashcard MCQ Skip"
        private const val GA_FLASHCARD_TEXT_INPUT_ATTEMPT = "Flashcard Text Input Attempt"
        private const val GA_FLASHCARD_TEXT_INPUT_MISSPELLED = "Flashcard Text Input Misspelled"
        private const val GA_FLASHCARD_TEXT_INPUT_NEXT = "Flashcard Text Input Next"
        private const val GA_FLASHCARD_OPEN_TEXT_INPUT = "Flashcard Open Text Input"
        private const val GA_FLASHCARD_TEXT_INPUT_SKIP = "Flashcard Text Input Skip"
    }
}
