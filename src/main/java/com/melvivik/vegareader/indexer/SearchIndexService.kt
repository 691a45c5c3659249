/*
 * Runs as a priority intent service that, for the book carried in the intent, writes search rows
 * page by page for either an EPUB or a PDF, then creates a marker file so later runs skip that
 * book. onHandleIntent picks the format, the per-format methods fill SearchData rows through the
 * fill helpers and save them through dataRepository, and checkCancelled is polled between chunks
 * to stop or yield. The companion holds state shared across runs: the registered listeners, a
 * weakly held caller callback, the yield flag and the current book. Index state goes out through
 * postIndexState to the listeners and to SDKBus: 101 on start, 102 when finished or already
 * indexed, and 100 on stop, failure or low space.
 */
package com.melvivik.vegareader.indexer

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import app.annotation2.RepositoryProvider
import app.annotation3.SearchRepository
import com.melvivik.android.gutenberg.R
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.gutenberg.epub.data.BookCustomData
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.util.BookPageParser
import com.melvivik.android.gutenberg.util.DeviceUtil
import com.melvivik.android.gutenberg.util.PageChunk
import com.melvivik.android.gutenberg.util.PriorityIntentService
import com.melvivik.android.gutenberg.util.ResourceItem
import com.melvivik.android.gutenberg.view.SDKBus
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import com.melvivik.vegareader.extractor.epub.EpubParser
import java.io.File
import java.lang.ref.WeakReference
import pdf.PdfTextExtractor

/**
 * Builds the full-text search index for a book, page by page.
 */
class SearchIndexService : PriorityIntentService(TAG) {

    /**
     * index state update posted on the SDK bus.
     */
    inner class SearchIndexUpdate: BookInfo()

    /**
     * Set by onDestroy and cleared at the start of each run; volatile so that a write from another
     * thread is seen by the indexing loop.
     */
    @Volatile
    private var stop: Boolean = false

    /**
     * Assigned at the start of every onHandleIntent; every method that inserts rows, including the
     * companion's indexResourceItems, relies on it having been set first.
     */
    private lateinit var dataRepository:SearchRepository

    /**
     * The only callback start accepts; it is kept weakly in the companion and called directly when
     * free space runs low.
     */
    fun interface DownloadCompletedCallback {
        /**
         * called when there's no space on the device and download was canceled
         */
        fun onDiskSpaceLow()
    }

    /**
     * What a screen that starts indexing hears of it: whether the book needs indexing, its start,
     * its end and its failure. Running out of disk space is not reported to it.
     */
    interface SearchIndexListener : DownloadCompletedCallback {
        fun onBookIndexingRequired(isRequired: Boolean)
        fun onBookIndexingStarted()
        fun onBookIndexingComplete()
        fun onBookIndexingProgress(i: Int)
        /**
         * Receives the caught exception's message, which may be null.
         */
        fun onBookIndexingFailed(str: String?)
        override fun onDiskSpaceLow() {}
    }

    /** Tells the listener that started indexing (if it is one and still alive), on the main thread. */
    private fun notifyIndexing(handler: Handler, event: (SearchIndexListener) -> Unit) {
        (downloadCallback?.get() as? SearchIndexListener)?.let { listener -> handler.post { event(listener) } }
    }

    /**
     * Every row made here carries the book id as productId; sourceType is "index" for the one
     * overview row per page and "page" for text rows.
     */
    private fun createSearchData(sourceType: String, bookInfo: BookInfo): SearchData{
        val searchData = SearchData()
        searchData.sourceType = sourceType
        searchData.productId = bookInfo.bookId
        return searchData

    }

