package com.dratetia.assessment.common.widget.model

/**
 * A choice list for the choices widget: the question it answers, its title, the selected index and its items.
 */
class ChoicesData {
    var questionId: String? = null
    var choiceTitle: String? = null
    var choiceSelectIndex: Int = -1
    var choiceItemData: Array<ChoiceItemData>? = null
}
