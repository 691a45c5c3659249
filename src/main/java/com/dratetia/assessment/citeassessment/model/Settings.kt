/*
 * Immutable settings record. Numeric and boolean fields default to zero or false. The four
 * nullable String fields have no default, so callers must always pass them.
 */
package com.dratetia.assessment.citeassessment.model

data class Settings(
    val maxAttempts: Int = 0,
    val maxScore: Float = 0F,
    val grading: String?,
    val playMode: String?,
    val deliveryMode: String?,
    val enableTools: Boolean = false,
    val freezeCorrectAnswers: Boolean = false,
    val partialCredit: Boolean = false,
    val allowTypedCoordinates: Boolean = false,
    val showReviewSteps: Boolean = false,
    val maxTriesPerPart: Int = 0,
    val userRole: String?,
    val latePenaltyPercent : Float = 0F
)