    /**
     * Parses the EPUB into the book's content folder, then for each page checks free space,
     * extracts text chunks, builds rows and saves them only after a last cancel check. It returns
     * false on low space, stop or yield, so onHandleIntent writes no marker; exceptions are not
     * caught here and reach onHandleIntent's handler.
     */
    private fun indexEpubBook(book: BookInfo, handler: Handler): Boolean {
        val epub = EpubParser().parse(
            book.bookFile,
            File(
                filesDir.toString() + EpubExtractorService.getSDKBookContentFolder(this) + book.bookId
            ), BookCustomData::class.java
        )

        val pageCount = epub.pageCount
        for (i in 0 until pageCount) {
            // The product is 524,288,000; when free space falls below it, indexing ends before
            // this page.
            if(DeviceUtil.getFreeSpace() < 1024L * 1024L * 500L){
                postIndexState(handler, book.bookId, 100)
                Log.e(TAG, "Out of disk space")
                // A SearchIndexListener inherits an empty onDiskSpaceLow, so only a plain
                // DownloadCompletedCallback reacts to this.
                downloadCallback!!.get()!!.onDiskSpaceLow()
                return false
            }
            // if service wants us to stop
            if (checkCancelled(book, handler)) {
                return false
            }
            val page = epub.getPage(i)
            Log.d(TAG, "Extracting file text for epub page: " + page.uri)

            val parser3 = BookPageParser(page.uri, page.baseUrl)
            // Resource items found on the page are handed to the lambda, which writes them
            // straight to the repository; those rows bypass chunksToSave and the cancel checks
            // below.
            val searchChunks = parser3.extractFileText{
                    it -> indexResourceItems(epub, page, book, this, it)
            }
            Log.d(TAG, "Extracted search chunks of length: " + searchChunks.size)

            val chunksToSave = ArrayList<SearchData>()
            // check if chunks is empty, i.e. page has no readable text
            if (searchChunks.isEmpty()) {
                // save 'index' object nevertheless
                val searchData = createSearchData("index", book)
                fillEpubPageData(searchData, epub, epub.getPageNumber(page), null)
                chunksToSave.add(searchData)
            } else {
                var indexDataSaved = false
                for (chunk in searchChunks) {
                    // if service wants us to stop
                    if (checkCancelled(book, handler)) {
                        return false
                    }

                    // Chunks that are empty, a single space or a single no-break space produce no
                    // "page" row.
                    if (
                            !TextUtils.isEmpty(chunk.content)
                            && chunk.content != " "
                            && chunk.content != "\u00a0"
                    ) {
                        val searchData = createSearchData("page", book)
                        fillEpubPageData(
                            searchData,
                            epub,
                            epub.getPageNumber(page),
                            chunk
                        )
                        chunksToSave.add(searchData)
                    }

                    // add one overview data
                    if (!indexDataSaved) {
                        val searchData = createSearchData("index", book)
                        fillEpubPageData(
                            searchData,
                            epub,
                            epub.getPageNumber(page),
                            chunk
                        )
                        chunksToSave.add(searchData)
                        indexDataSaved = true
                    }
                }
            }

            // if service wants us to stop
            if (checkCancelled(book, handler)) {
                return false
            }


            // save all chunks in temporary store
            for (ch in chunksToSave) {
                dataRepository.insertSearchData(ch)
            }
        }
        return true
    }

