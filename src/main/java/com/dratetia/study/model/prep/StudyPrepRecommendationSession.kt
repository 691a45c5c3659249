/*
 * Describes a session by id and size, with a nullable list of card strings.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationSession(
    val cards: List<String>?,
    val sessionId: String,
    val sessionSize: Int
)
