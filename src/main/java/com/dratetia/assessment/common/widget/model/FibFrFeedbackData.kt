/*
 * Pairs the correct answer with the user's response, both nullable strings.
 */
package com.dratetia.assessment.common.widget.model

class FibFrFeedbackData {
    var correctAnswer: String? = null
    var userResponse: String? = null
}
