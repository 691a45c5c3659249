/*
 * Tags a summary list row with an integer type and an optional untyped payload.
 */
package com.dratetia.study.model.itemviewmodels

data class StudyPracticeSummaryItemViewModel(
    val type: Int,
    val payload: Any? = null
) {
    companion object {
        const val Header = 0
        const val SectionHeader = 1
        const val ResultItem = 2
    }
}
