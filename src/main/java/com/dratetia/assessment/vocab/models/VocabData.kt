package com.dratetia.assessment.vocab.models

import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData

/**
 * A new instance has no sentences, grid or choices, and all flags false.
 */
class VocabData : AssessmentData() {
var sentences: MutableList<VocabSentence>? = null
var cellGrid: ArrayList<ArrayList<CellData>>? = null
var choices: ArrayList<ChoiceItem>? = null
var isComplete : Boolean = false
var isFeedbackSwitchChecked: Boolean = false
/** Whether a choice may be placed in more than one blank (the content's reusable items). */
var isAnswered2: Boolean = false
}
