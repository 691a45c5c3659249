/*
 * Bundles a message and a recommendation with a mastery score that defaults to zero.
 */
package com.dratetia.study.model.prep

data class StudyPrepActivityResponse(
    val mastery: Float = 0f,
    val message: String,
    val recommendation: StudyPrepRecommendationResponse
)
