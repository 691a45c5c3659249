/*
 * Runs the study view model against a stub study service. setUp writes the service address into
 * preferences, then builds the model with a host and a user. Each call returns LiveData that await
 * turns into a value. Deck and card callbacks append tagged strings to one shared events list,
 * which the tests drain as they check it. The main test then walks a deck from creation through
 * cards, practice, starring, edits and deletion. The others cover a refused call and the address
 * chosen without a preference.
 */
package com.dratetia.study.model.viewmodels

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import org.robolectric.RuntimeEnvironment
import altavo.StudyHostFragment
import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.StudyActivityType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.ext.toStudyDeckInfo
import com.melvivik.flashcards.lib.model.Deck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import testing.SignedInReader.waitFor

/** Decks and cards made, edited and deleted through the study service, and practice recommendations. */
@RunWith(RobolectricTestRunner::class)
class StudyPrepViewModelTest {

    private lateinit var server: StubServer
    private lateinit var model: StudyPrepViewModel
    /**
     * Shared by both callback objects; the main test removes each entry as it checks it, so every
     * waitFor on events.firstOrNull() sees only the next callback.
     */
    private val events = mutableListOf<String>()

    /**
     * Made with no user; the user reaches the model separately through setUserInfo in setUp.
     */
    private val host = studyHost(null)

    /**
     * The labels follow what each callback reports in these tests: editDeck's success arrives
     * through onCardRemoved, hence "deckEdited".
     */
    private val deckCallbacks = object : DeckCallbacks {
        override fun onDeckAdded(message: String, deck: Deck?) { events += "deckAdded:$message" }
        override fun onDeckUpdated(message: String, deck: Deck?) { events += "deckUpdated:$message" }
        override fun onDeleted(message: String) { events += "deleted:$message" }
        override fun onCardUpdated(errorTitle: String, errorMessage: String, index: Int) { events += "deckFailed:$index" }
        override fun onCardRemoved(message: String) { events += "deckEdited:$message" }
    }

    /**
     * Card creation and edits report success through onItemSelected2 as "card:Success"; a failure
     * arrives at onItemUpdated with the service's status code in index, for example 404.
     */
    private val cardCallbacks = object : ItemCallbacks {
        override fun onItemSelected2(message: String) { events += "card:$message" }
        override fun onItemRemoved(message: String) { events += "cardRemoved:$message" }
        override fun onItemOpened(message: String) { events += "opened:$message" }
        override fun onItemUpdated(errorTitle: String, errorMessage: String, index: Int) { events += "cardFailed:$index" }
    }

