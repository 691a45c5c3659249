package app.callbacks

import com.melvivik.flashcards.lib.model.Deck

/**
 * Ids and decks may all arrive as null, so implementations must tolerate that.
 */
interface DeckCallbacks {
    fun onDeckAdded(deckId: String?, deck: Deck?)
    fun onDeckUpdated(deckId: String?, deck: Deck?)
    fun onDeleted(deckId: String?)
    fun onCardUpdated(deckId: String?, cardId: String?, index: Int)
    fun onCardRemoved(cardId: String?)
}
