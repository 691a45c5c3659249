/*
 * Parcelable layout described by a layout type string and a nullable list of rows.
 */
package com.dratetia.assessment.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class MatchingLayout(
        val layoutType: String? = null,
        var rows: List<MatchingRow>? = null
    ) : Parcelable
