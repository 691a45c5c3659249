package com.dratetia.assessment.common.widget.model

/**
 * One option of a label question.
 */
class LabelOptions {
    var label: String? = null
}
