/*
 * Holds an item's score, tries, status and titles; numbers default to zero, latePenalty to false,
 * type to null.
 */
package com.dratetia.assessment.citeassessment.model

data class Items (
        val itemId: String?, val pointsEarned: Float = 0f, val maxPoints: Float = 0f,
        val wrongTryCount: Int = 0, val maxTries: Int = 0, val itemStatus: String?, val title:
        String?, val formattedTitle: String?, val attempts: Int = 0, val normalizedScore: Float = 0f,
        val latePenalty: Boolean = false, val type: String? = null)
