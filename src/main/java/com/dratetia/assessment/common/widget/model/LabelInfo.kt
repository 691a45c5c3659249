package com.dratetia.assessment.common.widget.model

/**
 * A label question: its id and its label data.
 */
class LabelInfo {
    var id: String? = null
    var data: LabelData? = null
}
