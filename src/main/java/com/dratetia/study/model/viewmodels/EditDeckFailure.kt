/*
 * Reports a failed deck edit to the deck callback and, if present, the deck-list callback, with a
 * fixed message and the failure's code.
 */
package com.dratetia.study.model.viewmodels

import com.dratetia.study.model.prep.StudyPrepDeck
import app.callbacks.DeckCallbacks
import network.ApiResult

// Only called with an error response; null when there is no deck-list callback
internal suspend fun StudyPrepViewModel.editDeckFailure(
    deckCallback: DeckCallbacks,
    response: ApiResult<StudyPrepDeck>,
    deckCallbackFromDeckList: DeckCallbacks?,
): Unit? {
    // The cast throws for a non-Failure response, so neither callback is called in that case.
    deckCallback.onCardUpdated(
        "Failed",
        "Action failed. Please try again later",
        (response as ApiResult.Failure).code
    )
    // The same title, message and code go to the deck-list callback as well.
    return deckCallbackFromDeckList?.onCardUpdated(
        "Failed",
        "Action failed. Please try again later",
        (response as ApiResult.Failure).code
    )
}
