/*
 * Turns a highlighted sentence into a flashcard through the create-flashcard screen, with a stub
 * study service behind it. setUp points the study view model's service address at the stub. The
 * test then seeds one deck, launches the activity with the highlight text and fills in the back
 * side. After it presses save, it compares the listener's callbacks and the activity's result. The
 * waits matter because deck creation, the deck list and the save each answer asynchronously.
 */
package com.dratetia.study

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import app.callbacks.DeckCallbacks
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.model.viewmodels.studyHost
import com.melvivik.flashcards.lib.model.Deck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import testing.SignedInReader.waitFor
import ui.Theme

/** A highlight becomes a flashcard in one of the user's decks, and the reader hears of the card. */
@RunWith(RobolectricTestRunner::class)
class StudyCreateFlashcardActivityTest {

    /**
     * Started in setUp and stopped in tearDown, so no test shares a running server.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(0)
        // The view model takes its service address from this preference, so it is written before
        // any StudyPrepViewModel is built; "aggregation/" is appended to the stub's base address.
        RuntimeEnvironment.getApplication().getSharedPreferences(StudyPrepViewModel.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(StudyPrepViewModel.BASE_URL_SETTING, server.baseUrl() + "aggregation/").commit()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aHighlightIsSavedAsACardOfTheChosenDeck() {
        val user = StudyUserInfo("learner1", bookId = "book-1")
        val events = mutableListOf<String>()
        // Each callback appends a tagged string, so the final assertion checks both which
        // callbacks fired and their order; any "cancelled" entry would break that equality.
        val listener = object : StudyCreateFlashcardActivity.FlashcardListener {
            override fun onResultBundle(extras: Bundle) { events += "result:" + extras.getString("deck_title") }
            override fun onFlashCardReady(studyPrepFlashCard: StudyPrepFlashCard) { events += "card:" + studyPrepFlashCard.questions[0].question }
            override fun onPrepFinished() { events += "finished" }
            override fun getStyleRes(): Int = 0
            override fun onQuestionReady(studyPrepQuestion: StudyPrepQuestion) { events += "question" }
            override fun onCancelled() { events += "cancelled" }
            override fun isMojoEnabled(): Boolean = false
            // The token carries the same user id as the StudyUserInfo below.
            override val authToken: HashMap<String, String> get() = hashMapOf("userId" to "learner1")
        }
        // the user already has a deck
        val seed = StudyPrepViewModel(RuntimeEnvironment.getApplication())
        // The seeding model needs a host and the user before createDeck can address the user's
        // decks.
        seed.listener = studyHost(user)
        seed.setUserInfo(user)
        // Set from the callback thread and read by the polling loop below.
        var made = false
        seed.createDeck("Cells", object : DeckCallbacks {
            override fun onDeckAdded(message: String, deck: Deck?) { made = true }
            override fun onDeckUpdated(message: String, deck: Deck?) {}
            override fun onDeleted(message: String) {}
            override fun onCardUpdated(errorTitle: String, errorMessage: String, index: Int) {}
            override fun onCardRemoved(message: String) {}
        })
        // waitFor keeps polling while its block gives null, so the flag is mapped to true or null.
        waitFor("deck") { if (made) true else null }

        val intent = StudyCreateFlashcardActivity.createIntent(RuntimeEnvironment.getApplication(), user, "The nucleus holds the DNA",
            "p1", "ch1", null, Theme.LIGHT)
        val controller = Robolectric.buildActivity(StudyCreateFlashcardActivity::class.java, intent)
        // The listener is registered on the class, not carried in the intent, and before setup()
        // so it is in place when the activity is created.
        StudyCreateFlashcardActivity.setFlashcardListener(listener)
        val activity = controller.setup().get()
        val spinner = activity.findViewById<Spinner>(R.id.createFlashcardDeck)
        // The spinner's adapter fills once the deck list comes back; the test waits until it holds
        // at least the seeded deck.
        waitFor("deck list") { spinner.adapter?.takeIf { it.count > 0 } }

        activity.findViewById<EditText>(R.id.createFlashcardBack).setText("Nucleus")
        activity.findViewById<Button>(R.id.createFlashcardSave).performClick()

        // The activity finishes itself after the save; destroy() then takes it through the rest of
        // its lifecycle before the events are compared.
        waitFor("card") { if (activity.isFinishing) true else null }
        controller.destroy()
        // The card's question is the highlight text passed in the intent, and the result names
        // "Cells", the only deck the spinner could offer.
        assertEquals(listOf("card:The nucleus holds the DNA", "question", "result:Cells", "finished"), events)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