    @Before
    fun setUp() {
        server = StubServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        // Written before the model is constructed, because the model reads its address from this
        // setting.
        app.getSharedPreferences(StudyPrepViewModel.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(StudyPrepViewModel.BASE_URL_SETTING, server.baseUrl() + "aggregation/").commit()
        model = StudyPrepViewModel(app)
        model.listener = host
        model.setUserInfo(StudyUserInfo("learner1", bookId = "book-1"))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Registers a lasting observer that keeps only non-null values passing accept, then waits for
     * the first. LiveData hands a new observer its current value, so a value set before the call
     * is also seen.
     */
    private fun <T> LiveData<T>.await(what: String, accept: (T & Any) -> Boolean = { true }): T & Any {
        val seen = mutableListOf<T & Any>()
        observeForever { if (it != null && accept(it)) seen += it }
        return waitFor(what) { seen.firstOrNull() }
    }

    /**
     * Builds the TermDef that editFlashcard takes, with both sides typed "text".
     */
    private fun card(id: String, term: String, definition: String) =
        TermDef(id, Content().also { it.text = term; it.type = "text" }, Content().also { it.text = definition; it.type = "text" })

    @Test
    fun decksAndCardsAreMadeEditedPractisedAndDeleted() {
        // The LiveData and the deck callback arrive separately, so the test waits for the value
        // and then for the callback.
        val deck = model.createDeck("Cells", deckCallbacks).await("deck")
        assertEquals("Cells", deck.deckTitle)
        waitFor("deck callback") { events.firstOrNull { it.startsWith("deck") } }
        assertEquals("deckAdded:Success", events.removeAt(0))
        // Both the deck and its id are set; the rename check below reads currentDeck.
        model.currentDeck = deck
        model.setCurrentDeckId(deck.deckId)

        model.createFlashCard(deck.deckId, "Nucleus", "Holds the DNA", cardCallbacks).await("card")
        model.createFlashCard(deck.deckId, "Ribosome", "Makes proteins", cardCallbacks).await("card 2")
        // The two card callbacks may come after the LiveData values, so the test waits until both
        // are recorded.
        waitFor("card callbacks") { if (events.size >= 2) events else null }
        assertEquals(listOf("card:Success", "card:Success"), events)
        events.clear()

        // the deck list shows the user's deck with its two cards
        val decks = model.fetchDecks().await("decks")
        // Groups the decks into named lists; the user's own decks are under "My decks", and the
        // card count is a Long (2L).
        val info = decks.toStudyDeckInfo(null, false)
        val myDecks = info.decksList.first { it.deckListName == "My decks" }
        assertEquals(listOf("Cells"), myDecks.decks.map { it.deckTitle })
        assertEquals(2L, myDecks.decks[0].totalCardsCount)

        // practice: the recommendation (fetched again now that the deck has cards) holds both
        // cards; a right answer is reported to the learning analytics
        val recommendation = model.getRecommendations(refresh = true).await("recommendation") { it.items.isNotEmpty() }
        assertEquals(setOf("Nucleus", "Ribosome"), recommendation.items.map { it.term.toString() }.toSet())
        val nucleus = recommendation.items.first { it.term.toString() == "Nucleus" }
        // Reports a single ANSWER activity for the Nucleus card.
        model.onQuizActivity(nucleus, StudyActivityType.ANSWER, 1)
        // Polls until the mastery is positive; the one right answer is then expected to show as a
        // change of 100, within 0.01.
        val after = model.getRecommendations().await("new mastery") { it.metadata.mastery > 0f }
        assertEquals(100f, after.metadata.changeInMastery, 0.01f)
        val progress = model.fetchDeckActivities(deck.deckId).await("progress")
        // One learned card: the single answered card.
        assertEquals(1, progress.deckActivity!![0].learnedCards)

        // star the card, edit it (it keeps its star), rename the deck, delete the card, delete the deck
        model.updateFlashcardFavorite(nucleus, true)
        // The star is confirmed through the model's cached flashcard data, since no callback is
        // given.
        waitFor("star") { model.studyPrepFlashcardData!!.questions.firstOrNull { it.id == nucleus.id && it.favourite } }
        // The edited card keeps nucleus's id, so it replaces that card; the favourite count still
        // being 1 afterwards shows the star survived the edit.
        model.editFlashcard(card(nucleus.id, "Nucleus", "Holds the chromosomes"), true, cardCallbacks)
        waitFor("edit") { events.firstOrNull() }
        assertEquals("card:Success", events.removeAt(0))
        assertEquals(1, model.fetchDeckActivities(deck.deckId).await("stars").deckActivity!![0].favoriteCards)
        // Same deck id with a new title; the model updates its currentDeck, as the assertion below
        // shows.
        model.editDeck(Deck(deck.deckId, "Cell biology"), deckCallbacks).await("renamed deck")
        waitFor("rename callback") { events.firstOrNull() }
        assertEquals("deckEdited:Success", events.removeAt(0))
        assertEquals("Cell biology", model.currentDeck!!.deckTitle)

        model.deleteCard(nucleus, cardCallbacks).await("deleted card")
        waitFor("delete card") { events.firstOrNull() }
        assertEquals("cardRemoved:Success", events.removeAt(0))
        // After the deletion, the cached questions hold only the other card.
        assertEquals(listOf("Ribosome"), model.studyPrepFlashcardData!!.questions.map { it.question })

        // The LiveData gives true for a deleted deck; the deck list then comes back empty.
        assertTrue(model.deleteDeck(Deck(deck.deckId, "Cell biology"), deckCallbacks).await("deleted deck")!!)
        assertEquals("deleted:Success", waitFor("delete deck") { events.firstOrNull() })
        assertTrue(model.fetchDecks().await("no decks").isEmpty())
    }

    @Test
    fun aFailedCallReachesTheCallbackWithTheServiceCode() {
        // a card for a deck the service does not know is refused
        model.createFlashCard("no-such-deck", "Term", "Definition", cardCallbacks)
        // A card for an unknown deck comes back as a failure with 404 as the callback's index, and
        // no success is recorded.
        assertEquals("cardFailed:404", waitFor("failure") { events.firstOrNull() })
        assertFalse(events.contains("card:Success"))
    }

    @Test
    fun theBaseUrlFollowsTheEnvironmentWithoutTheSetting() {
        val app = RuntimeEnvironment.getApplication()
        // Clearing the preferences makes the new model fall back to the address of the user's
        // environment, here QA.
        app.getSharedPreferences(StudyPrepViewModel.PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit()
        val other = StudyPrepViewModel(app)
        other.setUserInfo(StudyUserInfo("learner1", environment = com.dratetia.study.model.enums.StudyEnvironmentType.QA))
        assertEquals("https://prep-qa.studyservice.example/aggregation/", other.baseUrl)
        assertNotNull(other)
    }
}

/** A host for the study screens (StudyHostFragment's callbacks): [user], with learner1's token. */
internal fun studyHost(user: StudyUserInfo?) = object : StudyHostFragment.HostCallbacks {
    override fun getLastLocation(): StudyLastLocation? = null
    override fun getUserInfo(): StudyUserInfo? = user
    override fun isShowAiCreatedDecks() = false
    override fun isTablet2() = false
    override fun isCloseEnabled() = true
    override fun isDropDownEnabled() = false
    override fun logEvent(bundle: Bundle) = Unit
    override fun getTermDefs(deck: StudyDeck): LiveData<TermDefSet?>? = null
    override fun onCardListShown() = Unit
    override fun onLastLocationChanged(lastLocationInfo: StudyLastLocation) = Unit
    // The token does not depend on the user passed in, so a host made with null, as in the field
    // above, still gives the userId token.
    override fun getToken(): HashMap<String, String>? = hashMapOf("userId" to "learner1")
    override fun isShowViewInContent() = true
    override fun getExpandMode3(): StudyExpandMode? = null
    override fun getStudyThemeStyle2() = 0
    override fun onClose2() = Unit
}
