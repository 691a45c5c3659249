/*
 * Drives the create-deck and create-card flows opened through FlashcardNavigator under
 * Robolectric. With the dialog flag true they run as dialog fragments in a plain FragmentActivity;
 * with it false they run as an ActivityBase screen started by intent. Before each test, setUp
 * configures a DeckNavigator with the Presenter, a theme provider and no-op DeckCallbacks, and the
 * tests expect every save to reach that Presenter. Dialogs appear only after main-looper work
 * runs, so lookups idle the looper first. The type helper writes straight into a
 * CustomInputTextLayout's inner edit text.
 */
package app.flashcard

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.util.ui.input.CustomInputTextLayout
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcard.listener.DeckSyncListener
import flashcards.facade.DeckNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.AnalyticsEvent
import ui.accessibility.AccessibilityUtils

/** The create-deck and create-card dialogs that the study tools open through DeckNavigator. */
@RunWith(RobolectricTestRunner::class)
class FlashcardNavigatorTest {

    /** The host's presenter: records what the dialogs hand it. */
    private class Presenter : DeckSyncListener {
        /**
         * Entries are appended in call order. Tests use single() on these lists, so exactly one
         * save per test is expected.
         */
        val savedDecks = mutableListOf<Deck>()
        val savedCards = mutableListOf<Card>()
        /**
         * Only onDeckSaved and onCardsSaved record anything; every other callback is ignored.
         */
        override fun onDeckSaved(deck: Deck, deckCallbacks: DeckCallbacks, event: AnalyticsEvent) { savedDecks += deck }
        override fun onCardsSaved(card: Card, callbacks: ItemCallbacks, events: List<AnalyticsEvent>) { savedCards += card }
        override fun onDeckUpdated(deck: Deck, deckCallbacks: DeckCallbacks, event: AnalyticsEvent) {}
        override fun onError(event: AnalyticsEvent) {}
        override fun onCardAnswered(card: Card, itemCallbacks: ItemCallbacks, event: AnalyticsEvent) {}
        override fun onDeckLoaded(deck: Deck, deckCallbacks: DeckCallbacks, event: AnalyticsEvent) {}
        override fun onCardsPrepared(card: Card, isServed: Boolean, callbacks: ItemCallbacks, events: List<AnalyticsEvent>) {}
        override fun onDeckRefreshed(deck: Deck, deckCallbacks: DeckCallbacks) {}
        override fun onComplete(event: AnalyticsEvent) {}
        override fun onCardUpdated(card: Card, callbacks: ItemCallbacks, event: AnalyticsEvent) {}
    }

