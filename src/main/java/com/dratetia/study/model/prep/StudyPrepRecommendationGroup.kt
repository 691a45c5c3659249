/*
 * Carries a group id and type with nullable percent bounds, zero by default.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationGroup(
    val groupId: String,
    val groupType: String,
    val minPercent: Float? = 0f,
    val maxPercent: Float? = 0f
)
