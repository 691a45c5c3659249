/*
 * Describes a recommended session for a deck, with groups and cards that may be null; cards is a
 * var, so it can be replaced after construction.
 */
package com.melvivik.vegareader.belvivio.model

data class PlaRecommendation(val deck: String, val context: String? = null, val contextType: String? = null, val mastery: Float = 0f, val session: RecommendationSession, val groups: List<RecommendationGroup>?, var cards: List<RecommendationCard>?)
