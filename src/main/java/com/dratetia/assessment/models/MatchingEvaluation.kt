/*
 * Parcelable evaluation result that splits feedback entries into a correct list and a wrong list,
 * either of which may be null.
 */
package com.dratetia.assessment.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MatchingEvaluation(var correct: List<MatchingEvaluationFeedback>? = null,
                              var wrong: List<MatchingEvaluationFeedback>? = null) : Parcelable
