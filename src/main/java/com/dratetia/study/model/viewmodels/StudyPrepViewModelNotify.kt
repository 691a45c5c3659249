/*
 * Each success helper hands its callback the "Success" label, and each failure helper hands it
 * "Failed", one fixed message and the Failure's code, so every failed action shows the same text
 * and only the code tells them apart. Deck results go to DeckCallbacks, with failures through
 * onCardUpdated. Card and note results go to ItemCallbacks: creations and edits through
 * onItemSelected2, deletions through onItemRemoved.
 */
package com.dratetia.study.model.viewmodels

import app.callbacks.DeckCallbacks
import app.callbacks.ItemCallbacks
import com.melvivik.flashcards.lib.model.Deck
import network.ApiResult

// The results of the study service calls of StudyPrepViewModel handed to the deck and card
// callbacks, on the main thread; failures carry the service's error code.

private const val SUCCESS = "Success"
private const val FAILED = "Failed"
private const val FAILED_MESSAGE = "Action failed. Please try again later"

internal fun notifyDeckCreated(
    model: StudyPrepViewModel,
    result: ApiResult<*>,
    isFirstDeck: Boolean,
    deckCallback: DeckCallbacks,
    deck: Deck
) = deckCallback.onDeckAdded(SUCCESS, deck)

internal fun notifyDeckCreateFailed(deckCallback: DeckCallbacks, result: ApiResult.Failure) =
    deckCallback.onCardUpdated(FAILED, FAILED_MESSAGE, result.code)

internal fun notifyFlashCardCreated(cardCallback: ItemCallbacks) = cardCallback.onItemSelected2(SUCCESS)

internal fun notifyFlashCardCreateFailed(cardCallback: ItemCallbacks, result: ApiResult.Failure) =
    cardCallback.onItemUpdated(FAILED, FAILED_MESSAGE, result.code)

internal fun notifyNoteCreated(cardCallback: ItemCallbacks) = cardCallback.onItemSelected2(SUCCESS)

internal fun notifyNoteCreateFailed(cardCallback: ItemCallbacks, result: ApiResult.Failure) =
    cardCallback.onItemUpdated(FAILED, FAILED_MESSAGE, result.code)

internal fun notifyCardDeleted(cardCallback: ItemCallbacks) = cardCallback.onItemRemoved(SUCCESS)

internal fun notifyCardDeleteFailed(cardCallback: ItemCallbacks, result: ApiResult.Failure) =
    cardCallback.onItemUpdated(FAILED, FAILED_MESSAGE, result.code)

/**
 * Both callbacks hear of the deletion, and the deck-list one may be null. StudyDeckListFragment,
 * for one, reloads its decks on onDeleted.
 */
internal fun notifyDeckDeleted(deckCallback: DeckCallbacks, deckCallbackFromDeckList: DeckCallbacks?) {
    deckCallback.onDeleted(SUCCESS)
    deckCallbackFromDeckList?.onDeleted(SUCCESS)
}

/**
 * The failure goes to both callbacks as well; StudyDeckListFragment's onCardUpdated does nothing,
 * so its list stays as it was.
 */
internal fun notifyDeckDeleteFailed(deckCallback: DeckCallbacks, result: ApiResult.Failure, deckCallbackFromDeckList: DeckCallbacks?) {
    deckCallback.onCardUpdated(FAILED, FAILED_MESSAGE, result.code)
    deckCallbackFromDeckList?.onCardUpdated(FAILED, FAILED_MESSAGE, result.code)
}

internal fun notifyNoteEdited(cardCallback: ItemCallbacks) = cardCallback.onItemSelected2(SUCCESS)

internal fun notifyNoteEditFailed(cardCallback: ItemCallbacks, result: ApiResult.Failure) =
    cardCallback.onItemUpdated(FAILED, FAILED_MESSAGE, result.code)

/**
 * With a null callback nothing is called and the result is null, so a save can go unreported.
 */
internal fun notifyCardSaved(cardCallback: ItemCallbacks?) = cardCallback?.onItemSelected2(SUCCESS)

internal fun notifyCardFailed(cardCallback: ItemCallbacks?, result: ApiResult.Failure) =
    cardCallback?.onItemUpdated(FAILED, FAILED_MESSAGE, result.code)
