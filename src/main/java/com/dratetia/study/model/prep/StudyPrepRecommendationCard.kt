/*
 * Recommended card with id, type and group; lastPlayed, cardTypes and preferences may be null.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationCard(
    val cardId: String,
    val cardType: String,
    val group: String,
    val lastPlayed: String? = null,
    val cardTypes: List<String>?,
    val preferences: List<String>?
)
