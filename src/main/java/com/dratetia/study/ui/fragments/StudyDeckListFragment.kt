package com.dratetia.study.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.ext.toStudyDeckInfo
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.model.viewmodels.StudyViewModelInternal
import com.dratetia.study.ui.StudyDeckListView
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcard.listener.DeckSyncListener
import flashcards.facade.DeckNavigator
import ui.AnalyticsEvent

/**
 * The first study screen: the user's decks, the key-term decks of the title and the practice
 * decks, by section. A deck opens through [Callback2.onChapterItemClick]; "create deck" and a
 * custom deck's "more" open the deck dialogs (in the study theme), which hand their decks here
 * for the study service; the results reload the list.
 */
class StudyDeckListFragment : Fragment(), DeckCallbacks, DeckSyncListener, ActivityBase.StyleProvider {

    /** What the host does with the deck list's events. */
    interface Callback2 {
        fun onChapterItemClick(deck: StudyDeck, id: String?, title: String?, isWhereYouLeftOff: Boolean)
        fun getEventValue(): Float
        fun trackEvent(extras: Bundle)
    }

    /** Told when a section of the list is collapsed or expanded, by the section's position. */
    interface DeckCountListener {
        fun setCollapsedCount(position: Int)
        fun setExpandedCount(position: Int)
    }

    var callback: Callback2? = null

    private val studyViewModel: StudyViewModelInternal by activityViewModels()
    private val studyPrepViewModel: StudyPrepViewModel by activityViewModels()
    private var deckListView: StudyDeckListView? = null
    private val navigator = DeckNavigator()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        StudyDeckListView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = view as StudyDeckListView
        deckListView = listView
        listView.setTablet(studyViewModel.isTablet)
        listView.setEnableClose(studyViewModel.enableClose)
        listView.setEnableDropDown(studyViewModel.enableDropDown)
        listView.setIllustrationEnabled(studyViewModel.isIllustrationEnabled)
        listView.setStudyExpandMode(studyViewModel.expandMode)
        listView.setItemClickListener { deck, deckListId, deckListName, isLeftOff ->
            callback?.onChapterItemClick(deck, deckListId, deckListName, isLeftOff)
        }
        listView.setCreateDeckListener {
            setDeckListeners()
            navigator.openDeckBrowser(childFragmentManager, requireContext(), true)
        }
        listView.setMoreClickListener { deck, _, _ ->
            setDeckListeners()
            navigator.openDeckResults(childFragmentManager, requireContext(), Deck(deck.deckId, deck.deckTitle), true, true)
        }
        studyPrepViewModel.keyTermsDeckInfo.observe(viewLifecycleOwner) { loadDecks() }
        loadDecks()
    }

    private fun setDeckListeners() {
        navigator.setProgressListener(this)
        navigator.setReviewListener(this)
        navigator.setActivityCallback(this)
    }

    /** Fetches the user's decks and shows them with the title's key-term decks. */
    fun loadDecks() {
        val keyTerms: StudyDeckList? = studyPrepViewModel.keyTermsDeckInfo.value
        studyPrepViewModel.fetchDecks().observe(viewLifecycleOwner) { decks ->
            studyPrepViewModel.prepDeckList = decks
            val info = decks.toStudyDeckInfo(keyTerms, studyPrepViewModel.showAiCreatedDecks)
            studyPrepViewModel.studyDeckInfo = info
            deckListView?.setDeckItemList(info.decksList)
        }
    }

    override fun onDestroyView() {
        deckListView = null
        super.onDestroyView()
    }

    // The deck dialogs report here; every change reloads the list.
    override fun onDeckAdded(message: String, deck: Deck?) = loadDecks()
    override fun onDeckUpdated(message: String, deck: Deck?) = loadDecks()
    override fun onDeleted(message: String) = loadDecks()
    override fun onCardUpdated(errorTitle: String, errorMessage: String, index: Int) = Unit
    override fun onCardRemoved(message: String) = loadDecks()

    override fun themeStyle(): Int = studyViewModel.studyThemeStyle

    // A deck the dialogs save, rename or delete goes to the study service; no cards are made here.
    override fun onDeckSaved(deck: Deck, deckCallbacks: DeckCallbacks, event: AnalyticsEvent) {
        studyPrepViewModel.createDeck(deck.deckName.toString(), deckCallbacks)
    }
    override fun onDeckUpdated(deck: Deck, deckCallbacks: DeckCallbacks, event: AnalyticsEvent) {
        studyPrepViewModel.editDeck(deck, deckCallbacks, this)
    }
    override fun onDeckLoaded(deck: Deck, deckCallbacks: DeckCallbacks, event: AnalyticsEvent) {
        studyPrepViewModel.deleteDeck(deck, deckCallbacks, this)
    }
    override fun onError(event: AnalyticsEvent) = Unit
    override fun onCardAnswered(card: Card, itemCallbacks: ItemCallbacks, event: AnalyticsEvent) = Unit
    override fun onCardsPrepared(card: Card, isServed: Boolean, callbacks: ItemCallbacks, events: List<AnalyticsEvent>) = Unit
    override fun onDeckRefreshed(deck: Deck, deckCallbacks: DeckCallbacks) = Unit
    override fun onCardsSaved(card: Card, callbacks: ItemCallbacks, events: List<AnalyticsEvent>) = Unit
    override fun onComplete(event: AnalyticsEvent) = Unit
    override fun onCardUpdated(card: Card, callbacks: ItemCallbacks, event: AnalyticsEvent) = Unit

    companion object {
        fun newInstance(): StudyDeckListFragment = StudyDeckListFragment()
    }
}
