package com.dratetia.assessment.models

/**
 * A multiple-choice answer: the chosen choice id(s) ("a,b" when several), the single chosen index
 * (-1 for none) or the joined multi-select indices, and the feedback already given, one map per text-entry choice.
 */
class McqAnswerData : Data() {
    var selectedAnswer: String? = null
    var selectedIndex: Int = -1
    var selectedIndices: String? = null
    var feedBackHashMap: ArrayList<Map<String, FeedBack>>? = null
}
