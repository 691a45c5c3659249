/*
 * Callback set reporting item outcomes as message strings; update failures also carry a title and
 * index.
 */
package app.callbacks

interface ItemCallbacks {
    fun onItemSelected2(message: String)
    fun onItemRemoved(message: String)
    fun onItemOpened(message: String)
    fun onItemUpdated(errorTitle: String, errorMessage: String, index: Int)
}
