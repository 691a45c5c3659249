package app.callbacks

import com.melvivik.flashcards.lib.model.Deck

/**
 * Results of a deck request: a message to show, and the deck where one came back (it may be null).
 */
interface DeckCallbacks {
    fun onDeckAdded(message: String, deck: Deck?)
    fun onDeckUpdated(message: String, deck: Deck?)
    fun onDeleted(message: String)
    fun onCardUpdated(errorTitle: String, errorMessage: String, index: Int)
    fun onCardRemoved(message: String)
}
