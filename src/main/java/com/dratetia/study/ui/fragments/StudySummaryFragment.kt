/*
 * Shows the end-of-session summary for a match or practice study run: terms with their feedback, a
 * filter, per-term starring and a way to start again. onViewCreated restores saved mode and dialog
 * flags, seeds the fragment-scoped SummaryViewModel once with the term list (term and definition
 * swapped for key-term or deckless sessions) and a header, and then wires the StudySummaryView
 * actions. Filter choices, whether from the dialog or the view's mode listener, go through
 * updateSummaryList, which narrows the terms, adjusts the header and re-renders. Star changes are
 * written to SummaryViewModel, StudyPrepViewModel and the base class, and most actions also build
 * an analytics Bundle for forwardExtras.
 */
package com.dratetia.study.ui.fragments

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.model.StudySummaryHeaderInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.StudySummaryDeckViewMode
import com.dratetia.study.model.enums.StudySummaryMode
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.ui.widget.StudySummaryView
import androidx.appcompat.view.ContextThemeWrapper
import ui2.AccessibilityEventSender
import ui2.HeadingAccessibilityDelegate
import ui2.StudyActionButtonDelegate

/**
 * initialMode only seeds summaryMode; saved state read in onViewCreated overrides it after
 * recreation.
 */
class StudySummaryFragment(
    initialMode: StudySummaryMode = StudySummaryMode.MATCH
) : StudyBaseFragment() {

    /**
     * Assigned in onViewCreated before the first render; every later render and every listener
     * goes through this view.
     */
    private lateinit var studySummaryView: StudySummaryView
    /**
     * Derived from summaryMode in onViewCreated; it picks the matching or practice log event and
     * lets updateSummaryList rewrite the header's viewMode.
     */
    var isMatchMode = false
        private set

    private var favoritesAllowed = false

    /**
     * Replaced by a new Dialog on each showFilterDialog call, so onPause checks isInitialized
     * before touching it.
     */
    lateinit var dialog: Dialog
    /**
     * Set when the filter dialog opens and cleared by its dismiss listener; onSaveInstanceState
     * saves it so the dialog can be reopened after recreation.
     */
    private var dialogShowing = false
    /**
     * Restored from saved state and passed as favoritesDisabled when the dialog is reopened;
     * dialogKeyTermsOnly is passed as keyTermsDisabled.
     */
    private var dialogFavoritesOnly = false
    private var dialogKeyTermsOnly = false
    /**
     * True once summaryViewModel.termDefs holds swapped term/definition pairs; it is saved so a
     * ViewModel that survived recreation is not swapped a second time.
     */
    private var termDefSwapped = false

    /**
     * Read from the callback at the end of onViewCreated; the close action forwards COLLAPSE only
     * while this is COLLAPSE.
     */
    var expandMode = StudyExpandMode.COLLAPSE
        private set

    /**
     * Scoped to this fragment and kept across configuration changes, so termDefs, stars and the
     * header are built only once per summary.
     */
    private val summaryViewModel: SummaryViewModel by viewModels()

    /**
     * Scoped to the activity and shared with the other study fragments; it supplies the current
     * deck and receives flashcard favorite updates.
     */
    private val studyPrepViewModel: StudyPrepViewModel by activityViewModels()

    private var summaryMode: StudySummaryMode = initialMode

    /**
     * viewMode 1 means favorites, the value the dialog's favorites row sets. In MATCH mode that
     * reads textOnlyFavorite(), and viewMode 0 reads textOnlyAll(). Any other summary mode uses
     * recommendationList whatever the viewMode. The elvis applies to the whole if, so a null
     * LiveData value gives an empty list.
     */
    private val termList: List<TermDef>
        get() = if (viewModel.viewMode == 1) {
            if (summaryViewModel.summaryMode == StudySummaryMode.MATCH) {
                viewModel.textOnlyFavorite().value
            } else {
                viewModel.recommendationList
            }
        } else {
            if (summaryViewModel.summaryMode == StudySummaryMode.MATCH) {
                viewModel.textOnlyAll().value
            } else {
                viewModel.recommendationList
            }
        } ?: emptyList()

    /**
     * Reports mastery as the event value together with the deck type, and hands the bundle to
     * forwardExtras like every log method here.
     */
    private fun logMatchingFavoriteTerm(addFavorite: Boolean, deckType: String?) {
        val logEvent = Bundle()

        logEvent.putString("event_category", "Flashcard")
        logEvent.putString(
            "event_action",
            "Flashcard Matching Favorite Individual Term"
        )
        logEvent.putString("event_name", "flashcardevent")
        logEvent.putString(
            "event_value",
            mastery.toString()
        )
        logEvent.putString("deck_type", deckType)

        forwardExtras(logEvent)
    }

    private fun logMatchingFavoriteIncorrect(deckType: String?) {
        val logEvent = Bundle()

        logEvent.putString("event_category", "Flashcard")
        logEvent.putString(
            "event_action",
            "Flashcard Matching Favorite Incorrect"
        )
        logEvent.putString("event_name", "flashcardevent")
        logEvent.putString(
            "event_value",
            mastery.toString()
        )
        logEvent.putString("deck_type", deckType)

        forwardExtras(logEvent)
    }

    /**
     * Unlike the other matching events, mastery goes under the "mastery" key and no event_value is
     * set.
     */
    private fun logMatchingPracticeMore(incorrect: Int, deckType: String?) {
        val logEvent = Bundle()

        logEvent.putString("event_category", "Flashcard")
        logEvent.putString("event_action", "Flashcard Matching Practice More")
        logEvent.putString("event_name", "flashcardevent")
        logEvent.putString(
            "mastery",
            mastery.toString()
        )
        logEvent.putString("deck_type", deckType)

        forwardExtras(logEvent)
    }

    /**
     * Log Practice Summary close action.
     *
     * @param incorrect the answer count reported as the event value
     */
    private fun logClosePracticeSummary(incorrect: Int) {
        val logEvent = Bundle()

        logEvent.putString("event_category", "Flashcard")
        logEvent.putString("event_action", "Flashcard Close Practice Summary")
        logEvent.putString("event_label", "Close")
        logEvent.putString("event_name", "flashcardevent")
        logEvent.putString(
            "event_value",
            incorrect.toString()
        )
        logEvent.putString(
            "mastery",
            mastery.toString()
        )

        forwardExtras(logEvent)
    }

    /**
     * Log favoriting of the incorrect terms in Practice Summary.
     *
     * @param incorrect the number of incorrect terms
     */
    private fun logFavoriteIncorrectEvent(incorrect: Int) {
        val logEvent = Bundle()

        logEvent.putString("event_category", "Flashcard")
        logEvent.putString(
            "event_action",
            "Flashcard Favorite Incorrect"
        )
        logEvent.putString(
            "event_label",
            "Favorite incorrect"
        )
        logEvent.putString("event_name", "flashcardevent")
        logEvent.putString(
            "event_value",
            incorrect.toString()
        )

        forwardExtras(logEvent)
    }

    /**
     * Log favorite toggle in Practice Summary.
     *
     * @param isChecked favorite or unfavorite?
     */
    private fun logFavoriteToggleEvent(isChecked: Boolean) {
        // The same word fills both event_label and action_type.
        val actionType = if (isChecked) "Favorite" else "Unfavorite"

        val logEvent = Bundle()
        logEvent.putString("event_category", "Flashcard")
        logEvent.putString(
            "event_action",
            "Flashcard Favorite Individual in Practice Summary"
        )
        logEvent.putString("event_label", actionType)
        logEvent.putString("event_name", "flashcardevent")
        logEvent.putString(
            "event_value",
            mastery.toString()
        )
        // study_item carries the deck title, and is null when there is no current deck.
        logEvent.putString("study_item", studyPrepViewModel.currentDeck?.deckTitle)
        logEvent.putString("action_type", actionType)

        forwardExtras(logEvent)
    }

    /**
     * Log favorites filter in Practice Summary.
     *
     * @param selection all, favorites, incorrect, etc
     */
    private fun logFilterFavoritesEvent(selection: String?) {
        val logEvent = Bundle()
        logEvent.putString("event_category", "Flashcard")
        logEvent.putString(
            "event_action",
            "Flashcard Filter Favorites in Practice Summary"
        )
        logEvent.putString("event_label", selection)
        logEvent.putString(
            "event_name", "flashcardevent"
        )
        forwardExtras(logEvent)
    }

    /**
     * Log Practice Again button click in Practice Summary.
     *
     * @param incorrect the answer count reported as the event value
     */
    private fun logPracticeAgainEvent(incorrect: Int, deckType: String?) {
        val logEvent = Bundle()
        logEvent.putString("event_category", "Flashcard")
        logEvent.putString("event_action", "Flashcard Close Practice Summary")
        logEvent.putString("event_label", "Practice Again")
        logEvent.putString("event_name", "flashcardevent")
        logEvent.putString(
            "event_value",
            incorrect.toString()
        )
        logEvent.putString(
            "mastery",
            mastery.toString()
        )
        forwardExtras(logEvent)
    }

    /**
     * With no filter chosen yet (UNDEFINED), all termDefs are shown with the header unchanged.
     * Otherwise the stored filter is applied again, so re-rendering after starring keeps the
     * user's subset. summaryHeaderInfo must already be set, which onViewCreated does before the
     * first call.
     */
    private fun showSummaryForCurrentMode() {
        if (summaryViewModel.deckViewMode == StudySummaryDeckViewMode.UNDEFINED) {
            val studyDeckTitle = studyPrepViewModel.currentDeck?.deckTitle ?: ""
            studySummaryView.showSummary(
                studyDeckTitle,
                summaryViewModel.summaryHeaderInfo!!,
                summaryViewModel.termDefs,
                viewModel.feedbackMap,
                summaryViewModel.summaryMode
            )
        } else {
            updateSummaryList(summaryViewModel.deckViewMode)
        }
    }

    /**
     * Narrows termDefs to the chosen view mode and re-renders. In match mode the header viewMode
     * becomes 1 for FAVORITE and 0 for anything else. Terms with no feedback entry drop out of
     * both INCORRECT and CORRECT, because their status or isSuccessful is null. UNDEFINED and any
     * other mode render an empty list.
     */
    private fun updateSummaryList(mode: StudySummaryDeckViewMode) {
        if (isMatchMode) {
            val favorites = mode == StudySummaryDeckViewMode.FAVORITE
            summaryViewModel.summaryHeaderInfo =
                summaryViewModel.summaryHeaderInfo?.copy(viewMode = if (favorites) 1 else 0)
        }

        val terms = when (mode) {
            //ALL items
            StudySummaryDeckViewMode.ALL -> summaryViewModel.termDefs
            //incorrect
            StudySummaryDeckViewMode.INCORRECT -> summaryViewModel.termDefs.filter {
                // Only feedback statuses 0, 2 and 3 are kept; the header's count in onViewCreated
                // uses the same set.
                val mastery = viewModel.feedbackMap[it.id]?.status
                mastery == 3 || mastery == 2 || mastery == 0
            }
            //correct
            StudySummaryDeckViewMode.CORRECT -> summaryViewModel.termDefs.filter {
                viewModel.feedbackMap[it.id]?.isSuccessful == true
            }
            //Favorites
            StudySummaryDeckViewMode.FAVORITE -> {
                // Example: if five terms have two starred, the list shows those two and
                // favoriteCount becomes 2.
                summaryViewModel.termDefs.filter {
                    it.isStarred
                }.also {
                    // Choosing the favorites filter also refreshes the header's starred count
                    // (favoriteCount) to the filtered size.
                    summaryViewModel.summaryHeaderInfo =
                        summaryViewModel.summaryHeaderInfo?.copy(favoriteCount = it.size)
                }
            }
            //default case...
            else -> emptyList()
        }

        val studyDeckTitle = studyPrepViewModel.currentDeck?.deckTitle ?: ""
        studySummaryView.showSummary(
            studyDeckTitle,
            summaryViewModel.summaryHeaderInfo!!,
            terms,
            viewModel.feedbackMap,
            summaryViewModel.summaryMode
        )
    }

    /**
     * Builds a new filter dialog on each call. The two flags disable and dim the all-items row and
     * the favorites row. Picking a row sets viewModel.viewMode and the stored deck view mode,
     * re-renders, asks the callback to restart study and dismisses the dialog.
     */
    private fun showFilterDialog(favoritesDisabled: Boolean, keyTermsDisabled: Boolean) {
        val root = requireView()
        // Passing a parent with attachToRoot false gives the view its layout params but leaves it
        // for the dialog to host.
        val dialogView = LayoutInflater.from(root.context)
            .inflate(
                R.layout.view_study_card_list_filter_dialog,
                root.findViewById(android.R.id.content),
                false
            )

        val title = dialogView.findViewById<TextView>(R.id.filter_dialog_title)
        // API 28 added isAccessibilityHeading; older versions get heading semantics through a
        // delegate.
        if (Build.VERSION.SDK_INT >= 28) {
            title.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(title, HeadingAccessibilityDelegate())
        }

        val keyTerms = dialogView.findViewById<View>(R.id.key_term)
        // Needs an attached fragment, because a null context makes this cast fail.
        val manager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Only while touch exploration is on does the all-items row become focusable, and an
        // AccessibilityEventSender is posted for it 500 ms later.
        if (manager.isEnabled && manager.isTouchExplorationEnabled) {
            with(keyTerms) {
                isFocusable = true
                isFocusableInTouchMode = true
            }
            Handler().postDelayed(AccessibilityEventSender(keyTerms), 500)
        }
        val description = dialogView.findViewById<TextView>(R.id.filter_dialog_description)
        title.text = resources.getString(R.string.study_card_list_practice_title_text)
        description.text = resources.getString(R.string.study_card_list_practice_description_text)
        val keyTermsList = dialogView.findViewById<TextView>(R.id.all_term_title)
        keyTermsList.text = when (studyPrepViewModel.currentDeck?.deckType) {
            DeckType.CUSTOM,
            DeckType.PRACTICE,
            DeckType.KEY_TERMS,
            DeckType.AI -> {
                resources.getString(R.string.study_card_list_filter_all_items)
            }
            else -> resources.getString(R.string.study_card_list_filter_all_items)
        }
        dialog = Dialog(dialogView.context)
        dialog.setContentView(dialogView)
        dialog.show()
        // Set after show() so that onSaveInstanceState records an open dialog; the dismiss
        // listener clears it again.
        dialogShowing = true
        dialog.setOnDismissListener {
            dialogShowing = false
        }

        val allTerms = dialogView.findViewById<LinearLayout>(R.id.key_term)
        allTerms.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        // A disabled view does not fire its click listener, so a dimmed row cannot change the
        // filter.
        if (keyTermsDisabled) {
            allTerms.isEnabled = false
            allTerms.alpha = 0.5f
        }
        allTerms.contentDescription = keyTermsList.text
        ViewCompat.setAccessibilityDelegate(allTerms, StudyActionButtonDelegate(allTerms))
        // viewMode is set before the re-render so that later reads of termList take the all-terms
        // path; the dialog is dismissed last.
        allTerms.setOnClickListener {
            viewModel.viewMode = 0
            summaryViewModel.deckViewMode = StudySummaryDeckViewMode.ALL
            updateSummaryList(summaryViewModel.deckViewMode)
            callback?.onStudyRestart()
            dialog.dismiss()
        }

        val favoriteTerms = dialogView.findViewById<LinearLayout>(R.id.favourite_only)
        if (favoritesDisabled) {
            favoriteTerms.isEnabled = false
            favoriteTerms.alpha = 0.5f
        }
        ViewCompat.setAccessibilityDelegate(
            favoriteTerms,
            StudyActionButtonDelegate(favoriteTerms)
        )
        // viewMode 1 makes termList read the favorites source when in MATCH mode.
        favoriteTerms.setOnClickListener {
            viewModel.viewMode = 1
            summaryViewModel.deckViewMode = StudySummaryDeckViewMode.FAVORITE
            updateSummaryList(summaryViewModel.deckViewMode)
            callback?.onStudyRestart()
            dialog.dismiss()
        }

        val closeButton = dialogView.findViewById<AppCompatImageView>(R.id.close_icon)
        closeButton.contentDescription =
            closeButton.resources.getString(R.string.a11y_close)
        ViewCompat.setAccessibilityDelegate(closeButton, StudyActionButtonDelegate(closeButton))
        // Closing leaves the current filter and viewMode unchanged.
        closeButton.setOnClickListener { dialog.dismiss() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates through a ContextThemeWrapper built from viewModel.studyThemeStyle so the
        // layout uses the study theme instead of the activity's.
        return inflater.cloneInContext(
            ContextThemeWrapper(
                activity, viewModel.studyThemeStyle
            )
        )
            .inflate(R.layout.fragment_study_summary, container, false)
    }

    /**
     * The open state is recorded and the dialog dismissed, so the dialog does not stay up over a
     * paused fragment.
     */
    override fun onPause() {
        if (::dialog.isInitialized && dialog.isShowing) {
            dialogShowing = dialog.isShowing
            dialog.dismiss()
        }

        super.onPause()
    }

    /**
     * The mode is saved as an ordinal. While the dialog is open, whether favorites() and all() are
     * null or empty is also saved, and on restore those values become the rows' disable flags.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(
            SUMMARY_MODE_ORDINAL, summaryViewModel.summaryMode.ordinal
        )
        outState.putBoolean(IS_SWAPPED_TERM_DEF, termDefSwapped)
        outState.putBoolean(FILTER_DIALOG, dialogShowing)
        if (dialogShowing) {
            outState.putBoolean(
                FILTER_DIALOG_FAV,
                viewModel.favorites().value.isNullOrEmpty()
            )
            outState.putBoolean(
                FILTER_DIALOG_KEY_TERMS,
                viewModel.all().value.isNullOrEmpty()
            )

        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (savedInstanceState != null) {
            // The saved ordinal is mapped back to the enum, and any unknown value falls back to
            // UNDEFINED.
            summaryMode = when (savedInstanceState.getInt(SUMMARY_MODE_ORDINAL)) {
                StudySummaryMode.UNDEFINED.ordinal -> StudySummaryMode.UNDEFINED
                StudySummaryMode.MATCH.ordinal -> StudySummaryMode.MATCH
                StudySummaryMode.PRACTICE.ordinal -> StudySummaryMode.PRACTICE
                else -> StudySummaryMode.UNDEFINED
            }
            termDefSwapped = savedInstanceState.getBoolean(
                IS_SWAPPED_TERM_DEF
            )
            dialogShowing = savedInstanceState.getBoolean(FILTER_DIALOG)
            if (dialogShowing) {
                dialogFavoritesOnly =
                    savedInstanceState.getBoolean(FILTER_DIALOG_FAV)
                dialogKeyTermsOnly =
                    savedInstanceState.getBoolean(FILTER_DIALOG_KEY_TERMS)
            }
        }

        // This must come before termList is read, because termList branches on
        // summaryViewModel.summaryMode.
        summaryViewModel.summaryMode = summaryMode

        isMatchMode = summaryViewModel.summaryMode == StudySummaryMode.MATCH

        // A surviving ViewModel keeps its termDefs and so keeps stars set earlier. A fresh load
        // resets termDefSwapped so the swap below is applied to the new list.
        summaryViewModel.termDefs = if (summaryViewModel.termDefs.isNotEmpty()) {
            summaryViewModel.termDefs
        } else {
            termDefSwapped = false
            termList.toMutableList()
        }

        // Key-term decks, and sessions with no current deck, show definitions as terms. The flag
        // keeps the swap to once.
        when (studyPrepViewModel.currentDeck?.deckType) {
            null,
            DeckType.KEY_TERMS ->
                if (!termDefSwapped) {
                    summaryViewModel.termDefs = copyTermDefs(summaryViewModel.termDefs)
                    termDefSwapped = true
                }
            else -> Unit
        }

        // Counts successful feedback entries, e.g. three entries of which two succeeded give 2.
        // The close and retry lambdas capture this value.
        val numCorrect = viewModel.feedbackMap.filter { it.value.isSuccessful }.size
        // The header is built only when the ViewModel has none. Its fields are mode, viewMode,
        // deck type (KEY_TERMS when unknown), total terms, starred terms, successful entries and
        // entries with status 0, 2 or 3.
        if (summaryViewModel.summaryHeaderInfo == null) {
            summaryViewModel.summaryHeaderInfo = StudySummaryHeaderInfo(
                summaryViewModel.summaryMode,
                viewModel.viewMode,
                studyPrepViewModel.currentDeck?.deckType ?: DeckType.KEY_TERMS,
                summaryViewModel.termDefs.size,
                summaryViewModel.termDefs.filter { it.isStarred }.size,
                numCorrect,
                viewModel.feedbackMap.filter {
                    val mastery = it.value.status
                    mastery == 2 || mastery == 3 || mastery == 0
                }.size
            )
        }

        studySummaryView = view.findViewById(R.id.study_summary_view)

        showSummaryForCurrentMode()

        // The close action logs only in practice mode, and then tells the callback to start study.
        studySummaryView.setOnCloseAction {
            if (!isMatchMode) {
                logClosePracticeSummary(numCorrect)
            }
            if (expandMode == StudyExpandMode.COLLAPSE) {
                callback?.onExpandModeChanged(StudyExpandMode.COLLAPSE)
            }
            callback?.onStudyStarted()
        }

        // Stars every term whose feedback status is 0, 2 or 3. It needs a current deck, because
        // deckType is forced non-null.
        studySummaryView.setOnPracticeAction {
            val incorrect = summaryViewModel.termDefs.filter {
                val mastery = viewModel.feedbackMap[it.id]?.status
                mastery == 3 || mastery == 2 || mastery == 0
            }
            incorrect.forEach {
                super.updateFavoriteState("eventSource", it, true, studyPrepViewModel.currentDeck?.deckType!!)
                // filter keeps the same instances, so find returns the object that was just
                // starred and flips it in termDefs.
                summaryViewModel.termDefs.find { termDef -> termDef.id == it.id }?.isStarred = true
                // Key-term decks skip the flashcard favorite update in StudyPrepViewModel.
                if (studyPrepViewModel.currentDeck?.deckType != DeckType.KEY_TERMS) {
                    studyPrepViewModel.updateFlashcardFavorite(it, true)
                }
            }
            // Recounts stars after the loop, then re-renders through showSummaryForCurrentMode so
            // any active filter is applied again.
            val newSize1 = summaryViewModel.termDefs.filter { it.isStarred }
            summaryViewModel.summaryHeaderInfo =
                summaryViewModel.summaryHeaderInfo?.copy(favoriteCount = newSize1.size)
            showSummaryForCurrentMode()

            if (isMatchMode) {
                logMatchingFavoriteIncorrect(studyPrepViewModel.currentDeck?.deckType?.GAEventDeckType)
            } else {
                logFavoriteIncorrectEvent(incorrect.size)
            }
        }

        // The favorites row is disabled when no term is starred, and the all-items row when
        // termDefs is empty. Logging happens only when the deck type is known.
        studySummaryView.setOnRetryAction {
            favoritesAllowed = true
            val noFavorites = summaryViewModel.termDefs.filter {
                it.isStarred
            }
            showFilterDialog(noFavorites.isEmpty(), summaryViewModel.termDefs.isEmpty())

            val type = studyPrepViewModel.currentDeck?.deckType

            if (type != null) {
                if (isMatchMode) {
                    logMatchingPracticeMore(numCorrect, type.GAEventDeckType)
                } else {
                    logPracticeAgainEvent(numCorrect, type.GAEventDeckType)
                }
            }
        }

        // The chosen mode is stored so that later re-renders, after starring for example, keep
        // this filter.
        studySummaryView.setOnModeChangeListener { mode ->
            summaryViewModel.deckViewMode = mode
            updateSummaryList(mode)

            if (!isMatchMode) {
                logFilterFavoritesEvent(mode.GAFilterType)
            }
        }

        // status is the new starred flag. Only the header object is pushed to the view here, with
        // no full re-render, so the list stays as shown even under the FAVORITE filter.
        studySummaryView.setOnFeedbackListener { eventSource, termDef, status ->

            super.updateFavoriteState(
                eventSource,
                termDef,
                status,
                studyPrepViewModel.currentDeck?.deckType!!
            )
            summaryViewModel.termDefs.find { it.id == termDef.id }
                ?.isStarred = status
            if (studyPrepViewModel.currentDeck?.deckType != DeckType.KEY_TERMS) {
                studyPrepViewModel.updateFlashcardFavorite(termDef, status)
            }
            val newFavoritesSize = summaryViewModel.termDefs.filter { it.isStarred }.size
            summaryViewModel.summaryHeaderInfo =
                summaryViewModel.summaryHeaderInfo?.copy(favoriteCount = newFavoritesSize)
            studySummaryView.summaryHeaderInfo = summaryViewModel.summaryHeaderInfo

            if (isMatchMode) {
                logMatchingFavoriteTerm(status, studyPrepViewModel.currentDeck?.deckType?.GAEventDeckType)
            } else {
                logFavoriteToggleEvent(status)
            }
        }

        // callback must be set by the time the view is created, because of the !! here.
        expandMode = callback!!.getExpandMode()

        // Reopened last, after the view, the header and the listeners are ready, with the restored
        // disable flags.
        if (dialogShowing) {
            showFilterDialog(dialogFavoritesOnly, dialogKeyTermsOnly)
        }
    }

    // Returns copies of the terms with term and definition swapped.
    private fun copyTermDefs(list: List<TermDef>): List<TermDef> {
        // Example: term "A" with definition "B" becomes term "B" with definition "A"; every other
        // field goes through copy unchanged.
        return list.mapTo(ArrayList()) {
            val term = it.term
            val definition = it.definition
            it.copy(term = definition, definition = term)
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    /**
     * termDefs is the working list, and its items' isStarred flags are changed in place by the
     * listeners. deckViewMode stays UNDEFINED until a filter is chosen. summaryHeaderInfo is null
     * until onViewCreated first builds it.
     */
    class SummaryViewModel : ViewModel() {
        var summaryHeaderInfo: StudySummaryHeaderInfo? = null
        var termDefs: List<TermDef> = emptyList()
        var deckViewMode = StudySummaryDeckViewMode.UNDEFINED
        var summaryMode: StudySummaryMode = StudySummaryMode.MATCH
    }

    /**
     * Keys for the saved-state Bundle. The summary mode is stored by ordinal, so reordering
     * StudySummaryMode constants changes how saved values are read back.
     */
    companion object {
        private const val SUMMARY_MODE_ORDINAL = "SUMMARY_MODE_ORDINAL"
        private const val IS_SWAPPED_TERM_DEF = "IS_SWAPPED_TERM_DEF"
        private const val FILTER_DIALOG = "FILTER DIALOG"
        private const val FILTER_DIALOG_FAV = "FILTER DIALOG FAV"
        private const val FILTER_DIALOG_KEY_TERMS = "FILTER DIALOG KEY TERMS"
    }
}
