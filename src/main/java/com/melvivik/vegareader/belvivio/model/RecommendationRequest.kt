/*
 * Names a deck, with optional context and context type defaulting to null.
 */
package com.melvivik.vegareader.belvivio.model

data class RecommendationRequest(
    val deck: String,
    val context: String? = null,
    val contextType: String? = null
)
