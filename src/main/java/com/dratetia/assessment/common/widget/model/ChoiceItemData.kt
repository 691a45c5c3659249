package com.dratetia.assessment.common.widget.model

/**
 * One item of a choice list: its label and how the label is shown ("text" or "eqlabel").
 */
class ChoiceItemData {
    var choiceLabel: String? = null
    var choiceType: String? = null
}
