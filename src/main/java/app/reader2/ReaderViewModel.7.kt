package app.reader2

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.annotation2.AnalyticsEvents
import app.annotation2.AudioPlayer
import app.annotation2.BookReaderUtils
import app.annotation2.CiteBookUtils
import app.annotation2.ContentHelpers
import app.annotation2.SingleLiveEvent
import app.annotation3.AnnotationRepository
import app.callbacks2.BookDataProvider
import app.callbacks2.ContentUpdateListener
import app.callbacks2.PageChangeListener
import app.content.ContentBase
import app.content.Element2
import app.glossary3.InteractiveDownloader
import app.highlight2.AnnotationActionListener
import app.highlight2.HotspotListener
import app.highlight2.InteractiveContentHost
import app.highlight2.PageDecryptionListener
import app.highlight2.PageOrderListener
import app.highlight2.PathResolver
import app.highlight2.PlayerEventListener
import app.highlight2.SyleVikDataHandler
import app.highlight2.ReaderDataSource
import app.highlight2.ReaderHighlightCallbacks
import app.pagesync.PageSyncController
import app.reader.notes.FootnoteFragment
import app.reader.notes.GlossaryFragment
import analytics3.AnalyticsTracker
import analytics3.AnnotationEventTracker
import data.maintenance.ReaderManager
import tooltip.ResourceTooltip
import observer.Observer
import scrubber.ScrubberCallback
import util.CaptionUtils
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
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.sdk.mojo.social.main.unboxing.UnboxingData
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.ExternalLink
import com.melvivik.vegareader.model.FooterConfig
import com.melvivik.vegareader.model.IconVisibilityModel
import com.melvivik.vegareader.model.PrintPageChildren
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import org.json.JSONObject

