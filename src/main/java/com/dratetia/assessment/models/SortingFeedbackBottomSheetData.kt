/*
 * Pairs a nullable bin id with a ChoiceItem as one value.
 */
package com.dratetia.assessment.models

data class SortingFeedbackBottomSheetData(
    val binId: String?,
    val choiceItem: ChoiceItem
)
