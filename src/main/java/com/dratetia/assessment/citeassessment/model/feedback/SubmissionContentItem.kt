/*
 * Describes one answered content item for submission. Every field defaults to null, and
 * graphObjects is typed Any, so it accepts any value.
 */
package com.dratetia.assessment.citeassessment.model.feedback

import com.dratetia.assessment.citeassessment.model.accountingtable.CellInput

data class SubmissionContentItem(
    var type: String? = null,
    var id: String? = null,
    var userSelection: ArrayList<String>? = null,
    var userResponse: String? = null,
    var checkParens: Boolean? = null,
    var rowsFilled: Boolean? = null,
    var accessible: Boolean? = null,
    var graphObjects: Any? = null,
    var cells: ArrayList<CellInput>? = null
)
