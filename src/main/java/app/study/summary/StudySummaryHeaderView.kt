/*
 * Builds the header of a study summary screen: in practice mode it shows score texts, a progress
 * view, a favorite button and a terms spinner, and in any other mode it hides those and shows a
 * second spinner instead, with the deck label updated in both. The host pushes a
 * StudySummaryHeaderInfo through setStudySummaryHeaderInfo, which sets visibility, fills the score
 * texts and prunes the two label lists that back the spinners' ArrayAdapters. Because each adapter
 * reads those same lists, removing or adding a label changes which label a position resolves to. A
 * spinner selection is turned back from its label text into a StudySummaryDeckViewMode, reported
 * to the mode callback, and the list is then filtered again. The selection handlers expect info to
 * have been set first.
 */
package app.study.summary

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.dratetia.aquila.common.ui.text.StrikethroughTagHandler
import com.dratetia.study.R
import com.dratetia.study.model.StudySummaryHeaderInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudySummaryDeckViewMode
import com.dratetia.study.model.enums.StudySummaryMode
import databinding.StudySummaryHeaderBinding
import ui2.StudyActionButtonDelegate

/**
 * StudySummaryHeaderView
 * ------------------------
 * Header component of the Study Summary screen.
 *
 * Displays the practice score (correct/incorrect counts and progress),
 * offers spinner-based filtering (All / Correct / Incorrect / Favorites),
 * and provides the favorite and practice again buttons.
 *
 * The host is notified via callbacks for:
 *  - Favorite button clicks
 *  - Practice again
 *  - Mode switching (All, Correct, Incorrect, Favorites)
 */
class StudySummaryHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), AdapterView.OnItemSelectedListener {

    // --- View Binding ---
    private val binding: StudySummaryHeaderBinding =
        StudySummaryHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    // --- Data ---
    private var headerInfo: StudySummaryHeaderInfo? = null

    // --- Callbacks ---
    private var favoriteCallback: (() -> Unit)? = null
    private var practiceAgainCallback: (() -> Unit)? = null
    /**
     * Receives the chosen view mode; it is invoked from both spinners and also from
     * updateMatchSpinner when a favorites view is asked for but no favorites exist.
     */
    private var modeChangeListener: ((mode: StudySummaryDeckViewMode) -> Unit)? = null

    // --- Spinner items ---
    private val actionItems = mutableListOf(
        resources.getString(R.string.study_card_header_action_all),
        resources.getString(R.string.study_practice_summary_header_correct),
        resources.getString(R.string.study_practice_summary_header_incorrect),
        resources.getString(R.string.study_card_header_action_favorites)
    )

    /**
     * Backing list of the match spinner; unlike actionItems it never holds Correct or Incorrect,
     * only All and, while favorites exist, Favorites.
     */
    private val matchItems = mutableListOf(
        resources.getString(R.string.study_card_header_action_all),
        resources.getString(R.string.study_card_header_action_favorites)
    )

    init {
        // Setup adapters for both spinners
        val spinnerAdapter = ArrayAdapter(context, R.layout.view_study_spinner_header_item, actionItems)
        spinnerAdapter.setDropDownViewResource(R.layout.view_study_spinner_dropdown_item)
        // The terms spinner reports to this class's own onItemSelected, while the match spinner
        // below gets an anonymous listener.
        binding.termsActionSpinner.onItemSelectedListener = this
        // The adapter is built over actionItems itself, so later edits to that list are what the
        // spinner indexes into.
        binding.termsActionSpinner.adapter = spinnerAdapter
        val matchAdapter = ArrayAdapter(context, R.layout.view_study_spinner_header_item, matchItems)
        matchAdapter.setDropDownViewResource(R.layout.view_study_spinner_dropdown_item)
        binding.termsActionMatchSpinner.adapter = matchAdapter
        // Handles picks in the match spinner, which is the one shown whenever the summary mode is
        // not PRACTICE.
        binding.termsActionMatchSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Labels are compared case-insensitively; All maps to ALL, Favorites to FAVORITE,
                // and any other text also falls back to ALL.
                val mode = when {
                    matchItems[position].equals(binding.termsActionMatchSpinner.resources.getString(R.string.study_card_header_action_all), true) -> StudySummaryDeckViewMode.ALL
                    matchItems[position].equals(binding.termsActionMatchSpinner.resources.getString(R.string.study_card_header_action_favorites), true) -> StudySummaryDeckViewMode.FAVORITE
                    else -> StudySummaryDeckViewMode.ALL
                }
                modeChangeListener?.invoke(mode)
                // Re-filters matchItems after each pick, so a Favorites entry disappears once the
                // stored favoriteCount is 0.
                updateMatchSpinner(headerInfo!!)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        // --- Favorite button ---
        binding.btnFavorite.setOnClickListener { onFavoriteClick(it) }

        // --- Practice again button ---
        binding.btnPracticeAgain.setOnClickListener { onPracticeAgainClick(it) }
        // Both action buttons get the same StudyActionButtonDelegate, each built around its own
        // button.
        ViewCompat.setAccessibilityDelegate(binding.btnFavorite, StudyActionButtonDelegate(binding.btnFavorite))
        ViewCompat.setAccessibilityDelegate(binding.btnPracticeAgain, StudyActionButtonDelegate(binding.btnPracticeAgain))
    }

