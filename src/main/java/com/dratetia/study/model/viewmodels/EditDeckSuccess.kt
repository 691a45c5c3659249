package com.dratetia.study.model.viewmodels

import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.prep.StudyPrepDeck
import app.callbacks.DeckCallbacks

// Applies the edited title to the current deck and reports success; null when there is no deck-list callback
internal suspend fun StudyPrepViewModel.editDeckSuccess(
    studyPrepDeck: StudyPrepDeck,
    deckCallback: DeckCallbacks,
    deckCallbackFromDeckList: DeckCallbacks?,
): Unit? {
    // A null currentDeck stays null; otherwise only its title changes.
    currentDeck = currentDeck?.copy(deckTitle = studyPrepDeck.title)
    deckCallback.onCardRemoved("Success")
    // Not called, and null returned, without a deck-list callback.
    return deckCallbackFromDeckList?.onCardRemoved("Success")
}
