/*
 * Callbacks for an index selection, an item result and an optional drawable type.
 */
package app.ui.state

interface BaseStateListener {
    fun onIndexSelected(position: Int)
    fun onItemResult(requestCode: Int, resultCode: Int?, data: String?)
    fun onOptionalIndex(typeDrawable: Int?)
}
