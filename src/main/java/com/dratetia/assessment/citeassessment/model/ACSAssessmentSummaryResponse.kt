/*
 * Holds an assessment summary response whose fields are all nullable, except points, percent score
 * and max attempts, which default to zero, and notifications, which defaults to null when not
 * passed.
 */
package com.dratetia.assessment.citeassessment.model

data class ACSAssessmentSummaryResponse(
    val apiVersion: String?,
    val assessmentId: String?,
    val assessmentSubTitle: String?,
    val attemptId: String?,
    val dateDueTimestamp: String?,
    val assessmentName: String?,
    val assessmentTitle: String?,
    val assessmentSummary: AssessmentSummary?,
    val assessmentType: String?,
    val settings: Settings?,
    val mode: String?,
    val items: ArrayList<Items>?,
    val assessmentStatus: String?,
    val pointsEarned: Float = 0.0f,
    val maxAttempts: Int = 0,
    val maxPoints: Float = 0.0f,
    val description: Description?,
    val percentScore: Float = 0.0f,
    val notifications :Notifications? = null
)
