/*
 * Matching-question state built on AssessmentData, holding bins both as a flat list and grouped
 * under integer keys, along with the choices and two boolean flags.
 */
package com.dratetia.assessment.models

import android.util.SparseArray
import com.dratetia.assessment.models.assessment.AssessmentData

class MatchingData : AssessmentData() {

    /**
     * Bin lists grouped by int key in a SparseArray; like bins and choices, it stays null until
     * assigned.
     */
    var matchingBins: SparseArray<ArrayList<MatchingBins>>? = null
    var bins: ArrayList<MatchingBins>? = null
    var choices: ArrayList<ChoiceItem>? = null
    var isChoiceReusable = false
    var isFeedbackSwitchChecked  = false

    companion object {
        const val MATCHING_TYPE = "match"
        const val KEY_TEXT_CONTENT_TYPE = "content"
        const val KEY_BIN_CONTENT_TYPE = "bin"
    }
}
