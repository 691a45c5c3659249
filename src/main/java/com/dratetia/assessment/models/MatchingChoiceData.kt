/*
 * Parcelable choice for a matching question, holding an integer value (default -1, though null is
 * allowed), a fixed-position flag and its content entries.
 */
package com.dratetia.assessment.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MatchingChoiceData(var value: Int? = -1,
                              var fixedPosition: Boolean = false,
                              var contentList: List<MatchingChoiceContent>? = null) : Parcelable
