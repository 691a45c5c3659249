/*
 * Facade over flashcard navigation and shared flashcard callbacks. Each open* method forwards
 * straight to the FlashcardNavigator singleton, sometimes with its arguments in a different order.
 * Each get/set pair reads or writes a field on the ThemeManager object, so a value set here is
 * global. Code that reads ThemeManager directly sees it, and a later set replaces it.
 */
package flashcards.facade

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.callbacks.CompletionListener
import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks
import app.callbacks.RefreshListener
import app.flashcard.FlashcardNavigator
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcard.listener.DeckSyncListener
import ui.ThemeConfig
import ui.ThemeManager

class DeckNavigator {
    private val tag = DeckNavigator::class.java.simpleName
    /**
     * Forwards to showCreateCard, passing deckTypeForGA before addToBackStack.
     */
    fun openDeck(supportFragmentManager: FragmentManager, context: Context, deck: Deck, addToBackStack: Boolean, deckTypeForGA:String) {
        FlashcardNavigator.getInstance().showCreateCard(supportFragmentManager, context, deck, deckTypeForGA,addToBackStack)
    }

    fun openDeckList(supportFragmentManager: FragmentManager, context: Context, back: String, allDecks: ArrayList<Deck?>?, addToBackStack: Boolean, deckTypeForGA:String) {
        // Forwards to showCreateCardViaNote. filterNotNullTo copies only the non-null decks into a
        // new ArrayList, so [d1, null, d2] becomes [d1, d2]. A null allDecks is passed on as null.
        FlashcardNavigator.getInstance().showCreateCardViaNote(supportFragmentManager, context, back,deckTypeForGA, allDecks?.filterNotNullTo(ArrayList()), addToBackStack)
    }

    fun openDeckBrowser(supportFragmentManager: FragmentManager, context: Context, addToBackStack: Boolean) {
        FlashcardNavigator.getInstance().showCreateDeck(supportFragmentManager, context, addToBackStack)
    }

    fun openCard(supportFragmentManager: FragmentManager, context: Context, card: Card, addToBackStack: Boolean, deckTypeForGA:String) {
        // Forwards to showDeleteCard, with deckTypeForGA moved ahead of addToBackStack.
        FlashcardNavigator.getInstance().showDeleteCard(supportFragmentManager, context, card,deckTypeForGA, addToBackStack)
    }

    fun openDeckSummary(supportFragmentManager: FragmentManager, context: Context, deck: Deck, addToBackStack: Boolean) {
        FlashcardNavigator.getInstance().showDeleteDeck(supportFragmentManager, context, deck, addToBackStack)
    }

    fun openCardPreview(supportFragmentManager: FragmentManager, context: Context, card: Card, addToBackStack: Boolean, deckTypeForGA:String) {
        FlashcardNavigator.getInstance().showEditCard(supportFragmentManager, context, card,deckTypeForGA, addToBackStack)
    }

    fun openDeckResults(supportFragmentManager: FragmentManager, context: Context, deck: Deck, addToBackStack: Boolean, fromDeckListScreen: Boolean) {
        // Forwards to showEditDeck, keeping fromDeckListScreen as the last argument.
        FlashcardNavigator.getInstance().showEditDeck(supportFragmentManager, context, deck, addToBackStack, fromDeckListScreen)
    }

    /**
     * Reads ThemeManager.config on each call, so it reflects the latest setConfig from any caller.
     */
    fun getConfig(): ThemeConfig = ThemeManager.config
    fun setConfig(config: ThemeConfig) {
        ThemeManager.config = config
    }

    /**
     * Returns ThemeManager.backPressedListener, which is null until a listener has been set.
     */
    fun getDeckListener(): CompletionListener? {
        return ThemeManager.backPressedListener
    }

    fun setDeckListener(listener: CompletionListener) {
        ThemeManager.backPressedListener = listener
    }

    fun getActivityCallback(): ActivityBase.StyleProvider? = ThemeManager.activityCallback
    fun setActivityCallback(callback: ActivityBase.StyleProvider) {
        ThemeManager.activityCallback = callback
    }

    fun getCardListener(): ItemCallbacks? = ThemeManager.cardCallback
    fun setCardListener(listener: ItemCallbacks) {
        ThemeManager.cardCallback = listener
    }

    fun getProgressListener(): DeckCallbacks? = ThemeManager.deckCallback
    fun setProgressListener(listener: DeckCallbacks) {
        ThemeManager.deckCallback = listener
    }

    /**
     * Write-only: the value goes into ThemeManager.flashcardsCallback, and this class has no
     * matching getter.
     */
    fun setRefreshListener(listener: RefreshListener) {
        ThemeManager.flashcardsCallback = listener
    }

    /**
     * Returns null if setReviewListener has not been called and nothing else has assigned the
     * ThemeManager field.
     */
    fun getReviewListener(): DeckSyncListener? {
        return ThemeManager.flashcardsInteractionListener
    }

    fun setReviewListener(listener: DeckSyncListener) {
        ThemeManager.flashcardsInteractionListener = listener
    }

}
