/*
 * Handles a chosen flashcard action mode by building a Deck from the view's header info and,
 * through the fragment's presenter and the activity's fragment manager, opening deck results for
 * EDIT or opening the deck for CREATE and then sending create analytics. Being a
 * (CustomFlashcardActionMode) -> Unit, it can be passed straight in as a callback, and invoke just
 * forwards to handleAction.
 */
package com.dratetia.study.ui.fragments

import com.melvivik.flashcards.lib.model.Deck
import com.dratetia.study.model.enums.CustomFlashcardActionMode
import com.dratetia.study.ui.StudyCardListView

internal class ActionModeHandler(
    private val view: StudyCardListView,
    private val fragment: StudyCardListFragment
) : (CustomFlashcardActionMode) -> Unit {

    override fun invoke(mode: CustomFlashcardActionMode) {
        handleAction(mode)
    }

    fun handleAction(mode: CustomFlashcardActionMode) {
        // This runs before the mode check, so a null header, deckId or deckTitle throws
        // NullPointerException for every mode, even unhandled ones.
        val deck = Deck(view.studyCardHeaderInfo?.deckId!!, view.studyCardHeaderInfo?.deckTitle!!)

        when (mode) {
            CustomFlashcardActionMode.EDIT -> {
                fragment.activity?.supportFragmentManager?.let { fm ->
                    StudyCardListFragment.getPresenterOf(fragment)?.openDeckResults(
                        fm,
                        view.context,
                        deck,
                        fragment.viewModel.isFlashOnTab,
                        false
                    )
                }
            }

            CustomFlashcardActionMode.CREATE -> {
                fragment.activity?.supportFragmentManager?.let { fm ->
                    StudyCardListFragment.getPresenterOf(fragment)?.openDeck(
                        fm,
                        view.context,
                        deck,
                        fragment.viewModel.isFlashOnTab,
                        view.selectedDeck?.deckType?.GAEventDeckType ?: ""
                    )
                }
                // This sits outside the let, so analytics are sent even when no activity is
                // attached, with an empty deck type when it is unknown.
                StudyCardListFragment.sendCreateAnalytics(
                    fragment,
                    view.selectedDeck?.deckType?.GAEventDeckType ?: ""
                )
            }

            else -> {}
        }
    }
}
