package com.dratetia.assessment.citeassessment.model

/**
 * A question's place in the assessment summary: the current one, one begun, or neither.
 */
enum class QuestionStatus {
    DEFAULT,
    CURRENT_QUESTION,
    IN_PROGRESS
}
