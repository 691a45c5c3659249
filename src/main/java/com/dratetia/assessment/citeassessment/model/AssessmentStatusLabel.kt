/*
 * Pairs each assessment status with its display text; EMPTY carries no text.
 */
package com.dratetia.assessment.citeassessment.model

enum class AssessmentStatusLabel(val status: String) {
    NOT_STARTED("Not started"),
    IN_PROGRESS("In progress"),
    RETURN_FOR_REWRITE("Rewrite Requested"),
    COMPLETED("Completed"),
    LATE("Late"),
    PAST_DUE("Past due"),
    SUBMITTED("Submitted"),
    EMPTY("")
}
