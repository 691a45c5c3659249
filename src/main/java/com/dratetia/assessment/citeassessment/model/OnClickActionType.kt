package com.dratetia.assessment.citeassessment.model

/**
 * What was clicked on an assessment summary: a question's row, or the start button.
 */
enum class OnClickActionType {
    QUESTION_ITEM_CLICK,
    START_BUTTON_ONCLICK
}
