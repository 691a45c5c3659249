/*
 * A second download-completion callback that also ignores low disk space.
 */
package com.melvivik.vegareader.view

import com.melvivik.vegareader.indexer.SearchIndexService

class SearchIndexEmptyListenerTwo : SearchIndexService.DownloadCompletedCallback {
    override fun onDiskSpaceLow() {}
}
