/*
 * Returns a deck's recommendation result: mastery defaulting to zero, a required session, optional
 * context, and nullable group and card lists.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationResponse(
    val deck: String,
    val context: String? = null,
    val contextType: String? = null,
    val mastery: Float = 0f,
    val session: StudyPrepRecommendationSession,
    val groups: List<StudyPrepRecommendationGroup>?,
    val cards: List<StudyPrepRecommendationCard>?
)
