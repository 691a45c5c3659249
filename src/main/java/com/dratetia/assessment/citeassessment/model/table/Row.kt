/*
 * Holds one table row's text, styling flags, border settings and cells in a Parcelable data class.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Row(
    var bold: Boolean = false,
    var text: String? = null,
    var borderStyles: BorderStyle? = null,
    var align: String? = null,
    var underline: String? = null,
    var conditionalIndent: String? = null,
    var borderWidths: BorderWidth? = null,
    var italic: Boolean = false,
    var type: String? = null,
    var isNumber: Boolean = false,
    var th: String? = null,
    var colSpan: Int? = 1,
    var backgroundColor: String? = null,
    var currency: String? = null,
    val cells: List<Cell>,
    val listName: String? = null
) : Parcelable
