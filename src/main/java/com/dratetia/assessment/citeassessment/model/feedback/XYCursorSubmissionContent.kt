/*
 * Holds one submission entry with a type, an id and a user response of any type, all optional.
 */
package com.dratetia.assessment.citeassessment.model.feedback

data class XYCursorSubmissionContent(
        var type: String? = null,
        var id: String? = null,
        var userResponse: Any? = null
)
