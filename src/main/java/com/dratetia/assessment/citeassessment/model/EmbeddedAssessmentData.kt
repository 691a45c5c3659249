/*
 * Carries an embedded assessment's type, cached data, user input, ids and background color.
 */
package com.dratetia.assessment.citeassessment.model

data class EmbeddedAssessmentData @JvmOverloads constructor(
        var assessmentType: String?,
        val cachedModelData: Any?,
        var userInput: String?,
        val assessmentId: String?,
        val attemptId: String?,
        var assessmentBackgroundColor: Int = -1
)
