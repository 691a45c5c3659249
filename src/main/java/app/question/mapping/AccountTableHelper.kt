package app.question.mapping

/**
 * The header rows of the accounting table on screen: in next-line mode the grid rows of the
 * answers are counted from the last of them. Null while no table has set them.
 */
object AccountTableHelper {
    private var tableRows: List<Any>? = null

    @JvmStatic
    fun getTableRows(): List<Any>? = tableRows

    @JvmStatic
    fun setTableRows(rows: List<Any>?) {
        tableRows = rows
    }
}
