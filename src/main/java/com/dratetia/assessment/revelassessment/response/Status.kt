package com.dratetia.assessment.revelassessment.response

/**
 * The state of an assignment asset, stored as its ordinal (AssignmentAsset.state): the order of the
 * constants is the meaning of the stored values.
 */
enum class Status {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED,
    INCOMPLETE,
    PAST_DUE
}
