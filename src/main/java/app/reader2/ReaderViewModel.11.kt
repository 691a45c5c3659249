package app.reader2

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.annotation2.AppConfig
import app.annotation2.AudioPlayer
import app.annotation2.BookReaderUtils
import app.annotation2.SingleLiveEvent
import app.annotation2.SocialCoachMarks
import app.annotation3.AnnotationRepository
import app.callbacks2.BookDataProvider
import app.callbacks2.ContentUpdateListener
import app.callbacks2.PageChangeListener
import app.dalvolor.StringHolder
import app.content.ContentBase
import app.content.PageNumberData
import app.content.SocialPostLocationData
import app.glossary3.InteractiveDownloader
import app.highlight2.AnnotationActionListener
import app.highlight2.AudioPositionListener
import app.highlight2.HotspotListener
import app.highlight2.InteractiveContentHost
import app.highlight2.PathResolver
import app.highlight2.ReaderDataSource
import app.highlight2.ReaderHighlightCallbacks
import app.reader.notes.GlossaryFragment
import analytics3.AnalyticsEvents
import reactive.DataStream
import tooltip.ResourceTooltip
import observer.Observer
import senseofplace.SenseOfPlaceHighlight
import scrubber.ScrubberCallback
import toc.FlagPositionData
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.HotspotElement
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.sdk.mojo.social.main.unboxing.UnboxingData
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.FooterConfig
import com.melvivik.vegareader.model.IconVisibilityModel
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.view.VegaReaderActivity
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable
import java.io.File

/**
 * Acts as the single listener for the reader's page, audio, annotation and content callbacks, and
 * exposes their results as LiveData that outlives configuration changes.
 */
