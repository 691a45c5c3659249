package app.callbacks

interface ItemCallbacks {
    fun onItemSelected2(itemId: String?)
    fun onItemRemoved(itemId: String?)
    fun onItemOpened(itemId: String?)
    /**
     * Every item id may be null, so implementations must handle a null id.
     */
    fun onItemUpdated(itemId: String?, field: String?, value: Int)
}
