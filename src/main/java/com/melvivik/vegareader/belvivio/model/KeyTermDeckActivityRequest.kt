/*
 * Request body for one student's deck activity across the given decks.
 */
package com.melvivik.vegareader.belvivio.model

data class KeyTermDeckActivityRequest(
    val studentId: String,
    val deckIds: List<String>,
    val includeRecent: Boolean = true
)
