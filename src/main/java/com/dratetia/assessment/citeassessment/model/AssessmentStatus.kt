package com.dratetia.assessment.citeassessment.model

/**
 * Where the student stands with an assessment. Its name is what gets parcelled and compared.
 */
enum class AssessmentStatus {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED
}
