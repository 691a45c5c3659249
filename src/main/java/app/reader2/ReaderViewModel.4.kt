package app.reader2

import android.content.Intent
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.annotation2.AudioPlayer
import app.annotation2.CiteBookUtils
import app.annotation2.SingleLiveEvent
import app.annotation2.getFileExtension
import app.annotation3.AnnotationRepository
import app.callbacks2.BookDataProvider
import app.callbacks2.ContentUpdateListener
import app.callbacks2.PageChangeListener
import app.content.PageElementRef
import app.glossary3.InteractiveDownloader
import app.highlight2.AnnotationActionListener
import app.highlight2.HotspotListener
import app.highlight2.InteractiveContentHost
import app.highlight2.PathResolver
import app.highlight2.PlayerEventListener
import app.highlight2.ReaderDataSource
import app.highlight2.ReaderHighlightCallbacks
import analytics3.AnalyticsEvents
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.PdfSetting
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.CustomBasketType
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.CustomBasketAndHotspot
import com.melvivik.vegareader.model.PrintPageChildren
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import data.maintenance.ReaderManager
import tooltip.ResourceTooltip
import observer.Observer
import scrubber.ScrubberCallback
import toc.ReaderCallbacks
import java.util.ArrayList
import java.util.UUID

/**
 * book, bookController and customViewHandler are lateinit and must be assigned before most members
 * run. Only some entry points check them first through isBookSet and isBookControllerSet.
 */