    // ---------------------------------------------------------------------
    // Public setters
    // ---------------------------------------------------------------------

    /** Set the summary info model and refresh visibility, scores and spinner options. */
    fun setStudySummaryHeaderInfo(info: StudySummaryHeaderInfo?) {
        // A null info is ignored, and an info equal to the stored one skips the whole refresh, so
        // pushing the same data twice does no work.
        if (info != null && headerInfo != info) {
            // Stored before the helpers run, because filterSpinnerOptions reads headerInfo rather
            // than its parameter.
            headerInfo = info
            updateVisibility(info.summaryMode)
            updateScoreTexts(info)
            filterSpinnerOptions(info)
            when (info.summaryMode) {
                StudySummaryMode.MATCH -> {
                }
                else -> {
                }
            }
        }
    }

    fun getStudySummaryHeaderInfo(): StudySummaryHeaderInfo? = headerInfo

    /** Sets a callback for when the "favorite" button is pressed. */
    fun setFavoriteCallbackListener(listener: (() -> Unit)?) {
        favoriteCallback = listener
    }

    /** Sets a callback for when the "practice again" button is pressed. */
    fun setOnPracticeAgainListener(listener: (() -> Unit)?) {
        practiceAgainCallback = listener
    }

    /** Sets a callback for when mode changes in spinner (e.g., All ↔ Correct ↔ Incorrect). */
    fun setOnModeChangeCallback(callback: ((mode: StudySummaryDeckViewMode) -> Unit)?) {
        modeChangeListener = callback
    }

    // ---------------------------------------------------------------------
    // Event handlers
    // ---------------------------------------------------------------------

    private fun onFavoriteClick(view: View) {

        // The host callback runs first, so the count checks below read whatever headerInfo holds
        // after it returns, including an info the host pushed during the callback.
        favoriteCallback?.invoke()

        // With no info set, headerInfo?.favoriteCount is null, which is not 0, so Favorites is
        // added in that case too.
        if (headerInfo?.favoriteCount != 0) {
            if (!actionItems.contains(resources.getString(R.string.study_card_header_action_favorites))) {
                actionItems.add(resources.getString(R.string.study_card_header_action_favorites))
            }
        }

        // Same rule applied to the match list, so both spinners offer Favorites after a click
        // unless the known count is exactly 0.
        if (headerInfo?.favoriteCount != 0) {
            if (!matchItems.contains(resources.getString(R.string.study_card_header_action_favorites))) {
                matchItems.add(resources.getString(R.string.study_card_header_action_favorites))
            }
        }
    }

    /** Handles "Practice Again" button click — simply triggers callback. */
    private fun onPracticeAgainClick(view: View) {
        practiceAgainCallback?.invoke()
    }

    // ---------------------------------------------------------------------
    // UI update helpers
    // ---------------------------------------------------------------------

