package app.reader2

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.z_2
import app.actions.ActionEvent
import app.annotation2.AppConfig
import app.annotation2.AudioPlayer
import app.annotation2.CiteBookUtils
import app.annotation2.SingleLiveEvent
import app.annotation3.AnnotationRepository
import app.callbacks2.BookDataProvider
import app.callbacks2.ContentUpdateListener
import app.callbacks2.PageChangeListener
import app.config.SyncConfigurator
import app.content.SocialPostLocationData
import app.events.ReaderEventBus
import app.glossary3.InteractiveDownloader
import app.highlight2.AnnotationActionListener
import app.highlight2.AudioPositionListener
import app.highlight2.HotspotListener
import app.highlight2.InteractiveContentHost
import app.highlight2.PathResolver
import app.highlight2.ReaderDataSource
import app.highlight2.ReaderHighlightCallbacks
import observer.Observer
import app.reader.notes.GlossaryFragment
import scrubber.ScrubberCallback
import app.tooltip.ResourceTooltip
import toc.FlagPositionData
import toc.ReaderCallbacks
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
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.HotspotElement
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.sdk.mojo.social.main.unboxing.UnboxingData
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.AudioPlayerType
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.ExternalLink
import com.melvivik.vegareader.model.FooterConfig
import com.melvivik.vegareader.model.IconVisibilityModel
import com.melvivik.vegareader.model.PrintPageChildren
import com.melvivik.vegareader.model.SyleVikSelectionModel
import com.melvivik.vegareader.model.ReaderConfiguration
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.StudyEnvironmentType
import com.dratetia.study.model.prep.HighlightedTextRange
import com.dratetia.study.model.prep.LocationReference
import com.dratetia.study.model.prep.StudyHighlightLocation
import io.reactivex.Observable
import app.rx.android.AndroidSchedulers
import io.reactivex.observers.a_2
import io.reactivex.schedulers.Schedulers

