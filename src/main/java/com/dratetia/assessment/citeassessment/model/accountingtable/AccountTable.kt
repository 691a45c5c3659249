package com.dratetia.assessment.citeassessment.model.accountingtable

import com.dratetia.assessment.citeassessment.model.table.BorderWidth
import com.dratetia.assessment.citeassessment.model.table.Column

/**
 * An accounting table as the status service (content/scapi/{urn}) returns it: its columns (with
 * their widths) and its rows of cells.
 */
class AccountTable(
    var columns: List<Column>? = null,
    var rows: List<List<Row>>? = null
) {
    /** One cell: its text (with an optional currency sign), style, borders and column span. */
    class Row(
        var text: String? = null,
        var currency: String? = null,
        var align: String? = null,
        var bold: Boolean = false,
        var italic: Boolean = false,
        var backgroundColor: String? = null,
        var borderWidths: BorderWidth? = null,
        var colSpan: Int = 1
    )
}
