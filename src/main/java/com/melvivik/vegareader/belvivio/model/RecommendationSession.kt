/*
 * Session id and size with a nullable list of card strings.
 */
package com.melvivik.vegareader.belvivio.model

data class RecommendationSession(
    val cards: List<String>? ,
    val sessionId: String,
    val sessionSize: Int
)
