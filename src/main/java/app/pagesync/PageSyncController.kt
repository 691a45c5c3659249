/*
 * Reads the book controller's current page indices and reports them to the listener, comparing
 * each new read with a cached copy. The cache is written only by updatePageIndices and
 * refreshPageIndices; showPageIndices reports without touching it.
 */
package app.pagesync

import app.highlight2.PageOrderListener
import com.melvivik.android.gutenberg.view.BookController

class PageSyncController(
    private val bookController: BookController,
    private val pageNavigationHandler: PageOrderListener
) {

    /**
     * Last indices read; null until the first read, and again after updatePageIndices reads null.
     */
    private var cachedPageIndices: Array<Int>? = null

    fun updatePageIndices() {
        val newPageIndices = bookController.currentPageIndices?.toTypedArray()
        if (newPageIndices != null) {
            cachedPageIndices?.let { pageNavigationHandler.onOrderChanged(it, newPageIndices) }
        }
        // Runs even when the read was null, so a null read clears the cache and the next change is
        // not reported.
        cachedPageIndices = newPageIndices
    }

    fun showPageIndices() {
        val newPageIndices = bookController.currentPageIndices?.toTypedArray()
        if(newPageIndices != null)  {
            pageNavigationHandler.onItemsRemoved(newPageIndices)
        }
    }

    fun refreshPageIndices() {
        val newPageIndices = bookController.currentPageIndices?.toTypedArray()
        if(newPageIndices != null) {
            cachedPageIndices?.let { pageNavigationHandler.onOrderChanged(it, newPageIndices) }
                ?: kotlin.run {    // Initial load from book controller upon notifying for the first time (cached indices are null)
                    pageNavigationHandler.onItemsRemoved(newPageIndices)
                }
            // A null read leaves the cache unchanged here.
            cachedPageIndices = newPageIndices
        }
    }

}
