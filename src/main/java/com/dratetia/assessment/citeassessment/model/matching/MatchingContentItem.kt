package com.dratetia.assessment.citeassessment.model.matching

/**
 * The submission item of a matching ("matching") or sorting ("sorting") interaction: the user's
 * response is one MatchingInputs per filled bin.
 */
data class MatchingContentItem(
    var type: String? = null,
    var id: String? = null,
    var userResponse: List<MatchingInputs>? = null
) {
    /** The choices (by index) that the user put into the bin with id binIdRef. */
    data class MatchingInputs(
        var binIdRef: String? = null,
        var choiceIndexes: ArrayList<Int>? = null
    )
}
