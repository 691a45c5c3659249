/*
 * Extends AssessmentData with a clickable flag, answer booleans keyed by string, a feedback-switch
 * flag, choice arrays keyed by string and interactive ids.
 */
package com.dratetia.assessment.models.assessment

import com.dratetia.assessment.tdxassessment.response.TdxChoice

class FibFrData : AssessmentData() {
    var isFibFrClickable = false
    var answeredQuestionsMap = hashMapOf<String, Boolean>()
    var isFeedbackSwitchChecked = false
    var choicesDataHashMap: HashMap<String, Array<TdxChoice>>? = null
    var interactiveIds: ArrayList<String>? = arrayListOf()
}
