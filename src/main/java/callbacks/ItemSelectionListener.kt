package callbacks

/**
 * Item selection callback.
 */
interface ItemSelectionListener {
    /**
     * Notify the item was selected
     *
     * @param position position of the selected item
     */
    fun onItemSelected(position: Int)
}
