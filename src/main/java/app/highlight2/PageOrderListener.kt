/*
 * Reports page reordering as old and new Int arrays, and removals as an id array.
 */
package app.highlight2

interface PageOrderListener {
    fun onOrderChanged(oldOrder: Array<Int>, newOrder: Array<Int>)
    fun onItemsRemoved(removedIds: Array<Int>)
}
