/*
 * Group id and type with optional percent bounds, defaulting to zero.
 */
package com.melvivik.vegareader.belvivio.model

data class RecommendationGroup(
    val groupId: String,
    val groupType: String,
    val minPercent: Float? = 0f,
    val maxPercent: Float? = 0f
)
