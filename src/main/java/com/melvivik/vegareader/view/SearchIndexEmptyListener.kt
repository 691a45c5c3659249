/*
 * A download-completion callback whose low-disk-space notice does nothing.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.indexer.SearchIndexService

class SearchIndexEmptyListener : SearchIndexService.DownloadCompletedCallback {
    override fun onDiskSpaceLow() {}
}