    /**
     * one - by -one indexing  to avoid out-of-memory problems
     */
    private fun indexPdfBook(book: BookInfo, handler: Handler): Boolean {
        // Unlike the EPUB path, exceptions are caught here: state 100 is posted, the listener
        // hears of the failure and false is returned.
        try {
            val pdf: Book = PDF()
            val pdE = PdfTextExtractor()
            pdf.filename = book.toString()
            pdE.open(book.toString())

            // Reused for every page and cleared after each save, so only one page's rows are held
            // in memory at a time.
            val chunksToSave = ArrayList<SearchData>()
            Log.d(TAG, "Extracting pages, total count: " + pdE.getPageCount())
            val pages = pdE.getPageCount()
            // check each page for text
            for (page in 0 until pages) {
                if(DeviceUtil.getFreeSpace() < 1024L * 1024L * 500L){
                    postIndexState(handler, book.bookId, 100)
                    Log.e(TAG, "Out of disk space")
                    downloadCallback!!.get()!!.onDiskSpaceLow()
                    return false
                }
                //get Text for PdfPage

                if(pdE.hasText(page)) {
                    // Reached only when hasText is true; a page without text gets no row at all,
                    // unlike the EPUB path.
                    val pageText: String = pdE.getPageText(page)
                    // A blank page is saved at once as one text-less "index" row and skipped with
                    // continue, without a cancel check.
                    if (pageText
                            .isEmpty() || pageText.isBlank()
                    ) {
                        // save 'index' object nevertheless
                        val searchData = createSearchData("index", book)
                        fillPdfPageData(searchData, page, null)
                        chunksToSave.add(searchData)
                        for (ch in chunksToSave) {
                            dataRepository.insertSearchData(ch)
                        }
                        chunksToSave.clear()
                        continue
                    }

                    // Fixed 200-character pieces with null selectors, so PDF rows get no path; 450
                    // characters give pieces of 200, 200 and 50.
                    val searchChunks = splitIntoChunks(pageText, 200)
                    Log.d(TAG, "Extracted search chunks of length: " + searchChunks.size)

                    // check if chunks is empty, i.e. page has no readable text
                    if (searchChunks.isEmpty()) {
                        // save 'index' object nevertheless
                        val searchData = createSearchData("index", book)
                        fillPdfPageData(searchData, page, null)
                        chunksToSave.add(searchData)
                    } else {
                        var indexDataSaved = false
                        for (chunk in searchChunks) {
                            // if service wants us to stop
                            if (checkCancelled(book, handler)) {
                                return false
                            }

                            // Same filter as the EPUB path; only a piece that is exactly one space
                            // or one no-break space, such as a short last piece, is dropped.
                            if (!TextUtils.isEmpty(chunk.content)
                                && chunk.content != " "
                                && chunk.content != "\u00a0"
                            ) {
                                val searchData = createSearchData("page", book)
                                fillPdfPageData(searchData, page, chunk)
                                chunksToSave.add(searchData)
                            }

                            // add one overview data
                            if (!indexDataSaved) {
                                val searchData = createSearchData("index", book)
                                fillPdfPageData(searchData, page, chunk)
                                chunksToSave.add(searchData)
                                indexDataSaved = true
                            }
                        }
                    }

                    // if service wants us to stop
                    if (checkCancelled(book, handler)) {
                        return false
                    }

                    Log.d(TAG, "Saving : " + chunksToSave.size + " chunks in db ")
                    // save all chunks in temporary store
                    for (ch in chunksToSave) {
                        dataRepository.insertSearchData(ch)
                    }
                    chunksToSave.clear()
                }
            }

        } catch (e: Exception) {
            Log.d(TAG, "error code: " + e.message)
            postIndexState(handler, book.bookId, 100)
            notifyIndexing(handler) { it.onBookIndexingFailed(e.message) }
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * check for task has been cancelled or a higher priority task is schedule,
     * in which case current indexing activity is interrupted.
     * @return true if task was cancelled
     */
    private fun checkCancelled(book: BookInfo, handler: Handler): Boolean {
        // Yield is checked before stop; both post state 100 and return true, so the caller returns
        // false and no marker is written.
        if (yieldTask || stop) {
            Log.d(TAG,"task cancelled: yieldTask = $yieldTask, stop = $stop")
            postIndexState(handler, book.bookId, 100)

            if(yieldTask){
                yieldTask = false
                // Re-sends an intent for the same book with the current callback so indexing
                // restarts later; rows already inserted are left in place.
                start(book, applicationContext, downloadCallback!!.get()!!) // start indexing next time
            } else if(stop) {
                stop = false
                this.stopSelf()
            }

            return true
        }
        return false
    }

    /**
     * The list lives in the companion, so it is shared by all service instances; each listener
     * gets the bare BookInfo carrying only id and index state.
     */
    private fun notifyListeners(info: BookInfo) {
        for (listener in listeners) {
            listener.onBookUpdated(info)
        }
    }

    /**
     * Epub page numbers start at 0 while pageIndex starts at 1, so page 0 is stored as 1; the
     * chunk's selector becomes the row path and no-break spaces become plain spaces.
     */
    private fun fillEpubPageData(
        data: SearchData, epub: Epub, pageNum: Int,
        res: PageChunk?
    ): SearchData {
        val page = epub.getPage(pageNum)

        data.pageIndex = pageNum + 1
        data.pageTitle = page.title
        data.sourceId = page.uri

        // add search chunk
        if (res != null) {
            val chunk: String = res.content
            data.searchText = chunk.replace("\u00a0", " ")
            data.path = res.selector
        }

        return data
    }

    /**
     * The page number serves as sourceId and every title is the localized untitled string; page 4
     * gives sourceId "4" and pageIndex 5.
     */
    private fun fillPdfPageData(data: SearchData, pageNum: Int, res: PageChunk?): SearchData {
        data.pageIndex = pageNum + 1
        data.pageTitle = resources.getString(R.string.untitled_page)
        data.sourceId = Integer.toString(pageNum)

        // add search chunk
        if (res != null) {
            val chunk: String = res.content
            data.searchText = chunk.replace("\u00a0", " ")
            data.path = res.selector
        }

        return data
    }

    /**
     * Listeners are told synchronously on the calling thread, while the SDKBus post is handed to
     * the main-thread handler; the update copies only the fields of a BookInfo that holds just id
     * and state.
     */
    private fun postIndexState(handler: Handler, bookId: String, state: Int) {
        val b = BookInfo()
        b.bookId = bookId
        b.indexState = state
        val msg = SearchIndexUpdate()
        msg.state = b.state
        msg.bookFile = b.bookFile
        msg.bookTitle = b.bookTitle
        msg.bookId = b.bookId
        msg.password = b.password
        msg.recordId = b.recordId
        msg.indexState = b.indexState

        notifyListeners(b)
        handler.post { postUpdate(msg) }
    }

    companion object {
        private val TAG = "SearchIndexService"
        /*
     * list of registered listeners
     */
        private val listeners =  mutableListOf<IndexListener>()

        /**
         * Held weakly so the stored caller is not kept alive by the service; each call to start
         * replaces it, so only the latest caller is told.
         */
        private var downloadCallback: WeakReference<DownloadCompletedCallback>? = null

        /***
         * set to true when current indexing task should be suspended by a higher priority task.
         */
        @Volatile
        private var yieldTask:Boolean = false

        /**
         * Replaced on each incoming intent; the private setter leaves only the service able to
         * change it.
         */
        var currentBook: BookInfo? = null
            private set

        private fun setDownloadCallback(callback: WeakReference<DownloadCompletedCallback>) {
            downloadCallback = callback
        }

        /**
         * send book update to UI SDKBus
         */
        private fun postUpdate(book: SearchIndexUpdate) {
            SDKBus.post(book)

        }

        /**
         * Splits the text into chunks of at most the given length.
         */
        fun splitIntoChunks(content: String, length: Int): List<PageChunk> {
            // Cuts by character position: content of length 450 with length 200 gives [0,200),
            // [200,400) and [400,450); empty content gives an empty list.
            val words: MutableList<PageChunk> = mutableListOf()
            var pos = 0
            while (pos < content.length) {
                words.add(
                    PageChunk(
                        content.substring(
                            pos,
                            Math.min(content.length, pos + length)
                        ), null
                    )
                )
                pos += length
            }
            return words
        }

        /**
         * Stores search entries for the resources found on an epub page.
         */
        private fun indexResourceItems(epub:Epub,page: Page,book: BookInfo, service:SearchIndexService, items: List<ResourceItem>) {
            // Each resource becomes its own row with empty sourceType, text and title, carrying
            // the item's type as sourceSubType, its path and the 1-based page index.
            items.forEach {
                val data = SearchData()
                data.sourceType = ""
                data.sourceSubType = it.sourceType
                data.pageIndex = epub.getPageNumber(page) + 1
                data.searchText = ""
                data.pageTitle = ""
                data.path = it.sourcePath
                data.sourceId = page.uri
                data.productId = book.bookId
                service.dataRepository.insertSearchData(data)
            }

        }

        /**
         * @return true if the marker file of a finished indexing run exists
         */
        fun isIndexed(bookFolder: File, bookInfo: BookInfo): Boolean {
            // The name, book id plus ".vr.indexed", must match the file onHandleIntent creates
            // after a successful run.
            return File("$bookFolder/${bookInfo.bookId}.vr.indexed").exists()
        }

        /**
         * The intent carries priority 1 and the book as a Parcelable extra under "book_info",
         * which onHandleIntent reads back.
         */
        fun start(bookInfo: BookInfo, context: Context, callback: DownloadCompletedCallback) {
            setDownloadCallback(WeakReference(callback))
            val intent = Intent(context, SearchIndexService::class.java)
            intent.putExtra("priority", 1)
            intent.putExtra("book_info", bookInfo as Parcelable)
            context.startService(intent)
        }
    }

    /**
     * The running loop sees the flag at its next checkCancelled and returns without writing a
     * marker.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy:")
        super.onDestroy()
        stop = true
    }

    /**
     * Main indexing loop
     */
    override fun onHandleIntent(intent: Intent) {
        val serviceContext = applicationContext
        dataRepository = RepositoryProvider.provideContentStore(serviceContext)
        // Gets data from the incoming Intent
        stop = false // important to reset this
        currentBook = intent.getParcelableExtra("book_info")
        val book = currentBook
        val handler = Handler(
            Looper.getMainLooper()
        )
        // Same folder the EPUB parser extracts into and where the marker file lives; it is created
        // if absent.
        val bookFolder = File(
            filesDir.toString() + EpubExtractorService.getSDKBookContentFolder(this) + book?.bookId
        )

        if (!bookFolder.exists()) bookFolder.mkdirs()
        try {

            if (book != null) {
                // check for the marker file of a finished indexing run
                var bookIndexed = isIndexed(bookFolder, book)

                // An existing marker ends the run at once with state 102 and tells the listener
                // indexing is not required; stored rows are left untouched.
                if (bookIndexed) {
                    Log.d(TAG, "Marker file found, book is already indexed, book=" + book.bookTitle)
                    postIndexState(handler, book.bookId, 102)
                    notifyIndexing(handler) { it.onBookIndexingRequired(false) }
                    return
                } else {
                    Log.d(TAG, "Start indexing book " + book.bookTitle)
                    postIndexState(handler, book.bookId, 101)
                    notifyIndexing(handler) { it.onBookIndexingRequired(true); it.onBookIndexingStarted() }
                }

                // False means low space, stop, yield or a caught PDF failure; the run ends without
                // marker and without reporting completion.
                if (book.isPDF) {
                    if (!indexPdfBook(book, handler))
                        return
                } else {
                    if (!indexEpubBook(book, handler))
                        return
                }

                // A failure to create the marker is only logged; the book is still reported as
                // indexed, but the next run will not find the marker and indexes again.
                try{
                    Log.d(TAG, "Indexing finished, creating marker file for book ${book.bookTitle}"  )
                    val markerfile = File("$bookFolder/${book.bookId}.vr.indexed")
                    markerfile.createNewFile()
                } catch (e: Exception) {
                    Log.e(TAG, "Error creating marker file");
                }

                Log.d(TAG, "Updating book to INDEXED ${book.bookTitle}")
                // if all chunks are present update the index state as INDEXED
                postIndexState(handler, book.bookId, 102)
                notifyIndexing(handler) { it.onBookIndexingComplete() }
                stop = false
            }
        } catch (e: Exception) {
            // Catches exceptions from the EPUB path and from the steps above, posting state 100
            // and the failure message.
            postIndexState(handler, book!!.bookId, 100)
            notifyIndexing(handler) { it.onBookIndexingFailed(e.message) }
            e.printStackTrace()
        }
    }

    /**
     * Called by postIndexState for every state change, not only for completion.
     */
    interface IndexListener {
        fun onBookUpdated(bookInfo: BookInfo?)
    }
}