class ReaderViewModel(private val vegaReaderDataRepository: AnnotationRepository) : ViewModel(), PageLoadingStateListener, PageSectionHandler, PageActionListener, PageChangeListener,
    InteractiveContentHost, BookDataProvider, ReaderHighlightCallbacks, ReaderViewListener, AudioPlayer.PlaybackListener, ResourceTooltip.Listener, ContentUpdateListener,
    Observer<InteractiveDownloader.InteractiveData2>, PathResolver, HotspotListener, ScrubberCallback, AnnotationActionListener, ReaderDataSource,
    AudioPositionListener {

    data class BookmarkData(
        var annotation: Annotations?,
    )

    private var lastEventTime: Long = 0
    private var historyIndex = 0
    private var countDownTimer: CountDownTimer? = null
    lateinit var book: Book
    private var currentMoIndex: Int = 0
    lateinit var bookController: BookController
    private var highlightIndex: Int = 0
    lateinit var readerConfiguration: ReaderConfiguration
    private var fontScale: Int = 0
    lateinit var bookData: BookData
    lateinit var interactiveController: InteractiveDownloader
    lateinit var customViewHandler: ReaderCallbacks
    private var selectedHighlight: Highlight? = null
    private var lastOverlayPageIndex: Int = 0
    private var selectedPageIndex: Int = 0
    private var lastScrollPosition: Int = 0
    private var pendingHighlight: Highlight? = null
    private var firstPageSingle: Boolean = false
    private var initialPageViewed: Boolean = false
    private var lastSearchQuery: String? = null
    private var customViewReady: Boolean = false
    private var isNoteEditing = false
    private var isBusy = false
    private var contentLocked = false
    private var scrolledToBottom: Boolean = false
    private var iconVisibility: IconVisibilityModel? = null
    private var fullscreen: Boolean = false
    private var glossaryFragment: GlossaryFragment? = null
    private var launchIntent: Intent? = null
    private var currentBookId: String? = null
    private var printPageChildren: List<PrintPageChildren>? = null
    private var hasLoaded = false
    private var isRestoring: Boolean = false
    private var audioPlaying: Boolean = false
    private var isMenuOpen: Boolean = false
    private var requestedPageId: String? = null

    private var pageIndexCache = -1
    private var currentPageId = ""
    /**
     * There are eleven steps of 7.5 from 62.5 to 137.5, and index 5 is 100.0. An index outside
     * 0..10 has no entry.
     */
    private val fontScaleMappings = arrayListOf(
        62.5f, 70.0f, 77.5f, 85.0f, 92.5f, 100.0f, 107.5f, 115.0f, 122.5f, 130.0f, 137.5f
    )
    private var themeMode = 1
    private var highlightLiveData = z_2<Highlight>()
    private val highlightEnabledLiveData = z_2<Boolean>()
    private val footerConfigLiveData = z_2<FooterConfig>()
    private val annotationsLiveData = z_2<Annotations>()
    private val highlightEvent = SingleLiveEvent<Highlight>()
    private val loadingStatus = SingleLiveEvent<Boolean>()
    private val pageIdLiveData = SingleLiveEvent<String>()
    private val bookmarkEvents = SingleLiveEvent<CiteBookUtils.SocialCoachMarkData>()
    private val socialPostLocation = SingleLiveEvent<SocialPostLocationData?>()
    private val currentPage = SingleLiveEvent<Page>()
    private val unboxingData = SingleLiveEvent<List<UnboxingData>>()
    private val chromeVisibleLive = z_2<Boolean>()
    private val bookmarkLiveData = z_2<BookmarkData>()
    private val pageNumberLive = z_2<Int?>()
    private val fontSizeLive = z_2<Int?>()
    private val interactiveElement = z_2<InteractiveElement?>()
    private val hotspotEvents = SingleLiveEvent<HotspotElement?>()
    private val interactiveElementEvents = SingleLiveEvent<InteractiveElement?>()
    private var moParTagLiveData = z_2<MoParTag>()
    private var pageBookmarkedLive = z_2<Boolean>()
    private var bookmarkEnabled = z_2<Boolean>()
    private var externalLinkLiveData = z_2<ExternalLink?>()
    private var pageLiveData = z_2<Page?>()
    private var coachMarkLiveData = z_2<Boolean>()
    private var highlightsVisibleLive = z_2<Boolean?>()
    private var bookmarkVisible = z_2<Boolean>()
    private var chapterIndex = z_2<Int>()
    private var currentPageLiveData = z_2<Int?>()
    private var moPars: MutableList<MoPar> = ArrayList()
    private var hideAudioPlayerEvent = SingleLiveEvent<Boolean?>()
    private var contentViewed = SingleLiveEvent<Boolean>()
    private val fullscreenLive = z_2<Boolean?>()
    private val bookmarkState = z_2<Boolean?>()
    private val audioPlaylist = z_2<DLEAudioPlaylistData?>()
    private var clearEvent = SingleLiveEvent<Void?>()
    private var backSignal = SingleLiveEvent<Void>()
    private var pageIndexEvent = SingleLiveEvent<Int?>()
    private var currentPageIndex = SingleLiveEvent<Int>()
    private var actionEvent = SingleLiveEvent<ActionEvent>()
    private var pdfSettings = SingleLiveEvent<PdfSetting>()
    private var pageIndexEvents = SingleLiveEvent<Int>()
    private val epubLayoutType = 1
    private val defaultHighlightState = 2
    private val disabledHighlightState = 3
    private var lastPageCount = 1
    private var lastPageIndex: Int = 1
    private var bookmarkVisibleLiveData = z_2<Boolean>()
    private var isBookmarkedLiveData = z_2<Boolean?>()
    private var bookmarkShown = z_2<Boolean>()
    private var contentId = ""
    private var previousPage = Page()
    private var fontScaleChanged: Boolean = true
    private var doublePageEnabled: Boolean = true
    private var syleVikPending: Boolean = true
    private var highlightCount: Int = -1
    private var selectedHighlightIndex: Int = -1
    private var bookmarkPages: ArrayList<Int> = ArrayList()
    private var citePageLoaded = z_2<Boolean?>()
    private val syleVikSelection = z_2<SyleVikSelectionModel>()

    init {
        // This clears shared DataManager state each time a view model is created, before any book
        // data is loaded.
        DataManager.mainChapterMapper = null
        // Observers get a default footer configuration before any page reports one.
        footerConfigLiveData.o(FooterConfig())
        if (DataManager.isSocialEnabled()) {
            // Social SDK events are collected only when social is enabled at construction time. A
            // later change is not picked up here.
            collectSocialSdkEvents()
        }
        ReaderEventBus.getInstance().addListener(this)
    }

    // Initialised only after the listener registration above.
    private val readerStateLive = z_2<FlagPositionData?>()

    /** Stores the user's last location id on the matching book history entry. */
    private fun saveUserLastLocation(context: Context, bookHistory: BookHistory) {
        // buildBookHistoryUri runs on the io scheduler, while the repository lookup and update in
        // onNext run on the main thread. Errors are only printed, so a failed build saves nothing.
        Observable.fromCallable { buildBookHistoryUri(context, bookHistory) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : a_2<String>() {
                override fun onNext(userLastLocationId: String) {
                    val history = vegaReaderDataRepository.getBookHistory(bookHistory.productId, bookHistory.courseId)
                    // If there is no history row for this product and course, the location is
                    // dropped and no row is created.
                    if (history != null) {
                        history.userLastLocationId = userLastLocationId
                        vegaReaderDataRepository.updateBookHistory(history)
                    }
                }

                override fun onComplete() {}

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    /** Publishes whether the visible page is bookmarked. */
    private fun updateBookmarkState() {
        // With firstPageSingle the controller index runs one ahead of the label list, so
        // controller index 3 checks label index 2. The bounds check skips the update at controller
        // index 0, where the shifted index would be -1.
        val index = if (firstPageSingle) {
            bookController.currentPageIndex - 1
        } else {
            bookController.currentPageIndex
        }
        // The upper bound uses the label list size, not pageCount.
        if (index >= 0 && index < bookController.pageLabelList.size) {
            pageBookmarkedLive.m(isPageBookmarked(index))
        }
    }

    /** Returns the chapter title of a PDF page, or an empty string. */
    private fun getPdfChapterTitle(index: Int): String {
        // The cast throws ClassCastException unless the book is a PDF. Its result is not used.
        book as PDF
        var title = ""
        if (index >= 0) {
            val size = DataManager.bookToc?.pages?.size ?: 0
            if (index < size && !TextUtils.isEmpty(index.toString())) {
                // Reaching this line needs a TOC page list longer than index, which is at least 0,
                // so bookToc is non-null here.
                val chapterTitle = CiteBookUtils.getChapterTitleForPage(index.toString(), DataManager.bookToc!!)
                if (!TextUtils.isEmpty(chapterTitle)) {
                    title = chapterTitle
                }
            }
        }
        return title
    }

    /** Returns the chapter title of a PXE page, or an empty string. */
    private fun getPxeChapterTitle(index: Int): String {
        val pxe = book as PXE
        var title = ""
        if (index >= 0 && index < bookController.pageCount) {
            val pageId = pxe.pages[index].id
            if (!TextUtils.isEmpty(pageId)) {
                // This throws if DataManager.bookToc is null, even when the page id is present.
                val chapterTitle = CiteBookUtils.getChapterTitleForPageId(pageId, DataManager.bookToc!!)
                if (!TextUtils.isEmpty(chapterTitle)) {
                    title = chapterTitle
                }
            }
        }
        return title
    }

    private fun getMainChapterName(index: Int): String {
        // The cast throws unless the book is a PXE, even when the index is out of range.
        val pxe = book as PXE
        return if (index >= 0 && index < bookController.pageCount) {
            pxe.pages[index].mainChapterName
        } else {
            ""
        }
    }

    /** Flattens the table of contents into a single list, parents before their children. */
    private fun getAllChildren(toc: BookToc): List<Children> {
        val list = ArrayList<Children>()
        val children = toc.children
        if (children != null) {
            collectChildren(children, list)
        }
        return list
    }

    /**
     * Depth-first pre-order: each node is added before its own subtree, and siblings keep their
     * order. A null children list ends that branch, and nesting depth sets the recursion depth.
     */
    private fun collectChildren(children: List<Children>, out: MutableList<Children>) {
        for (child in children) {
            out.add(child)
            val nested = child.children
            if (nested != null) {
                collectChildren(nested, out)
            }
        }
    }

    /** Returns the index of [page] in the book, shifted by one unless the first page is shown on its own. */
    private fun getPageNumber(page: Page): Int {
        val stripped = stripPageFragment(page)
        // When firstPageSingle is false the index is shifted by one, so index 4 gives 5. When it
        // is true index 4 stays 4.
        return book.getPageIndex(stripped) + (if (!firstPageSingle) 1 else 0)
    }

    private fun getPageLabel(index: Int): String {
        val pageLabelList = bookController.pageLabelList
        return CiteBookUtils.buildPageLabel(book, index.toString(), index, pageLabelList ?: ArrayList(), false)
    }

    /** Returns the id of the page with the given number, or an empty string when it is not numeric. */
    private fun getPageIdForNumber(number: String?): String? {
        val bookToc = bookData.bookToc
        val pages = if (bookToc != null) bookToc.pages else null
        // A null or non-numeric number gives -1. An index equal to or past pageCount is lowered
        // once, so with 10 pages "10" looks up index 9.
        var index = number?.toIntOrNull() ?: -1
        if (index >= bookController.pageCount) {
            index--
        }
        // A null or non-digit number returns an empty string. A numeric one that is still past the
        // TOC page list returns null, so callers must handle both results.
        return if (number != null && TextUtils.isDigitsOnly(number)) {
            if (pages != null && pages.size > index) {
                pages[index].id
            } else {
                null
            }
        } else {
            ""
        }
    }

    /** Returns the chapter title of the page before the visible position. */
    private fun getCurrentPageLabel(): String {
        // For Epub and PXE spreads with firstPageSingle, index 0 or 1 maps to 1, an even index
        // drops by one and an odd index is kept (4 becomes 3, 5 stays 5). Without firstPageSingle,
        // index 0 or 1 maps to 2, an even index drops by two and an odd index by one (4 becomes 2,
        // 5 becomes 4). A single-page layout always steps back one.
        var pageIndex = bookController.currentPageIndex
        val page: Page = if (book is Epub || book is PXE) {
            if (isDoublePageSpread()) {
                if (firstPageSingle) {
                    if (bookController.currentPageIndex <= 1) {
                        pageIndex = 1
                    } else if (bookController.currentPageIndex % 2 == 0) {
                        pageIndex--
                    }
                } else if (bookController.currentPageIndex <= 1) {
                    pageIndex = 2
                } else if (bookController.currentPageIndex % 2 == 0) {
                    pageIndex -= 2
                } else {
                    pageIndex--
                }
            } else {
                pageIndex--
            }
            bookController.getPage(pageIndex)
        } else if (book is PDF) {
            // In a PDF spread the index steps back two when firstPageSingle is set and the index
            // is not 0, or when it is not set and the index is 0 or 1. Every other case steps back
            // one.
            if (isDoublePageSpread() && (if (firstPageSingle) bookController.currentPageIndex != 0 else bookController.currentPageIndex <= 1)) {
                pageIndex -= 2
            } else {
                pageIndex--
            }
            bookController.getPage(pageIndex)
        } else {
            bookController.getPage(bookController.currentPageIndex - 1)
        }

        // The PXE branch ignores the adjusted page and reads the title at currentPageIndex - 1.
        // The Epub and PDF branches throw if CiteBookUtils returns a null title.
        return when (book) {
            is Epub -> {
                CiteBookUtils.getChapterTitle(
                    bookController.getPageIndex(page), bookController.toc
                )!!
            }

            is PXE -> {
                getPageTitle(bookController.currentPageIndex - 1)
            }

            is PDF -> {
                CiteBookUtils.getChapterTitle(page.pageNumber, bookController.toc)!!
            }

            else -> {
                if (book is CiteBook) {
                    val citeBook = book as CiteBook
                    // Only the upper bound is checked before the entry is cast to CITBookPage.
                    if (bookController.currentPageIndex - 1 < bookController.pageCount) {
                        (citeBook.citeBookList[bookController.currentPageIndex - 1] as CITBookPage).pageTitle
                    } else {
                        ""
                    }
                } else ""
            }
        }
    }

    /** Posts an event when the audio player is turned off or the connectivity check fails. */
    private fun hideAudioPlayerIfDisabled() {
        // The event is posted when either check fails. It is only ever posted as true; nothing
        // here posts false.
        if (DataManager.isAudioPlayerEnable() == AudioPlayerType.OFF || !CiteBookUtils.isNetworkConnected(customViewHandler.context)) {
            hideAudioPlayerEvent.m(true)
        }
    }

    /** Returns the title of a PXE page, or an empty string when the index is out of range. */
    private fun getPageTitle(index: Int): String {
        val pxe = book as PXE
        return if (index < 0 || index >= bookController.pageCount) {
            ""
        } else {
            pxe.pages[index].title
        }
    }

    /** Sends the highlighted text and its location to the study service. */
    private fun postHighlightToStudy(
        annotation: Annotations
    ) {
        // Type 11 sends only the serialized highlight. Type 12 adds MathML counts, with null
        // counts sent as 0, and a fresh copy of the resource ids. Types 13 and 14 send XPath
        // offsets only. Any other type sends an empty range.
        val textRange = when (getBookType()) {
            11 -> {
                HighlightedTextRange(annotation.serializedHighlight)
            }
            12 -> {
                // The ids are copied into a new list, so the request does not share the
                // annotation's list.
                val selectedResourceIds = if (!annotation.selectedResourceIds.isNullOrEmpty()) {
                    val list = ArrayList<String>()
                    list.addAll(annotation.selectedResourceIds!!)
                    list
                } else {
                    ArrayList()
                }
                HighlightedTextRange(
                    null,
                    annotation.startOffsetXpath,
                    annotation.endOffsetXpath,
                    annotation.startOffsetValue.toString(),
                    annotation.endOffsetValue.toString(),
                    annotation.mathMlCount ?: 0,
                    annotation.mathMlRange ?: 0,
                    annotation.startMathMlCount ?: 0,
                    annotation.mathMlStartLength ?: 0,
                    selectedResourceIds,
                    annotation.isFromWeb ?: false,
                    annotation.isV2MathmlAnnotation ?: false
                )
            }
            13, 14 -> {
                HighlightedTextRange(
                    null,
                    annotation.startOffsetXpath,
                    annotation.endOffsetXpath,
                    annotation.startOffsetValue.toString(),
                    annotation.endOffsetValue.toString()
                )
            }
            else -> HighlightedTextRange()
        }

        // Only PROD and QA have their own mapping. Every other endpoint is reported as STAGING.
        val env = when (AppConfig.getServerEndpoint()) {
            SyncConfigurator.Environment2.PROD -> StudyEnvironmentType.PRODUCTION
            SyncConfigurator.Environment2.QA -> StudyEnvironmentType.QA
            else -> StudyEnvironmentType.STAGING
        }

        val courseId: String?
        val courseSource: String?
        if (!TextUtils.isEmpty(DataManager.courseId)) {
            courseId = DataManager.courseId
            courseSource = "Registrar"
        } else {
            courseId = null
            courseSource = null
        }

        // The last argument is the current epoch time in milliseconds, as a decimal string.
        val highlightLocationModel = LocationReference(
            "ONE_READER", courseId, courseSource, null, null, annotation.pageId, annotation.highlightText ?: "", false, textRange, System.currentTimeMillis().toString()
        )

        // The product id fills two positions in StudyUserInfo.
        val userInfo = StudyUserInfo(DataManager.userId, DataManager.productId, "", DataManager.productId, env, DataManager.studyTenantId, DataManager.studyTenantKey)
        val studyHighlightLocation = StudyHighlightLocation(highlightLocationModel)
        customViewHandler.saveStudyHighlight(annotation.highlightText ?: "", userInfo, studyHighlightLocation)
    }

    /**
     * Both fields are lateinit. Reading either before it is set throws, and updateCurrentMoPar
     * sets both before publishing.
     */
    class MoParTag {
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    /** Publishes the current MO par together with the fragment id taken from its text source. */
    private fun updateCurrentMoPar() {
        // currentMoIndex must lie within moPars, or the lookup below throws
        // IndexOutOfBoundsException.
        if (isEpubWithMoPars()) {
            Log.e("currentMO : ", "" + currentMoIndex)
            val mOpar: MoPar = moPars[currentMoIndex]
            // This throws if the par's text source is null.
            val src: String = mOpar.getText().getSrc()!!

            // Only the part after the first '#' is kept, so "ch1.xhtml#p12" gives "p12". A source
            // with no '#' gives an empty tag id.
            val indexID: Int = src.indexOf('#')
            val iD: String = if (indexID != -1) {
                src.substring(indexID + 1)
            } else {
                ""
            }

            val tag = MoParTag()
            tag.moPar = mOpar
            tag.tagId = iD
            moParTagLiveData.m(tag)
        }
    }
}
