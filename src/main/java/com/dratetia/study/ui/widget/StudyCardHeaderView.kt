/*
 * Builds a study deck header with an All/Favorites filter spinner and forwards events from its
 * child views. Assigning studyCardHeaderInfo runs updateUi, which passes deck type, title and
 * progress to the customDeck, recentScore and overallProgress views, then calls applyHeaderInfo.
 * applyHeaderInfo removes or restores the Favorites spinner entry to match the favourite count. A
 * spinner selection becomes view mode 0 or 1, re-applies the header info and notifies
 * onFilterSelected. Whether the spinner is open is tracked through StudySpinnerView callbacks and
 * kept across instance-state saves in SavedState.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.dratetia.study.R
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.enums.CustomFlashcardActionMode
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.ext.toOverAllProgress
import databinding.StudyCardHeaderBinding

/**
 * Header view that shows the deck heading and the All/Favorites filter spinner
 */
class StudyCardHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    AdapterView.OnItemSelectedListener, StudySpinnerView.SpinnerEventsListener {

    private val binding: StudyCardHeaderBinding =
        StudyCardHeaderBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Public handle to the same spinner as binding.termsActionSpinner, assigned at the end of
     * init.
     */
    var termsActionSpinner: Spinner

    /**
     * The ArrayAdapter in init wraps this same list, so adding or removing items here changes what
     * the spinner shows once notifyDataSetChanged runs.
     */
    private var spinnerItems: MutableList<String> = mutableListOf(
        resources.getString(R.string.study_card_header_action_all),
        resources.getString(R.string.study_card_header_action_favorites)
    )

    var studyCardHeaderInfo: StudyCardHeaderInfo? = null
        set(value) {
            // A null value or one equal to the current value is ignored, so the header cannot be
            // cleared and repeated equal data causes no redraw.
            if (value == null || value == field) return
            field = value
            updateUi(value)
        }

    /**
     * Receives view mode 0 (All) or 1 (Favorites) and this header.
     */
    private var onFilterSelected: ((Int, StudyCardHeaderView) -> Unit)? = null
    private var onStudyInteractive: ((interactive: StudyInteractive) -> Unit)? = null
    private var onCustomFlashcardAction: ((action: CustomFlashcardActionMode) -> Unit)? = null

    var favoriteFilterSpinnerOpen: Boolean = false

    init {
        //Terms Action-Spinner
        val spinnerAdapter =
            ArrayAdapter(context, R.layout.view_study_spinner_header_item, spinnerItems)
        spinnerAdapter.setDropDownViewResource(R.layout.view_study_spinner_dropdown_item)
        binding.termsActionSpinner.also { spinner ->
            spinner.onItemSelectedListener = this
            spinner.adapter = spinnerAdapter
            spinner.setSpinnerEventsListener(this)
        }
        // Edit and create taps from customDeck and from recentScore both reach the same
        // onCustomFlashcardAction.
        binding.customDeck.setOnActionListener { action -> onCustomFlashcardAction?.invoke(action) }

        binding.recentScore.also {
            it.setOnStudyInteractiveListener { studyInteractive ->
                onStudyInteractive?.invoke(
                    studyInteractive
                )
            }
            it.setOnCustomFlashcardActionListener { action ->
                onCustomFlashcardAction?.invoke(
                    action
                )
            }
        }
        this.termsActionSpinner = binding.termsActionSpinner
    }

    /**
     * Calls applyHeaderInfo last, without a view mode, so the model's own viewMode is used.
     */
    private fun updateUi(headerInfo: StudyCardHeaderInfo) {
        // A deck with zero cards hides the spinner, both dividers and the terms title.
        setTermsVisibility(headerInfo.totalCardsCount == 0)
        binding.customDeck.title = headerInfo.deckTitle
        applyDeckType(headerInfo.deckType)
        updateDeckTitle(headerInfo.deckTitle)
        updateOverallProgress(headerInfo)
        applyHeaderInfo(headerInfo)
    }

    private fun applyDeckType(deckType: DeckType) {
        binding.recentScore.deckType = deckType
        binding.customDeck.deckType = deckType
        binding.overallProgress.deckType = deckType
    }

    private fun setTermsVisibility(b: Boolean) {
        binding.termsActionSpinner.isGone = b
        binding.divideLine1.isGone = b
        binding.divideLine2.isGone = b
        binding.txtTermsTitle.isGone = b
        // customDeck is shown whatever b is.
        binding.customDeck.isVisible = true
    }

    private fun updateOverallProgress(headerInfo: StudyCardHeaderInfo) {

        with(binding.overallProgress) {
            // Sets deckType before assigning the progress value.
            deckType = headerInfo.deckType
            studyDeckOverallProgress = headerInfo.toOverAllProgress()
        }
        binding.recentScore.totalCardCount = headerInfo.totalCardsCount
    }

    interface HeaderActionListener {
        fun onStudyInteractive(studyInteractive: StudyInteractive)
        fun onCustomFlashcardAction(action: CustomFlashcardActionMode)
        fun onFavoriteFilterSelected(position: Int, studyCardHeaderOptionView: StudyCardHeaderView)
    }

