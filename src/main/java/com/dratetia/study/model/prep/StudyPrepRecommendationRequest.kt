/*
 * Asks for recommendations for a deck and person, optionally narrowed by context.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationRequest(
    val deck: String,
    val person: String,
    val context: String? = null,
    val contextType: String? = null
)
