/*
 * Parcelable feedback entry that pairs an optional string id with a list of bin values.
 */
package com.dratetia.assessment.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MatchingEvaluationFeedback(var id: String? = null,
                                      var binValues: List<MatchingBins>? = null
) : Parcelable
