/*
 * Parcelable cell of a matching row, carrying nullable content entries, a cell type string and an
 * optional bin id reference.
 */
package com.dratetia.assessment.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class MatchingColumn(var contentList: List<MatchingChoiceContent>? = null,
                     public val cellType: String? = null,
                     public val binIdRef: String? = null
    ) : Parcelable