class ReaderViewModel : ViewModel(), PageLoadingStateListener, PageSectionHandler, PageActionListener,
    PageChangeListener, InteractiveContentHost, BookDataProvider, ReaderHighlightCallbacks,
    AudioPlayer.PlaybackListener, ResourceTooltip.TooltipListener, ContentUpdateListener,
    Observer<InteractiveDownloader.InteractiveData?>,
    PathResolver, HotspotListener, ScrubberCallback, AnnotationActionListener, ReaderDataSource,
    AudioPositionListener, ReaderViewListener {

    /**
     * Not set at construction; check isBookInitialized before reading.
     */
    lateinit var book: Book
    /**
     * Stays at -1 until assigned inside this class, since the setter is private.
     */
    var bookType: Int = -1
        private set

    lateinit var interactiveDownloadWorker: InteractiveDownloader

    /**
     * Starts at -1, outside any valid list index.
     */
    var selectedIndex = -1
        private set
    /**
     * Starts at 100; setZoomLevel stores any value without range checks.
     */
    private var zoomLevel: Int = 100

    data class BookmarkData(var annotation: Annotations?)

    var loadingPageCount: Int = 0
        private set
    var selectedHighlight: Highlight? = null
        private set
    var isSidebarOpenDual: Boolean = false
        private set
    private var isTocVisible: Boolean = false
    private var isSidebarOpen: Boolean = false
    var iconVisibility: IconVisibilityModel? = null
    private var isFullScreen: Boolean = false
    var glossaryBridge: GlossaryFragment? = null
    var launchIntent: Intent? = null
    var currentBookId: String? = null
    private var printPageChildren: List<PrintPageChildren>? = null
    private var hasLoaded: Boolean = false
    private var isRestoring: Boolean = false
    private var isDialogShowing: Boolean = false
    private var isMenuOpen: Boolean = false
    var requestedPageId: String? = null
    private val annotationRepository = AnnotationRepository()
    var pageIndexCache: Int = 0
    /**
     * Starts at 1; isDarkTheme does not read this value.
     */
    private var themeMode: Int = 1

    var highlightLiveData = MutableLiveData<Highlight>()
    private val footerConfigLiveData = MutableLiveData<FooterConfig>()
    val loadingStatus = SingleLiveEvent<Boolean>()
    private val pageIdLiveData = SingleLiveEvent<String>()
    val bookmarkEvents = SingleLiveEvent<SocialCoachMarks.SocialCoachMarkData>()
    val socialPostLocation = SingleLiveEvent<SocialPostLocationData>()
    val currentPage = SingleLiveEvent<Page>()
    private val unboxingData = SingleLiveEvent<List<UnboxingData>>()
    private val pageNumberLive = MutableLiveData<Int>()
    private val fontSizeLive = MutableLiveData<Int>()
    val interactiveElement = MutableLiveData<InteractiveElement>()
    val hotspotEvents = SingleLiveEvent<HotspotElement>()
    var moParTagLiveData = MutableLiveData<MoParTag>()
        private set
    var currentPageLivePage = MutableLiveData<Page>()
        private set
    private var coachMarkLiveData = MutableLiveData<Boolean>()
    var chapterIndex = MutableLiveData<Int>()
    var currentPageLiveData = MutableLiveData<Int>()
        private set
    var moPars: MutableList<MoPar> = ArrayList()
    var contentViewed = SingleLiveEvent<Boolean>()
        private set
    private val fullscreenLive = MutableLiveData<Boolean>()
    private val bookmarkState = MutableLiveData<Boolean>()
    val audioPlaylist = MutableLiveData<DLEAudioPlaylistData>()
    private var clearEvent = SingleLiveEvent<Void>()
    private var backSignal = SingleLiveEvent<Void>()
    private var currentPageIndex = SingleLiveEvent<Int>()
    private var actionEvent = SingleLiveEvent<SenseOfPlaceHighlight>()
    private var pageIndexEvents = SingleLiveEvent<Int>()
    val epubLayoutType: Int = 1
    val disabledHighlightState: Int = -1
    private var fontScaleChanged: Boolean = false
    private var isDoublePageLiveData: Boolean = false
    var syleVikPending: Boolean = false
    /**
     * Starts at -1, outside any valid count.
     */
    private var highlightCount: Int = -1
    var bookmarkPages = ArrayList<Int>()

    class MoParTag {
        // Both fields are lateinit: reading either before it is assigned throws.
        lateinit var moPar: MoPar
        lateinit var tagId: String

        constructor()
    }

    val syleVikSelectionLive = MutableLiveData<SyleVikSelectionModel>()

    fun getBookSyncInfoByProduct(productId: String): DataStream<List<BookSyncInfo>> {
        return annotationRepository.observeBookSyncInfo(productId)
    }

    fun isSidebarOpen(): Boolean {
        return isSidebarOpen
    }

    fun setPaginated(paginated: Boolean) {
        fontScaleChanged = paginated
    }

    fun setTwoPage(twoPage: Boolean) {
        isDoublePageLiveData = twoPage
    }

    fun setZoomLevel(level: Int) {
        zoomLevel = level
    }

    fun getFontSize(): MutableLiveData<Int> {
        return fontSizeLive
    }

    /**
     * Returns a new empty table on every call; nodeId is not used.
     */
    override fun getAnswerTableModel(nodeId: String?): AccountTable {
        return AccountTable()
    }

    fun getCurrentTheme(): Int {
        return this.themeMode
    }

    fun setCurrentTheme(type: Int) {
        this.themeMode = type
    }

    // Runs the deferred refresh on the main thread after half a second.
    fun scheduleDelayedLoad() {
        // Calls are not coalesced: each one posts its own callback, so two calls within 500 ms run
        // the refresh twice.
        Handler(Looper.getMainLooper()).postDelayed({ onDelayedRefresh() }, 500L)
    }

    override fun onUrlClicked(url: String) {}

    /**
     * Always returns null, whatever the word.
     */
    override fun lookupWord(word: String?): StringHolder? {
        return null
    }

    fun unboxingEvents(): SingleLiveEvent<List<UnboxingData>> {
        return unboxingData
    }

    override fun onReset() {
        readerCallbacks.dismissMenus()
    }

    override fun onPageScrollChanged(arg0: Page?, arg1: Float) {
    }

    override fun onPageTapped() {
    }

    override fun onVideoTapped(arg0: String?) {
    }

    override fun onAudioTapped(arg0: String?, arg1: String?) {
    }

    override fun onFinished() {
        readerCallbacks.clearSelection()
    }

    override fun onPageSectionReached(arg0: String?) {
    }

    override fun onPageSectionDeparted(pageId: String?) {
    }

    override fun onPageNotExists(page: CITBookPage?) {
    }

    override fun onPageNumberScrolled(pageNumberData: PageNumberData?) {
        // A null PageNumberData or a null label both show as "-", so the callback always receives
        // a non-null string.
        readerCallbacks.onPageNumberChanged(pageNumberData?.pageLabel ?: "-")
    }

    override fun onPageTurned(pageIndex: Int) {
        fullscreenLive.m(false)
    }

    override fun fetchBookType(): String {
        // Codes 10 to 14 each map to a fixed label; any other code falls to the else branch.
        return when (DataManager.bookType) {
            10 -> "EPUB"
            11 -> "PDF"
            12 -> "CITE"
            13 -> "PXE"
            14 -> "BRONTE"
            else -> ""
        }
    }

    override fun onLayoutChanged(pageNumber: Int, scrollPercent: Float, maxScroll: Float,
                              pageLeft: Float, pageTop: Float) {
        // The five layout values are passed on in the same order they arrive.
        readerCallbacks.setHighlightListener(FlagPositionData(pageNumber, scrollPercent, maxScroll, pageLeft, pageTop))
    }

    override fun onYScaleChanged(arg0: Float) {
    }

    /**
     * Only theme code 3 counts as dark, read from DataManager rather than from themeMode, so
     * setCurrentTheme does not change this answer.
     */
    override fun isDarkTheme(): Boolean {
        return DataManager.currentTheme == 3
    }

    override fun getGlossaryItems(page: Page): ArrayList<GlossaryItem> = readerCallbacks.getGlossaryItems(page)

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }

    /**
     * Page-number lookups depend on printPageChildren; pageId alone is not enough.
     */
    override fun listPageIds(pageId: String): List<String?> {
        return BookReaderUtils.getPageNumberUrns(pageId, printPageChildren)
    }

    /**
     * Always returns a new empty list, whatever the page.
     */
    override fun getPageSections(page: Page?): List<String> {
        return ArrayList()
    }

    override fun onGetAlternateStyleSheets(lists: Array<String>?) {
    }

    override fun onTextCopied(selectedHTML: String) {
        // The copied HTML is tracked together with the page id current at the moment of copying.
        AnalyticsEvents.trackCopyText(selectedHTML, bookController.currentPageID)
    }

    override fun onSenseOfPlaceHighlight(senseOfPlaceHighlight: SenseOfPlaceHighlight) {
        actionEvent.o(senseOfPlaceHighlight)
    }

    val pageNumber: MutableLiveData<Int>
        get() = pageNumberLive

    val isInteractiveEnabled: MutableLiveData<Boolean>
        get() = coachMarkLiveData

    override fun onContentElementSelected(element: ContentBase) {
        openContentElement(element, false)
    }

    val footerConfig: MutableLiveData<FooterConfig>
        get() = footerConfigLiveData

    val isPageTitleVisible: MutableLiveData<Boolean>
        get() = bookmarkState

    fun setPageTitle(page: Page?) {
        page?.let {
            // The title is compared with the glossary key ignoring case; a null page leaves the
            // current state untouched.
            bookmarkState.m(it.title.equals(AppConfig.glossaryKey, true))
        }
    }

    val closeSignal: SingleLiveEvent<Void>
        get() = clearEvent

    val titleText: SingleLiveEvent<String>
        get() = pageIdLiveData

    fun getAnnotationById(highlightId: String): Annotations? {
        return annotationRepository.findByHighlightId(highlightId)
    }

    override fun updateAudioOffsetForSelection(pageId: String, start: Long, end: Long) {
        syleVikSelectionLive.m(SyleVikSelectionModel(pageId, start, end))
    }

    override fun onAnnotationUpdated(socialPostLocationData: SocialPostLocationData) {
        socialPostLocation.m(socialPostLocationData)
    }

    /**
     * Reading the lateinit book before assignment throws UninitializedPropertyAccessException, so
     * callers check here first.
     */
    fun isBookInitialized(): Boolean = ::book.isInitialized

    fun setHasLoaded(hasLoaded: Boolean) {
        this.hasLoaded = hasLoaded
    }

    fun setRestoring(restoring: Boolean) {
        this.isRestoring = restoring
    }

    companion object {
        /**
         * A book counts as available only when its type-specific check passes; any type code
         * outside 10 to 14 is rejected outright.
         */
        fun isBookAvailable(bookData: BookData): Boolean {
            val bookType = bookData.bookType

            val isAvailable: Boolean = when (bookType) {
                10 -> {
                    val file = File(bookData.filePath)

                    var valid = false
                    // The book id is checked before the file, so a book with a missing or empty id
                    // is rejected and logged without touching the file system.
                    if (!bookData.bookId.isNullOrEmpty()) {
                        if (file.exists()) {
                            valid = true
                        } else {
                            Log.e(VegaReaderActivity.TAG, "Book file not found")
                        }
                    } else {
                        Log.e(VegaReaderActivity.TAG, "Book ID missing")
                    }

                    valid
                }

                // Code 11 needs only an existing file at filePath; the book id is not checked
                // here.
                11 -> {
                    val file = File(bookData.filePath)
                    file.exists()
                }

                // Code 12 never looks at the file system; a non-null table of contents is enough.
                12 -> {
                    if (bookData.bookToc != null) {
                        true
                    } else {
                        false
                    }
                }

                // Codes 13 and 14 follow the same rules as code 10: a non-empty id and an existing
                // file, each failure logged separately.
                13, 14 -> {
                    val file = File(bookData.filePath)

                    var valid = false
                    if (!bookData.bookId.isNullOrEmpty()) {
                        if (file.exists()) {
                            valid = true
                        } else {
                            Log.e(VegaReaderActivity.TAG, "Book file not found")
                        }
                    } else {
                        Log.e(VegaReaderActivity.TAG, "Book ID missing")
                    }

                    valid
                }

                else -> false
            }
            return isAvailable
        }
    }
}
