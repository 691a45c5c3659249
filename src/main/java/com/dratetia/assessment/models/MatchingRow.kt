/*
 * Parcelable row holding a nullable list of columns, so a MatchingLayout nests rows of
 * MatchingColumn cells.
 */
package com.dratetia.assessment.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class MatchingRow(
                  var cols: List<MatchingColumn>? = null
    ) : Parcelable