class ReaderViewModel : ViewModel(), PageLoadingStateListener, PageSectionHandler,
    PageActionListener, PageChangeListener, InteractiveContentHost, BookDataProvider,
    ReaderHighlightCallbacks, ReaderViewListener, AudioPlayer.PlaybackListener,
    ResourceTooltip.TooltipListener, ContentUpdateListener,
    Observer<InteractiveDownloader.InteractiveData2>,
    PathResolver, HotspotListener, ScrubberCallback, AnnotationActionListener,
    ReaderDataSource, PlayerEventListener {

    private var countDownTimer: CountDownTimer? = null
    lateinit var book: Book
    private var currentMoIndex = 0
    lateinit var bookController: BookController
    lateinit var customViewHandler: ReaderCallbacks
    private var fontScale = 0
    private var firstPageSingle = false
    private var customViewReady = false
    private var intent: Intent? = null
    private var printPageChildren: List<PrintPageChildren>? = null
    private var audioPlaying = false

    private val annotationRepository: AnnotationRepository = DataManager.getInstance().getAnnotationRepository()

    private val bookmarkLiveData: MutableLiveData<BookmarkData?> = MutableLiveData<BookmarkData?>()
    private val interactiveElementEvents: SingleLiveEvent<InteractiveElement> = SingleLiveEvent()

    private var currentPageLiveData: MutableLiveData<Int?>? = null
    private var moPars: List<MoPar> = ArrayList()
    private var pageIndexEvent: SingleLiveEvent<Int> = SingleLiveEvent()
    private var pdfSettings: SingleLiveEvent<PdfSetting?>? = null
    private var pageIndexEvents: SingleLiveEvent<Int>? = null
    private val epubLayoutType = 1
    private val defaultHighlightState = 1
    private val disabledHighlightState = 2

    private var bookmarkVisibleLiveData: MutableLiveData<Boolean?>? = null
    private var isBookmarkedLiveData: MutableLiveData<Boolean?>? = null
    private var bookmarkShown: MutableLiveData<Boolean?>? = null
    private var layoutReady = false
    private var contentLoaded = false

    data class BookmarkData (var annotation : Annotations?)

    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }

    override fun setPageFlagged(pageNumber: Int, isPageFlagged: Boolean) {
        // Runs even when the controller or book is not set, before the guard below.
        navigateToHistoryIndex(pageNumber, isPageFlagged)
        if (isBookControllerSet() && isBookSet()) {
            var page = bookController.getPage(pageNumber)
            if (DataManager.getBookType().equals(12)) {
                // Book type 12 keeps the index itself as the page number.
                page.pageNumber = pageNumber
            }

            if(DataManager.getBookType().equals(10)) {
                page = bookController.getPage(pageNumber)
                // Book type 10 stores the index plus one, so index 4 becomes page number 5.
                page.pageNumber = pageNumber+1
            }

            // Signals the direction of a flagged jump: 1 when moving back to an earlier page, -1
            // when moving forward, 0 when not flagged or already on the target. For example,
            // current index 5 and target 3 gives 1.
            pageIndexEvent.value = if (isPageFlagged && bookController.currentPageIndex != pageNumber) {
                if (bookController.currentPageIndex > pageNumber) 1 else -1
            } else  0


            this.navigateToPageLocation(pageNumber, PageLocation(page))
        }
    }

    override fun resolvePath(assessmentId: String): String {
        return ReaderManager.resolveAssessment(
            assessmentId, DataManager.getProductId(),
            DataManager.getIndexId(), DataManager.getUserId(),
            DataManager.getCourseId())
    }

    fun isDoublePageSpread(): Boolean {
        // Both types need the highlight flag and the double-page config. Epub also needs
        // customData. Reads book without a guard, so an unassigned book throws
        // UninitializedPropertyAccessException.
        return when (book) {
            is Epub -> customViewHandler.isHighlightEnabled2 && this.getReaderConfiguration()
                .isDoublePageSupportEnabled && (book as Epub).customData != null
            is PDF -> customViewHandler.isHighlightEnabled2 && this.getReaderConfiguration()
                .isDoublePageSupportEnabled
            else -> false
        }
    }

    /**
     * False when moPars is empty or the index has passed the last entry.
     */
    val isEpubWithMoPars: Boolean
        get() = book is Epub && currentMoIndex < moPars.size

    fun updateBookmarkState() {
        if (bookController.currentPageIndex <= bookController.pageCount) {
            var pageId: String?
            when (book) {
                is Epub -> {
                    if (this.isDoublePageSpread()) {
                        // In a spread, the bookmark is read from the odd index of the pair. Index
                        // 4 becomes 5, and index 5 stays 5.
                        val page_number =
                            if (bookController.currentPageIndex % 2 == 0) bookController.currentPageIndex + 1 else bookController.currentPageIndex
                        val page = bookController.getPage(page_number)
                        pageId = page?.id
                    } else {
                        pageId = bookController.currentPageID
                    }
                }
                is PDF -> {
                    if (isDoublePageSpread()) {
                        if (this.firstPageSingle && bookController.currentPageIndex == 0) {
                            // With the first page shown alone, index 0 reads the page one layout
                            // width ahead and subtracts one from its id. For example, a layout of
                            // 2 with the id "2" at index 2 gives "1". A non-numeric id throws
                            // NumberFormatException.
                            pageId = (bookController.getPage(
                                bookController.currentPageIndex
                                        + bookController.pageLayout.pageCount
                            ).id.toInt() - 1).toString()
                        } else {
                            pageId = (bookController.getPage(
                                bookController.currentPageIndex
                                        + bookController.pageLayout.pageCount
                            ).id)
                        }
                    } else pageId = bookController.currentPageID
                }
                is PXE -> pageId =
                    bookController.getPage(bookController.currentPageIndex).id
                else -> pageId = bookController.currentPageID
            }

            // A book without an id leaves bookmarkLiveData unchanged.
            if (book.id != null) {
                if (book is PDF) {
                    if (getBookData().isCollectionType()) {
                        val keyPageId = getPageIdForNumber(pageId.toString())
                        pageId = keyPageId

                    } else {
                        if (!DataManager.isLegacyAnnotation()) {
                            // Non-collection PDFs outside legacy mode shift the numeric id up by
                            // one, matching toPageIdForBookType.
                            pageId = (pageId?.toInt()?.plus(1)).toString()
                        }
                    }
                }
                if (pageId != null) {
                    if (book is PDF && !getBookData().isCollectionType()) {
                        val pid = pageId.toInt()
                        // Keeps the shifted id within the page count. For example, pageCount 10
                        // and id "11" gives "10".
                        if (pid > bookController.pageCount) {
                            pageId = (pid - 1).toString()
                        }
                    }
                    bookmarkLiveData.value = BookmarkData(
                        annotationRepository.getBookmark(
                            book.id, pageId
                        )
                    )
                } else {
                    // Observers receive null here, not a BookmarkData holding a null annotation.
                    bookmarkLiveData.value = null
                }

            }
        }
    }

    fun getHighlightPageId(highlight: Highlight): String? {
        val highlightPageId: String?
        val bookType = highlight.bookType
        // Book type 12 resolves the parent TOC entry by URN, types 13 and 14 use the TOC title,
        // and type 11 uses the TOC name. Any other type, a missing TOC or an empty page id gives
        // null.
        highlightPageId = if (bookType != null && bookType.toInt() == 12) {
            if (DataManager.getBookToc() != null) {
                if (highlight.getPageId() != null && highlight.getPageId().length > 0) {
                    CiteBookUtils
                        .findParentIdByUrn(highlight.getPageId()!!, DataManager.getBookToc()!!)
                } else {
                    null
                }
            } else {
                null
            }
        } else if ((bookType != null && bookType.toInt() == 13) || (bookType != null && bookType.toInt() == 14)) {
            getTocTitleForPage(highlight.getPageIndex())
        } else if (bookType != null && bookType.toInt() == 11) {
            getPageTocName(highlight.getPageIndex())
        } else {
            null
        }
        return highlightPageId
    }

    override fun onPageRemoved(pageNumber: Int) {
        if (isBookControllerSet() && isBookSet()) {
            val page = bookController.getPage(pageNumber)
            if (DataManager.getBookType().equals(12)) {
                page.pageNumber = pageNumber
            }
            this.navigateToPageLocation(pageNumber, PageLocation(page))
        }
    }

    fun getPageIdAt(book: Book, i: Int): String {
        var pageId = ""

        when (book) {
            is PXE -> {
                pageId = book.getPage(i).id
            }
            is CiteBook -> {
                pageId = (book.citeBookList.get(i) as CITBookPage).id
            }
            is PDF -> {
                if (getBookData().isCollectionType()) {
                    // Collection PDFs take the current controller page and not index i. An
                    // unresolved number falls back to "" before the TOC label lookup.
                    pageId = getPageIdForNumber(bookController.getCurrentPageID()) ?: ""
                    pageId = getTocLabel(pageId).toString()
                } else {
                    // The current page id plus one, so "7" becomes "8". The argument i is not used
                    // on this path, and a non-numeric id throws NumberFormatException.
                    pageId = (bookController.getCurrentPageID()?.toInt()?.plus(1)).toString()
                }
            }
            is Epub -> {
                pageId = book.getPage(i).id
            }
            else -> return pageId

        }
        return pageId
    }

    override fun loadAnnotations(
        pageId: String,
        index: Int?
    ): List<PageElementRef> {
        val pageElements = ArrayList<PageElementRef>()
        // No children loaded gives an empty list. Each matching child yields one ref, and a null
        // index is stored as -1.
        val filteredList: List<PrintPageChildren> = if (printPageChildren != null) {
            printPageChildren!!.filter { it.pageId == pageId }
        } else {
            emptyList()
        }

        for (printPageChildren in filteredList) {
            val pageElementRef = PageElementRef()
            pageElementRef.setLabel(printPageChildren.pageId)
            pageElementRef.setContentUrn(printPageChildren.pageNumberUrn)
            pageElementRef.setPageNumber(printPageChildren.pageNo)
            pageElementRef.setIndex(index ?: -1)
            pageElements.add(pageElementRef)
        }
        return pageElements
    }

    fun findPageTocIndex(pageId: String): Int {
        val pages = getBookData().getBookToc()?.getPages()
        if (pages != null) {
            // The match ignores case. The result is -1 when the TOC has no pages or nothing
            // matches.
            return pages.indexOfFirst { pageId.equals(it.id, true) }
        }
        return -1
    }

    fun processInteractiveElement(interactiveElement: InteractiveElement) {
        // The content type is set before the URN is rewritten. The hotspot lookup uses the
        // original URN and its extension.
        interactiveElement.setContentType(if (interactiveElement.getCustomBasketType() === CustomBasketType.EXTERNAL_LINKS) "externalURL" else "")
        val hotspot = ReaderManager.getCustomHotspot(
            CustomBasketAndHotspot(
                interactiveElement.getUrn(), getFileExtension(
                    interactiveElement.getUrn()
                ), null
            )
        )
        if (hotspot != null) {
            val url = hotspot.getUrl()
            // A hotspot found with no URL blanks the URN, and its request header is copied either
            // way.
            interactiveElement.setUrn(if ((url != null)) url else "")
            interactiveElement.setRequestHeader(hotspot.getRequestHeader())
        }
        interactiveElement.setUrn((CiteBookUtils.upgradeToHttps(
            interactiveElement.getUrn()
        )
                ?: ""))
        // Emitted last, so observers only see the final, https-upgraded URN, or "" when the
        // upgrade returns null.
        interactiveElementEvents.value = interactiveElement
    }

    fun toPageIdForBookType(pageId: String): String {
        var result = pageId
        result = when (book) {
            is PDF -> if (getBookData().isCollectionType()) {
                val resolvedPageId =
                    getPageIdForNumber(result.toInt().toString()) ?: ""
                resolvedPageId
            } else if (!DataManager.isLegacyAnnotation()) {
                (result.toInt() + 1).toString()
            } else {
                result
            }
            is PXE -> bookController.pageID
            else -> result
        }
        return result
    }

    fun saveReadingState(bookController: BookController) {
        // Each call sets a new random analytics page id, even when the content is unchanged.
        AnalyticsEvents.setPageId(UUID.randomUUID().toString())
        AnalyticsEvents.setContentId(bookController.getCurrentPageID())
        AnalyticsEvents.setContentTitle(
            CiteBookUtils.resolvePageLabel(
                this.book,
                bookController.getCurrentPageID() ?: "",
                bookController.getCurrentPageIndex(),
                bookController.getPageLabelList() ?: ArrayList(),
                customViewHandler.isHighlightEnabled2
            )
        )
        AnalyticsEvents.setChapterId( getPageIdAt(
                book,
                bookController.getCurrentPageIndex()
            )
        )

        AnalyticsEvents.setBookId(
            book.id
        )
    }

    fun goToNextPage(contentDescription: String) {
        if (isBookControllerSet()) {
            AnalyticsEvents.trackNavigationEvent(
                AnalyticsEvents.PreviousNextAction.PAGE_NAVIGATION_NEXT, contentDescription
            )

            // Navigation runs first, so the currentPageIndex read below is already the new page.
            bookController.navigateToNextPage()
            val lastPage: Int
            when (book) {
                is Epub -> {
                    lastPage = if (isDoublePageSpread()) {
                        // In a spread the last reachable index is one layout width short of the
                        // end. For example, 20 pages at 2 per spread gives 19.
                        bookController.pageCount - (bookController.pageLayout.pageCount - 1)
                    } else {
                        bookController.pageCount
                    }
                    updatePageState(bookController.currentPageIndex, lastPage)
                }
                is PDF -> {
                    // the page state of PDFs is not updated here
                }
                is PXE -> {
                    updatePageState(bookController.currentPageIndex, bookController.pageCount)
                }
                else -> {
                    updatePageState(bookController.currentPageIndex, bookController.pageCount)
                }

            }
        }
    }

    fun goToPreviousPage(contentDescription: String) {
        if (isBookControllerSet()) {
            AnalyticsEvents.trackNavigationEvent(
                AnalyticsEvents.PreviousNextAction.PAGE_NAVIGATION_PREVIOUS, contentDescription
            )
            bookController.navigateToPreviousPage()
            // Uses the full page count even in a double-page spread, unlike goToNextPage.
            updatePageState(
                bookController.currentPageIndex, bookController.pageCount
            )
        }
    }

    fun decryptPagePath(encryptedPath: String): String {
        // When decryption is required, the result is the listener's text, or "" if there is no
        // listener or no text. Otherwise the path is returned as given, so the result is never
        // null.
        return if (DataManager.isPageDecryptionRequired()) {
            val pageLoadListener: ReaderManager.PageLoadListener? =
                ReaderManager.getOrCreateInstance().pageLoadListener
            if (pageLoadListener != null) {
                val pageText =
                    pageLoadListener.getPageText(getBookData().getBookId(), encryptedPath)
                pageText ?: ""


            } else {
                ""
            }
        } else encryptedPath
    }

    override fun getBookTitle(bookTitle: String?): String {
        // Same rule as decryptPagePath. A null title with no decryption gives "".
        return if (DataManager.isPageDecryptionRequired()) {
            val pageLoadListener: ReaderManager.PageLoadListener? =
                ReaderManager.getOrCreateInstance().pageLoadListener
            if (pageLoadListener != null) {
                val bookTitle1 =
                    pageLoadListener.getSyleVikData(getBookData().getBookId(), bookTitle)
                bookTitle1 ?: ""
            } else {
                ""
            }
        } else bookTitle ?: ""
    }

}