// Reader view model: holds the live data and the book and page state, and handles the
// callbacks of the reader views and the page controller.
class ReaderViewModel : ViewModel(), PageLoadingStateListener, PageSectionHandler, PageActionListener,
    PageChangeListener, InteractiveContentHost, BookDataProvider,
    ReaderHighlightCallbacks, ReaderViewListener, AudioPlayer.PlaybackListener,
    ResourceTooltip.Listener, ContentUpdateListener, Observer<InteractiveDownloader.InteractiveData2>, PathResolver,
    HotspotListener, ScrubberCallback, AnnotationActionListener, ReaderDataSource,
    PlayerEventListener {

    private var epubLayoutType: Int = 0
    private var isDoublePageLiveData: Boolean = false
    private var themeMode: Int = 1
    private var fontScale = 12
    private val chromeVisibleLive = MutableLiveData<Boolean>()
    private var currentPageLiveData = MutableLiveData<Int>()
    private val fontSizeLive = MutableLiveData<Int>()
    private val pageNumberLive = MutableLiveData<Int>()
    private var currentPage2 = MutableLiveData<Page>()
    private var highlightLiveData = MutableLiveData<Highlight>()

    private val interactiveElement = MutableLiveData<InteractiveElement>()
    private val interactiveElementEvents = SingleLiveEvent<InteractiveElement>()
    private val bookmarkLiveData = MutableLiveData<BookmarkData>()
    private var bookmarkVisible = MutableLiveData<Boolean>()
    private var chapterIndex = MutableLiveData<Int>()
    private val annotationsLiveData = MutableLiveData<Annotations>()
    private val highlightEnabledLiveData = MutableLiveData<Boolean>()
    private val footerConfigLiveData = MutableLiveData<FooterConfig>()
    private val annotationRepository: AnnotationRepository

    private val fontScaleMappings: ArrayList<Float>

    private var fontScaleChanged: Boolean = false
    private var lastSearchQuery: String? = null
    private var iconVisibility: IconVisibilityModel? = null
    private var launchIntent: Intent? = null
    private val bookType: Int
    private var currentPageId: String? = null
    private var audioPlaying: Boolean = false
    private val unboxingData = SingleLiveEvent<List<UnboxingData>>()
    private var pdfSettings = SingleLiveEvent<PdfSetting>()
    private var externalLinkLiveData = MutableLiveData<ExternalLink>()
    private var moParTagLiveData = MutableLiveData<MoParTag>()
    private var downloadingLive = MutableLiveData<Boolean>()
    private var selectedHighlight: Highlight? = null

    private var printPageChildren: List<PrintPageChildren>? = null

    private var citePageLoaded = MutableLiveData<Boolean>()
    private var pageIndexEvents = SingleLiveEvent<Int>()
    private var bookmarkVisibleLiveData = MutableLiveData<Boolean>()

    private var isNoteEditing: Boolean = false
    private var highlightsVisibleLive = MutableLiveData<Boolean>()
    private val bookmarkState = MutableLiveData<Boolean>()

    private var highlightCount = 0
    private var coachMarkLiveData = MutableLiveData<Boolean>()
    private var customViewReady: Boolean = false

    private var countDownTimer: CountDownTimer? = null
    private var fullscreen: Boolean = false
    private var glossaryFragment: GlossaryFragment? = null
    private var syleVikPending: Boolean = false

    /** Model class for a bookmark annotation shown in the live data.  */
    class BookmarkData(
        /** The underlying book-mark Annotation.  */
        val annotation: Annotations?
    ) {

        /**
         * Equality and the hash depend only on the annotation, so two wrappers of equal
         * annotations count as the same bookmark.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BookmarkData) return false
            if (this.annotation != other.annotation) return false

            return true
        }

        override fun hashCode(): Int {
            return this.annotation?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "BookmarkData(annotation=" + this.annotation + ")"
        }
    }

    class MoParTag {
        lateinit var tagId: String

        lateinit var moPar: MoPar
    }

    /**
     * Applies the font size for the current book type and publishes it.
     */
    fun setFontSize(fontSize: Int) {
        // Each entry of fontScaleMappings is divided by 100 before use, so an entry of 120 gives a
        // scale of 1.2. fontSize is used as an index, so it must lie within the list or this
        // throws.
        this.fontScale = fontSize
        val book = getBook()
        if (book is Epub) {
            val scale = this.fontScaleMappings[fontSize]
            getBookController().setFontScale(scale / 100)
        } else if (book is CiteBook) {
            // A size of 0 is stored as 1 in fontScale, but applyFontSize below still receives 0 /
            // 5 = 0, and the live data at the end gets the raw 0.
            if (fontSize == 0) {
                this.fontScale = 1
            }
            this.applyFontSize(fontSize.toFloat() / 5.toFloat())

        } else if (book is PXE) {
            getBookController().setFontScale(fontSize.toFloat())
        } else if (book is PDF) {
            val scale = fontSize.toFloat()
            // The zoom grows by a tenth per step; for example, fontSize 5 gives 1 + 5 / 10 = 1.5.
            val zoom = 1 + scale / 10
            val datamanager = DataManager
            // The zoom direction compares against the stored value, so it has to be read before
            // the assignment on the next line overwrites it.
            val zoomDirection = if (fontSize > datamanager.fontScale) "in" else "out"
            datamanager.fontScale = fontSize
            this.fontScale = fontSize

            getBookController().setFontScale(zoom)

            // A negative current index is reported as page "0".
            val pageNumber = if (getBookController().currentPageIndex < 0) "0" else getBookController().currentPageIndex.toString()
            ReaderManager.trackEvent(
                    ReaderManager.EventName2.PDF_PAGE_SLIDER_ZOOM_EVENT,
                    AnalyticsEvents.buildParams(
                            getBook().id, getBook().title, null,
                            null, null, pageNumber,
                            null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, null, null, null,
                            if (fontSize >= 0) fontSize.toString() else "0", zoomDirection, null, null, null))
            datamanager.fontScale = fontSize
            this.fontScale = fontSize
            getBookController().setFontScale(scale)
        } else
            this.applyFontSize(fontSize.toFloat() / 5.toFloat())

        // A CiteBook posts the size it was given, so 0 stays 0 here even though fontScale was
        // raised to 1. Other types post fontScale.
        if (getBook() is CiteBook) {
            this.fontSizeLive.postValue(fontSize)
        } else
            this.fontSizeLive.postValue(this.fontScale)


    }

    fun hasMediaOverlays(): Boolean {
        if (this.hasBook()) {
            val pages = this.getBook().pages

            // This stops at the first page with a non-empty overlay list. Without a book it
            // returns false.
            pages.forEachIndexed { _, page ->
                if (!page.mediaOverlayList.isNullOrEmpty()) {
                    return true
                }
            }
        }

        return false
    }

    override fun onNext(interData: InteractiveDownloader.InteractiveData2) {
        // The interactive item is opened with the page id of the current page.
        ContentHelpers.openInteractiveItem(this.getCustomViewHandler().getContext(), interData, DataManager.productId, this.currentPageId)
    }

    override fun createPageFragment(page: CITBookPage): Fragment? {
        // A new footnote fragment is created on every call. Pages that are neither footnotes nor
        // glossary return null.
        var footnoteFragment: FootnoteFragment? = null
        if ("footnotes".equals(page.h(), true)) {
            val bookTitle = this.getBookTitle(page.c())
            footnoteFragment = FootnoteFragment.newInstance(bookTitle)
            footnoteFragment.setListener(this)
            val curIdx = this.getBookController().getCurrentPageIndex()
            val numPages = this.getBookController().getPageCount()
            // The footnote page applies the page state one index before the current one, while the
            // glossary uses the current index.
            applyPageState(this, curIdx - 1, numPages)
        } else if ("glossary".equals(page.h(), true)) {

            if(this.glossaryFragment==null)
                // The glossary fragment is created once and then reused. lastSearchQuery only
                // reaches a new fragment, yet it is cleared on every call, so a query set after
                // creation is dropped.
                this.glossaryFragment =GlossaryFragment.newInstance(this.lastSearchQuery)

            this.lastSearchQuery = null
            this.glossaryFragment?.setListener(this)

            val curIdx = getBookController().getCurrentPageIndex()
            val numPages = this.getBookController().getPageCount()
            applyPageState(this, curIdx, numPages)
            return this.glossaryFragment
        }

        return footnoteFragment
    }

    fun clearSyleVikSelection2() {
        if (this.isBookControllerSet()) {
            getBookController().clearSyleVikSelection()
        }
    }

    override fun getDecryptedPageUrl(encryptedFilePath: String, pageLoadHandler: PageDecryptionListener) {
        val pageLoadListener = ReaderManager.getInstance().pageLoadListener
        // When no page load listener is registered, nothing is requested and the handler is never
        // called.
        pageLoadListener?.onSyleVikEvent(getBookData().getBookId(), encryptedFilePath, pageLoadHandler)
    }

    /** Returns the highlights stored for the given page.  */
    override fun getHighlights(pageId: String): List<Highlight> {
        // PDF page ids need mapping before the lookup; other book types use pageId unchanged.
        var resolvedPageId = pageId
        if (getBook() is PDF) {
            if (getBookData().isCollectionType()) {
                // pageId must be numeric or parseInt throws NumberFormatException. When no page id
                // is found for the number, the lookup uses an empty id.
                resolvedPageId = this.getPageIdForNumber(Integer.parseInt(pageId).toString()) ?: ""
            } else {
                val datamanager = DataManager
                if (!datamanager.isLegacyAnnotation) {
                    // Non-legacy annotations use the next number, so "4" is looked up as "5".
                    resolvedPageId = (Integer.parseInt(pageId) + 1).toString()
                }
            }
        }

        return this.toHighlights(this.annotationRepository.getPageAnnotations(getBook().id, resolvedPageId))
    }

    override fun getInteractiveThumbnail(element: Element2): String? {
        // The result stays null when the element has no content URI, the file text is null, or
        // there is no thumbnail or src.
        var thumbSrc: String? = null
        if (element.dataContentUri != null) {
            val path = this.buildInteractivePath(element.dataContentUri, null)
            val jsonStr = CiteBookUtils.readFileText(path)
            if (jsonStr != null && JSONObject(jsonStr).has("thumbnail")) {
                // A "thumbnail" entry that is not a JSON object makes this cast throw.
                val thumb = JSONObject(jsonStr).get("thumbnail") as JSONObject
                if (thumb.has("src")) {
                    thumbSrc = thumb.get("src") as String? ?: ""
                }
            }
        }

        return thumbSrc
    }

    /** Returns the page labels used for pagination; the first label is repeated when the first page is shown alone.  */
    fun getPageLabelList(): ArrayList<String> {
        val pageLabelList = this.getBookController().getPageLabelList()
        // Book type 11 never gets the repeated label. An empty label list would make the index 0
        // read throw.
        if(this.getBookType2() != 11 && this.isFirstPageSingle()) {
            pageLabelList.add(0, pageLabelList[0])
        }

        return pageLabelList
    }


    override fun getSyleVikData(pageId: String, syleVikDataHandler: SyleVikDataHandler) {
        // With read-along settings off, the handler is never called.
        if (DataManager.enableSyleVikSettings) {
            val pageLoadListener = ReaderManager.getInstance().pageLoadListener
            pageLoadListener?.onSyleVikStart(getBookData().getBookId(), DataManager.courseId,
                    pageId, syleVikDataHandler)
        }
    }

    /** Shows the note for the printed page whose URN and page id match.  */
    override fun saveAnnotation(pageNumberUrn: String, pageId: String) {

        val children = this.printPageChildren
        var pageNo: String? = null
        if (children != null) {
            // Only the first child counts. Its URN must match exactly, and its pageId only has to
            // contain the given id.
            pageNo = children.firstOrNull {
                it.pageNumberUrn == pageNumberUrn && it.pageId?.contains(pageId) == true
            }?.pageNo
        }

        // Nothing is shown when there is no print-page data, no match, or the match has an empty
        // page number.
        if (!TextUtils.isEmpty(pageNo)) {
            this.getCustomViewHandler().showNote(pageNo!!)
        }

    }

    fun copySelectedText() {
        if (this.isBookControllerSet()) {
            getBookController().copyText()
        }
    }

    override fun isShared(annotationId: String?): Boolean {
        var result = false
        if (annotationId != null && annotationId.length > 0) {
            try {
                // The id is taken as a numeric row id. A non-numeric id, a missing row, or a null
                // sharable flag all give false.
                val localAnnotation = this.annotationRepository.getAnnotationByRowId(java.lang.Long.parseLong(annotationId))
                if (localAnnotation != null) {
                    val sharable = localAnnotation.sharable
                    if (sharable != null) {
                        result = sharable
                    }
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }

        return result

    }


    fun createFlashcardFromHighlight() {
        if (this.isBookControllerSet()) {
            this.getBookController().createFlashcard()
        }

        // The event is tracked whenever a highlight is selected, even when no book controller is
        // set. The status is set on the converted copy before it is tracked.
        val annotation: Annotations? = this.selectedHighlight?.let { Annotations.convertAnnotationToLocalDbSchema(it) }
        if (annotation != null) {

            annotation.status = "Active"
        }

        if (annotation != null) {
            AnnotationEventTracker.trackAnnotationEvent(AnnotationEventTracker.AnnotationAction.INITIATE_CREATE_CONTENT_FLASHCARD, annotation)

        }
    }

    /** Resets the page-related live data values to null.  */
    fun clearLiveData() {
        // These use the value setter rather than postValue, so this must be called on the main
        // thread.
        this.highlightLiveData!!.value = null
        this.chromeVisibleLive!!.value = null
        this.pageNumberLive!!.value = null
        this.interactiveElement!!.value = null
        this.moParTagLiveData!!.value = null
        this.currentPageLiveData!!.value  = null
        this.currentPage2!!.value =null
        this.bookmarkVisible!!.value =null
        this.chapterIndex!!.value  = null
        this.annotationsLiveData!!.value = null
        this.bookmarkLiveData!!.value  = null
        this.highlightEnabledLiveData!!.value = null
        this.footerConfigLiveData!!.value = null
        this.bookmarkState!!.value = null
    }

    fun createSocialPostFromHighlight(highlight: Highlight) {
        if (this.isBookControllerSet()) {
            this.getBookController().createSocialPost()
        }
    }


    /** Returns the title for the current book page.  */
    fun getCurrentPageTitle(): String {
        var pageTitle: String
        if (this.getBookType2() == 12) {
            // Type 12 is treated as a CiteBook. An index at or past the page count gives an empty
            // title.
            val book = this.getBook() as CiteBook
            pageTitle = if (this.getBookController().getCurrentPageIndex() < this.getBookController().getPageCount()) {

                val page = book.getCiteBookList().get(this.getBookController().getCurrentPageIndex())
                page.title
            } else {
                ""
            }
        } else {
            // The book title is kept when the current page is null or has an empty title.
            pageTitle = this.getBook().title
            val page = this.getBookController().getPage(this.getBookController().getCurrentPageIndex())
            if (page?.title != null) {
                val title = page.title
                if (title.length > 0) {
                    pageTitle = page.title
                }
            }
        }

        return pageTitle
    }


    /**
     * Whether the go-to-page option is available for the current book type and print-page data.
     */
    fun isGotoPageEnabled(): Boolean {
        if (DataManager.enableGotoPage) {
            when (this.getBookType2()) {
                10, 11 -> return true
                // For types 12, 13 and 14, a null printPageChildren falls through to the final
                // false.
                12, 13 ->
                    if (printPageChildren != null)
                        return true;

                14 -> if (printPageChildren != null)
                    return true;
                else -> return false
            }
        }
        return false
    }

    /** Deletes the bookmark of the current page and tracks the removal.  */
    fun removeBookmark() {
        val bookmarkAnnotation = this.bookmarkLiveData.value?.annotation

        // Nothing is deleted unless a bookmark is present for the page and bookmarks are enabled.
        if (bookmarkAnnotation != null && this.getReaderConfiguration().isBookmarkEnabled()) {
            this.annotationRepository.deleteAnnotationById2(bookmarkAnnotation.id.toString())
            // The bookmark state is refreshed only after the delete, so it reflects the removal.
            this.updateBookmarkState()
            AnalyticsTracker.trackBookmarkEvent(bookmarkAnnotation.chapterName?:"",bookmarkAnnotation,"Content View",AnalyticsTracker.BookmarkActionType.DELETED)
            ReaderManager.trackEvent(
                    ReaderManager.EventName2.BOOKMARK_EVENT,
                    AnalyticsEvents.buildParams(
                            getBook().id, getBook().title, getPageLayoutMode(), null,
                            null, null, null, null, null,
                            null, null, null, null, null, null,
                            bookmarkAnnotation.chapterName ?:"", null, null, null, "UnBookmark",
                            null, null, null, null, null, null, null,
                            null, null, null, null, null, null))

        }

    }

    fun showSocialCoachMark(page: Page) {

        if (DataManager.isSocialEnabled &&  DataManager.enableSocialCoachMark) {

                if (this.getBookType2() == 12) {
                    // Type 12 asks the controller at once. Other types wait 1000 ms on the main
                    // looper, and this view model stays referenced until the callback runs.
                    this.getBookController().getSocialCoachMark("")
                }
                else {
                    val pageref = this
                    Handler(Looper.getMainLooper()).postDelayed({ ReaderViewModel.checkSocialCoachMark(pageref, page) }, 1000)
                }
        }
    }


    fun loadTableOfContents(book: Book, toc: Toc) {
        val isEPUB = book is Epub
        if (isEPUB) {
            CiteBookUtils.buildCourseItems(book.id, toc)
        } else if (book is PXE) {
            CiteBookUtils.buildCourseItemsWithParents(book.id, toc)
        } else if (book is PDF) {
            CiteBookUtils.buildCourseItemsWithChildren(book.id, toc)
        }

        val tocItems = toc.tocItems
        if (tocItems != null && !tocItems.isEmpty()) {
            // The mapper is built only while it is still null, so a value from an earlier call is
            // kept. It is skipped for an empty or null table of contents. A PXE book leaves it
            // null.
            if (DataManager.mainChapterMapper == null) {
                DataManager.mainChapterMapper = if (isEPUB) BookReaderUtils.buildMainChapterMap(toc)
                else if (book is PDF) BookReaderUtils.buildMainChapterMapFromNodes(CiteBookUtils.getCourseItems(DataManager.productId, false))
                else null
            }
        }
    }



    fun onThemeChanged(integer: Int?) {
        if (integer != null) {
            val mode = integer
            // The fontScaleChanged flag lasts for one theme change: it is cleared here and skips
            // the flag updates just this once.
            if (!this.fontScaleChanged) {
                this.isNoteEditing = true
                this.isDoublePageLiveData = true
            } else {
                this.fontScaleChanged = false
            }

            // A mode of 0 is treated as 1. The controller and DataManager get the adjusted value,
            // but setBookTheme below receives the raw mode.
            this.themeMode = if (mode != 0) mode else 1
            if (this.isBookControllerSet()) {
                getBookController().setThemeMode(this.themeMode)
            }


            val manager = DataManager
            // The font size is applied again after the theme change. A negative stored scale skips
            // this.
            if (manager.fontScale >= 0) {
                setFontSize(manager.fontScale)
            }

            // pageNumberLive carries the theme mode here, not a page number.
            this.pageNumberLive!!.postValue(this.themeMode)
            manager.currentTheme = this.themeMode
            getReaderConfiguration().setBookTheme(mode)
            if(this.isBookControllerSet()) {
                applyFooterGlossaryTheme(getBookController().getCurrentPageIndex())
            }

            ReaderManager.getInstance().stopPlaybackView()

        }
    }



    /** Returns the 1-based position of the element's footnote in the footnote list, or 0.  */
    override fun getPageCount2(element: ContentBase): Int {
        // The position is 1-based and the id match ignores case. For example, a match at list
        // index 2 returns 3. Anything that is not a footnote, or is not found, returns 0.
        if (CiteBookUtils.isFootnoteId(element.elementId)) {
            val response = CiteBookUtils.loadFootnoteResponse()
            if (response != null && CaptionUtils.hasItems(response.getItems())) {
                val items = response.getItems()
                if (items != null) {

                    val size = items.size
                    for (i in 0 until size) {
                        if (element.elementId.equals(items.get(i).getFootnoteid(), true)) {
                            return i + 1
                        }
                    }
                }
            }
        }
        return 0
    }

    fun setupPageInterceptor(bookController: BookController) {
        bookController.setPageInterceptor( PageSyncController(bookController, object : PageOrderListener {
            override fun onOrderChanged(previousPageIndices: kotlin.Array<Int>, currentPageIndices: kotlin.Array<Int>) {
                // When the visible order changes, the previous first page is restored with false
                // before the state is saved, and the new first page with true after it. Only index
                // 0 of each array is used.
                if (!Arrays.equals(previousPageIndices, currentPageIndices)) {
                    if (previousPageIndices.isNotEmpty()) {
                        // The event time is refreshed just before each restore.
                        setLastEventTime(this@ReaderViewModel, Calendar.getInstance().getTimeInMillis())
                        restoreReadingPosition(this@ReaderViewModel, previousPageIndices[0], bookController, false)
                    }
                    saveReadingState(bookController)
                    if (currentPageIndices.isNotEmpty()) {
                        setLastEventTime(this@ReaderViewModel, Calendar.getInstance().getTimeInMillis())
                        restoreReadingPosition(this@ReaderViewModel, currentPageIndices[0], bookController, true)
                    }
                }
            }

            override fun onItemsRemoved(currentPageIndices: kotlin.Array<Int>) {
                    // Removed items have no order comparison, so the state is always saved and the
                    // current first page restored.
                    saveReadingState(bookController)
                    if (currentPageIndices.isNotEmpty()) {
                        setLastEventTime(this@ReaderViewModel, Calendar.getInstance().getTimeInMillis())
                        restoreReadingPosition(this@ReaderViewModel, currentPageIndices[0], bookController, true)
                    }
            }

        }))
    }
}
