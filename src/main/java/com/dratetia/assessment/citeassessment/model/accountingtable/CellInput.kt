package com.dratetia.assessment.citeassessment.model.accountingtable

/**
 * One filled cell of an accounting table submission: its position, its kind ("inputlist" or
 * "inputfield") and the chosen list entry or the typed text.
 */
data class CellInput(
    var row: Int? = null,
    var column: Int? = null,
    var type: String? = null,
    var responseItem: String? = null,
    var userResponse: String? = null
)
