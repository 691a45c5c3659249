package app.reader2

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.PdfSetting
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.HotspotElement
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.IconVisibilityModel
import com.melvivik.vegareader.model.UrlData
import com.dratetia.ada.notebook.model.Note
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import java.util.Calendar
import app.annotation2.AnalyticsEvents
import app.annotation2.AudioPlayer
import app.annotation2.CiteBookUtils
import app.annotation2.SingleLiveEvent
import app.annotation2.isGlossaryOrFootnotes
import app.annotation3.AnnotationRepository
import app.callbacks2.BookDataProvider
import app.callbacks2.ContentUpdateListener
import app.callbacks2.PageChangeListener
import app.glossary3.InteractiveDownloader
import app.highlight2.AnnotationActionListener
import app.highlight2.AudioPositionListener
import app.highlight2.HotspotListener
import app.highlight2.InteractiveContentHost
import app.highlight2.PathResolver
import app.highlight2.ReaderDataSource
import app.highlight2.ReaderHighlightCallbacks
import app.markup.parse.ContentType2
import app.text2.LinkType
import app.tooltip.ResourceTooltip
import data.maintenance.ReaderManager
import analytics3.AnalyticsTracker
import analytics3.ScreenAnalytics
import observer.Observer
import scrubber.ScrubberCallback
import toc.FlagPositionData
import toc.ReaderCallbacks

/**
 * Receives reader, audio, scrubber and annotation callbacks and republishes them as LiveData.
 * Assigning .value requires the main thread; postValue can be called from any thread.
 */
