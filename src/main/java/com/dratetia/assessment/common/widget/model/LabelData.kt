package com.dratetia.assessment.common.widget.model

/**
 * The prompt, options and selected option of a label question; isDisplayAsFormulas tells whether the
 * option labels are formulas.
 */
class LabelData {
    var prompt: String? = null
    var selectedIndex: Int = -1
    var options: Array<LabelOptions>? = null
    var isDisplayAsFormulas: Boolean = false
}
