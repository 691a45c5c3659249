package viewmodel

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callbacks2.BookDataProvider
import app.callbacks2.ContentUpdateListener
import app.callbacks2.PageChangeListener
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PdfSetting
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.sdk.mojo.social.main.MojoSdkProvider
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.sdk.mojo.social.main.unboxing.UnboxingData
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ExternalLink
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.ReaderConfiguration
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.resource.ResourceInterface
import content.CiteElement
import app.content.SocialPostLocationData
import content.UrnElement
import customview.CustomViewHandler
import toc.FlagPositionData
import app.reader.notes.GlossaryFragment
import app.glossary3.InteractiveDownloader
import kotlinx.coroutines.launch
import app.highlight2.AnnotationActionListener
import app.highlight2.AudioPositionListener
import app.highlight2.HotspotListener
import app.highlight2.InteractiveContentHost
import app.highlight2.PathResolver
import app.highlight2.ReaderDataSource
import app.highlight2.ReaderHighlightCallbacks
import observer.Observer
import app.annotation3.AnnotationRepository
import scrubber.ScrubberCallback
import tooltip.ResourceTooltip
import app.annotation2.AudioPlayer
import app.annotation2.CiteBookUtils
import app.annotation2.SingleLiveEvent

/*
 * Part of the reader view model. This section covers the reading-history
 * record, page and footer state, annotation and highlight handling, and
 * the social SDK hookup. Members used here but declared in other parts:
 *   getPageLabel2, getPageIdForNumber, buildRecentHistory, buildNavigationTitle,
 *   handleNavigateToSource, isDoublePageSpread, refreshAnnotations, updateFooter
 */