    /** Converts HTML text (used in summaries) into spannable text. */
    private fun setHtmlText(textView: TextView?, text: String) {
        // A null TextView makes this a no-op; an empty string clears the view instead of being
        // parsed.
        textView?.let {
            val spanned: CharSequence = if (TextUtils.isEmpty(text)) {
                ""
            } else {
                // Html.fromHtml with a flags argument exists only from API 24; older versions use
                // the overload without flags, both passing StrikethroughTagHandler for tags Html
                // hands to a tag handler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        text,
                        Html.FROM_HTML_MODE_LEGACY, null,
                        StrikethroughTagHandler()
                    )
                } else {
                    Html.fromHtml(text, null, StrikethroughTagHandler())
                }
            }
            // Stored as SPANNABLE so the spans produced by fromHtml stay attached to the text.
            textView.setText(spanned, TextView.BufferType.SPANNABLE)
        }
    }

    /** Refreshes the match spinner options and the deck label. */
    private fun updateMatchSpinner(
        info: StudySummaryHeaderInfo,
        viewMode: Int = -1
    ) {
        // The default -1 means no mode was passed, so the mode stored in info is used.
        val mode = if (viewMode == -1) info.viewMode else viewMode
        // For a mode value of 1 with no favorites, the listener is told ALL and the method returns
        // early, leaving the list and deck label untouched.
        if (mode == 1 && info.favoriteCount == 0) {
            modeChangeListener?.invoke(StudySummaryDeckViewMode.ALL)
            return
        }

        // hasCards refers only to favorites; it decides whether the Favorites label stays in or
        // goes out of the list.
        val hasCards = info.favoriteCount > 0
        // The deck label depends only on deckType; any type other than CUSTOM, PRACTICE or AI
        // shows the key terms label.
        val labelResId = when (info.deckType) {
            DeckType.CUSTOM -> resources.getString(R.string.study_card_header_flashcards)
            DeckType.PRACTICE -> resources.getString(R.string.study_card_header_practice_questions)
            DeckType.AI -> resources.getString(R.string.study_card_header_flashcards_from_ai)
            else -> resources.getString(R.string.study_card_header_key_terms)
        }

        // Remove "Favorites" if no favorites
        val iterator = matchItems.iterator()
        // Removal goes through the iterator so the list can shrink while it is being walked.
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (!hasCards && item == resources.getString(R.string.study_card_header_action_favorites)) {
                iterator.remove()
            }
        }

        // Add "Favorites" if favorites exist
        if (hasCards && !matchItems.contains(resources.getString(R.string.study_card_header_action_favorites))) {
            // Added at the end, so after a removal and re-add Favorites is always the last entry.
            matchItems.add(resources.getString(R.string.study_card_header_action_favorites))
        }
        // Throws when nothing is selected; fall back to the first item then
        try {
            // Only the side effect matters: reading selectedItem when nothing is selected makes
            // the catch below select position 0.
            binding.termsActionMatchSpinner.selectedItem.toString()
        } catch (e: Exception) {
            binding.termsActionMatchSpinner.setSelection(0)
        }
        // The shared txtDeckTitle is set by both spinner helpers, so whichever runs last decides
        // the label.
        binding.txtDeckTitle.text = labelResId
    }

    /** Refreshes the terms spinner options and the deck label. */
    private fun updateTermsSpinner(
        info: StudySummaryHeaderInfo
    ) {
        val labelResId = when (info.deckType) {
            DeckType.CUSTOM -> resources.getString(R.string.study_card_header_flashcards)
            DeckType.PRACTICE -> resources.getString(R.string.study_card_header_practice_questions)
            DeckType.AI -> resources.getString(R.string.study_card_header_flashcards_from_ai)
            else -> resources.getString(R.string.study_card_header_key_terms)
        }

        // Remove "Favorites" if no favorites
        val hasCards = info.favoriteCount > 0

        // Mirrors the match spinner logic on actionItems, but unlike updateMatchSpinner it has no
        // early return for a favorites view without favorites.
        val iterator = actionItems.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (!hasCards && item == resources.getString(R.string.study_card_header_action_favorites)) {
                iterator.remove()
            }
        }

        // Add "Favorites" if favorites exist
        if (hasCards && !actionItems.contains(resources.getString(R.string.study_card_header_action_favorites))) {
            actionItems.add(resources.getString(R.string.study_card_header_action_favorites))
        }
        // Throws when nothing is selected; fall back to the first item then
        try {
            binding.termsActionSpinner.selectedItem.toString()
        } catch (e: Exception) {
            binding.termsActionSpinner.setSelection(0)
        }
        binding.txtDeckTitle.text = labelResId
    }

    /** Adjusts visibility of score views/buttons depending on summary mode. */
    private fun updateVisibility(mode: StudySummaryMode) {
        // Any mode other than PRACTICE counts as non-practice here, showing the well-done text and
        // the match spinner.
        val practiceMode = mode == StudySummaryMode.PRACTICE

        binding.txtComplete.isVisible = practiceMode
        binding.txtWellDone.isVisible = !practiceMode
        binding.recentProgress.isVisible = practiceMode
        binding.scoreContainer.isVisible = practiceMode
        binding.btnFavorite.isVisible = practiceMode
        binding.termsActionSpinner.isVisible = practiceMode
        binding.termsActionMatchSpinner.isVisible = !practiceMode
    }

    /** Updates correct/incorrect counts and the progress view based on summary info. */
    private fun updateScoreTexts(info: StudySummaryHeaderInfo) {
        // Score views are filled only in PRACTICE mode, the only mode in which updateVisibility
        // shows them.
        if (info.summaryMode == StudySummaryMode.PRACTICE) {
            val correctText =
                context.resources.getString(R.string.study_summary_correct_terms_count, info.correctAttemptsCount, info.totalCardsCount)
            val incorrectText =
                context.resources.getString(R.string.study_practice_summary_incorrect, info.incorrectAttemptsCount, info.totalCardsCount)

            setHtmlText(binding.txtCorrectCount, correctText)
            setHtmlText(binding.txtIncorrectCount, incorrectText)

            // Progress indicator
            binding.recentProgress.correctCard = info.correctAttemptsCount
            binding.recentProgress.totalCard = info.totalCardsCount
            // A zero correct count shows as "-" rather than "0"; for example 7 correct of 10 gives
            // "7", and 0 of 10 gives "-".
            val firstText = if (info.correctAttemptsCount == 0) "-" else info.correctAttemptsCount.toString()
            binding.recentProgress.mFirstText = firstText
        }
    }

    // ---------------------------------------------------------------------
    // Spinner filtering logic
    // ---------------------------------------------------------------------

    /** Removes options without cards (Correct, Incorrect, Favorites) and re-adds “Favorites” when favorites exist. */
    private fun filterSpinnerOptions(info: StudySummaryHeaderInfo) {
        // In practice mode labels with nothing behind them are dropped: Correct when
        // correctAttemptsCount is 0, Incorrect when incorrectAttemptsCount is 0, Favorites when
        // favoriteCount is 0.
        if (info.summaryMode == StudySummaryMode.PRACTICE) {
            val iterator = actionItems.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // headerInfo here is the info just stored by setStudySummaryHeaderInfo, so it
                // matches the parameter.
                if (headerInfo?.correctAttemptsCount == 0 && item == resources.getString(R.string.study_practice_summary_header_correct)) {
                    iterator.remove()
                }
                if (headerInfo?.incorrectAttemptsCount == 0 && item == resources.getString(R.string.study_practice_summary_header_incorrect)) {
                    iterator.remove()
                }
                if (headerInfo?.favoriteCount == 0 && item == resources.getString(R.string.study_card_header_action_favorites)) {
                    iterator.remove()
                }
            }
            // Favorites is put back whenever the count is non-zero, since an earlier info may have
            // removed it.
            if (headerInfo?.favoriteCount != 0) {
                if (!actionItems.contains(resources.getString(R.string.study_card_header_action_favorites))) {
                    actionItems.add(resources.getString(R.string.study_card_header_action_favorites))
                }
            }

            // The terms helper repeats the favorites pruning and sets the deck label; non-practice
            // modes go through the match helper instead.
            updateTermsSpinner(info)
        } else {

            updateMatchSpinner(info)
        }

    }

    /**
     * The position indexes the current, possibly pruned actionItems; for example with
     * correctAttemptsCount 0 the list is All, Incorrect, Favorites, so position 1 yields
     * INCORRECT.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Handle spinner item selection
        val mode = when {
            actionItems[position].equals(resources.getString(R.string.study_card_header_action_all), true) -> StudySummaryDeckViewMode.ALL
            actionItems[position].equals(resources.getString(R.string.study_practice_summary_header_correct), true) -> StudySummaryDeckViewMode.CORRECT
            actionItems[position].equals(resources.getString(R.string.study_practice_summary_header_incorrect), true) -> StudySummaryDeckViewMode.INCORRECT
            // Both the singular favorite label and the plural favorites label map to FAVORITE.
            actionItems[position].equals(resources.getString(R.string.study_card_header_action_favorite), true) -> StudySummaryDeckViewMode.FAVORITE
            actionItems[position].equals(resources.getString(R.string.study_card_header_action_favorites), true) -> StudySummaryDeckViewMode.FAVORITE
            else -> StudySummaryDeckViewMode.ALL
        }
        modeChangeListener?.invoke(mode)
        // Re-filters actionItems after each pick using the stored info.
        updateTermsSpinner(headerInfo!!)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    /**
     * Groups the same three events that the setters above take as separate lambdas: practice
     * again, favorite toggled and a selected view mode.
     */
    interface StudySummaryActionListener {
        fun onPracticeAgain()

        fun onFavoriteToggled()

        fun onModeSelected(mode: StudySummaryDeckViewMode)
    }
}
