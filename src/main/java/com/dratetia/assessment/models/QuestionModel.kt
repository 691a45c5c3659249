package com.dratetia.assessment.models

import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.revelassessment.model.quiz.Activity

/**
 * The question row at the top of a writing conversation: the question of a Revel activity or of a
 * CITE writing item, its points, and whether its instructor message is folded away.
 */
class QuestionModel {
    var activityModel: Activity? = null
    var citeWritingDisplayItem: CiteWritingDisplayItem? = null
    var points: Number? = null
    var audioData: Any? = null
    var hideInstructorMessage: Boolean = false
}
