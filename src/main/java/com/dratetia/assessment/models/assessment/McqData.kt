package com.dratetia.assessment.models.assessment

import com.dratetia.assessment.models.Choice
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.tdxassessment.response.TdxChoice

/**
 * A multiple-choice question (assessment type 1). maxChoices 1 makes it single-select, where
 * singleChoiceSelectIndex holds the chosen choice (-1 for none); otherwise selectedChoiceIndexes
 * holds the chosen indexes, joined into multiChoiceSelectIndices with their ids in
 * multiChoiceSelectIds. A new instance has no choices and nothing selected.
 */
class McqData : AssessmentData() {
    var choices: List<Choice>? = null
    var mcqChoices: Array<TdxChoice>? = null
    var maxChoices: Int = 0
    var singleChoiceSelectIndex: Int = -1
    var previouslySelectedIndex: Int = -1
    var selectedChoiceIndexes: ArrayList<String> = ArrayList()
    var multiChoiceSelectIndices: String? = null
    var multiChoiceSelectIds: String? = null
    var isChoiceSelected: Boolean = false
    var isUserResponseEnabled: Boolean = true
    var choiceEnabled: Boolean = true
    var feedBackHashMap: ArrayList<Map<String, FeedBack>>? = null

    val isSingleSelect: Boolean
        get() = maxChoices == 1
}