class ReaderViewModel : ViewModel(),
    PageLoadingStateListener,
    PageSectionHandler,
    PageActionListener,
    PageChangeListener,
    InteractiveContentHost,
    BookDataProvider,
    ReaderHighlightCallbacks,
    ReaderViewListener,
    AudioPlayer.PlaybackListener,
    ResourceTooltip.Listener,
    ContentUpdateListener,
    Observer<InteractiveDownloader.InteractiveData2>,
    PathResolver,
    HotspotListener,
    ScrubberCallback, AnnotationActionListener, ReaderDataSource, AudioPositionListener {

    companion object

    private var bookType: Int = 0

    var bookmarkShown: MutableLiveData<Boolean> = MutableLiveData()
    var bookmarkVisible: MutableLiveData<Boolean> = MutableLiveData()
    var bookmarkVisibleLiveData = MutableLiveData<Boolean>()
    var isBookmarkedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var hotspotEvents: SingleLiveEvent<HotspotElement> = SingleLiveEvent()
    var currentPage2: MutableLiveData<Page> = MutableLiveData()
    private lateinit var currentPage: SingleLiveEvent<Page>
    var bookmarkEnabled: MutableLiveData<Boolean> = MutableLiveData()
    private var customViewReady: Boolean = false
    var interactiveElement: MutableLiveData<InteractiveElement> = MutableLiveData()
    lateinit var customViewHandler: ReaderCallbacks
    private var initialPageViewed: Boolean = false
    private var scrolledToBottom: Boolean = false
    /**
     * Number of page loads started but not yet finished for Epub books. It never drops below 0.
     */
    private var loadingPageCount = 0
    var moParTagLiveData: MutableLiveData<MoParTag> = MutableLiveData()
    var chapterIndex: MutableLiveData<Int> = MutableLiveData()
    /**
     * Scale 5 maps to a factor of 1.0 in onPageRendered, and 7 maps to 1.4.
     */
    private var fontScale = 5
    private var highlightIndex: Int = 0
    private val chapterIndexReader: Int
    private lateinit var pageIndexEvents: SingleLiveEvent<Int>
    /**
     * -1 means no pinch zoom is in progress. Any other value holds the size captured at the start
     * of the gesture.
     */
    private var pageIndexCache = -1
    private lateinit var pdfSettings: SingleLiveEvent<PdfSetting>
    private var isBusy: Boolean = false
    private lateinit var readerStateLive: MutableLiveData<FlagPositionData>
    private var pendingHighlight: Highlight? = null
    private lateinit var fullscreenLive: MutableLiveData<Boolean>
    private var selectedHighlight: Highlight? = null
    private lateinit var annotationRepository: AnnotationRepository
    private var contentId: String? = null
    private var previousPage: Page? = null
    lateinit var bookmarkEvents: SingleLiveEvent<CiteBookUtils.SocialCoachMarkData>
   private  var syleVikPending: Boolean= false

    private var currentMoIndex: Int = 0
    private var lastOverlayPageIndex: Int = 0
    private var iconVisibility: IconVisibilityModel? = null

    private var moPars: MutableList<MoPar> = ArrayList()
    private var contentViewed: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private var currentPageIndex: SingleLiveEvent<Int> = SingleLiveEvent()
    private var lastEventTime: Long = 0
    private var launchIntent: Intent? = null
    private var isMenuOpen: Boolean = false
    private var countDownTimer: CountDownTimer? = null
    private var pendingText: String? = null

    override fun onStartLoadingPage(page: Page?, section: Int) {
        // Type 13 and 14 books never enter fullscreen on load. onPageLoaded always posts false
        // afterwards.
        loadingPageCount++
        if (getBookType2() != 13 && getBookType2() != 14)
            fullscreenLive.postValue(true)
    }

    data class BookmarkData(val annotation: Annotations?)

    fun navigateToPageLocation(id: Int, pageLocation: PageLocation) {
        if (pageLocation.page != null) {
            val pageId = bookController.getCurrentPageID()
            if (pageId != null) {
                val analyticsParams = AnalyticsEvents.buildParams(
                    book.id,
                    book.title,
                    _pageViewPage = pageLocation.page!!.pageNumber.toString()
                )
                ReaderManager.trackEvent(
                    ReaderManager.EventName2.PAGE_EXIT_EVENT,
                    analyticsParams
                )
            }
            bookController.navigateToPage(pageLocation)
            updatePageProgress(id, bookController.pageCount)
        }
    }

    override fun onLeavingPage(pageLocation: PageLocation?, url: String?) {
        currentMoIndex = 0 // reset MO index when leaving the page
        if (pageLocation?.page != null && pageLocation.page.baseUrl != null) {
            val analyticsParams = AnalyticsEvents.buildParams(
                book.id,
                book.title,
                _innerLinkPageNumber = pageLocation.page.baseUrl
            )
            ReaderManager.trackEvent(
                ReaderManager.EventName2.INNER_LINK_CLICKED_EVENT,
                analyticsParams
            )
        }
    }

    fun addExternalLink(linkUrl: String?, contentType: LinkType) {
        // Null and empty URLs post nothing.
        if (linkUrl != null && !linkUrl.isEmpty()) {
            val interactiveElement = InteractiveElement()
            interactiveElement.urn = linkUrl ?: ""
            interactiveElement.type = ContentType2.EXTERNALLINKS
            interactiveElement.contentType = contentType.name
            this.interactiveElement.postValue(interactiveElement)
        }
    }


    fun startSyleVik() {
        if (isBookControllerSet()) {
            bookController.startSyleVikForSelection()
        }
    }

    override fun onPageLoaded(page: Page?, position: Int, isPartialSpreadEnabled: Boolean) {

        if (bookData.bookType == 13 || bookData.bookType == 14) {
            // For types 13 and 14, the content is reloaded when the loaded page has the same id as
            // previousPage, ignoring case.
            if (previousPage?.id.equals(page?.id,true)) {
                loadPage(contentId, launchIntent)
            }
        }
        if (bookController.currentPageID != null) {
            val analyticsParams = AnalyticsEvents.buildParams(
                book.id,
                book.title,
                _pageViewPage = bookController.currentPageIndex.toString()
            )
            ReaderManager.trackEvent(
                ReaderManager.EventName2.PAGE_ENTER_EVENT,
                analyticsParams
            )


            // isMenuOpen acts as a once-only flag here. Only the first loaded page for
            // DataManager.bookType 10 runs this tracking sequence. The skip flag is reset 300 ms
            // later on the main looper.
            if (!isMenuOpen && DataManager.bookType == 10) {
                isMenuOpen = true
                val com = ScreenAnalytics;
                com.trackContentLoad(false)
                saveReadingState(bookController)
                com.trackScreenView("Reading Screen")

                com.trackContentLoad(true)
                Handler(Looper.getMainLooper()).postDelayed({
                    resetSkipNextPageFlag()
                }, 300)
            }
        }

        if (readerConfiguration.isResourceViewEnabled) {
            updateCurrentPageLabel()
        }

        // Balances the increment in onStartLoadingPage. The count is clamped at 0 so that an
        // unmatched load callback cannot drive it negative.
        if (book is Epub) {
            loadingPageCount--
            if (loadingPageCount <= 0)
                loadingPageCount = 0


            val shouldEnableBookmark = populateMoList()
            // Bookmark visibility follows whether the media-overlay list could be built.
            bookmarkVisible.postValue(shouldEnableBookmark)
            updateCurrentMoPar()
            currentPage2.postValue(page)
        }


        fullscreenLive.postValue(false)


        // Content view is recorded only when the loaded page is the current one, with pageNumber
        // one above the zero-based index. The elapsed time is milliseconds since lastEventTime,
        // sent as a string.
        if (page?.pageNumber == bookController.getCurrentPageIndex() + 1) {
            AnalyticsTracker.trackScreenView(
                (Calendar.getInstance().getTimeInMillis() - lastEventTime).toString(),
                "Content",
                "Content view"
            )
            contentViewed.postValue(true)
        }

        hideAudioPlayerIfDisabled()

        if (book is Epub) {
            // Clamps the Epub index to the last page label. For example, index 12 with 12 labels
            // becomes 11. An empty label list yields -1.
            if (bookController.getCurrentPageIndex() >= bookController.getPageLabelList().size) {
                currentPageIndex.value = bookController.getPageLabelList().size - 1
            } else {
                currentPageIndex.value = bookController.getCurrentPageIndex()
            }
        } else {
            currentPageIndex.value = bookController.getCurrentPageIndex()
        }



        recordReadingHistory()



        currentPage.postValue(page)
    }


    override fun onPageNumberViewed(page: String?) {

        if (!TextUtils.isEmpty(page)) {
            customViewHandler.showNote(page!!)
        }
    }

    /**
     * Matches the tapped overlay to a media-overlay entry. The last path segment of fullContentId
     * must prefix the part of src before '#', and containerId must equal the part after it. For
     * example, "x/ch3.xhtml" and "p12" match src "ch3.xhtml#p12". Without a '#', both parts are
     * the whole src. The first match wins.
     */
    override fun onMediaOverlayTapped(containerId: String?, fullContentId: String?) {
        if (highlightIndex == chapterIndexReader) {
            var targetChapterUrn =
                if (!TextUtils.isEmpty(fullContentId)) fullContentId!!.substring(fullContentId!!.lastIndexOf('/') + 1) else ""
            var ncxPath = ""
            for (i in moPars.indices) {
                val src = moPars[i].text.src
                var index = 0
                if (!TextUtils.isEmpty(src)) {
                    index = src.indexOf('#')
                    // ncxPath keeps its previous value when src is empty. An empty target urn
                    // makes startsWith true for every entry.
                    ncxPath = if (index != -1) src.substring(0, index) else src
                }
                if (ncxPath.startsWith(targetChapterUrn)) {
                    val actualContentId = if (!TextUtils.isEmpty(src)) if (index != -1) src.substring(index + 1) else src else ""
                    if (actualContentId == containerId) {
                        currentMoIndex = i
                        lastOverlayPageIndex = i
                        chapterIndex.postValue(i)
                        break
                    }
                }
            }
        }

    }

    override fun onPageChange(position: Int) {

        applyFooterGlossaryTheme(position)
        // Cite pages are indexed by the controller's current index. A missing list or missing page
        // leaves quick view untouched and clears pageId to "".
        val page = CiteBookUtils.instance.getCitePages(DataManager.productId)?.get(bookController.currentPageIndex)

        page?.let {
            bookController.enableQuickView(!isGlossaryOrFootnotes(it.title))

        }
        updatePageProgress(bookController.currentPageIndex, bookController.pageCount)
        currentPageIndex.value = bookController.currentPageIndex
        // pageId falls back to "" when no cite page is found.
        ReaderManager.getOrCreateInstance().pageId = page?.id ?: ""

    }

    override fun onPageChanged(page: Page?) {
        loadPage("")
        // The media-overlay list is rebuilt from scratch for the new page, and bookmark visibility
        // follows the rebuilt list.
        moPars.clear()

        val shouldEnableBookmark = populateMoList()
        bookmarkVisible.postValue(shouldEnableBookmark)

        updatePageTitle(page)
         if (bookData.bookType == 13 || bookData.bookType == 14) {
          if(previousPage?.id.equals(page?.id,true)){
            loadPage(contentId)
        } else {
            // Same-page reloads for types 13 and 14 skip the delayed clear. Other pages clear
            // pending search after 5 seconds.
            Handler().postDelayed(Runnable { clearPendingSearchOnPause() }, 5000)
        }
            ReaderManager.getOrCreateInstance().pageId = page?.id?:""
        }else{
             Handler().postDelayed(Runnable { clearPendingSearchOnResume() }, 5000)
         }
        if (page != null) {
            // Type 10 and the default report a zero-based progress, while types 11, 13 and 14
            // report pageNumber unchanged. Page 1 therefore maps to 0 or 1 depending on type.
            var progress: Int = page.pageNumber - 1
            var max: Int = bookController.getPageCount()
            if (bookData.bookType == 10) {
                progress = page.pageNumber - 1
                // With highlights on, the trailing pages of the last spread are dropped from max.
                // For example, 100 pages in a 2-page layout gives 99.
                max = if (customViewHandler.isHighlightEnabled)
                    bookController.getPageCount() - (bookController.getPageLayout()
                        .pageCount - 1) else bookController.getPageCount()

            } else if (bookData.bookType == 13 || bookData.bookType == 14) {
                progress = page.pageNumber
                max = bookController.getPageCount()
            } else if (bookData.bookType == 11) {
                progress = page.pageNumber
                max = if (customViewHandler.isHighlightEnabled)
                    bookController.getPageCount() - (bookController.getPageLayout()
                        .pageCount - 1) else bookController.getPageCount()
            }
            updatePageProgress(progress, max)
            // A -1 progress, which comes from pageNumber 0 under zero-based progress, leaves the
            // current index unchanged.
            if (progress != -1) {
                var position = progress
                val isHighlight = customViewHandler.isHighlightEnabled
                // For type 10 with highlights on, the index is kept below max. For example, with
                // pageNumber 100 and max 99, progress is 99 and position becomes 98.
                if (bookData.bookType == 10 && isHighlight && position >= max) {
                    position = max - 1
                }
                currentPageIndex.value = position
            }
        }
        if (isBookControllerSet() && DataManager.bookType == 11) {
             refreshExternalBitmaps()
        }



        hideAudioPlayerIfDisabled()

        // Type 11 records history one second late, while other types record it immediately.
        if (DataManager.bookType == 11) {
            Handler().postDelayed({
                runRecordReadingHistory()
            }, 1000)
        } else {
            recordReadingHistory()
        }

        currentPage.postValue(page)
    }

    fun deleteBookmark(note: Note) {
        // A non-numeric note id leaves the lookup at -1. Deletion and refresh happen only when a
        // row is found.
        var annotationId: Long = -1
        try {
            annotationId = note.id.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val annotation = annotationRepository.getAnnotationByRowId(annotationId)
        if (annotation != null) {
            // The row is found by row id but deleted by its annotation id.
            annotationRepository.deleteAnnotationById(annotation.id.toString())

            refreshAnnotations()
        }
    }


    override fun onPageClicked(page: Page?) {
        if (isReaderReady()) {
            isBookmarkedLiveData.postValue(true)
        }
    }

    override fun onPageScrollPositionUpdate(id: String) {
        Log.i("Logger", "onPageScrollPositionUpdate: $id")
        customViewHandler.showMessage(id)
    }

    override fun onPageScrollUp(page: Page?) {
        if (isReaderReady()) {
            scrolledToBottom = false
            bookmarkVisibleLiveData.postValue(false)
        }
    }

    override fun onPageScrollReachedBottom(page: Page?) {
        if (isReaderReady()) {
            scrolledToBottom = true
        }
    }

    override fun onPageScrollReachedTop(page: Page?) {
        if (isReaderReady()) {
            scrolledToBottom = false
        }
    }

    override fun onPageScrollDown(page: Page?) {
        if (isReaderReady()) {
            scrolledToBottom = false
            bookmarkVisibleLiveData.postValue(true)
        }
    }

    override fun onZoomScaleChanged(zoomScale: Float) {
        if (pageIndexCache == -1)
            // Captures the size at the start of the gesture only once, because -1 means no gesture
            // is pending. The scale is (fontSize - 1) * 10, truncated, so a fontSize of 1.5 gives
            // 5.
            pageIndexCache = ((bookController.fontSize - 1) * 10).toInt()
        // The zoom scale is truncated to an integer before being stored.
        DataManager.setFontScale(zoomScale.toInt())
        fontScale = DataManager.fontScale
        pageIndexEvents.value = DataManager.fontScale
    }

    override fun onZoomCompleted() {

        if (pageIndexCache != -1) {
            val fontSize = ((bookController.fontSize - 1) * 10).toInt()
            // Zoom direction compares the start and end sizes. A larger end size gives "in", and
            // so does 10 to 10. Equal non-zero sizes and 0 to 0 give "out". For example, 5 to 8 is
            // "in" and 8 to 5 is "out".
            var event = if ((pageIndexCache == 10 && fontSize == 10) ||
                ((pageIndexCache != 0 || fontSize != 0) &&
                fontSize > pageIndexCache)
            ) "in" else "out"

            val analyticsParams = AnalyticsEvents.buildParams(
                book.id,
                book.title,
                _pdfPageCurrent = if (bookController.currentPageIndex < 0) "0" else bookController.currentPageIndex.toString(),
                _pdfPageZoomBy = "$fontSize",
                _pdfPageZoomType = "$event"
            )

            ReaderManager.trackEvent(
                ReaderManager.EventName2.PDF_PAGE_PINCH_ZOOM_EVENT,
                analyticsParams
            )

            // Clears the gesture marker so that the next onZoomScaleChanged captures a fresh start
            // size.
            pageIndexCache = -1
        }
    }

    override fun onResourceTooltipCanceled() {
        bookmarkEnabled.value = true
        readerConfiguration.setResourceTooltipUserCanceled(true)
    }

    override fun onRectSocialIcon(rectSocialIcon: String, i: Int) {
        bookmarkEvents.postValue(CiteBookUtils.SocialCoachMarkData(rectSocialIcon, i))
    }


    override fun onPageRendered(page: CITBookPage?) {
        bookController.themeMode = themeMode
        // Converts the integer scale to a factor by dividing by 5.
        applyFontSize(fontScale.toFloat().div(5))
        page?.let {pageData->
            pageData.id?.let {
                // Highlights are redrawn only for pages with an id, when highlighting is enabled,
                // and never on glossary or footnote pages.
                if (readerConfiguration.isHighlightEnabled() && !isGlossaryOrFootnotes(
                        pageData.title
                    ))
                    bookController.refreshHighlights(
                        getHighlights((it)).toMutableList(),
                        pageData.id,
                        pageData.pageNumber
                    )
            }
        }
        if (readerConfiguration.isBookmarkEnabled) {
            updateBookmarkState()
        }

        // bookmarkShown fires once, for the first rendered page that is the current page.
        if (!initialPageViewed && page?.pageNumber == bookController.currentPageIndex) {
            initialPageViewed = true
            bookmarkShown.postValue(true)
        }
        if (page?.pageNumber == bookController.currentPageIndex) {
            AnalyticsTracker.trackScreenView(
                (Calendar.getInstance().getTimeInMillis() - lastEventTime).toString(),
                "Content",
                "Content view"
            )
            hideAudioPlayerIfDisabled()
        }
        currentPageIndex.value = bookController.currentPageIndex
        recordReadingHistory()
    }

    fun getCurrentPageLabel2(): String? {
        return when (getBookType2()) {
            10 -> {
                CiteBookUtils.instance.getChapterTitleForPageNumber(
                    getBookType2(), bookController.currentPageIndex,
                    bookController.toc, true
                )
            }
            11 -> {
                CiteBookUtils.instance.getChapterTitleForPageNumber(
                    getBookType2(), bookController.currentPageIndex,
                    bookController.toc, true
                )
            }
            12 -> {
                val chapterList: BookToc? = DataManager.bookToc
                // Type 12 returns null without a TOC or a current page id. Unknown types return
                // "".
                return if (chapterList != null && bookController.getCurrentPageID().length > 0) {
                    val pageIndex: String = bookController.getCurrentPageID()
                    CiteBookUtils.instance.findParentTitleForUrn(pageIndex, chapterList)
                } else null
            }
            13, 14 -> {
                getPageTitle(bookController.currentPageIndex)
            }
            else -> {
                ""
            }
        }
    }

    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }

    override fun onNoteTaken(highlight: Highlight) {
        // selectedHighlight is kept for every book type, but only type 10 opens the note editor.
        selectedHighlight = highlight
        if (highlight.bookType == 10) {
            this.pendingHighlight = highlight
            val currentTimeMillis = System.currentTimeMillis()
            // json stays null when the highlight has no contents.
            val json = highlight.contents?.let {
                Gson().toJson(it)
            }
            openNoteEditor(
                Note(
                    "create_note_id",
                    currentTimeMillis,
                    _body = "",
                    _contents = buildHighlightContent(highlight, json),
                    _editable = true
                ),
                false
            )
        }
    }

    override fun onURLTapped(urlString: String?, isInternalLink: Boolean, title: String): Boolean {
        // Internal links with a non-null URL are opened through UrlData. All other links are
        // posted as interactive elements. The method always returns false.
        if (isInternalLink) {
            if (urlString != null) {
                openExternalLink(UrlData(urlString))
            }
        } else {
            postExternalLinkElement(urlString)
        }
        return false
    }

    fun refreshHighlightMarkers2() {
        if (isBookControllerSet() && isBookSet()) {
            bookController.refreshHighlightMarkers()
        }
    }

    private var themeMode = 0

}