class VegaReaderViewModel(
    private val annotationRepository: AnnotationRepository
) : ViewModel(), PageLoadingStateListener, PageSectionHandler, PageActionListener, PageChangeListener, InteractiveContentHost, BookDataProvider, ReaderHighlightCallbacks, ReaderViewListener, AudioPlayer.PlaybackListener, ResourceTooltip.Listener, ContentUpdateListener, Observer<InteractiveDownloader.InteractiveData>, PathResolver, HotspotListener, ScrubberCallback, AnnotationActionListener, ReaderDataSource, AudioPositionListener {
    private var lastEventTime: Long = 0L
    private var currentMoIndex: Int = 0
    var countDownTimer: CountDownTimer? = null
    lateinit var book: Book
    var lastPageIndex: Int = 0
    lateinit var bookController: BookController
    private var lastPageCount: Int = 0
    lateinit var readerConfiguration: ReaderConfiguration
    private var historyIndex: Int = 0
    lateinit var bookData: BookData
    lateinit var interactiveController: InteractiveDownloader
    lateinit var customViewHandler: CustomViewHandler
    var selectedHighlight: Highlight? = null
    private var highlightIndex: Int = 0
    private var loadingPageCount: Int = 0
    private var firstPageSingle: Boolean = false
    private var initialPageViewed: Boolean = false
    private var contentId: String? = null
    private var fullscreen: Boolean = false
    var isNoteVisible: Boolean = false
    var isCustomViewReady: Boolean = false
    private var audioPlaying: Boolean = false
    private var hasLoaded: Boolean = false
    var isFooterVisible: Boolean = false
    var glossaryFragment: GlossaryFragment? = null
        private set
    private var lastSearchQuery: String? = null
    var printPageChildren: List<PrintPageChildren>? = null
    var isSocialPostPresent: Boolean = false
        private set
    var isContentLocked: Boolean = false
        private set
    var isToolbarVisible: Boolean = false
    private var isBusy: Boolean = false
    private val fontScaleMappings: ArrayList<Float> = ArrayList()
    val annotationsLiveData: MutableLiveData<Annotations> = MutableLiveData()
    val highlightLive: SingleLiveEvent<Highlight> = SingleLiveEvent()
    private val socialPostLocation: SingleLiveEvent<SocialPostLocationData> = SingleLiveEvent()
    private val currentPage: SingleLiveEvent<Page> = SingleLiveEvent()
    private val unboxingData: SingleLiveEvent<List<UnboxingData>> = SingleLiveEvent()
    val chromeVisibleLive: MutableLiveData<Boolean> = MutableLiveData()
    val bookmarkLiveData: MutableLiveData<BookmarkData> = MutableLiveData()
    private val fontSizeLive: MutableLiveData<Int> = MutableLiveData()
    private val pageNumberLive: MutableLiveData<Int> = MutableLiveData()
    private val interactiveElement: MutableLiveData<InteractiveElement> = MutableLiveData()
    val interactiveElementLive: SingleLiveEvent<InteractiveElement> = SingleLiveEvent()
    var fullscreenLive: MutableLiveData<Boolean> = MutableLiveData()
        private set
    var externalLinkLiveData: MutableLiveData<ExternalLink> = MutableLiveData()
        private set
    var bookmarkVisibleLiveData: MutableLiveData<Boolean> = MutableLiveData()
        private set
    var highlightsVisibleLive: MutableLiveData<Boolean> = MutableLiveData()
        private set
    var noteVisibleLive: SingleLiveEvent<Boolean> = SingleLiveEvent()
        private set
    val downloadingLive: MutableLiveData<Boolean> = MutableLiveData()
    var backSignal: SingleLiveEvent<Void> = SingleLiveEvent()
        private set
    var selectedPageLive: SingleLiveEvent<Int> = SingleLiveEvent()
        private set
    var pageCountLive: SingleLiveEvent<Int> = SingleLiveEvent()
        private set
    var pdfSettingLive: SingleLiveEvent<PdfSetting> = SingleLiveEvent()
        private set
    var currentPageIndexLive: SingleLiveEvent<Int> = SingleLiveEvent()
        private set
    var pageOffset: Int = 0
    var savedPageIndex: Int = 0
    var pageLoadFailed: MutableLiveData<Boolean> = MutableLiveData()
        private set
    var pageClickEvent: MutableLiveData<Boolean> = MutableLiveData()
        private set
    var pagingEnabledLive: MutableLiveData<Boolean> = MutableLiveData()
        private set
    var currentPageId: String = ""
    private var previousPage: Page? = null
    private var isRestoring: Boolean = false
    var isScrolledToBottom: Boolean = false
        private set
    private var syleVikPending: Boolean = false
    private var lastOverlayPageIndex: Int = 0
    private var syleVikPosition: Int = 0
    var highlightedPageIndexes: ArrayList<Int>? = null
        private set
    var citePageLoaded: MutableLiveData<Boolean> = MutableLiveData()
        private set
    val readerStateLive: MutableLiveData<FlagPositionData> = MutableLiveData()

    data class BookmarkData(val annotation: Annotations?)

    class MoParTag {
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    fun recordReadingHistory() {
        // History is written only after setSyleVikPending(true); otherwise this call does
        // nothing.
        if (!syleVikPending) return
        var pageId = if (book is Epub) {
            if (isDoublePageSpread) {
                var pid = bookController.currentPageIndex
                // On an even index in a two-page spread, the id of the following page is recorded
                // when one exists. For example, index 4 of 10 pages records the id at index 5,
                // while an even last page keeps its own id.
                if (bookController.currentPageIndex % 2 == 0) {
                    if (firstPageSingle && bookController.currentPageIndex == 1) {
                        pid = bookController.currentPageIndex
                    } else if (bookController.currentPageIndex + 1 < bookController.getPageCount()) {
                        pid++
                    }
                }
                bookController.getPage(pid).id
            } else {
                bookController.currentPageID
            }
        } else if (book is PDF) {
            if (isDoublePageSpread) {
                // In a PDF spread, the id is taken from the page that sits one page-layout count
                // past the current index. With a single first page at index 0, that numeric id is
                // stepped back by one. For example, a layout count of 2 reads the id at index 2;
                // if it is "3", "2" is stored. This id must parse as an Int.
                if (firstPageSingle && bookController.currentPageIndex == 0) {
                    (bookController.getPage(bookController.currentPageIndex + bookController.getPageLayout().getPageCount()).id.toInt() - 1).toString()
                } else {
                    bookController.getPage(bookController.currentPageIndex + bookController.getPageLayout().getPageCount()).id
                }
            } else {
                bookController.currentPageID
            }
        } else if (book is PXE) {
            bookController.getPage(bookController.currentPageIndex).id
        } else {
            bookController.currentPageID
        }

        // The page number is 1-based for PDF and Epub but is the raw index for every other type.
        // In a PDF spread, index 0 with a single first page gives 1, and any other index gives
        // index + 2, so index 4 gives 6.
        var pageNumber: Int
        if (book is PDF) {
            pageNumber = if (isDoublePageSpread) {
                if (firstPageSingle && bookController.currentPageIndex == 0) bookController.currentPageIndex + 1
                else bookController.currentPageIndex + 2
            } else {
                bookController.currentPageIndex + 1
            }
        } else if (book is Epub) {
            pageNumber = if (isDoublePageSpread) {
                // An Epub spread adds 1 with a single first page and 2 without one on even
                // indexes. On odd indexes it adds 0 or 1. For example, index 3 with a single first
                // page gives 3, and without one gives 4.
                if (bookController.currentPageIndex % 2 == 0) {
                    if (firstPageSingle) bookController.currentPageIndex + 1 else bookController.currentPageIndex + 2
                } else {
                    if (firstPageSingle) bookController.currentPageIndex else bookController.currentPageIndex + 1
                }
            } else {
                bookController.currentPageIndex + 1
            }
        } else {
            pageNumber = bookController.currentPageIndex
        }

        // A null page id is passed as an empty string to both the title builder and the label
        // resolver.
        var mainChapter = buildNavigationTitle(getBookType2(), pageId ?: "", pageNumber)
        var chapterName = CiteBookUtils.resolvePageLabel(book, pageId ?: "", pageNumber, bookController.pageLabelList ?: ArrayList(), customViewHandler.isHighlightEnabled2)
        if (book is CiteBook) {
            val page = bookController.getPage(bookController.currentPageIndex)
            if (page != null) {
                // The comparison ignores case, and both the main title and the chapter name are
                // replaced with the fixed section name.
                if (page.title.equals("glossary", true)) {
                    mainChapter = "glossary"
                    chapterName = mainChapter
                } else if (page.title.equals("footnotes", true)) {
                    mainChapter = "footnotes"
                    chapterName = mainChapter
                }
            }
        }

        val dataManager = DataManager
        // Type 11 is the code that is stored as "PDF" below.
        if (dataManager.getBookType() == 11) {
            if (bookData.isCollectionType) {
                // Collection books translate the page id through getPageIdForNumber and skip the
                // numeric adjustments.
                pageId = getPageIdForNumber(pageId)
            } else if (!dataManager.isLegacyAnnotation && !TextUtils.isEmpty(pageId)) {
                // Numeric ids are shifted up by one unless annotations use the legacy scheme, so
                // "4" becomes "5".
                if (TextUtils.isDigitsOnly(pageId)) pageId = (pageId.toInt() + 1).toString()
            }
            if (!bookData.isCollectionType && !TextUtils.isEmpty(pageId) && TextUtils.isDigitsOnly(pageId)) {
                // Ids past the page count are pulled back by one. With 10 pages, "10" is shifted
                // to "11" and then stored as "10".
                val v = pageId.toInt()
                if (v > bookController.pageCount) pageId = (v - 1).toString()
            }
        }

        val recentHistory = RecentHistory(
            productId = book.id,
            pageId = pageId,
            pageNumber = pageNumber.toString(),
            chapterId = "",
            chapterIndex = "",
            chapterName = chapterName,
            mainChapterName = mainChapter,
            bookType = when (getBookType2()) {
                // The book-type codes from DataManager map to these stored names, and any unknown
                // code is stored as an empty string.
                10 -> "EPUB"
                11 -> "PDF"
                12 -> "CITE"
                13 -> "PXE"
                14 -> "EPUB3"
                else -> ""
            },
            courseId = dataManager.getCourseId(),
            lastAccessTime = System.currentTimeMillis(),
            active = true
        )

        // The id of the record returned by buildRecentHistory is reused, so the saved entry
        // carries that id. When nothing is returned, the new record keeps its default id.
        buildRecentHistory()?.let { recentHistory.id = it.id }
        annotationRepository.saveRecentHistory(recentHistory)
    }

    fun clearSyleVikSelectionIfNeeded(state: Int) {
        // State 3 keeps the read-along selection. The initialized check avoids touching
        // bookController before it is assigned.
        if (state != 3 && isBookControllerSet) {
            bookController.clearSyleVikSelection()
        }
    }

    override fun onPageClicked() {
        // isPageClickEnabled always returns true, so every click posts an event.
        if (isPageClickEnabled()) {
            pageClickEvent.postValue(true)
        }
    }

    private fun getBookType2(): Int {
        return DataManager.bookType
    }

    private fun isPageClickEnabled(): Boolean {
        getBookType2()
        return true
    }

    private fun getTocChapterName(pageId: String): String {
        // bookToc must be set before this is called; a null value throws here.
        return CiteBookUtils.getTocChapterName(pageId, bookData.bookToc!!)
    }

    private fun isFirstPageSingle(): Boolean { return firstPageSingle }

    private fun applyFontSize(size: Float) {
        // A size of 0 is replaced with 0.2 before it is passed to the controller.
        bookController.setFontSize(if (size == 0f) 0.2f else size)
    }

    private fun setUpSocialSdkCallbacks() {
        // Collection is tied to viewModelScope and stops when the view model is cleared. Events
        // other than NavigateToSource are ignored.
        viewModelScope.launch {
            MojoSdkProvider.mojoSdkEventFlow.collect { event ->
                if (event is MojoSdkEvent.NavigateToSource) {
                    handleNavigateToSource(event)
                }
            }
        }
    }

    private fun observePageLoadedEvent() {}

    private fun setScrollBarUpdate() {}

    /**
     * Reading this flag does not throw, so it can be used to check a lateinit property before
     * accessing it.
     */
    val isBookControllerSet: Boolean get() = ::bookController.isInitialized
    val isBookSet: Boolean get() = ::book.isInitialized

    override fun getElementForUrn(urn: String): UrnElement? {
        return null
    }

    fun setSyleVikPending(b: Boolean) { syleVikPending = b }

    fun getBookHistory(productId: String, courseId: String): BookHistory? {
        return annotationRepository.getBookHistory(productId, courseId)
    }

    fun setFirstPageSingle(b: Boolean) { firstPageSingle = b }

    fun setHasLoaded(b: Boolean) { hasLoaded = b }

    override fun onPageIndexReset(index: Int) {
        // The given index is ignored, and the selection is always reset to 0.
        selectedPageLive.postValue(0)
    }

    override fun onCitePageElementsLoaded(elements: List<CiteElement>, page: CITBookPage?) {
        citePageLoaded.postValue(true)
    }

    override fun getPageLabel(pageIndex: Int): String {
        return getPageLabel2(pageIndex)
    }

    override fun onPageLoadError(error: Throwable?) {
        // The error itself is not used; the footer is redrawn from the controller's current
        // position. bookController must already be initialized.
        updateFooter(bookController.currentPageIndex, bookController.pageCount)
    }

    fun setContentId(s: String?) { contentId = s }

    fun setCurrentMoIndex(index: Int) { currentMoIndex = index }

    fun setLastPageCount(count: Int) { lastPageCount = count }

    val pageLayoutMode: String get() = if (isDoublePageSpread) "double_page" else "single_page"

    fun setHighlightIndex(index: Int) { highlightIndex = index }

    fun getDownloadingResourcesCount(context: Context, bookId: String): LiveData<Int> {
        return ResourceInterface.getInstance().getDownloadingResourcesCount(context, bookId)
    }

    /**
     * The orientation name is derived from the highlight flag of customViewHandler rather than
     * from device rotation.
     */
    val orientationName: String get() = if (customViewHandler.isHighlightEnabled2) "landscape" else "portrait"

    fun requestAnnotationRefresh() {
        refreshAnnotations()
    }

    fun setSelectedPage(page: Page?) { previousPage = page }
}