    /**
     * The result is 1 only when the item equals the Favorites string, ignoring case; All or any
     * other text gives 0. For example, if the list has been cut to [All], position 0 gives 0.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        //0-All, 1-Favorites
        val newViewMode =
            if (spinnerItems[position].equals(
                    resources.getString(
                        R.string.study_card_header_action_all
                    ), true
                ) ||
                !spinnerItems[position].equals(
                    resources.getString(R.string.study_card_header_action_favorites),
                    true
                )
            ) {
                0
            } else {
                1
            } // 0 is for All , 1 is for Favorites

        // re-apply the header info with the selected view-mode
        studyCardHeaderInfo?.let { applyHeaderInfo(it, newViewMode) }

        // notify click on action spinner
        onFilterSelected?.invoke(newViewMode, this)
    }

    /**
     * A viewMode of -1 means the mode stored in headerInfo is used. Favorites mode with a
     * favouriteCount of 0 sends 0 to onFilterSelected and returns early, leaving the spinner
     * items, title and match button unchanged in that call.
     */
    fun applyHeaderInfo(headerInfo: StudyCardHeaderInfo, viewMode: Int = -1) {
        val headerViewMode = if (viewMode == -1) headerInfo.viewMode else viewMode
        // favorites mode without any favorites falls back to All
        if (headerViewMode == 1 && headerInfo.favouriteCount == 0) {
            onFilterSelected?.invoke(0, this)
            return
        }

        //check for favourite count
        val hasFavorites = headerInfo.favouriteCount > 0

        // PRACTICE, CUSTOM and AI each have their own heading; every other deck type uses the key
        // terms heading.
        val title = when (headerInfo.deckType) {
            DeckType.CUSTOM -> resources.getString(R.string.study_card_header_flashcards)
            DeckType.PRACTICE -> resources.getString(R.string.study_card_header_practice_questions)
            DeckType.AI -> resources.getString(R.string.study_card_header_flashcards_from_ai)
            else -> resources.getString(R.string.study_card_header_key_terms)
        }
        //remove favourites from spinner when there are no favourites
            val iterator = spinnerItems.iterator()
            // Every Favorites entry is removed when there are no favourites; when there are
            // favourites, nothing is removed.
            while (iterator.hasNext()) {
                val item = iterator.next()
                // not favouriteCount in viewModel and has favourite in spinnerList
                //remove
                if ((!hasFavorites) && (item == resources.getString(R.string.study_card_header_action_favorites))) {
                    iterator.remove()
                }
            }

        // The contains check stops Favorites from being added twice, so it is appended once after
        // All.
        if (hasFavorites && (!spinnerItems.contains(resources.getString(R.string.study_card_header_action_favorites)))) {
            spinnerItems.add(resources.getString(R.string.study_card_header_action_favorites))
        }

        (binding.termsActionSpinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()

        // fall back to the first item when the current selection is no longer valid
        try {
            // Reading the item throws when the stored position no longer fits the list. For
            // example, position 1 after Favorites is removed leaves a list of size 1, and the
            // catch then resets the selection to 0 (All).
            binding.termsActionSpinner.selectedItem.toString()
        } catch (er: Exception) {
            binding.termsActionSpinner.setSelection(0)
        }

        binding.txtTermsTitle.text = title
        binding.txtTermsTitle.contentDescription = title
        //Show matching button of deck
        binding.recentScore.showMatchButton = headerInfo.isMatchingEnabled
    }

    private fun updateDeckTitle(title: String) {
        binding.recentScore.deckTitle = title
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // NOTHING HAPPENS
    }

    /**
     * Casts without checking, restores the parent state first, then brings back only the open
     * flag.
     */
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        val ss = parcelable as SavedState
        super.onRestoreInstanceState(ss.parentState)
        this.favoriteFilterSpinnerOpen = ss.favoriteFilterSpinnerOpen
    }

    /**
     * Wraps the parent state together with favoriteFilterSpinnerOpen.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState: Parcelable? = super.onSaveInstanceState()
        return SavedState(
            superState!!,
            favoriteFilterSpinnerOpen
        )
    }

    /**
     * Called both for spinner selections and for the favorites-to-All fallback in applyHeaderInfo.
     */
    fun setOnFavoriteFilterSelectedListener(listener: (Int, StudyCardHeaderView) -> Unit) {
        onFilterSelected = listener
    }

    fun setOnStudyInteractiveListener(listener: (StudyInteractive) -> Unit) {
        onStudyInteractive = listener
    }

    /**
     * Keeps its own copy of parentState and writes it directly, so the parcel holds the parent
     * state and then one int. createFromParcel reads them back in that same order.
     */
    private class SavedState : BaseSavedState {
        val parentState: Parcelable
        val favoriteFilterSpinnerOpen: Boolean

        constructor(
            parentState: Parcelable,
            favoriteFilterSpinnerOpen: Boolean
        ) : super(parentState) {
            this.parentState = parentState
            this.favoriteFilterSpinnerOpen = favoriteFilterSpinnerOpen
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(parentState, flags)
            // The flag is stored as 1 or 0, and any nonzero value is read back as true.
            out.writeInt(if (favoriteFilterSpinnerOpen) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = SavedStateCreator()
        }

        class SavedStateCreator : Parcelable.Creator<SavedState> {
            override fun createFromParcel(`in`: Parcel): SavedState {
                return SavedState(
                    `in`.readParcelable(SavedState::class.java.classLoader),
                    `in`.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Called through the StudySpinnerView events listener registered in init.
     */
    override fun onSpinnerOpened(spinner: Spinner?) {
        this.favoriteFilterSpinnerOpen = true
    }

    override fun onSpinnerClosed(spinner: Spinner?) {
        this.favoriteFilterSpinnerOpen = false
    }

    /**
     * Opens the spinner in code, as if it had been tapped.
     */
    fun performTermsClick() {
        binding.termsActionSpinner.performClick()
    }

    fun setOnCustomFlashcardActionListener(listener: (action: CustomFlashcardActionMode) -> Unit) {
        onCustomFlashcardAction = listener
    }
}
