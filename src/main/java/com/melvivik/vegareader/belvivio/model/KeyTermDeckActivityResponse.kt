/*
 * Wraps the deck activity list returned for a deck activity request.
 */
package com.melvivik.vegareader.belvivio.model

import com.dratetia.study.model.prep.DeckActivity

data class KeyTermDeckActivityResponse(
    val deckActivity: List<DeckActivity>
)
