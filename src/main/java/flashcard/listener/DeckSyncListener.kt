/*
 * Declares a serializable callback contract for deck synchronization. Most methods receive the
 * affected deck or card, the matching callbacks object and analytics data. Implementations react
 * to loads, updates, saves, answers, errors and completion.
 */
package flashcard.listener

import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import java.io.Serializable
import ui.AnalyticsEvent

/**
 * Listener notified of deck and card events during a deck sync.
 */
interface DeckSyncListener : Serializable {
    fun onDeckUpdated(deck: Deck, deckCallbacks: DeckCallbacks, event: AnalyticsEvent)

    /**
     * Like onComplete, this carries only an analytics event, with no deck, card or callbacks.
     */
    fun onError(event: AnalyticsEvent)

    fun onCardAnswered(card: Card, itemCallbacks: ItemCallbacks, event: AnalyticsEvent)

    fun onDeckLoaded(deck: Deck, deckCallbacks: DeckCallbacks, event: AnalyticsEvent)

    /**
     * Unlike the other card methods, this takes a list of events and an extra isServed flag.
     */
    fun onCardsPrepared(
        card: Card,
        isServed: Boolean,
        callbacks: ItemCallbacks,
        events: List<AnalyticsEvent>
    )

    /**
     * This is the only deck method that receives no analytics event.
     */
    fun onDeckRefreshed(deck: Deck, deckCallbacks: DeckCallbacks)

    fun onCardsSaved(
        card: Card,
        callbacks: ItemCallbacks,
        events: List<AnalyticsEvent>
    )

    fun onComplete(event: AnalyticsEvent)

    fun onDeckSaved(deck: Deck, deckCallbacks: DeckCallbacks, event: AnalyticsEvent)

    fun onCardUpdated(
        card: Card,
        callbacks: ItemCallbacks,
        event: AnalyticsEvent
    )
}