    /**
     * JUnit builds a new test instance for each test method, so each test starts with empty
     * savedDecks and savedCards.
     */
    private val presenter = Presenter()
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // The navigator is held only in this local variable. Its effect shows up only through the
        // presenter receiving the saves.
        val navigator = DeckNavigator()
        navigator.setReviewListener(presenter)
        navigator.setActivityCallback(object : ActivityBase.StyleProvider {
            override fun themeStyle() = R.style.FlashcardsTheme
        })
        // These progress callbacks do nothing, and no test checks what they receive.
        navigator.setProgressListener(object : DeckCallbacks {
            override fun onDeckAdded(message: String, deck: Deck?) {}
            override fun onDeckUpdated(message: String, deck: Deck?) {}
            override fun onDeleted(message: String) {}
            override fun onCardUpdated(errorTitle: String, errorMessage: String, index: Int) {}
            override fun onCardRemoved(message: String) {}
        })
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * Runs every task pending on the main looper. Fragment transactions and click follow-ups
     * queued there have not happened until this runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles first so the fragment's transaction has run. The cast throws if no fragment has this
     * tag, and requireView throws if its view was never created.
     */
    private fun dialog(tag: String): View {
        idle()
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /**
     * Sets text on the inner edit text by id. The tests read button state right after this, with
     * no idle, so they expect validation to react during setText itself.
     */
    private fun type(input: CustomInputTextLayout, text: String) {
        input.findViewById<AppCompatEditText>(R.id.customInputTextLayout_editText).setText(text)
    }

    @Test
    fun createDeckDialogSavesTheTypedDeck() {
        FlashcardNavigator.getInstance().showCreateDeck(activity.supportFragmentManager, activity, true)
        val view = dialog("card")
        val next = view.findViewById<Button>(R.id.dialogCreateDeck_nextButton)
        // With the name field still empty, Next must start disabled. It must turn enabled as soon
        // as text is typed.
        assertFalse("an empty name cannot be saved", next.isEnabled)

        type(view.findViewById(R.id.dialogCreateDeck_customInputTextLayout), "Cell biology")
        assertTrue(next.isEnabled)
        next.performClick()

        assertEquals(listOf("Cell biology"), presenter.savedDecks.map { it.deckName })
        // The deck handed to the presenter is expected to have no deckId yet.
        assertEquals(null, presenter.savedDecks.single().deckId)
    }

    @Test
    fun deckNamesAreCutAtOneHundredCharacters() {
        FlashcardNavigator.getInstance().showCreateDeck(activity.supportFragmentManager, activity, true)
        val view = dialog("card")
        // 120 characters are typed and 100 are expected on the saved deck. Only the saved length
        // is checked, not where the cut happens.
        type(view.findViewById(R.id.dialogCreateDeck_customInputTextLayout), "x".repeat(120))
        view.findViewById<Button>(R.id.dialogCreateDeck_nextButton).performClick()
        assertEquals(100, presenter.savedDecks.single().deckName?.length)
    }

    @Test
    fun createCardDialogSavesBothSidesIntoTheDeck() {
        val deck = Deck("deck-7", "Cell biology")
        // The card saved from this dialog is expected to carry this deck, with deckId "deck-7".
        FlashcardNavigator.getInstance().showCreateCard(activity.supportFragmentManager, activity, deck, "custom", true)
        val view = dialog("create")
        type(view.findViewById(R.id.dialogCreateCard_customInputTextLayoutFront), "Mitochondria")
        type(view.findViewById(R.id.dialogCreateCard_customInputTextLayoutBack), "Powerhouse of the cell")
        view.findViewById<Button>(R.id.dialogCreateCard_saveAndCloseButton).performClick()

        val card = presenter.savedCards.single()
        assertEquals("Mitochondria", card.front)
        assertEquals("Powerhouse of the cell", card.back)
        assertEquals("deck-7", card.deck?.deckId)
    }

    @Test
    fun aCardWhoseFrontIsClearedCannotBeSaved() {
        FlashcardNavigator.getInstance().showCreateCard(activity.supportFragmentManager, activity, Deck("deck-7", "Cell biology"), "custom", true)
        val view = dialog("create")
        val front = view.findViewById<CustomInputTextLayout>(R.id.dialogCreateCard_customInputTextLayoutFront)
        // The back side gets one space first. The front is then typed and cleared, so the button
        // must follow the latest front text ("") rather than the earlier "Mitochondria".
        type(view.findViewById(R.id.dialogCreateCard_customInputTextLayoutBack), " ")
        type(front, "Mitochondria")
        type(front, "")
        assertFalse(view.findViewById<Button>(R.id.dialogCreateCard_saveAndCloseButton).isEnabled)
    }

    @Test
    fun withoutDialogsTheDeckFormOpensInItsOwnScreen() {
        // With false, no dialog is shown. Robolectric only records the started intent, whose
        // "event" extra must be "create deck".
        FlashcardNavigator.getInstance().showCreateDeck(activity.supportFragmentManager, activity, false)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("create deck", intent.getStringExtra("event"))

        // The recorded intent is replayed by hand into an ActivityBase, because Robolectric does
        // not launch started activities itself.
        val screen = Robolectric.buildActivity(ActivityBase::class.java, intent).setup().get()
        idle()
        val form = screen.supportFragmentManager.findFragmentById(R.id.activityDeck_fragment)!!
        type(form.requireView().findViewById(R.id.fragmentCreateDeck_customInputTextLayout), "Genetics")
        form.requireView().findViewById<Button>(R.id.fragmentCreateDeck_nextButton).performClick()
        // Idles after the click because this form's save is expected to reach the presenter only
        // once main-looper work has run.
        idle()

        assertEquals(listOf("Genetics"), presenter.savedDecks.map { it.deckName })
    }

    @Test
    fun withoutDialogsCreatingACardFromANoteOpensItsOwnScreen() {
        val decks = arrayListOf<Deck?>(Deck("deck-7", "Cell biology"))
        // Calls a fresh DeckNavigator directly with false for dialogs. Only the started intent is
        // checked: its event, the ActivityBase target and the "back" extra carrying the "Notes"
        // label passed in.
        DeckNavigator().openDeckList(activity.supportFragmentManager, activity, "Notes", decks, false, "custom")

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("create card via note", intent?.getStringExtra("event"))
        assertEquals(ActivityBase::class.java.name, intent.component?.className)
        assertEquals("Notes", intent.getStringExtra("back"))
    }

    @Test
    fun anErrorShownByTheDialogsIsShownAgainAfterRotation() {
        // The controller is kept so recreate() can destroy and rebuild the activity as a
        // configuration change would. The fragment manager must then restore the "error" dialog
        // with its title unchanged.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        AccessibilityUtils.showErrorDialog("Deck not saved", "Try again later", screen.get().supportFragmentManager)
        idle()
        screen.recreate()
        idle()
        val view = (screen.get().supportFragmentManager.findFragmentByTag("error") as DialogFragment).requireView()
        assertEquals("Deck not saved", view.findViewById<TextView>(R.id.customDialog_title).text.toString())
    }
}
