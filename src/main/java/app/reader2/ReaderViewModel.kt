/*
 * Runs the book reader screen's logic. It holds the loaded Book and its BookController, answers
 * the page, highlight, audio, hotspot and scrubber callbacks those objects send, and turns them
 * into LiveData and SingleLiveEvent values the screen observes. Most branches depend on the kind
 * of book, checked either as `book is Epub/PDF/PXE/CiteBook` or as the numeric
 * DataManager.bookType. Many paths turn the controller's zero-based page index into the page id or
 * number stored with annotations, bookmarks and reading history in AnnotationRepository. State is
 * shared between this object (selected highlight, media-overlay index and state, the spread and
 * first-page-single flags) and the DataManager and HistoryStore singletons. The lateinit book,
 * bookController, readerConfiguration, bookData and customViewHandler must be assigned before most
 * methods run, because reading an unassigned lateinit throws.
 */
package app.reader2

import app.util4.isTablet
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import io.reactivex.observers.DisposableObserver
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
import com.melvivik.vegareader.model.ReadAlongSelectionModel
import com.melvivik.vegareader.model.ReaderConfiguration
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.StudyEnvironmentType
import com.dratetia.study.model.prep.HighlightedTextRange
import com.dratetia.study.model.prep.LocationReference
import com.dratetia.study.model.prep.StudyHighlightLocation
import io.reactivex.Observable
import app.rx.android.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.ScrollLocation
import com.melvivik.sdk.mojo.social.base.repositories.links.LinksRepository
import com.melvivik.sdk.mojo.social.main.MojoSdkProvider
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.model.UrlData
import com.dratetia.ada.notebook.model.Content
import java.io.File
import app.content.ContentBase
import app.text2.AnnotationLinkHelper2
import app.markup.parse.ContentType2
import analytics3.AnalyticsEvents
import kotlinx.coroutines.launch
import com.melvivik.android.gutenberg.epub.data.BookCustomData
import com.melvivik.vegareader.model.CustomBasketAndHotspot
import com.melvivik.vegareader.utils.DeserializerUtil
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.VideoItem
import app.text2.HotspotType
import app.history.HistoryStore
import android.support.v4.media.session.PlaybackStateCompat
import app.content.TabItem
import app.update.ContentUpdate
import journal.JournalSummaryLoader
import app.glossary3.LastLocationSync
import app.annotation.AnnotationStore
import app.annotation2.AnnotationMapper
import app.annotation2.BookReaderUtils
import app.annotation2.isGlossaryOrFootnotes
import data.maintenance.ReaderManager
import analytics3.AnalyticsTracker
import actions.ReaderAction
import app.annotation2.getFileExtension
import app.content.PageElementRef
import com.melvivik.android.vegareader.model.CustomBasketType
import tooltip.ResourceTooltip
import content.UrnElement
import content.CiteElement
import com.dratetia.resource.ResourceInterface
import androidx.lifecycle.LiveData
import java.util.ArrayList
import java.util.UUID
import app.history.HistoryEntry
import analytics3.AnalyticsEvents.AnnotationAction
import java.util.Locale
import `as`.HighlightColor
import app.annotation2.ContentHelpers
import app.annotation2.ContentLauncher
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.CustomTermDefSet
import java.lang.reflect.Type
import androidx.fragment.app.Fragment
import app.content.Element2
import app.highlight2.PageDecryptionListener
import app.highlight2.PageOrderListener
import app.highlight2.ReadAlongDataHandler
import app.pagesync.PageSyncController
import app.reader.notes.FootnoteFragment
import com.melvivik.android.gutenberg.model.Toc
import java.util.Arrays
import java.util.Calendar
import org.json.JSONObject
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import com.melvivik.android.gutenberg.model.SettingsType
import com.melvivik.vegareader.view.CreateEditNoteActivity
import com.dratetia.ada.notebook.model.Note
import com.dratetia.study.model.enums.StudyThemeMode
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import app.text2.LinkType
import com.melvivik.vegareader.model.PrismAudioBookData
import app.annotation2.SocialCoachMarks
import app.dalvolor.StringHolder
import app.content.SearchInfo
import senseofplace.SenseOfPlaceHighlight
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.view.VegaReaderActivity
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable

/**
 * Implements many listener interfaces at once, so the book controller, audio player, interactive
 * downloader, scrubber and event bus can all report back to one object. The constructor's
 * repository is also stored as annotationRepository, and both names refer to the same instance.
 */
class ReaderViewModel(private val vegaReaderDataRepository: AnnotationRepository) : ViewModel(), PageLoadingStateListener, PageSectionHandler, PageActionListener, PageChangeListener,
    InteractiveContentHost, BookDataProvider, ReaderHighlightCallbacks, ReaderViewListener, AudioPlayer.PlaybackListener, ResourceTooltip.Listener, ContentUpdateListener,
    Observer<InteractiveDownloader.InteractiveData2>, PathResolver, HotspotListener, ScrubberCallback, AnnotationActionListener, ReaderDataSource,
    AudioPositionListener, ReaderEventBus.Listener {
    /**
     * Wraps the bookmark annotation of the visible page, or null when the page has none. Value
     * equality on the annotation lets bookmarkLiveData observers compare two wrappers. hashCode
     * returns 0 for the null case, so equal wrappers hash alike.
     */
    class BookmarkData(val annotation: Annotations?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BookmarkData) return false

            if (annotation != other.annotation) return false

            return true
        }

        override fun hashCode(): Int {
            return annotation?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "BookmarkData(annotation=$annotation)"
        }
}

    /**
     * Time in milliseconds stamped on each page-order change from the page interceptor.
     * onPageLoaded and onPageRendered subtract it from the current time to report how long the
     * content took to appear.
     */
    private var lastEventTime: Long = 0

    /**
     * Page index the scrubber last left from. navigateToHistoryIndex compares a tapped index with
     * it to count the jump as a return to recent history, then overwrites it with the controller's
     * current index.
     */
    private var historyIndex = 0

    var countDownTimer : CountDownTimer? = null

    lateinit var book: Book

    /**
     * Index into moPars of the media-overlay clip in play. onLeavingPage resets it to 0, and
     * onMediaOverlayTapped and setClipIndex move it. isEpubWithMoPars checks that it stays below
     * moPars.size before updateCurrentMoPar reads the list.
     */
    var currentMoIndex = 0

    // Variables
    lateinit var bookController: BookController

    /**
     * Read-along state shared by onStop, onMediaOverlayTapped, onReaderPaused and onReaderResumed.
     * 0 (defaultHighlightIndex) is stopped, 1 (chapterIndexReader) is playing and 2
     * (lockedHighlightIndex) is paused. The screen can also write it through setHighlightIndex.
     */
    var highlightIndex: Int = 0

    lateinit var readerConfiguration: ReaderConfiguration

    /**
     * Last font step applied. Its meaning depends on the book: CiteBooks and generic books divide
     * it by 5 to get the controller's font size, Epubs use it to index fontScaleMappings, and PDFs
     * and the pinch-zoom callbacks store a zoom step in it.
     */
    var fontScale: Int = 0

    lateinit var bookData: BookData

    lateinit var interactiveController: InteractiveDownloader

    lateinit var customViewHandler: ReaderCallbacks

    /**
     * Highlight the current action works on. onHighlightTaken, onHighlightTapped,
     * showContentSelectorDialog and updateHighlightPopupPosition set it. updateHighlightColor,
     * removeSelectedHighlight and createFlashcardFromHighlight look up the stored annotation from
     * it. When it is null, a color choice creates a new highlight instead of editing one.
     */
    internal var selectedHighlight: Highlight? = null

    /**
     * Clip index last matched by a media-overlay tap, exposed as lastMOLocation. Unlike
     * currentMoIndex, leaving a page does not reset it.
     */
    private var lastOverlayPageIndex: Int = 0

    private var selectedPageIndex: Int = 0

    private var lastScrollPosition: Int = 0

    /**
     * Highlight whose note editor is open. onNoteTaken and updateHighlightForSelection set it and
     * updateHighlightColor clears it. hasPendingRefresh reports a non-null value as an annotation
     * refresh still due.
     */
    var pendingHighlight: Highlight? = null

    /**
     * True when the first page is laid out alone in a two-page spread. Bookmark, history,
     * label-list and scrubber conversions shift page indexes by one when it is set.
     * setFirstPageSingle writes it.
     */
    var firstPageSingle   = false

    /**
     * Set once by onPageRendered the first time the rendered page matches the controller's current
     * index, so bookmarkShown fires only for the first page viewed.
     */
    private var initialPageViewed: Boolean = false

    /**
     * Query handed to a newly created GlossaryFragment in createPageFragment. It is then cleared,
     * so a later glossary page does not repeat the search.
     */
    var lastSearchQuery: String? = null

    private var customViewReady   = false

    private var isNoteEditing = false

    var isBusy = false

    var contentLocked = false

    private var scrolledToBottom: Boolean = false

    var iconVisibility: IconVisibilityModel? = null

    private var fullscreen: Boolean = false

    private var glossaryFragment: GlossaryFragment? = null

    /**
     * Intent passed with the last keyword search. onPageLoaded passes it again when a page of type
     * 13 or 14 reloads with the same id.
     */
    var launchIntent: Intent? = null

    var currentBookId: String? = null

    /**
     * Printed-page entries linking print page numbers to page ids. loadAnnotations,
     * saveAnnotation, listPageIds and isGotoPageEnabled read it. While it is null, go-to-page
     * stays off for types 12, 13 and 14.
     */
    var printPageChildren: List<PrintPageChildren>? = null

    var hasLoaded = false

    var isRestoring: Boolean = false
        private set

    private var audioPlaying: Boolean = false

    private var isMenuOpen: Boolean = false

    /**
     * Paragraph or resource id to return to after a highlight event. onAnnotationDeleted sets it,
     * and reloadAfterRestore posts it on the title text event.
     */
    var requestedPageId: String? = null

    /**
     * Zoom step captured when a pinch zoom starts, or -1 while none is in progress.
     * onZoomCompleted compares it with the final step to name the zoom direction, then resets it
     * to -1.
     */
    var pageIndexCache: Int = -1

    /**
     * URN of the interactive element last sent for download. onNext passes it along when the
     * downloaded item is opened.
     */
    private var currentPageId: String? = null

    /**
     * Percent scale for each Epub font step, 7.5 apart with index 5 at 100. setFontSize divides
     * the entry by 100, so step 0 gives 0.625 and step 10 gives 1.375. A step outside 0..10 throws
     * IndexOutOfBoundsException.
     */
    private val fontScaleMappings = arrayListOf(
        62.5f, 70.0f, 77.5f, 85.0f, 92.5f, 100.0f, 107.5f, 115.0f, 122.5f, 130.0f, 137.5f
    )

    /**
     * Theme number in use. onThemeChanged stores 0 as 1 and copies the result to
     * DataManager.currentTheme, where openNoteEditor maps 1, 2 and 3 to light, sepia and dark and
     * isDarkTheme tests for 3.
     */
    private var themeMode: Int = 1

    var highlightLiveData = MutableLiveData<Highlight>()

    private val highlightEnabledLiveData = MutableLiveData<Boolean>()

    private val footerConfigLiveData = MutableLiveData<FooterConfig>()

    val annotationsLiveData = MutableLiveData<Annotations>()

    /**
     * One-shot event carrying a highlight chosen to start a social post. onAnnotationDeleted posts
     * it and the screen reads it as highlights2.
     */
    private val highlightEvent = SingleLiveEvent<Highlight>()

    val loadingStatus = SingleLiveEvent<Boolean>()

    /**
     * One-shot paragraph id for the social panel's title. onPageClosed posts an empty string on a
     * tablet when the same paragraph is tapped twice.
     */
    private val pageIdLiveData = SingleLiveEvent<String>()

    val bookmarkEvents = SingleLiveEvent<SocialCoachMarks.SocialCoachMarkData>()

    val socialPostLocation = SingleLiveEvent<SocialPostLocationData>()

    val currentPage = SingleLiveEvent<Page>()

    private val unboxingData = SingleLiveEvent<List<UnboxingData>>()

    val chromeVisibleLive = MutableLiveData<Boolean>()

    /**
     * Bookmark of the visible page as last found by updateBookmarkState. removeBookmark deletes
     * whatever annotation it holds, so the value has to match the page on screen.
     */
    val bookmarkLiveData: MutableLiveData<BookmarkData?> = MutableLiveData<BookmarkData?>()

    private val pageNumberLive = MutableLiveData<Int>()

    private val fontSizeLive = MutableLiveData<Int>()

    var interactiveElement: MutableLiveData<InteractiveElement> = MutableLiveData()

    var hotspotEvents: SingleLiveEvent<HotspotElement> = SingleLiveEvent()

    private val interactiveElementEvents get() = interactiveElementLive   // the element the reader opens (its observer, handleElementClick)

    /**
     * Current media-overlay clip paired with the id of its fragment, posted by updateCurrentMoPar.
     */
    var moParTagLiveData: MutableLiveData<MoParTag> = MutableLiveData()

    /**
     * Result of isPageBookmarked for the visible page, posted by updateBookmarkState only when the
     * index falls inside the label list.
     */
    private var pageBookmarkedLive = MutableLiveData<Boolean>()

    var bookmarkEnabled: MutableLiveData<Boolean> = MutableLiveData()

    var externalLinkLiveData = MutableLiveData<ExternalLink>()

    private var pageLiveData = MutableLiveData<Page?>()

    private var coachMarkLiveData = MutableLiveData<Boolean>()

    var highlightsVisibleLive = SettableLiveData<Boolean>()

    var bookmarkVisible: MutableLiveData<Boolean> = MutableLiveData()

    var chapterIndex: MutableLiveData<Int> = MutableLiveData()

    private var currentPageLiveData = MutableLiveData<Int>()

    /**
     * Media-overlay clips of the visible page, or of both pages of an Epub spread. populateMoList
     * rebuilds the list on each load and page change, and currentMoIndex indexes into it.
     */
    var moPars: MutableList<MoPar> = ArrayList()

    private var hideAudioPlayerEvent = SingleLiveEvent<Boolean?>()

    private var contentViewed = SingleLiveEvent<Boolean>()

    val fullscreenLive = MutableLiveData<Boolean>()

    private val bookmarkState = MutableLiveData<Boolean>()

    val audioPlaylist = MutableLiveData<DLEAudioPlaylistData>()

    private var clearEvent = SingleLiveEvent<Void?>()

    private var backSignal = SingleLiveEvent<Void>()

    /**
     * Side on which the history flag shows after a scrubber jump. setPageFlagged sets 1 when
     * moving back, -1 when moving forward and 0 otherwise. The screen can also write it through
     * pageDirectionFlag, scrollDirection and isHeadingsWebViewForward.
     */
    private var pageIndexEvent: SettableLiveData<Int> = SettableLiveData()

    var currentPageIndex = SingleLiveEvent<Int>()

    private var actionEvent = SingleLiveEvent<ActionEvent>()

    private var pdfSettings = SingleLiveEvent<PdfSetting>()

    private var pageIndexEvents = SingleLiveEvent<Int>()

    val epubLayoutType: Int = 1

    /**
     * resetPageCount compares readingPosition with this value. Its value 1 equals
     * chapterIndexReader, so the clip index is reset while read-along is in the playing state.
     */
    private val defaultHighlightState = 1

    val disabledHighlightState: Int = -1

    private var lastPageCount = 1

    /**
     * Last progress and page count passed to updatePageProgress. restoreReadingPosition also
     * records the page being left here.
     */
    private var lastPageIndex: Int = 1

    var bookmarkVisibleLiveData = MutableLiveData<Boolean>()

    var isBookmarkedLiveData: MutableLiveData<Boolean> = MutableLiveData()

    var bookmarkShown: MutableLiveData<Boolean> = MutableLiveData()

    var contentId: String = ""

    /**
     * Page last passed to setSelectedPage, or an empty Page. For types 13 and 14, a load or change
     * that arrives at a page with the same id reapplies the pending keyword highlight.
     */
    private var previousPage = Page()

    /**
     * Set through setPaginated. onThemeChanged consumes it once: while it is set, that call skips
     * raising the note-editing and double-page flags and clears it instead.
     */
    private var fontScaleChanged: Boolean = false

    private var doublePageEnabled: Boolean = true

    /**
     * Gate for recordReadingHistory, changed through setShouldStartReadAlongFlag.
     */
    var readAlongPending: Boolean = true

    private var highlightCount: Int = -1

    private var selectedHighlightIndex: Int = -1

    var bookmarkPages = ArrayList<Int>()

    var citePageLoaded = MutableLiveData<Boolean>()

    val readAlongSelection = MutableLiveData<ReadAlongSelectionModel>()

    /**
     * Clears the chapter map left by an earlier reader so loadTableOfContents builds it again,
     * gives the footer a default config for updateFooter to start from, and subscribes to the
     * social event flow only when social features are on.
     */
    init {
        DataManager.mainChapterMapper = null
        footerConfigLiveData.setValue(FooterConfig())
        if (DataManager.isSocialEnabled) {
            setUpSocialSdkCallbacks()
        }
        // Paired with removeListener in onCleared.
        ReaderEventBus.getInstance().addListener(this)
    }

    var readerStateLive: MutableLiveData<FlagPositionData> = MutableLiveData()

    /** Stores the user's last location id on the matching book history entry. */
    private fun saveUserLastLocation(context: Context, bookHistory: BookHistory) {
        // The sync call runs on the io scheduler. The returned id is written, on the main thread,
        // into the history row read again by product and course, so nothing is written when no row
        // exists.
        Observable.fromCallable { LastLocationSync.saveHistory(context, bookHistory) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DisposableObserver<String>() {
                override fun onNext(userLastLocationId: String) {
                    val history = vegaReaderDataRepository.getBookHistory(bookHistory.productId, bookHistory.courseId)
                    if (history != null) {
                        history.userLastLocationId = userLastLocationId
                        vegaReaderDataRepository.updateBookHistory(history)
                    }
                }

                override fun onComplete() {}

                // Failures are only printed, and the stored history keeps its previous location
                // id.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    /** Publishes whether the visible page is bookmarked. */
    fun updateBookmarkState() {
        // With a lone first page, controller index 1 holds label 0, so the index is moved back one
        // before the label lookup.
        val index = if (firstPageSingle) {
            bookController.currentPageIndex - 1
        } else {
            bookController.currentPageIndex
        }
        // The upper bound uses the label list size, not pageCount; PXE and CITE books have no label list.
        if (index >= 0 && index < (bookController.pageLabelList?.size ?: 0)) {
            pageBookmarkedLive.postValue(isPageBookmarked(index))
        }
        // The page id is resolved the same way as in recordReadingHistory and buildRecentHistory,
        // so bookmarks and history refer to the same page of a spread.
        if (bookController.currentPageIndex <= bookController.pageCount) {
            var pageId: String?
            when (book) {
                is Epub -> {
                    // In an Epub spread the id comes from the right-hand page: an even controller
                    // index reads index + 1, so index 4 uses page 5's id, while an odd index is
                    // used as it is.
                    if (this.isDoublePageSpread()) {
                        val page_number =
                            if (bookController.currentPageIndex % 2 == 0) bookController.currentPageIndex + 1 else bookController.currentPageIndex
                        val page = bookController.getPage(page_number)
                        pageId = page?.id
                    } else {
                        pageId = bookController.currentPageID
                    }
                }
                is PDF -> {
                    // A PDF spread reads the id of the page one layout width ahead of the
                    // controller index. With a lone first page at index 0 that id is lowered by
                    // one. The ids are parsed as numbers, so a non-numeric id throws
                    // NumberFormatException.
                    if (isDoublePageSpread()) {
                        if (this.firstPageSingle && bookController.currentPageIndex == 0) {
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

            // PDF page ids are zero-based numbers. Collection PDFs map them to the TOC page id,
            // and non-legacy annotation mode stores them one higher, so id 7 becomes 8.
            if (book.id != null) {
                if (book is PDF) {
                    if (bookData.isCollectionType) {
                        val keyPageId = getPageIdForNumber(pageId.toString())
                        pageId = keyPageId

                    } else {
                        if (!DataManager.isLegacyAnnotation) {
                            pageId = (pageId?.toInt()?.plus(1)).toString()
                        }
                    }
                }
                if (pageId != null) {
                    // A shifted id past the last page is brought back by one. With 120 pages, id
                    // 121 becomes 120.
                    if (book is PDF && !bookData.isCollectionType) {
                        val pid = pageId.toInt()
                        if (pid > bookController.pageCount) {
                            pageId = (pid - 1).toString()
                        }
                    }
                    // The repository result is wrapped even when it is null, so observers get a
                    // BookmarkData and decide by its annotation. bookmarkLiveData becomes null
                    // only when no page id was found. Assigning value uses setValue, so this
                    // method must run on the main thread.
                    bookmarkLiveData.value = BookmarkData(
                        annotationRepository.getBookmarkByPage(
                            book.id, pageId
                        )
                    )
                } else {
                    bookmarkLiveData.value = null
                }

            }
        }
    }

    /** Returns the chapter title of a PDF page, or an empty string. */
    private fun getPdfChapterTitle(index: Int): String {
        // The cast only checks the type and throws ClassCastException for any other kind of book.
        book as PDF
        var title = ""
        if (index >= 0) {
            val size = DataManager.bookToc?.getPages()?.size ?: 0
            if (index < size && !TextUtils.isEmpty(index.toString())) {
                // bookToc cannot be null here, because a null TOC makes size 0 and the index check
                // above fails first. The lookup takes the page index as a string.
                val chapterTitle = CiteBookUtils.getChapterTitleForPage(index.toString(), DataManager.bookToc!!)
                if (!TextUtils.isEmpty(chapterTitle)) {
                    title = chapterTitle ?: ""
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
                // Needs DataManager.bookToc to be loaded; the !! throws when it is not.
                val chapterTitle = CiteBookUtils.findParentTitleForUrn(pageId, DataManager.bookToc!!)
                if (!TextUtils.isEmpty(chapterTitle)) {
                    title = chapterTitle
                }
            }
        }
        return title
    }

    /**
     * buildNavigationTitle uses it as the main chapter title for types 13 and 14. Indexes outside
     * the page range give an empty string.
     */
    private fun getMainChapterName(index: Int): String {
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
     * Walks the TOC depth-first in pre-order, adding each child before its nested children. A TOC
     * A(A1, A2), B yields A, A1, A2, B. The recursion is as deep as the TOC nesting.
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
        // The URI's '#fragment' is dropped so the lookup matches the page file itself. Book index
        // 3 gives 4 normally and 3 with a lone first page.
        val stripped = stripPageFragment(page)
        return book.getPageIndex(stripped) + (if (!firstPageSingle) 1 else 0)
    }

    override fun getPageLabel(index: Int): String {
        val pageLabelList = bookController.pageLabelList
        // The index is passed both as the page id string and as the position, with the spread flag
        // false.
        return CiteBookUtils.resolvePageLabel(book, index.toString(), index, pageLabelList ?: ArrayList(), false)
    }

    /** Returns the id of the page with the given number, or an empty string when it is not numeric. */
    private fun getPageIdForNumber(number: String?): String? {
        val bookToc = bookData.bookToc
        val pages = if (bookToc != null) bookToc.getPages() else null
        // The number is a zero-based index into the TOC page list. An index at or past pageCount
        // steps back one, so with 50 pages "50" reads entry 49. A non-numeric number gives an
        // empty string and an index beyond the TOC list gives null, so callers can meet either
        // value when nothing is found.
        var index = number?.toIntOrNull() ?: -1
        if (index >= bookController.pageCount) {
            index--
        }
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
        var pageIndex = bookController.currentPageIndex
        // An Epub or PXE spread finds the previous page from the spread's position. With a lone
        // first page, indexes up to 1 read page 1, even indexes step back one and odd ones stay.
        // Without it, indexes up to 1 read page 2, even ones step back two and odd ones step back
        // one.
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
            // A PDF spread steps back two when a lone first page is not at index 0, or, without a
            // lone first page, when the index is 0 or 1. Every other case steps back one.
            if (isDoublePageSpread() && (if (firstPageSingle) bookController.currentPageIndex != 0 else bookController.currentPageIndex <= 1)) {
                pageIndex -= 2
            } else {
                pageIndex--
            }
            bookController.getPage(pageIndex)
        } else {
            bookController.getPage(bookController.currentPageIndex - 1)
        }

        // The !! calls throw when the TOC has no chapter title for the resolved page. PXE titles
        // skip the spread handling above and read the page just before the controller index.
        return when (book) {
            is Epub -> {
                CiteBookUtils.getChapterTitleForPage(
                    bookController.getPageIndex(page), bookController.toc
                )!!
            }

            is PXE -> {
                getPageTitle(bookController.currentPageIndex - 1)
            }

            is PDF -> {
                CiteBookUtils.getChapterTitleForPage(page.pageNumber, bookController.toc)!!
            }

            else -> {
                if (book is CiteBook) {
                    val citeBook = book as CiteBook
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
        // Needs a context from the screen's handler; the !! throws when it has none. The event is
        // posted rather than set, so it may be called from any thread.
        if (DataManager.isAudioPlayerEnable == AudioPlayerType.OFF || !CiteBookUtils.isNetworkConnected(customViewHandler.getContext()!!)) {
            hideAudioPlayerEvent.postValue(true)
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
        // The highlighted range is described per DataManager.bookType. Type 11 sends only the
        // serialized highlight, 12 adds MathML counts and resource ids with missing numbers as 0,
        // 13 and 14 send only the XPath offsets, and any other type sends an empty range.
        val textRange = when (DataManager.bookType) {
            11 -> {
                HighlightedTextRange(annotation.serializedHighlight)
            }
            12 -> {
                // The resource ids are copied into a new ArrayList, so the study model gets its
                // own list rather than the annotation's.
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

        // Any server endpoint other than production and QA is reported as staging.
        val env = when (AppConfig.serverEndpoint) {
            SyncConfigurator.Environment.PROD -> StudyEnvironmentType.PRODUCTION
            SyncConfigurator.Environment.QA -> StudyEnvironmentType.QA
            else -> StudyEnvironmentType.STAGING
        }

        // A course id is sent, with the source "Registrar", only when DataManager has a non-empty
        // one. Otherwise both values are null.
        val courseId: String?
        val courseSource: String?
        if (!TextUtils.isEmpty(DataManager.courseId)) {
            courseId = DataManager.courseId
            courseSource = "Registrar"
        } else {
            courseId = null
            courseSource = null
        }

        // The location carries the current time in milliseconds as a string. Highlight text falls
        // back to an empty string.
        val highlightLocationModel = LocationReference(
            "ONE_READER", courseId, courseSource, null, null, annotation.pageId, annotation.highlightText ?: "", false, textRange, System.currentTimeMillis().toString()
        )

        val userInfo = StudyUserInfo(DataManager.userId, DataManager.productId, "", DataManager.productId, env, DataManager.studyTenantId, DataManager.studyTenantKey)
        val studyHighlightLocation = StudyHighlightLocation(highlightLocationModel)
        // The save is handed to the screen's handler along with the user, tenant and environment
        // details built above.
        customViewHandler.saveStudyHighlight(annotation.highlightText ?: "", userInfo, studyHighlightLocation)
    }

    /**
     * Pairs a media-overlay clip with the id of the fragment its text source points at, so
     * observers of moParTagLiveData can find the element being read. Both fields are lateinit, and
     * updateCurrentMoPar sets them before posting.
     */
    class MoParTag {
        lateinit var moPar: MoPar

        lateinit var tagId: String

        constructor()
}

    /** Publishes the current MO par together with the fragment id taken from its text source. */
    private fun updateCurrentMoPar() {
        // isEpubWithMoPars guards the list access below, so nothing is posted when the index is
        // past the end or the book is not an Epub.
        if (isEpubWithMoPars) {
            Log.e("currentMO : ", "" + currentMoIndex)
            val mOpar: MoPar = moPars[currentMoIndex]
            // The !! throws for a clip whose text has no source.
            val src: String = mOpar.getText().getSrc()!!

            // The part after '#' is the element id: "ch01.xhtml#p12" gives "p12". A source with no
            // '#' gives an empty id.
            val indexID: Int = src.indexOf('#')
            val iD: String = if (indexID != -1) {
                src.substring(indexID + 1)
            } else {
                ""
            }

            val tag = MoParTag()
            tag.moPar = mOpar
            tag.tagId = iD
            moParTagLiveData.postValue(tag)
        }
    }

    /**
     * Runs from the one-second delayed post in navigateToSocialSource, after navigation to the
     * post's page has started.
     */
    private fun highlightSocialIconDelayed(socialEvent: MojoSdkEvent.NavigateToSource){
        val boolId = AnnotationLinkHelper2.getLeafId(socialEvent)
        bookController.highlightSocialIcon(boolId)
    }

    /**
     * Drops the pending search keyword and removes its highlighting from the current page.
     * onPageChanged runs it five seconds after a page change for types other than 13 and 14.
     */
    private fun clearPendingSearchOnResume(){
        contentId = ""
        refreshState("")
    }

    /**
     * The same reset, run five seconds after a type 13 or 14 page change that arrives at a
     * different page, and when the activity pauses.
     */
    private fun clearPendingSearchOnPause(){
        contentId = ""
        refreshState("")
    }

    /**
     * Second name for the constructor's repository, used by the rest of the class.
     */
    private val annotationRepository: AnnotationRepository = vegaReaderDataRepository

    /**
     * Set through setPageStateHolder. downloadInteractive returns without doing anything until it
     * is set.
     */
    lateinit var interactiveDownloadWorker: InteractiveDownloader

    var pageOffset = 0

    /**
     * Finds the stored recent-history row of the visible page, converting the page id as
     * updateBookmarkState does, so recordReadingHistory can reuse the row id and update the row
     * instead of adding one. Returns null when the index is past the page count, the book has no
     * id or no page id is found.
     */
    private fun buildRecentHistory(): RecentHistory? {
        if (bookController.getCurrentPageIndex() <= bookController.getPageCount()) {
            var id: String? = when (book) {
                is Epub -> {
                    if (isDoublePageSpread()) {
                        // on an even index the id is taken from the following page
                        val index = if (bookController.getCurrentPageIndex() % 2 == 0) bookController.getCurrentPageIndex() + 1
                        else bookController.getCurrentPageIndex()
                        bookController.getPage(index)?.id
                    } else {
                        bookController.getCurrentPageID()
                    }
                }
                is PDF -> {
                    if (isDoublePageSpread()) {
                        if (firstPageSingle && bookController.getCurrentPageIndex() == 0) {
                            val pageId = bookController.getPage(bookController.getCurrentPageIndex() + bookController.getPageLayout().getPageCount()).id
                            (pageId.toInt() - 1).toString()
                        } else {
                            bookController.getPage(bookController.getCurrentPageIndex() + bookController.getPageLayout().getPageCount()).id
                        }
                    } else {
                        bookController.getCurrentPageID()
                    }
                }
                is PXE -> bookController.getPage(bookController.getCurrentPageIndex()).id
                else -> bookController.getCurrentPageID()
            }
            if (book.id != null) {
                if (book is PDF) {
                    if (bookData.isCollectionType) {
                        // Collection PDFs look up the TOC page id. Other PDFs outside legacy mode
                        // store the number one higher.
                        id = getPageIdForNumber(id.toString())
                    } else if (!DataManager.isLegacyAnnotation) {
                        id = (id?.let { it.toInt() + 1 }).toString()
                    }
                }
                if (id != null) {
                    if (book is PDF && !bookData.isCollectionType) {
                        val pageNumber = id.toInt()
                        if (pageNumber > bookController.getPageCount()) {
                            id = (pageNumber - 1).toString()
                        }
                    }
                    return annotationRepository.getRecentHistory(book.id, id)
                }
            }
        }
        return null
    }

    private fun navigateToPageById(pair: Pair<String, String>) {
        val citePages = CiteBookUtils.getCitePages(book.id)
        val id = pair.first
        val id2 = pair.second

        // Looks for the leaf id first, ignoring case, and stops at an exact match. While scanning,
        // the last page equal to the parent id is remembered. A blank id or an empty page list
        // means no navigation.
        if (id.isNotEmpty() && citePages != null && citePages.isNotEmpty()) {
            var index = -1
            var parentIndex = -1
            for ((i, pageObj) in citePages.withIndex()) {
                if (id.equals(pageObj.id, true)) {
                    index = i
                    break
                }

                // remember the last page that matches the second id
                if (id2.equals(pageObj.id, true)) {
                    parentIndex = i
                }
            }

            // neither id matched: query by chapter
            if (index == -1 && parentIndex == -1) {
                // With neither id matched, the leaf's TOC parent is looked up and searched for.
                // The parent is null when no TOC is loaded, and then nothing matches.
                var str=  (DataManager.bookToc?.let { CiteBookUtils.findParentIdByUrn(id, it) })
                for ((i, pageObj) in citePages.withIndex()) {
                    if (str.equals(pageObj.id, true)) {
                        index = i
                        break
                    }
                }
            }

            // An exact leaf match takes priority over the parent match. When nothing matched,
            // parentIndex stays -1 and no navigation happens.
            if (index >= 0) {
                parentIndex = index
            }
            if (parentIndex >= 0) {
                val page = Page()
                // The page carries its list index as pageNumber, and the scroll position starts at
                // the top.
                page.pageNumber = parentIndex
                navigateToPageLocation(parentIndex, PageLocation(page, ScrollLocation(0.0f)))
            }
        }
    }

    private fun navigateToSocialSource(socialAnnotation: MojoSdkEvent.NavigateToSource){

        // Type 12 finds its page through CITE page ids. Other types collect the controller pages
        // whose id equals the first resolved id, fall back to the second id, and go to the
        // pageNumber of the first match.
        if(DataManager.bookType == 12) {
            val pair= AnnotationLinkHelper2.getLeafAndParentIds(socialAnnotation)
            navigateToPageById(pair)
        }else {
            val pair = AnnotationLinkHelper2.resolveNavigation(socialAnnotation, DataManager.bookToc)
            var pageList: ArrayList<Page>? = null
            bookController.pages?.let { allPages ->
               pageList = ArrayList<Page>()
                allPages.forEach { page ->
                    if (page.id == pair.first)
                        pageList?.add(page)
                }
            }
            if (pageList == null || pageList!!.isEmpty()) {

                bookController.pages?.let { allPages ->
                    pageList = ArrayList<Page>()
                    allPages.forEach { page ->
                        if (page.id == pair.second)
                            pageList?.add(page)
                    }

                }
            }
            if (pageList != null && !pageList!!.isEmpty()) {
                var firstPage = pageList!!.get(0)
                val pageIdx = firstPage.pageNumber
                navigateToPageLocation(pageIdx, PageLocation(bookController.getPage(pageIdx)))
            }
        }


        // The social icon is marked one second later on the main looper, after navigation to the
        // page has started.
        Handler(Looper.getMainLooper()).postDelayed({
            highlightSocialIconDelayed(socialAnnotation)
        }, 1000)

    }

    /**
     * Builds the local file path of an interactive:
     * <citeDataDirectory>/<bookId>/interactive/<fileId>.json, creating the book folder on the way.
     * Survey questions get a "_QUTN" suffix, pop-ups take their name from the URN with no
     * extension, and names already ending in ".json" keep that ending.
     */
    private fun buildInteractivePath(urn: String, ctype: ContentType2?): String {
        var fileName = CiteBookUtils.toFileId(urn)
        val outDir = DataManager.citeDataDirectory
        var directoryPath = outDir + File.separator + bookData.bookId
        val folder = File(directoryPath)
        // A failed mkdirs is only logged, and the path is returned anyway.
        if (!folder.exists() && !folder.isDirectory) {
            if (!folder.mkdirs()) {
                Log.i("Error", "Download stopped: cannot create folder to save interactives")
            }
        }
        if (ContentType2.SURVEY_QUESTION == ctype) {
            fileName += "_QUTN"
        }
        if (ContentType2.POP_UP == ctype) {
            // A pop-up uses the second '/' segment of the URN before its first dot:
            // "assets/pop1.html" gives "pop1". A URN with no '/' before that dot throws
            // IndexOutOfBoundsException.
            fileName = urn.split(".").toTypedArray()[0].split("/").toTypedArray()[1]
        }
        // A name that already contains "interactive" anywhere gets no folder prefix.
        if (!fileName.contains("interactive")) {
            fileName = "interactive" + File.separator + fileName
        }
        var extension = ".json"
        if (fileName.endsWith(".json") || ContentType2.POP_UP == ctype) {
            extension = ""
        }
        directoryPath += File.separator + fileName + extension
        return directoryPath
    }

    /**
     * Only type 12 has a footer glossary. Callers pass a page index or position, which the
     * controller receives as the glossary model.
     */
    private fun applyFooterGlossaryTheme(glossaryModel: Int) {
        if (DataManager.bookType == 12) {
            bookController.setThemeForFooterGlossary(DataManager.currentTheme, glossaryModel)
        }
    }

    /**
     * Builds the contents of a highlight, from its JSON contents when given or else from its text.
     *
     * @return [List] of [Content] object.
     */
    private fun buildHighlightContent(hl: Highlight, u: String?): List<Content> {
        var json = u
        val list: MutableList<Content> = ArrayList()
        val type = hl.annotationType
        // For "highlight" annotations, a non-empty JSON content list is used and converted by
        // CiteBookUtils. Without JSON, or for other annotation types, the plain highlight text
        // becomes a single "text" content. The list is empty when neither is present.
        if ("highlight".equals(type, ignoreCase = true)) {
            if (json != null && json.length > 0) {
                val gs = Gson()
                // Gson parses into a raw List, so objects arrive as generic maps until the
                // conversion. Malformed JSON throws JsonSyntaxException.
                val contList = gs.fromJson<List<*>>(json, object : TypeToken<List<Any>>() {}.type)
                if (contList != null) {
                    val content = CiteBookUtils.convertAnnotationContents(contList)
                    if (content != null) {
                        list.addAll(content)
                    }
                }
            } else if (!hl.highlightText.isNullOrEmpty()) {
                list.add(Content(hl.highlightText!!, "text"))
            }
        } else {
            if (!hl.highlightText.isNullOrEmpty()) {
                list.add(Content(hl.highlightText!!, "text"))
            }
        }
        return list
    }

    /**
     * Converts stored annotations into Highlight objects for the four known kinds of book. Any
     * other Book subtype, or a null list, gives an empty list.
     */
    private fun toHighlights(annotations: List<Annotations>?): List<Highlight> {
        val highlightsList: MutableList<Highlight> = java.util.ArrayList()
        if (annotations != null) {
            if (book is Epub || book is PDF || book is PXE) {
                for (annotation in annotations) {
                    highlightsList.add(Annotations.toHighlight(annotation))
                }
            } else if (book is CiteBook) {
                for (annotation in annotations) {
                    highlightsList.add(Annotations.toHighlight(annotation))
                }
            }
        }
        return highlightsList
    }

    /**
     * Posts the URL with an empty MIME type. A null URL posts nothing.
     */
    private fun openExternalLink(element: UrlData) {
        if (element.url!= null) {
            externalLinkLiveData.postValue(ExternalLink(element.url, ""))
        }
    }

    /**
     * Callers pass DataManager.bookType as actionId. 12 shows the reader chrome, 11 leaves the
     * highlight view open, and every other value dismisses it. setValue requires the main thread.
     */
    private fun handleHighlightDismiss(actionId: Int) {
        if(actionId == 12){
            chromeVisibleLive.setValue(true)
        }else if (actionId != 11) {
            bookController.dismissCustomHighlightView()
        }
    }

    /**
     * Classifies a scrubber jump for analytics. A jump to a bookmarked entry counts as bookmark
     * navigation, a jump back to historyIndex as recent history, and any other jump as forward or
     * backward. historyIndex then takes the controller's index, except for a jump to the page
     * already shown, which records nothing.
     */
    private fun navigateToHistoryIndex(currentIndex: Int, isRestore: Boolean) {
        Log.i("ScrubberIndex", "\nCurrentIndex:$currentIndex\nHistoryIndex:$historyIndex")
        // Each buildPageStates call clears and refills the shared HistoryStore entries before the
        // size and the expanded flag are read.
        if(currentIndex >= 0 && currentIndex < buildPageStates().getEntries().size && buildPageStates().getEntries()[currentIndex].expanded) {

            AnalyticsEvents.trackScrubberEvent(AnalyticsEvents.PageNavigationAction.NAVIGATE_VIA_BOOKMARK, getPageLabel(currentIndex))
            historyIndex=bookController.getCurrentPageIndex()
        }
        else if (historyIndex == currentIndex) {
            AnalyticsEvents.trackScrubberEvent(AnalyticsEvents.PageNavigationAction.NAVIGATE_VIA_RECENT_HISTORY, getPageLabel(currentIndex))
            historyIndex=bookController.getCurrentPageIndex()
        }
        else{
            // setPageFlagged calls this before navigating, so the controller still holds the old
            // page. Equal indexes give 0, a lower current index gives 1 (forward) and a higher one
            // gives -1 (backward). From 10 to 14 tracks FORWARD.
            when {
                bookController.getCurrentPageIndex() == currentIndex -> {
                    0
                }
                bookController.getCurrentPageIndex() < currentIndex -> {
                    1
                }
                else -> {
                    -1
                }
            }.let {
                when(it) {
                    -1 ->{
                        AnalyticsEvents.trackScrubberEvent(AnalyticsEvents.PageNavigationAction.BACKWARD, getPageLabel(currentIndex))
                        historyIndex=bookController.getCurrentPageIndex()
                    }
                    1 ->{
                        AnalyticsEvents.trackScrubberEvent(AnalyticsEvents.PageNavigationAction.FORWARD, getPageLabel(currentIndex))
                        historyIndex=bookController.getCurrentPageIndex()
                    }
                }
            }
        }
    }

    /**
     * Hands the URL to the screen as an EXTERNALLINKS interactive element rather than as an
     * ExternalLink. null is ignored.
     */
    private fun postExternalLinkElement(url: String?) {
        if (url != null) {
            val el = InteractiveElement()
            el.urn = url
            el.type = ContentType2.EXTERNALLINKS
            interactiveElement.postValue(el)
        }
    }

    /**
     * Starts a download only when the target is downloadable and not yet on disk; surveys also
     * fetch their question file. With needsRefresh the view model is passed as the observer, so
     * onNext opens the item when it arrives; otherwise the file is only cached.
     */
    private fun downloadInteractive(element: ContentBase, needsRefresh: Boolean) {
        if (!::interactiveDownloadWorker.isInitialized) {
            return
        }
        val path = element.getUrn()?.let { buildInteractivePath(it, element.getContext()) }
        if (CiteBookUtils.isDownloadable(path!!) && !File(path).exists() && element.getUrn() != null) {
            val id = CiteBookUtils.normalizeUrn(element.getUrn(), true)
            if (element.getContext() === ContentType2.SURVEY) {
                val questionPath = element.getUrn()?.let { buildInteractivePath(it, ContentType2.SURVEY_QUESTION) }
                interactiveDownloadWorker.loadSurvey(id, path, questionPath ?: "", if (needsRefresh) this else null, element.getContext())
            } else {
                val outDir = DataManager.citeDataDirectory
                // The interactive folder is created here, because buildInteractivePath creates
                // only the book folder.
                val folderPath = outDir + File.separator + bookData.bookId + File.separator + "interactive"
                val interactive = File(folderPath)
                if (!interactive.exists()) {
                    interactive.mkdirs()
                }
                interactiveDownloadWorker.loadInteractive(id, path, if (needsRefresh) this else null, element.getContext())
            }
        }
    }

    companion object {
        /**
         * Marks the view model busy, stores the requested paragraph as current on tablets, reloads
         * the page and posts the paragraph id again as the title text.
         */
        private fun reloadAfterRestore(viewmodel: ReaderViewModel) {
            viewmodel.isBusy = true
            if (isTablet(viewmodel.customViewHandler.getContext()!!)) {
                viewmodel.currentBookId = viewmodel.requestedPageId
            }
            viewmodel.bookController.reloadCurrentPage()
            viewmodel.pageIdLiveData.postValue(viewmodel.requestedPageId)
        }

        /**
         * Acts only when the page is still the controller's current page after the delay set by
         * showSocialCoachMark. It resolves the page label and TOC path, asks the links repository
         * for posts on that path, and for each post whose leaf XPath list has at least two parts,
         * requests the coach mark of the second part.
         */
        private fun checkSocialCoachMark(viewmodel: ReaderViewModel, page: Page?) {
            if (viewmodel.bookController.getPageID() == page?.id) {

                val akn_aln = page?.id
                // The coroutine runs in viewModelScope, so it is cancelled when the view model is
                // cleared. Any exception inside ends the lookup with no coach mark shown.
                viewmodel.viewModelScope.launch {
                    try {
                        val baseIndex = CiteBookUtils.getPageIndexForId(akn_aln, viewmodel.book, viewmodel.isDoublePageSpread())
                        val labelStr = CiteBookUtils.resolvePageLabel(viewmodel.book, akn_aln ?: "", baseIndex,
                                viewmodel.bookController.getPageLabelList() ?: ArrayList(), viewmodel.isDoublePageSpread())
                        val pathIds = CiteBookUtils.findTocPathIds(labelStr, DataManager.bookToc!!, akn_aln ?: "")
                        val annotationLink = AnnotationLinkHelper2.buildLinkChain(pathIds, DataManager.productId)
                        if (annotationLink != null) {
                            val linkRepo: LinksRepository = MojoSdkProvider.linksRepository
                            val annotations = linkRepo.getAnnotations(annotationLink)
                            for (moPost in annotations) {
                                val id = AnnotationLinkHelper2.getLeafLinkId(moPost)
                                if (id != null) {
                                    var paths = AnnotationLinkHelper2.buildXPaths(id)
                                    if (paths.size >= 2) {
                                        Log.i("ParaGraphIdentifier",""+paths[1])
                                        var paragraphId: String = paths[1]
                                        viewmodel.bookController.getSocialCoachMark(paragraphId)
                                    }
                                }
                            }
                        }
                    }catch (e: Exception){

                    }
                }
            }
        }

        /**
         * Checks that a book can be opened before the reader starts. Types 10, 11, 13 and 14 need
         * the file at filePath to exist, and 10, 13 and 14 also need a non-empty book id. Type 12
         * needs only a loaded TOC, and any other type is unavailable.
         */
        fun isBookAvailable(bookData: BookData): Boolean {
            val bookType = bookData.bookType

            val isAvailable: Boolean = when (bookType) {
                10 -> {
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

                11 -> {
                    val file = File(bookData.filePath)
                    file.exists()
                }

                12 -> {
                    if (bookData.bookToc != null) {
                        true
                    } else {
                        false
                    }
                }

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

    private var pageState = 0

    /**
     * Backing value of pageSpread, which both reads and writes it.
     */
    private var layoutState = 0

    /**
     * buildNavigationTitle and getNextPageTitle read it to choose a different spread adjustment.
     */
    private var autoSelectPage = false

    private var isAudioPlaying = false

    private var iconVisibilityModel: IconVisibilityModel? = null

    private var activeAudioTag: String? = null

    val loadingState: MutableLiveData<Boolean> = MutableLiveData()

    private var audioState: SingleLiveEvent<Boolean> = SingleLiveEvent()

    private var action: SingleLiveEvent<ReaderAction> = SingleLiveEvent()

    private var pdfSettingEvent: SingleLiveEvent<PdfSetting> = SingleLiveEvent()

    // highlightIndex starts at this value, and onStop falls back to it.
    private val defaultHighlightIndex: Int = 0

    // Any value apart from the other two states: onStop keeps a locked index.
    private val lockedHighlightIndex: Int = 2

    private var useDoubleWidth = false

    /**
     * For each visible PDF page index, the page's label is read and its external bitmaps are
     * loaded on the io scheduler. The manager gets the one-based page number, so index 0 is sent
     * as 1. Errors are ignored.
     */
    private fun refreshExternalBitmaps() {
        if (book is PDF) {
            val pages = bookController.currentPageIndices
            if (pages != null && pages.isNotEmpty()) {
                for (index in pages) {
                    Observable.fromCallable {
                        val id = bookController.pageLabelList[index]
                        ReaderManager.getExternalBitmaps(index + 1, id)
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : DisposableObserver<ReaderManager.ExternalBitmapData>() {
                            override fun onComplete() {}

                            override fun onError(throwable: Throwable) {}

                            override fun onNext(data: ReaderManager.ExternalBitmapData) {
                                // Bitmaps are applied only if their page is still visible when
                                // they arrive, so a page turned away during loading is not
                                // painted.
                                if (bookController.currentPageIndices != null &&
                                    bookController.currentPageIndices.contains(data.pageIndex)
                                ) {
                                    bookController.loadExternalBitmaps(data.pageIndex, data.externalBitmapList)
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * Logs a page view with the page id, the resolved title and the chapter name. flagToSet also
     * records the Reading Screen view, and the page flag is stored in both cases.
     */
    private fun trackPageView(pageIndex: Int, controller: BookController, flagToSet: Boolean) {
        val pageId = BookReaderUtils.getPageIdAt(book, pageIndex)
        val currentPageIndex = BookReaderUtils.getPageTitle3(
            DataManager.productId,
            book,
            DataManager.bookToc,
            controller.pageLabelList,
            pageIndex
        )
        val chapterName = BookReaderUtils.getChapterNameForPage(book, DataManager.bookToc, pageIndex)
        AnalyticsTracker.logPageView(pageId, currentPageIndex, chapterName, pageIndex, flagToSet)
        if (flagToSet) {
            AnalyticsEvents.trackScreen("Reading Screen")
        }
        AnalyticsEvents.setPageFlag(flagToSet)
    }

    /**
     * Rebuilds moPars from the media overlays of the visible page, or of both pages of an Epub
     * spread, and returns whether any clips were found. onPageLoaded and onPageChanged use the
     * result to show the bookmark control.
     */
    private fun populateMoList(): Boolean {
        moPars.clear()
        Log.e("populateMoList", "index : " + bookController.currentPageIndex)
        var pageIndex = bookController.currentPageIndex
        val book = book
        if (book is Epub) {
            val epub = book as Epub
            val versoStart = epub.customData is BookCustomData &&
                (epub.customData as BookCustomData).versoStart == 0
            if (isDoublePageSpread()) {
                // Spread clips start from the even, left-hand index, so odd index 5 reads pages 4
                // and 5.
                if (pageIndex % 2 != 0) {
                    pageIndex -= 1
                }
                var page: Page? = bookController.getPage(pageIndex)
                if (page?.mediaOverlayList != null) {
                    if (page.mediaOverlayList.size > 0) {
                        moPars.addAll(page.mediaOverlayList)
                    }
                }
                pageIndex += 1
                // When the book's custom data has versoStart 0, the limit is one higher, allowing
                // one more right-hand index.
                val pageCount =
                    if (versoStart) bookController.pageCount + 1 else bookController.pageCount
                if (pageIndex < pageCount) {
                    page = bookController.getPage(pageIndex)
                    if (page?.mediaOverlayList != null) {
                        if (page.mediaOverlayList.size > 0) {
                            moPars.addAll(page.mediaOverlayList)
                        }
                    }
                }
            } else {
                val page = bookController.getPage(pageIndex)
                if (page != null) {
                    if (page.mediaOverlayList != null) {
                        if (page.mediaOverlayList.size > 0) {
                            moPars.addAll(page.mediaOverlayList)
                        }
                    }
                }
            }
        }
        // Books other than Epubs leave the list empty and return false.
        return moPars.isNotEmpty()
    }

    /**
     * Redraws the highlights of a CITE page. When the page has none, a placeholder highlight with
     * a single empty resource id is sent, so the controller still receives a non-empty list.
     */
    private fun refreshPageHighlights() {
        val pageId = bookController.currentPageID
        val highlights = getHighlights(pageId)
        val list = highlights.toMutableList()
        if (list.isEmpty()) {
            val dummy = Highlight()
            val ids = ArrayList<String>()
            ids.add("")
            dummy.selectedResourceIds = ids
            list.add(dummy)
        }

        val pages = CiteBookUtils.getCitePages(DataManager.productId)
        val pageCount = pages?.size ?: 0
        val pageIndex = bookController.currentPageIndex
        // Redraws only for an index inside the CITE page list while highlighting is enabled, and
        // skips glossary and footnote pages.
        if (pageIndex >= 0 && pageIndex < pageCount &&
            readerConfiguration.isHighlightEnabled
        ) {
            val pageList = CiteBookUtils.getCitePages(DataManager.productId)
            var isText = false
            if (pageList != null) {
                val page = pageList[bookController.currentPageIndex]
                if (page != null) {
                    val pageTitle = page.pageTitle
                    if (pageTitle != null) {
                        if (!pageTitle.isGlossaryOrFootnotes()) {
                            isText = true
                        }
                    }
                }
            }
            if (isText) {
                bookController.refreshHighlights(list, pageId, -1)
            }
        }
    }

    /**
     * Replaces a missing thumbnail title, and every gallery title that is blank after trimming,
     * with DeserializerUtil's non-breaking-space text.
     */
    private fun fillVideoTitles(gallery: Gallery<VideoItem>) {
        val thumbnail = gallery.thumbnail
        if (thumbnail != null && thumbnail.title == null) {
            thumbnail.title = DeserializerUtil.getNbspText()
        }
        // Blank titles, after trimming, get the placeholder text
        for (item in gallery.gallery) {
            if (item != null) {
                val title = item.title
                // Trims characters with code 32 or below from both ends, as String.trim does: the
                // start index moves right past leading blanks, then the end index moves left. " a
                // " keeps "a", while three spaces leave an empty range and get the placeholder.
                var startIndex = 0
                var endIndex = title!!.length - 1
                var startFound = false
                while (startIndex <= endIndex) {
                    val char = if (startFound) endIndex else startIndex
                    val match =
                        if (title.get(char).code <= 32) true else false
                    if (startFound) {
                        if (!match) {
                            break
                        }
                        endIndex -= 1
                    } else {
                        if (!match) {
                            startFound = true
                        } else {
                            startIndex += 1
                        }
                    }
                }
                if (TextUtils.isEmpty(title.subSequence(startIndex, endIndex + 1).toString())) {
                    item.title = DeserializerUtil.getNbspText()
                }
            }
        }
    }

    /**
     * Resolves the main chapter title stored with bookmarks, highlights and history. Type 10 maps
     * the URL to a page index (one back in an auto-selected spread), 11 uses the controller's
     * current index, 12 finds the URN's parent in the TOC and 13 and 14 use the PXE page's main
     * chapter name. Other types, or a missing TOC, give null.
     */
    private fun buildNavigationTitle(bookType: Int, url: String?, pageIndex: Int): String? {
        var chapterTitle: String? = null
        when (bookType) {
            10 -> {
                val dest = Page()
                dest.uri = url
                var index = bookController.getPageIndex(dest)
                if (autoSelectPage && isDoublePageSpread()) {
                    index = if (index > 0) index - 1 else 0
                }
                if (bookController.getTOC() != null) {
                    chapterTitle =
                        CiteBookUtils.getChapterTitle(DataManager.bookType, index, bookController.getTOC(), true)
                }
            }
            11 -> if (bookController.getTOC() != null) {
                chapterTitle = CiteBookUtils.getChapterTitle(
                    DataManager.bookType,
                    bookController.currentPageIndex,
                    bookController.getTOC(),
                    true
                )
            }
            12 -> if (DataManager.bookToc != null && url!!.isNotEmpty()) {
                chapterTitle = CiteBookUtils.findParentTitleForUrn(url, DataManager.bookToc!!)
            }
            13, 14 -> chapterTitle = getMainChapterName(pageIndex)
        }
        return chapterTitle
    }

    /**
     * Turns each annotation's pageNumber into an Int, one higher when singlePage is set. A null
     * number stays as a null entry, so the result has as many entries as the input. A non-numeric
     * pageNumber throws NumberFormatException.
     */
    private fun getBookmarkPageNumbers(
        annotations: List<Annotations>?,
        singlePage: Boolean
    ): MutableList<Int?> {
        val pageNumbers = ArrayList<Int?>()
        if (annotations != null) {
            for (annotation in annotations) {
                val pageNumber = annotation.pageNumber
                var pageValue: Int? = null
                if (pageNumber != null) {
                    pageValue = if (singlePage) {
                        Integer.parseInt(pageNumber) + 1
                    } else {
                        Integer.parseInt(pageNumber)
                    }
                }
                pageNumbers.add(pageValue)
            }
        }
        return pageNumbers
    }

    /**
     * Converts the social event into a highlight tied to its leaf paragraph, and stores its first
     * resource id as currentBookId, or an empty string when there is none. Type 12 highlights the
     * post at once; other types wait one second.
     */
    private fun handleNavigateToSource(navigateToSource: MojoSdkEvent.NavigateToSource) {
        val highlightObj = AnnotationMapper.toHighlight(navigateToSource)
        highlightObj.paragraphId = AnnotationLinkHelper2.getLeafId(navigateToSource)
        val selectedIds = highlightObj.selectedResourceIds
        currentBookId = if (selectedIds != null && selectedIds.isNotEmpty()) {
            highlightObj.selectedResourceIds?.get(0)
        } else {
            ""
        }
        if (DataManager.bookType == 12) {
            bookController.highlightSocialPost(highlightObj)
        } else {
            // Handler() binds to the calling thread's looper. The collector in
            // setUpSocialSdkCallbacks runs in viewModelScope, which uses the main dispatcher.
            Handler().postDelayed({ bookController.highlightSocialPost(highlightObj) }, 1000L)
        }
    }

    /**
     * Mirror of getCurrentPageLabel for the page after the visible page or spread. A single page
     * adds 1. An Epub or PXE spread reads page 2 at the start, jumps two from an even index and
     * one from an odd one. A PDF spread jumps two at indexes 0 and 1 and one after that.
     */
    private fun getNextPageTitle(): String {
        val index = bookController.currentPageIndex
        var pageIndex = index
        val book = book
        if (book is Epub || book is PXE) {
            if (isDoublePageSpread()) {
                // In an auto-selected spread, indexes up to 1 read page 1, even indexes read the
                // next page and odd ones read their own page.
                if (autoSelectPage) {
                    pageIndex = if (bookController.currentPageIndex <= 1) 1 else {
                        if (bookController.currentPageIndex % 2 == 0) index + 1 else index
                    }
                } else if (bookController.currentPageIndex <= 1) {
                    pageIndex = 2
                } else if (bookController.currentPageIndex % 2 == 0) {
                    pageIndex = index + 2
                } else {
                    pageIndex = index + 1
                }
            } else {
                pageIndex = index + 1
            }
        } else if (book is PDF) {
            pageIndex = index + 1
            if (isDoublePageSpread()) {
                pageIndex = if (autoSelectPage) {
                    if (bookController.currentPageIndex != 0) index + 2 else pageIndex
                } else if (bookController.currentPageIndex <= 1) {
                    index + 2
                } else {
                    index + 1
                }
            }
        } else {
            pageIndex = index + 1
        }

        val page = bookController.getPage(pageIndex)
        var title = ""
        val book1 = book
        if (book1 is Epub) {
            title = CiteBookUtils.getChapterTitleForPage(
                bookController.getPageIndex(page),
                bookController.getTOC()
            )!!
        } else if (book1 is PXE) {
            // PXE titles read the page after the controller index and skip the spread handling
            // above.
            title = getPageTitle(bookController.currentPageIndex + 1)
        } else if (book1 is PDF) {
            title = CiteBookUtils.getChapterTitleForPage(
                page.pageNumber,
                bookController.getTOC()
            )!!
        } else if (book1 is CiteBook) {
            val citeBook = book as CiteBook
            // A CITE book past its last page gives an empty title.
            if (bookController.currentPageIndex + 1 < bookController.pageCount) {
                val citePage = citeBook.citeBookList[bookController.currentPageIndex + 1]
                val pageTitle = citePage.pageTitle
                if (pageTitle != null) {
                    title = pageTitle
                }
            }
        }
        return title
    }

    /**
     * Callers pass the note length, the highlight length and the page number. The page number
     * fills the URI field of the event, and the two lengths fill its last two fields.
     */
    private fun sendHighlightUpdate(highlight: String, uid: String, highlightUri: String) {
        val orientationName = orientationName
        val productId = DataManager.productId
        val pageLayoutMode = pageLayoutMode
        ReaderManager.trackEvent(
            ReaderManager.EventName.UPDATE_HIGHLIGHT_EVENT,
            AnalyticsEvents.buildEventData(
                productId,
                DataManager.bookTitle,
                pageLayoutMode,
                null,
                null,
                highlightUri,
                null,
                null,
                null,
                orientationName,
                highlight,
                uid
            )
        )
    }

    /**
     * Returns a new Page that carries only the URI before '#', so "ch2.xhtml#sec3" becomes
     * "ch2.xhtml"; no other field is copied. A URI without '#' returns the page as it is, and a
     * null URI ends in the catch and also returns the page unchanged.
     */
    private fun stripPageFragment(page: Page): Page {
        var page = page
        try {
            if (page.uri!!.contains("#")) {
                val newPage = Page()
                var uri = page.uri
                uri = if (uri!!.indexOf("#") == -1) page.uri else page.uri!!
                    .substring(0, page.uri!!.indexOf("#"))
                newPage.uri = uri
                page = newPage
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return page
    }

    // Falls back to the default highlight index unless the locked one is active
    override fun onStop(location: String) {
        // The resulting state is posted to currentPageLiveData, and highlighting is turned back on
        // after onStart turned it off for read-along.
        if (highlightIndex != lockedHighlightIndex) {
            highlightIndex = defaultHighlightIndex
        }
        currentPageLiveData.postValue(highlightIndex)
        bookController.setHighlightEnabled(true)
    }

    /**
     * Stamps the hotspot with its chapter title. For every type except glossary term, page number
     * and email, the link value is replaced by the custom hotspot's URL and request headers when
     * ReaderManager has one for it.
     */
    override fun onHotspotTapped(hotspotElement: HotspotElement) {
        val pageIndex = bookController.currentPageIndex
        val pageTitle = CiteBookUtils.getChapterTitle(
            DataManager.bookType,
            pageIndex,
            bookController.getTOC(),
            true
        )
        hotspotElement.pageTitle = pageTitle ?: ""

        val types = setOf(
            HotspotType.GLOSSARY_TERM_HOTSPOT.value,
            HotspotType.PAGE_NUMBER_HOTSPOT.value,
            HotspotType.EMAIL_HOTSPOT.value
        )
        if (!types.contains(hotspotElement.hotspotType)) {
            val customLinks = ReaderManager.getCustomHotspot(
                CustomBasketAndHotspot(hotspotElement.hotspotLinkValue)
            )
            if (customLinks != null) {
                hotspotElement.hotspotLinkValue = customLinks.url
                // The header map is cast unchecked to Map<String, String>; a map holding other
                // value types fails only when an entry is read.
                hotspotElement.requestHeader = customLinks.requestHeader as Map<String, String>?
            }
        }

        hotspotEvents.postValue(hotspotElement)
    }

    /**
     * Marks each scrubber entry as bookmarked when its position is among the bookmark page
     * numbers. For type 11 the position is shifted by one, so entry 0 matches page 1. Setting
     * backSignal then fires closeEventLive; setValue requires the main thread.
     */
    fun updateBookmarkStates() {
        val bookmarks = annotationRepository.getAnnotationsByProduct(DataManager.productId)?.filter { it.isBookmark == true }
        val pageNumbers = getBookmarkPageNumbers(bookmarks, isFirstPageSingle())
        var index = 0
        for (historyEntry in HistoryStore.historyEntries) {
            val position = if (DataManager.bookType == 11) index + 1 else index
            historyEntry.expanded = pageNumbers.contains(position)
            index = index + 1
        }
        backSignal.setValue(null)
    }

    private var intent: Intent? = null

    private var layoutReady = false

    private var contentLoaded = false

    /**
     * Scrubber tap: records the jump for analytics, sets the history flag's side and navigates.
     * Type 12 pages carry the index as pageNumber and type 10 pages the one-based number.
     */
    override fun setPageFlagged(pageNumber: Int, isPageFlagged: Boolean) {
        navigateToHistoryIndex(pageNumber, isPageFlagged)
        if (::bookController.isInitialized && ::book.isInitialized) {
            var page = bookController.getPage(pageNumber)
            if (DataManager.bookType.equals(12)) {
                page.pageNumber = pageNumber
            }

            if(DataManager.bookType.equals(10)) {
                page = bookController.getPage(pageNumber)
                page.pageNumber = pageNumber+1
            }

            // The flag shows only for a flagged jump to a different page: from 20 to 5 it is 1,
            // and from 5 to 20 it is -1.
            pageIndexEvent.value = if (isPageFlagged && bookController.currentPageIndex != pageNumber) {
                if (bookController.currentPageIndex > pageNumber) 1 else -1
            } else  0


            this.navigateToPageLocation(pageNumber, PageLocation(page))
        }
    }

    /**
     * A null result from the manager is returned as an empty string.
     */
    override fun resolvePath(assessmentId: String): String {
        return ReaderManager.resolveAssessment(
            assessmentId, DataManager.productId,
            DataManager.indexId, DataManager.userId,
            DataManager.courseId) ?: ""
    }

    /**
     * A spread needs the handler's isHighlightEnabled2 (the check orientationName reports as
     * landscape) and double-page support in the configuration; Epubs also need customData. Every
     * other kind of book is single-page. It reads book, customViewHandler and readerConfiguration,
     * so all three must already be set.
     */
    fun isDoublePageSpread(): Boolean {
        return when (book) {
            is Epub -> customViewHandler.isHighlightEnabled2() && this.readerConfiguration
                .isDoublePageSupportEnabled && (book as Epub).customData != null
            is PDF -> customViewHandler.isHighlightEnabled2() && this.readerConfiguration
                .isDoublePageSupportEnabled
            else -> false
        }
    }

    /**
     * True only while currentMoIndex points inside moPars of an Epub. updateCurrentMoPar checks it
     * to avoid an out-of-range read.
     */
    val isEpubWithMoPars: Boolean
        get() = book is Epub && currentMoIndex < moPars.size

    /**
     * Callers store the result as an annotation's chapterid. Type 12 gives the URN's parent id in
     * the TOC, 13 and 14 give the PXE chapter title and 11 the PDF chapter title. Other types, or
     * missing data, give null. The type is read from the highlight, not from DataManager.
     */
    fun getHighlightPageId(highlight: Highlight): String? {
        val highlightPageId: String?
        val bookType = highlight.bookType
        highlightPageId = if (bookType != null && bookType.toInt() == 12) {
            if (DataManager.bookToc != null) {
                if (highlight.pageId != null && highlight.pageId!!.length > 0) {
                    CiteBookUtils
                        .findParentIdByUrn(highlight.pageId!!, DataManager.bookToc!!)
                } else {
                    null
                }
            } else {
                null
            }
        } else if ((bookType != null && bookType.toInt() == 13) || (bookType != null && bookType.toInt() == 14)) {
            getPxeChapterTitle(highlight.pageIndex)
        } else if (bookType != null && bookType.toInt() == 11) {
            getPdfChapterTitle(highlight.pageIndex)
        } else {
            null
        }
        return highlightPageId
    }

    /**
     * Navigates to the given page. For type 12 the page carries its index as pageNumber.
     */
    override fun onPageRemoved(pageNumber: Int) {
        if (::bookController.isInitialized && ::book.isInitialized) {
            val page = bookController.getPage(pageNumber)
            if (DataManager.bookType.equals(12)) {
                page.pageNumber = pageNumber
            }
            this.navigateToPageLocation(pageNumber, PageLocation(page))
        }
    }

    /**
     * For PDFs the index is ignored and the controller's current page is used instead: collection
     * PDFs give the TOC chapter id of that page, and other PDFs give the zero-based id plus one.
     * Any other kind of book gives an empty string.
     */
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
                if (bookData.isCollectionType) {
                    pageId = getPageIdForNumber(bookController.getCurrentPageID()) ?: ""
                    pageId = getTocLabel(pageId).toString()
                } else {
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

    /**
     * Builds one reference for each printed-page entry of the given page, labelled with the page
     * id and carrying its URN and print number. A null index is stored as -1, and without print
     * data the list is empty.
     */
    override fun loadAnnotations(
        pageId: String,
        index: Int?
    ): List<PageElementRef> {
        val pageElements = ArrayList<PageElementRef>()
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

    /**
     * Position of the id in bookData's TOC page list, ignoring case. -1 when the id is absent or
     * there is no TOC.
     */
    fun findPageTocIndex(pageId: String): Int {
        val pages = bookData.bookToc?.getPages()
        if (pages != null) {
            return pages.indexOfFirst { pageId.equals(it.id, true) }
        }
        return -1
    }

    /**
     * Prepares an element before the screen opens it. External-link baskets are marked
     * "externalURL", a custom hotspot replaces the URN with its URL and headers when one is found,
     * and the URN is upgraded to https. The result goes out through setValue, so this must run on
     * the main thread.
     */
    fun processInteractiveElement(interactiveElement: InteractiveElement) {
        interactiveElement.contentType = if (interactiveElement.customBasketType === CustomBasketType.EXTERNAL_LINKS) "externalURL" else ""
        val hotspot = ReaderManager.getCustomHotspot(
            CustomBasketAndHotspot(
                interactiveElement.urn, getFileExtension(
                    interactiveElement.urn
                ), null
            )
        )
        if (hotspot != null) {
            val url = hotspot.url
            // A hotspot with no URL leaves the element with an empty URN.
            interactiveElement.urn = if ((url != null)) url else ""
            interactiveElement.requestHeader = hotspot.requestHeader as Map<String, String>?
        }
        interactiveElement.urn = ((CiteBookUtils.upgradeToHttps(
            interactiveElement.urn
        )
                ?: ""))
        interactiveElementEvents.value = interactiveElement
    }

    /**
     * Converts a zero-based page id into the form stored in the repository. Collection PDFs use
     * the TOC id and non-legacy PDFs add one ("4" becomes "5"). PXE books ignore the argument and
     * use the controller's current page id, and other books pass the id through. A non-numeric PDF
     * id throws NumberFormatException.
     */
    fun toPageIdForBookType(pageId: String): String {
        var result = pageId
        result = when (book) {
            is PDF -> if (bookData.isCollectionType) {
                val resolvedPageId =
                    getPageIdForNumber(result.toInt().toString()) ?: ""
                resolvedPageId
            } else if (!DataManager.isLegacyAnnotation) {
                (result.toInt() + 1).toString()
            } else {
                result
            }
            is PXE -> bookController.pageID
            else -> result
        }
        return result
    }

    /**
     * Starts a new analytics page record: a random page id, the controller's current page as
     * content id and its label as title, the chapter id from getPageIdAt, and the book id.
     */
    fun saveReadingState(bookController: BookController) {
        AnalyticsEvents.setPageId(UUID.randomUUID().toString())
        AnalyticsEvents.setContentId(bookController.getCurrentPageID())
        AnalyticsEvents.setContentTitle(
            CiteBookUtils.resolvePageLabel(
                this.book,
                bookController.getCurrentPageID() ?: "",
                bookController.getCurrentPageIndex(),
                bookController.getPageLabelList() ?: ArrayList(),
                customViewHandler.isHighlightEnabled2()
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
        if (::bookController.isInitialized) {
            AnalyticsEvents.trackNavigationEvent(
                AnalyticsEvents.PreviousNextAction.PAGE_NAVIGATION_NEXT, contentDescription
            )

            // After the move the footer and progress are refreshed. An Epub spread's last index is
            // pageCount minus (layout width - 1), so 200 pages shown two at a time give 199.
            bookController.navigateToNextPage()
            val lastPage: Int
            when (book) {
                is Epub -> {
                    lastPage = if (isDoublePageSpread()) {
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
        if (::bookController.isInitialized) {
            AnalyticsEvents.trackNavigationEvent(
                AnalyticsEvents.PreviousNextAction.PAGE_NAVIGATION_PREVIOUS, contentDescription
            )
            // Moves back, then posts progress against the full page count for every kind of book.
            bookController.navigateToPreviousPage()
            updatePageState(
                bookController.currentPageIndex, bookController.pageCount
            )
        }
    }

    /**
     * When decryption is required, the page text comes from the registered page-load listener, and
     * an empty string stands for no listener or no text. Otherwise the path is returned unchanged.
     */
    fun decryptPagePath(encryptedPath: String): String {
        return if (DataManager.isPageDecryptionRequired) {
            val pageLoadListener: ReaderManager.PageLoadListener? =
                ReaderManager.getOrCreateInstance().getPageLoadListener()
            if (pageLoadListener != null) {
                val pageText =
                    pageLoadListener.getPageText(bookData.bookId, encryptedPath)
                pageText ?: ""


            } else {
                ""
            }
        } else encryptedPath
    }

    /**
     * When decryption is required, returns the listener's getReadAlongData result for this book
     * and argument, or an empty string. Otherwise returns the argument itself, empty when null.
     * createPageFragment passes a page's sourceUrl here.
     */
    override fun getBookTitle(bookTitle: String?): String {
        return if (DataManager.isPageDecryptionRequired) {
            val pageLoadListener: ReaderManager.PageLoadListener? =
                ReaderManager.getOrCreateInstance().getPageLoadListener()
            if (pageLoadListener != null) {
                val bookTitle1 =
                    pageLoadListener.getReadAlongData(bookData.bookId, bookTitle ?: "")
                bookTitle1 ?: ""
            } else {
                ""
            }
        } else bookTitle ?: ""
    }

    var bookType = 0

    private var stateFlag: Boolean = false

    /**
     * Rebuilds the shared HistoryStore entries behind the scrubber. There is one entry per page,
     * each with its bookmark flag (expanded), its label and whether a TOC chapter starts there
     * (active). Chapter starts come from the Epub or PDF TOC when DataManager has no book TOC, and
     * otherwise from the book TOC, read according to collection type and book type.
     */
    fun buildPageStates(): HistoryStore {
        val historyStore = HistoryStore
        // HistoryStore is a shared object, so clearing it here also empties the list any other
        // reader of the store holds.
        historyStore.historyEntries.clear()
        val positionsData = ArrayList<Int>()
        val tocTitles = ArrayList<String?>()
        val bookmarkPageNumbers = getBookmarkPageNumbers(
            annotationRepository.getAnnotationsByProduct(DataManager.productId), false)
        if (DataManager.bookToc == null) {
            if (bookData.bookType == 10) {
                for (item in bookController.toc.tocItems) {
                    positionsData.add(item.pageno)
                    tocTitles.add(item.mainChapterName)
                }
            }
            if (bookData.bookType == 11) {
                // PDF course items hold zero-based page numbers, stored one higher; a missing
                // number becomes 0.
                CiteBookUtils.getCourseItems(DataManager.productId, false)?.forEachIndexed {
                        index, booksTocModel ->
                    positionsData.add(
                        booksTocModel.pageNumber?.let { it.toInt() + 1 } ?: 0
                    )
                    tocTitles.add(booksTocModel.title)
                }
            }
        } else {
            val bookToc = DataManager.bookToc
            if (bookToc != null) {
                if (DataManager.isCollectionType) {
                    bookToc.children?.forEachIndexed { index, toc ->
                        tocTitles.add(toc.title)
                        // A collection chapter without its own playOrder takes its first child's
                        // playOrder minus one, or -1 when neither exists.
                        positionsData.add(
                            toc.playOrder?.toInt()
                                ?: toc.children?.get(0)?.playOrder?.let { it.toInt() - 1 } ?: -1
                        )
                    }
                } else if (DataManager.bookType == 13) {
                    // For type 13, a page starts a chapter when the part of its id before the
                    // first '-' is a top-level TOC id, so "ch3-p2" matches "ch3".
                    val idsList = bookToc.children?.map { it.id }
                        ?: ArrayList<String?>()
                    book.pages.forEachIndexed { index, page ->
                        val mainPageId =
                            page.id?.split("-")
                        if (idsList.contains(
                                if (mainPageId != null && mainPageId.isNotEmpty())
                                    mainPageId[0]
                                else
                                    page.id
                            )) {
                            positionsData.add(index)
                        }
                    }
                } else if (DataManager.bookType == 12) {
                    // For type 12, chapter ids count as chapter starts, along with a first child
                    // whose title begins with the chapter's title. The matching CITE page indexes
                    // become the positions.
                    val idsList = ArrayList<String>()
                    if (bookToc.children != null) {
                        bookToc.children?.forEach { chapter ->
                            if (!TextUtils.isEmpty(chapter.id)) {
                                idsList.add(chapter.id!!)
                            }
                            if (!chapter.children.isNullOrEmpty()) {
                                val childLabel = chapter.children!![0].title
                                if (childLabel != null && childLabel.startsWith(chapter.title!!, false)) {
                                    if (!TextUtils.isEmpty(chapter.children!![0].id)) {
                                        idsList.add(chapter.children!![0].id!!)
                                    }
                                }
                            }
                        }
                    }
                    val citeBook = book as CiteBook
                    citeBook.citeBookList.forEachIndexed { index, citBookPage ->

                        if (idsList.contains(citBookPage.id)) {
                            positionsData.add(index)
                        }
                    }
                } else {
                    // Other books find each top-level chapter by its id in the page label list.
                    bookToc.children?.forEachIndexed { index, toc ->
                        val id = toc.id ?: ""
                        val pageLabelList = bookController.pageLabelList ?: ArrayList()
                        val pageLabelIndex = CiteBookUtils.findPageLabelIndex(id, pageLabelList)
                        tocTitles.add(toc.title)
                        positionsData.add(pageLabelIndex)
                    }
                }
            }
        }
        val pageLabels = ArrayList<String>()
        var pageCount = bookController.pageCount
        // Type 10 with a lone first page drops one entry here; a blank entry is added back at
        // index 0 at the end, so entry indexes line up with controller indexes.
        if (DataManager.bookType == 10) {
            if (isFirstPageSingle())
                pageCount = pageCount - 1
        } else if (DataManager.bookType == 12) {
            val bookToc = DataManager.bookToc
            if (bookToc != null) {
                pageLabels.addAll(
                    CiteBookUtils.buildCitePages(DataManager.productId, bookToc)
                        .map { it.pageTitle ?: "" })
            }
        } else if (DataManager.bookType == 11) {
            val pageLabelList = bookController.pageLabelList
            // PDF labels come from the controller when it has exactly one per page. Otherwise each
            // TOC node with a numeric playOrder in 0..pageCount-1 places its title at that index,
            // and pages without a node stay blank.
            if (!pageLabelList.isEmpty() && pageLabelList.size == pageCount) {
                pageLabels.addAll(bookController.pageLabelList)
            } else {
                val bookToc = DataManager.bookToc
                if (bookToc != null) {
                    val children: List<Children> = getAllChildren(bookToc)
                    val labelArray: Array<String> =
                        if (pageCount > 0) Array(pageCount) { "" } else emptyArray()

                    for (child in children) {
                        if (child.playOrder?.let { TextUtils.isDigitsOnly(it) } == true &&
                            Integer.parseInt(child.playOrder!!) >= 0 &&
                            Integer.parseInt(child.playOrder!!) < pageCount && labelArray.isNotEmpty()) {
                            labelArray[Integer.parseInt(child.playOrder!!)] = child.title ?: ""
                        }
                    }
                    if (labelArray.isNotEmpty()) {
                        pageLabels.addAll(
                            labelArray.toList()
                        )
                    }
                }
            }
        }

        for (i in 0 until pageCount) {
            val historyEntry = HistoryEntry()
            // Bookmark page numbers for types 10 and 11 are one-based, so entry i matches page i +
            // 1.
            historyEntry.expanded = if (DataManager.bookType == 11 || DataManager.bookType == 10) {
                bookmarkPageNumbers.contains(i + 1)
            } else {
                bookmarkPageNumbers.contains(i)

            }

            // Set page label
            if (pageLabels.isNotEmpty() && i < pageLabels.size) {
                historyEntry.label = pageLabels[i] ?: ""
            }

            historyEntry.locked = false
            // Set active
            historyEntry.active = positionsData.contains(i)
            historyStore.historyEntries.add(historyEntry)
        }

        if (isFirstPageSingle()) {
            val historyEntry = HistoryEntry()
            historyStore.historyEntries.add(0, historyEntry)
        }
        return historyStore
    }

    /**
     * Applies a color to the selected highlight, or creates a new highlight in that color when
     * none is selected. The color name is the HighlightColor in lowercase, "yellow" for null. The
     * stored annotation is marked unsynced, saved, redrawn on the page and reported to analytics.
     */
    fun updateHighlightColor(color: HighlightColor?) {
        pendingHighlight = null
        if (readerConfiguration.isHighlightEnabled) {
            var selected = "yellow"
            if (color != null) {
                selected = color.toString().lowercase(Locale.ENGLISH)
            }

            // With nothing selected, the controller creates a highlight from the current text
            // selection in the chosen color.
            if (selectedHighlight == null) {
                bookController.createHighlight(selected)
            } else {
                // The branch is chosen by DataManager.bookType, while the stored bookType string below is
                // taken from DataManager.bookType.
                when (DataManager.bookType) {
                    10, 11 -> {
                        val annotation =
                            annotationRepository.searchAnnotations(selectedHighlight?.serializedHighlight)
                        if (annotation != null) {
                            annotation.colorName = selected
                            annotation.dateModified = System.currentTimeMillis()
                            annotation.synced = false

                            // Epubs, and PDFs in legacy mode, also refresh the main chapter from
                            // the chapter map: Epubs look it up by page id and PDFs by page
                            // number.
                            if (DataManager.mainChapterMapper != null && (book is Epub || (book is PDF && DataManager.isLegacyAnnotation))) {
                                val pageId = if (book is Epub) annotation.pageId else annotation.pageNumber
                                if (!TextUtils.isEmpty(pageId)) {
                                    BookReaderUtils.findMainChapterForPage(
                                        DataManager.mainChapterMapper!!, pageId!!, book is PDF
                                    )?.let {
                                        annotation.chapterid = it.chapterId
                                        annotation.mainChapterName = it.chapterName
                                    }
                                }
                            }

                            val bType = when (DataManager.bookType) {
                                10 -> "EPUB"
                                11 -> "PDF"
                                12 -> "CITE"
                                13 -> "PXE"
                                14 -> "EPUB3"
                                else -> ""
                            }
                            annotation.bookType = bType
                            annotation.businessModelCode = DataManager.businessModelCode
                            annotation.entitlementSource = DataManager.entitlementSource
                            annotationRepository.updateAnnotationOrBookmark(annotation, true)
                            bookController.refreshHighlights(annotation.productId, annotation.pageId)

                            val validNoteLength = "${annotation.noteText?.length}"
                            val validHighlightLength = "${annotation.highlightText?.length}"
                            val validLocationCFI = annotation.pageNumber ?: ""

                            sendHighlightUpdate(
                                validNoteLength,
                                validHighlightLength,
                                validLocationCFI
                            )

                            AnalyticsEvents.trackAnnotationColorOrText(
                                AnnotationAction.COLOR,
                                annotation
                            )
                            AnalyticsEvents.trackAnnotationEvent(
                                AnnotationAction.EDIT_HIGHLIGHT,
                                annotation
                            )
                        }

                    }

                    12 -> {
                        val id = annotationRepository.getAnnotationByRowId(selectedHighlight?.id?.toLong())
                        // For type 12, a highlight with no stored row is created again in the
                        // chosen color.
                        if (id == null) {
                            bookController.createHighlight(selected)
                        } else {
                            id.colorName = selected
                            id.dateModified = System.currentTimeMillis()
                            id.synced = false
                            val bType = when (DataManager.bookType) {
                                10 -> "EPUB"
                                11 -> "PDF"
                                12 -> "CITE"

                                13 -> "PXE"

                                14 -> "EPUB3"
                                else -> ""
                            }
                            id.bookType = bType
                            id.businessModelCode = DataManager.businessModelCode
                            id.entitlementSource = DataManager.entitlementSource
                            annotationRepository.updateAnnotationOrBookmark(id, true)
                            bookController.refreshHighlights(getHighlights(id.pageId ?: ""), id.pageId, -1)

                            val validNoteLength = "${id.noteText?.length}"
                            val validHighlightLength = "${id.highlightText?.length}"
                            val validLocationCFI = id.pageNumber ?: ""

                            sendHighlightUpdate(
                                validNoteLength,
                                validHighlightLength,
                                validLocationCFI
                            )

                            AnalyticsEvents.trackAnnotationColorOrText(
                                AnnotationAction.COLOR,
                                id
                            )
                            AnalyticsEvents.trackAnnotationEvent(
                                AnnotationAction.EDIT_HIGHLIGHT,
                                id
                            )
                        }
                    }


                    13, 14 -> {
                        val id1 = annotationRepository.getAnnotationByRowId(selectedHighlight?.id?.toLong())
                        if (id1 != null) {
                            // Types 13 and 14 also change the selected highlight's color in
                            // memory.
                            selectedHighlight?.color = selected
                            id1.colorName = selected
                            id1.dateModified = System.currentTimeMillis()
                            id1.synced = false

                            val bType = when (DataManager.bookType) {
                                10 -> "EPUB"
                                11 -> "PDF"
                                12 -> "CITE"
                                13 -> "PXE"
                                14 -> "EPUB3"
                                else -> ""
                            }
                            id1.bookType = bType
                            id1.businessModelCode = DataManager.businessModelCode
                            id1.entitlementSource = DataManager.entitlementSource
                            annotationRepository.updateAnnotationOrBookmark(id1, true)
                            bookController.refreshHighlights(id1.productId, id1.pageId)

                            val validNoteLength = "${id1.noteText?.length}"
                            val validHighlightLength = "${id1.highlightText?.length}"
                            val validLocationCFI = id1.pageNumber ?: ""

                            sendHighlightUpdate(
                                validNoteLength,
                                validHighlightLength,
                                validLocationCFI
                            )

                            AnalyticsEvents.trackAnnotationColorOrText(
                                AnnotationAction.COLOR,
                                id1
                            )
                            AnalyticsEvents.trackAnnotationEvent(
                                AnnotationAction.EDIT_HIGHLIGHT,
                                id1
                            )
                        }
                    }
                }
            }
        }
    }

    private var pendingFlag: Boolean = false

    /**
     * Prepares a new social post from the highlight. For type 12 the requested id is the first
     * resource id, and an empty list throws NoSuchElementException. Otherwise it is the paragraph
     * id in lowercase, falling back to the start XPath. The highlight is then posted on
     * highlights2 and the start of the post is tracked.
     */
    override fun onAnnotationDeleted(highlight: Highlight) {
        if (DataManager.bookType == 12) {
            this.requestedPageId = highlight.selectedResourceIds?.let { it.first() }
        } else {
            highlight.paragraphId =
                    highlight.paragraphId?.lowercase() ?: highlight.startOffsetXpath?.lowercase()
            this.requestedPageId = highlight.paragraphId
        }
        highlightEvent.postValue(highlight)
        AnalyticsEvents.trackSocialPost(
            AnalyticsEvents.SocialEventAction.INITIATE_NEW_POST,
            AnalyticsEvents.SocialEventLabel.NEW,
            null, AnalyticsEvents.SocialEventSource.CONTENT_SELECTOR, highlight.highlightText
        )
    }

    /**
     * When the highlight already has a stored annotation, that annotation is published on
     * annotationsLiveData for the screen to edit; setValue requires the main thread. Otherwise a
     * non-empty selection becomes a new highlight, through the note editor for type 12 or through
     * the controller for other types. The highlight view is then dismissed or kept according to
     * the book type.
     */
    fun saveHighlight(highlight: Highlight?) {
        val annotations: Annotations? =
            if (DataManager.bookType == 12) {
                annotationRepository.getAnnotationByRowId(highlight?.id?.toLong())
            } else {
                if ((DataManager.bookType == 13 || DataManager.bookType == 14) && highlight != null) {
                    annotationRepository.getAnnotationByRowId(highlight.id?.toLong())
                } else {
                    annotationRepository.searchAnnotations(highlight?.serializedHighlight)
                }
            }
        if (annotations != null) {
            annotationsLiveData.value = annotations
        } else if (highlight != null){
            if (!TextUtils.isEmpty(highlight.highlightText)) {
                if (DataManager.bookType == 12) {
                    updateHighlightForSelection(highlight)
                } else {
                    bookController.createHighlightForSelection()
                }
            }
        }

        handleHighlightDismiss(DataManager.bookType)


    }

    /**
     * Remove highlight and note attached to it.
     * Registers a highlight deletion event
     */
    fun removeSelectedHighlight() {
        coachMarkLiveData.setValue(false)
        if (readerConfiguration.isHighlightEnabled) {
            val annotations: Annotations? =
                if (DataManager.bookType == 12) {
                    annotationRepository.getAnnotationByRowId(selectedHighlight?.id?.toLong())
                } else {
                    val highlight: Highlight? = selectedHighlight
                    if ((DataManager.bookType == 13
                        || DataManager.bookType == 14) && highlight != null
                    ) {
                        annotationRepository.getAnnotationByRowId(
                            highlight.id?.toLong()
                        )
                    } else {
                        annotationRepository.searchAnnotations(selectedHighlight?.serializedHighlight)
                    }
                }
            // Nothing happens when no stored annotation matches the selection.
            if (annotations != null) {
                handleHighlightDismiss(DataManager.bookType)
                // The row is deleted before the analytics calls, which read only the in-memory
                // copy.
                annotationRepository.deleteAnnotationById(annotations.id.toString())


                ReaderManager.trackEvent(
                    ReaderManager.EventName.DELETE_HIGHLIGHT_EVENT, AnalyticsEvents.buildParams(
                        book.id,
                        book.title,
                        pageLayoutMode,
                        null,
                        null,
                        annotations.pageNumber ?: "0",
                        null,
                        null,
                        null,
                        orientationName,
                        annotations.noteText?.length.toString(),
                        annotations.highlightText?.length.toString()
                    )
                )
                AnalyticsTracker
                    .trackAnnotation(
                        AnalyticsTracker.AnnotationActionType.REMOVE,
                        annotations,
                        null,
                        null
                    )
                AnalyticsEvents.trackAnnotationColorOrText(
                    AnalyticsEvents.AnnotationAction.DELETE,
                    annotations
                )
                val legacyBookId = DataManager.legacyBookId
                // The deletion counts as legacy when the annotation's product id equals the legacy
                // book id exactly, with case.
                val legacyAnnotation: Boolean = if (!TextUtils.isEmpty(legacyBookId)) {
                    legacyBookId.equals(annotations.productId, ignoreCase = false)
                } else {
                    false
                }
                AnalyticsEvents.trackAnnotationEvent(
                    if (TextUtils.isEmpty(annotations.noteText)) AnalyticsEvents.AnnotationAction.DELETE_HIGHLIGHT else AnalyticsEvents.AnnotationAction.DELETE_HIGHLIGHT_AND_NOTE,
                    annotations, AnalyticsEvents.NotebookEventName.DELETE_NOTE_FROM_POPUP,
                    legacyAnnotation
                )

                // Type 12 removes the mark at once and redraws the page from the store. Other
                // types redraw through refreshAnnotations.
                if (DataManager.bookType == 12) {
                    bookController.deleteHighlight(
                        Annotations.toHighlight(
                            annotations
                        )
                    )
                    val pageId: String = bookController.currentPageID
                    val elementObjects: List<Highlight> =
                        getHighlights(pageId).toMutableList()
                    bookController.refreshHighlights(elementObjects, pageId, -1)
                } else {
                    refreshAnnotations()
                }
            }
        }
    }

    /**
     * Returns the parsed content of an interactive element whose file is already on disk, chosen
     * by its type. Surveys and pop-ups are also opened directly. When the file holds no valid
     * content, media types pause read-along, read-along elements resume it, some types go to the
     * screen, and the rest are downloaded.
     */
    override fun createInteractiveView(interactiveElement: InteractiveElement): Any? {
        var returnValue: Any? = null
        // An element without a type produces nothing.
        if (interactiveElement.type == null) return returnValue
        val path =
            buildInteractivePath(interactiveElement.urn, interactiveElement.type!!)
        // A missing file reads as an empty string before the validity check.
        var content = CiteBookUtils.readFileText(path)
        if (content == null) {
            content = ""
        }
        if (CiteBookUtils.isValidContent(content)) {
            when (interactiveElement.type) {
                ContentType2.GLOSSARY -> {
                    val customTerm =
                        CiteBookUtils.fromJson<CustomTermDefSet>(content, CustomTermDefSet::class.java)
                    returnValue = customTerm?.transform()
                }
                ContentType2.TIMELINE -> returnValue =
                    CiteBookUtils.parseTimelineJson(content, Timeline::class.java)
                ContentType2.VIDEO_GALLERY -> {
                    val token: Type = CiteBookUtils.VideoGalleryToken().type
                    val gallery = CiteBookUtils.parseVideoGalleryJson(content, token) as Gallery<VideoItem>?
                    returnValue = gallery
                    if (gallery != null) {
                        // fillVideoTitles edits the returned gallery in place.
                        fillVideoTitles(gallery)
                    }
                }
                ContentType2.VIDEO -> {
                    val videoGalleryListTypeToken: Type = GalleryListTypeToken().type
                    returnValue =
                        CiteBookUtils.parseTimelineJson(content, videoGalleryListTypeToken)
                }
                ContentType2.ASSESS_SURVEY -> {
                    // A survey is opened with its question ids assigned, and its question details
                    // are also returned.
                    val tempSurvey = CiteBookUtils.parseTimelineJson(content, Survey::class.java)
                    val assignedSurvey =
                        ContentHelpers.assignSurveyQuestionIds(customViewHandler.getContext()!!, tempSurvey)
                    if (assignedSurvey != null) ContentLauncher.openSurvey(customViewHandler.getContext()!!, "", assignedSurvey)
                    returnValue = CiteBookUtils.parseQuestionDetails(content)
                }
                ContentType2.USER_DEFINED -> {
                    val gtype: Type = CiteBookUtils.AnimationDataToken().type
                    returnValue = CiteBookUtils.fromJson<Any>(content, gtype)
                }
                ContentType2.GRAPH -> {
                    val graph: Type = CiteBookUtils.GraphToken().type
                    returnValue = CiteBookUtils.parseTimelineJson(content, graph)
                }
                ContentType2.HOTSPOT_IMAGE -> {
                    val hotspot: Type = CiteBookUtils.HotspotToken().type
                    returnValue = CiteBookUtils.parseTimelineJson(content, hotspot)
                }
                ContentType2.POPUP -> ContentLauncher.openPopup(
                    customViewHandler.getContext()!!, path,
                    interactiveElement.urn
                )
                else -> {
                }
            }
        } else {
            when (interactiveElement.type) {
                ContentType2.MATH,
                ContentType2.MATH_ML,
                ContentType2.BLOCK_IMAGE,
                ContentType2.TEXTUAL_IMAGE,
                ContentType2.AUDIO,
                ContentType2.IMAGE_AJX,
                ContentType2.BLOCK_AJX -> onReaderPaused()
                ContentType2.SYLEVIK_ELEMENT_EPUB ->
                    onReaderResumed()
                ContentType2.ACTIVITY, ContentType2.TABLE, ContentType2.SCAFFOLDING ->
                    if (book is Epub || book is PXE) {
                        this.interactiveElement.postValue(interactiveElement)
                    }
                ContentType2.ANSWER -> {
                    if (book is Epub || book is PXE || book is CiteBook) {
                        this.interactiveElement.postValue(interactiveElement)
                    }
                }
                // A page script's glossary term or note is shown by the reader (onInteractiveElementClick).
                ContentType2.RESOURCE_LIST, ContentType2.GLOSSARY_FOOTNOTE -> this.interactiveElement.postValue(interactiveElement)
                else -> {
                    // The URN is stored so onNext can pass it along when the download finishes and
                    // the item opens.
                    currentPageId = interactiveElement.urn
                    downloadInteractive(
                        ContentBase(
                            interactiveElement.urn,
                            interactiveElement.type
                        ), true
                    )
                }
            }
        }
        return returnValue
    }

    /**
     * An annotation already stored at this index is made Active and unsynced again. Otherwise a
     * bookmark is built for the visible page, converting the page id as updateBookmarkState does,
     * then stored and tracked. The bookmark state is refreshed at the end in both cases.
     */
    fun addBookmark() {

        if (!readerConfiguration.isBookmarkEnabled) return
        // The lookup key is the controller index as a string, not the converted page id a new
        // bookmark stores.
        val annotations: Annotations? = annotationRepository.getAnnotationByPage(
            book.id,
            bookController.currentPageIndex.toString()
        )
        if (annotations != null) {
            annotations.synced = false
            annotations.dateModified = System.currentTimeMillis()
            annotations.status = "Active"

            val bookType: String =
            when (DataManager.bookType) {
                10 -> "EPUB"
                11 -> "PDF"
                12 -> "CITE"
                13 -> "PXE"
                14 -> "EPUB3"
                else -> ""
            }
            annotations.bookType = bookType
            annotations.businessModelCode = DataManager.businessModelCode
            annotations.entitlementSource = DataManager.entitlementSource
            annotationRepository.updateAnnotationOrBookmark(annotations, true)

        } else {
            val highlight = Highlight()
            val timeInMillis = System.currentTimeMillis()

            highlight.annotationType = "bookmark"

            val pageId: String? =
                if (book is Epub) {
                    if (isDoublePageSpread()) {
                        var pageindex = bookController.currentPageIndex
                        // In an Epub spread an even index reads the next page's id, the right-hand
                        // page of the spread.
                        if (bookController.currentPageIndex % 2 == 0) {
                            pageindex =
                                if (firstPageSingle && bookController.currentPageIndex == 1) {
                                    bookController.currentPageIndex
                                } else {
                                    bookController.currentPageIndex + 1
                                }
                        }
                        bookController.getPage(pageindex).id
                    } else {
                        bookController.currentPageID
                    }
                } else if (book is PDF) {
                    if (isDoublePageSpread()) {
                        if (firstPageSingle && bookController.currentPageIndex == 0) {
                            (bookController
                                .getPage(bookController.currentPageIndex + bookController.pageLayout.pageCount).id
                                .toInt() - 1).toString()
                        } else {
                            bookController
                                .getPage(bookController.currentPageIndex + bookController.pageLayout.pageCount).id
                        }
                    } else {
                        bookController.currentPageID
                    }
                } else if (book is PXE) {
                    bookController.getPage(bookController.currentPageIndex).id
                } else {
                    bookController.currentPageID
                }
            highlight.pageId = pageId
            // Stored page numbers are one-based. A single PDF page at index 4 stores 5, and a PDF
            // spread stores its right-hand page (index + 2, or 1 for a lone first page). An Epub
            // spread at even index 4 stores 6, or 5 with a lone first page. Other books keep the
            // raw index.
            highlight.pageIndex = if (book is PDF) {
                if (isDoublePageSpread()) if (firstPageSingle && bookController.currentPageIndex == 0) bookController.currentPageIndex + 1 else bookController.currentPageIndex + 2 else bookController.currentPageIndex + 1
            } else if (book is Epub) {
                if (isDoublePageSpread()) if (bookController.currentPageIndex % 2 == 0) bookController.currentPageIndex + if (firstPageSingle) 1 else 2 else bookController.currentPageIndex + if (firstPageSingle) 0 else 1 else bookController.currentPageIndex + 1
            } else {
                bookController.currentPageIndex
            }
            highlight.isBookMark = true
            highlight.sourceId = book.id
            highlight.bookType = DataManager.bookType
            highlight.mainPageTitle = buildNavigationTitle(DataManager.bookType,highlight.pageId?:"",highlight.pageIndex)
            if (highlight.pageTitle.isNullOrEmpty() || highlight.pageTitle!!.isBlank()) {
                if (book is CiteBook) {
                    val page = bookController.getPage(bookController.currentPageIndex)
                    if (page != null) {
                        highlight.pageTitle = page.title
                    }
                }
            }
            highlight.pageTitle = (
                CiteBookUtils.resolvePageLabel(
                    book, highlight.pageId ?: "",
                    highlight.pageIndex, bookController.pageLabelList ?: ArrayList(), customViewHandler.isHighlightEnabled2()
                )
            )
            // CITE glossary and footnote pages store "glossary" or "footnotes" as both the page
            // title and the main title, in place of the label.
            if (book is CiteBook) {
                val page = bookController.getPage(bookController.currentPageIndex)
                if (page != null) {
                    val pageTitle = if (page.title.equals("glossary", ignoreCase = true)) {
                        highlight.mainPageTitle = "glossary"
                        "glossary"
                    } else if (page.title.equals("footnotes", ignoreCase = true)) {
                        highlight.mainPageTitle = "footnotes"
                        "footnotes"
                    } else {
                        highlight.pageTitle
                    }
                    highlight.pageTitle = pageTitle
                }
            }
            highlight.created = timeInMillis
            highlight.modified = timeInMillis
            // The note becomes the highlight text, and the note is then emptied.
            highlight.highlightText = highlight.note
            highlight.note = ""
            highlight.courseId = if (!TextUtils.isEmpty(DataManager.courseId)
            ) DataManager.courseId else null
            var annotation: Annotations = Annotations.convertBookmarkToLocalDbSchema(highlight)
            annotation.status = "Active"
            if ((book is PXE || book is CiteBook)) {
                annotation.chapterid = getHighlightPageId(highlight)
            } else if (book is PDF) {
                annotation.chapterid = getHighlightPageId(highlight)
                // Collection PDFs store the TOC page id and its chapter. Other PDFs store the id
                // one higher unless in legacy mode, and an id past the last page is brought back
                // by one.
                if (bookData.isCollectionType) {
                    annotation.pageId = getPageIdForNumber(annotation.pageId)
                    annotation.chapterid = getTocLabel(annotation.pageId ?: "")

                } else if (DataManager.isLegacyAnnotation) {
                    annotation.pageId = annotation.pageId
                } else {
                    annotation.pageId = (annotation.pageId?.toInt()?.plus(1)).toString()
                }
                if (!bookData.isCollectionType && annotation.pageId!!.toInt() > bookController.pageCount) {
                    annotation.pageId = (annotation.pageId!!.toInt() - 1).toString()
                }
            }

            annotation.businessModelCode = DataManager.businessModelCode
            annotation.entitlementSource = DataManager.entitlementSource
            annotationRepository.insertAnnotationOrBookmark(annotation, true)

            ReaderManager.trackEvent(
                ReaderManager.EventName.BOOKMARK_EVENT,
                AnalyticsEvents.buildParams(
                    book.id, book.title,
                    pageLayoutMode, null, null, null,
                    null, null, null, null, null, null, null, null, null,
                    selected_bookmark_snippet = annotation.mainChapterName.toString(),
                    null, null, null, "Bookmark"
                )
            )

            AnalyticsTracker
                .trackBookmark(
                    highlight.pageTitle,
                    "Content View", AnalyticsTracker.BookmarkActionType.CREATED
                )
        }
        // Refreshes bookmarkLiveData, which removeBookmark reads to find the row to delete.
        updateBookmarkState()
    }

    private var isDoublePageLiveData: Boolean = false

    var currentPage2: MutableLiveData<Page> = MutableLiveData()

    var downloadingLive = MutableLiveData<Boolean>()

    /**
     * Applies the font size for the current book type and publishes it.
     */
    fun setFontSize(fontSize: Int) {
        this.fontScale = fontSize
        val book = book
        if (book is Epub) {
            // Epub steps index fontScaleMappings: step 7 is 115.0 and is sent as 1.15.
            val scale = this.fontScaleMappings[fontSize]
            bookController.setFontScale(scale / 100)
        } else if (book is CiteBook) {
            // A CITE step of 0 is stored as 1 but still applied as 0, which applyFontSize turns
            // into 0.2.
            if (fontSize == 0) {
                this.fontScale = 1
            }
            this.applyFontSize(fontSize.toFloat() / 5.toFloat())

        } else if (book is PXE) {
            // PXE books receive the step itself as the scale.
            bookController.setFontScale(fontSize.toFloat())
        } else if (book is PDF) {
            val scale = fontSize.toFloat()
            // The zoom grows by a tenth per step; for example, fontSize 5 gives 1 + 5 / 10 = 1.5.
            // The controller adds the 1 itself, so it is given zoom - 1.
            val zoom = 1 + scale / 10
            val datamanager = DataManager
            // The zoom direction compares the new step with DataManager's stored one before that
            // is overwritten.
            val zoomDirection = if (fontSize > datamanager.fontScale) "in" else "out"
            datamanager.fontScale = fontSize
            this.fontScale = fontSize

            bookController.setFontScale(zoom - 1)

            // A negative controller index is reported as page "0".
            val pageNumber = if (bookController.currentPageIndex < 0) "0" else bookController.currentPageIndex.toString()
            ReaderManager.trackEvent(
                    ReaderManager.EventName.PDF_PAGE_SLIDER_ZOOM_EVENT,
                    AnalyticsEvents.buildParams(
                            book.id, book.title, null,
                            null, null, pageNumber,
                            null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, null, null, null,
                            if (fontSize >= 0) fontSize.toString() else "0", zoomDirection, null, null, null))
            datamanager.fontScale = fontSize
            this.fontScale = fontSize
            bookController.setFontScale(zoom - 1)
        } else
            this.applyFontSize(fontSize.toFloat() / 5.toFloat())

        // CITE books post the raw step, so step 0 posts 0 even though fontScale became 1. Other
        // books post fontScale.
        if (book is CiteBook) {
            this.fontSizeLive.postValue(fontSize)
        } else
            this.fontSizeLive.postValue(this.fontScale)


    }

    /**
     * True when any page of the book has a non-empty media-overlay list; the loop returns at the
     * first one found. False before a book is set.
     */
    fun hasMediaOverlays(): Boolean {
        if (this.isBookSet) {
            val pages = this.book.pages

            pages.forEachIndexed { _, page ->
                if (!page.mediaOverlayList.isNullOrEmpty()) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Opens an interactive that was downloaded with needsRefresh, using the URN stored in
     * currentPageId.
     */
    override fun onNext(interData: InteractiveDownloader.InteractiveData2) {
        ContentHelpers.openInteractiveItem(this.customViewHandler.getContext()!!, interData, DataManager.productId, this.currentPageId ?: "")
    }

    /**
     * Creates the fragment for CITE footnote and glossary pages and returns null for any other
     * page type. The glossary fragment is made once and reused, and it consumes lastSearchQuery.
     * Both update the page state; footnotes report the index before the current one.
     */
    override fun createPageFragment(page: CITBookPage): Fragment? {
        var footnoteFragment: FootnoteFragment? = null
        if ("footnotes".equals(page.type, true)) {
            // the page's footnotes file (its title is the page's name, "Footnotes"), decrypted where needed
            val bookTitle = this.getBookTitle(page.sourceUrl)
            footnoteFragment = FootnoteFragment.newInstance(bookTitle)
            footnoteFragment.setListener(this)
            val curIdx = this.bookController.getCurrentPageIndex()
            val numPages = this.bookController.getPageCount()
            applyPageState(this, curIdx - 1, numPages)
        } else if ("glossary".equals(page.type, true)) {

            if(this.glossaryFragment==null)
                this.glossaryFragment =GlossaryFragment.newInstance(this.lastSearchQuery)

            this.lastSearchQuery = null
            this.glossaryFragment?.setListener(this)

            val curIdx = bookController.getCurrentPageIndex()
            val numPages = this.bookController.getPageCount()
            applyPageState(this, curIdx, numPages)
            return this.glossaryFragment
        }

        return footnoteFragment
    }

    fun clearReadAlongSelection2() {
        if (this.isBookControllerSet) {
            bookController.clearReadAlongSelection()
        }
    }

    /**
     * Forwards the encrypted path to the page-load listener, which answers through the handler.
     * With no listener the handler is not called here.
     */
    override fun getDecryptedPageUrl(encryptedFilePath: String, pageLoadHandler: PageDecryptionListener) {
        val pageLoadListener = ReaderManager.getInstance().getPageLoadListener()
        pageLoadListener?.onReadAlongEvent(bookData.bookId, encryptedFilePath, pageLoadHandler)
    }

    /** Returns the highlights stored for the given page.  */
    override fun getHighlights(pageId: String): List<Highlight> {
        // PDF ids arrive zero-based and are converted as in toPageIdForBookType: the TOC id for
        // collections, plus one outside legacy mode. A non-numeric PDF id throws
        // NumberFormatException.
        var resolvedPageId = pageId
        if (book is PDF) {
            if (bookData.isCollectionType) {
                resolvedPageId = this.getPageIdForNumber(Integer.parseInt(pageId).toString()) ?: ""
            } else {
                val datamanager = DataManager
                if (!datamanager.isLegacyAnnotation) {
                    resolvedPageId = (Integer.parseInt(pageId) + 1).toString()
                }
            }
        }

        return this.toHighlights(this.annotationRepository.getPageAnnotations(book.id, resolvedPageId))
    }

    /**
     * Reads the element's cached JSON and returns thumbnail.src. Returns null when the URI, the
     * file, the thumbnail or src is missing; invalid JSON throws JSONException.
     */
    override fun getInteractiveThumbnail(element: Element2): String? {
        var thumbSrc: String? = null
        if (element.contentUri != null) {
            val path = this.buildInteractivePath(element.contentUri, null)
            val jsonStr = CiteBookUtils.readFileText(path)
            if (jsonStr != null && JSONObject(jsonStr).has("thumbnail")) {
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
        val pageLabelList = this.bookController.getPageLabelList()
        if(this.getBookType2() != 11 && this.isFirstPageSingle()) {
            // Labels [i, ii, 1] become [i, i, ii, 1], so label indexes follow controller indexes
            // in the lone-first-page layout. Type 11 is left as it is.
            pageLabelList.add(0, pageLabelList[0])
        }

        return pageLabelList
    }

    /**
     * Requests read-along timing for the page only when read-along settings are on; the listener
     * replies through the handler.
     */
    override fun getReadAlongData(pageId: String, readAlongDataHandler: ReadAlongDataHandler) {
        if (DataManager.enableReadAlongSettings) {
            val pageLoadListener = ReaderManager.getInstance().getPageLoadListener()
            pageLoadListener?.onReadAlongStart(bookData.bookId, DataManager.courseId,
                    pageId, readAlongDataHandler)
        }
    }

    /** Shows the note for the printed page whose URN and page id match.  */
    override fun saveAnnotation(pageNumberUrn: String, pageId: String) {

        // Takes the first print entry whose URN matches and whose page id contains the given one,
        // and shows its print number as a note. Nothing is shown when no entry matches.
        val children = this.printPageChildren
        var pageNo: String? = null
        if (children != null) {
            pageNo = children.firstOrNull {
                it.pageNumberUrn == pageNumberUrn && it.pageId?.contains(pageId) == true
            }?.pageNo
        }

        if (!TextUtils.isEmpty(pageNo)) {
            this.customViewHandler.showNote(pageNo!!)
        }

    }

    fun copySelectedText() {
        if (this.isBookControllerSet) {
            bookController.copyText()
        }
    }

    /**
     * Reads the stored annotation's sharable flag by numeric row id. A blank or non-numeric id, a
     * missing row or a null flag all give false.
     */
    override fun isShared(annotationId: String?): Boolean {
        var result = false
        if (annotationId != null && annotationId.length > 0) {
            try {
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

    /**
     * The controller creates the flashcard. The selected highlight is converted only to report the
     * analytics event, and the converted annotation is not saved here.
     */
    fun createFlashcardFromHighlight() {
        if (this.isBookControllerSet) {
            this.bookController.createFlashcard()
        }

        val annotation: Annotations? = this.selectedHighlight?.let { Annotations.convertAnnotationToLocalDbSchema(it) }
        if (annotation != null) {

            annotation.status = "Active"
        }

        if (annotation != null) {
            AnalyticsEvents.trackAnnotationEvent(AnnotationAction.INITIATE_CREATE_CONTENT_FLASHCARD, annotation)

        }
    }

    /** Resets the page-related live data values to null.  */
    fun clearLiveData() {
        // Sets values directly, so it must run on the main thread.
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

    fun createSocialPostFromHighlight(highlight: Highlight?) {
        if (this.isBookControllerSet) {
            this.bookController.createSocialPost()
        }
    }

    /** Returns the title for the current book page.  */
    val currentPageTitle: String
        get() {
        var pageTitle: String
        // Type 12 reads the CITE page title at the current index, or an empty string past the end.
        // Other types use the book title, replaced by the page's own title when that is non-empty.
        if (this.getBookType2() == 12) {
            val book = this.book as CiteBook
            pageTitle = if (this.bookController.getCurrentPageIndex() < this.bookController.getPageCount()) {

                val page = book.getCiteBookList().get(this.bookController.getCurrentPageIndex())
                page.pageTitle
            } else {
                ""
            }
        } else {
            pageTitle = this.book.title
            val page = this.bookController.getPage(this.bookController.getCurrentPageIndex())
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
        // With go-to-page on, types 10 and 11 allow it, and 12, 13 and 14 allow it only when
        // print-page data is loaded. Other types, or the switch off, give false.
        if (DataManager.enableGotoPage) {
            when (this.getBookType2()) {
                10, 11 -> return true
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
        // Deletes the annotation held in bookmarkLiveData, so updateBookmarkState must have run
        // for the visible page first. The state is then refreshed and the removal reported with
        // the chapter name.
        val bookmarkAnnotation = this.bookmarkLiveData.value?.annotation

        if (bookmarkAnnotation != null && this.readerConfiguration.isBookmarkEnabled) {
            this.annotationRepository.deleteAnnotationById(bookmarkAnnotation.id.toString())
            this.updateBookmarkState()
            AnalyticsTracker.trackBookmarkWithAnnotation(bookmarkAnnotation.chapterName?:"",bookmarkAnnotation,"Content View",AnalyticsTracker.BookmarkActionType.DELETED)
            ReaderManager.trackEvent(
                    ReaderManager.EventName.BOOKMARK_EVENT,
                    AnalyticsEvents.buildParams(
                            book.id, book.title, pageLayoutMode, null,
                            null, null, null, null, null,
                            null, null, null, null, null, null,
                            bookmarkAnnotation.chapterName ?:"", null, null, null, "UnBookmark",
                            null, null, null, null, null, null, null,
                            null, null, null, null, null, null))

        }

    }

    /**
     * Type 12 asks the controller for the coach mark at once. Other types check one second later
     * through checkSocialCoachMark, which does nothing if the user has moved to another page by
     * then.
     */
    fun showSocialCoachMark(page: Page) {

        if (DataManager.isSocialEnabled &&  DataManager.enableSocialCoachMark) {

                if (this.getBookType2() == 12) {
                    this.bookController.getSocialCoachMark("")
                }
                else {
                    val pageref = this
                    Handler(Looper.getMainLooper()).postDelayed({ ReaderViewModel.checkSocialCoachMark(pageref, page) }, 1000)
                }
        }
    }

    /**
     * Builds the course items for the kind of book and, only while DataManager has none, the
     * chapter map used for annotation chapter ids: from the TOC for Epubs, from the course items
     * for PDFs, and none for other books. The map is built only when the TOC has items.
     */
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
            if (DataManager.mainChapterMapper == null) {
                DataManager.mainChapterMapper = if (isEPUB) BookReaderUtils.buildMainChapterMap(toc)
                else if (book is PDF) BookReaderUtils.buildMainChapterMapFromNodes(CiteBookUtils.getCourseItems(DataManager.productId, false)) as HashMap<BookReaderUtils.MainChapterKey, ArrayList<String>>?
                else null
            }
        }
    }

    /**
     * Applies a theme; null is ignored. Unless setPaginated set fontScaleChanged, the note-editing
     * and double-page flags are raised; otherwise that flag is consumed. The stored font step is
     * applied again, the theme is published and stored, and the playback view is stopped.
     */
    fun onThemeChanged(integer: Int?) {
        if (integer != null) {
            val mode = integer
            if (!this.fontScaleChanged) {
                this.isNoteEditing = true
                this.isDoublePageLiveData = true
            } else {
                this.fontScaleChanged = false
            }

            this.themeMode = if (mode != 0) mode else 1
            if (this.isBookControllerSet) {
                bookController.setThemeMode(this.themeMode)
            }


            val manager = DataManager
            if (manager.fontScale >= 0) {
                setFontSize(manager.fontScale)
            }

            // The theme number goes out on pageNumberLive, which the screen observes as
            // pageNumber.
            this.pageNumberLive!!.postValue(this.themeMode)
            manager.currentTheme = this.themeMode
            // The configuration stores the raw value, so 0 stays 0 there while themeMode becomes
            // 1.
            readerConfiguration.bookTheme = mode
            if(this.isBookControllerSet) {
                applyFooterGlossaryTheme(bookController.getCurrentPageIndex())
            }

            ReaderManager.getInstance().stopPlaybackView()

        }
    }

    /** Returns the 1-based position of the element's footnote in the footnote list, or 0.  */
    override fun getPageCount2(element: ContentBase): Int {
        if (CiteBookUtils.isFootnoteId(element.urn)) {
            val response = CiteBookUtils.loadFootnoteResponse()
            if (response != null && !response.items.isNullOrEmpty()) {
                val items = response.items
                if (items != null) {

                    val size = items.size
                    for (i in 0 until size) {
                        if (element.urn.equals(items.get(i).footnoteid, true)) {
                            return i + 1
                        }
                    }
                }
            }
        }
        return 0
    }

    /**
     * Installs a page-sync controller whose callbacks record the page left and the page now read.
     * On a real order change the first previous index becomes lastPageIndex, a new analytics page
     * record starts, and the first current index becomes savedPageIndex with its progress posted.
     * lastEventTime is stamped for the load time reported later.
     */
    fun setupPageInterceptor(bookController: BookController) {
        bookController.setPageInterceptor( PageSyncController(bookController, object : PageOrderListener {
            override fun onOrderChanged(previousPageIndices: kotlin.Array<Int>, currentPageIndices: kotlin.Array<Int>) {
                // Equal arrays mean the order did not change, so nothing is recorded.
                if (!Arrays.equals(previousPageIndices, currentPageIndices)) {
                    if (previousPageIndices.isNotEmpty()) {
                        lastEventTime = Calendar.getInstance().getTimeInMillis()
                        restoreReadingPosition(this@ReaderViewModel, previousPageIndices[0], bookController, false)
                    }
                    saveReadingState(bookController)
                    if (currentPageIndices.isNotEmpty()) {
                        lastEventTime = Calendar.getInstance().getTimeInMillis()
                        restoreReadingPosition(this@ReaderViewModel, currentPageIndices[0], bookController, true)
                    }
                }
            }

            override fun onItemsRemoved(currentPageIndices: kotlin.Array<Int>) {
                    saveReadingState(bookController)
                    if (currentPageIndices.isNotEmpty()) {
                        lastEventTime = Calendar.getInstance().getTimeInMillis()
                        restoreReadingPosition(this@ReaderViewModel, currentPageIndices[0], bookController, true)
                    }
            }

        }))
    }

    /**
     * Theme numbers 1, 2 and 3 map to light, sepia and dark, and any other to light. The mode
     * argument is 1 when the note has text and 0 otherwise. The screen's handler launches the
     * activity, so a context must be available.
     */
    fun openNoteEditor(note: Note, isEditMode: Boolean) {
        val studyTheme = when (DataManager.currentTheme) {
            1 -> StudyThemeMode.LIGHT.name
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> StudyThemeMode.LIGHT.name
        }

        val intent = CreateEditNoteActivity.createIntent(
            customViewHandler.getContext()!!,
            note,
            if (!TextUtils.isEmpty(note.note)) 1 else 0,
            studyTheme,
            isEditMode
        )
        customViewHandler.launchIntent(intent)
    }

    /**
     * Loads the social posts of the opened page in viewModelScope, only when social features are
     * on.
     */
    override fun onPageOpened(pageId: String) {

        if (!DataManager.isSocialEnabled) {
            return
        }

        viewModelScope.launch {
            loadSocialPage(pageId)
        }
    }

    /**
     * Resets the DataManager fields the next reader would otherwise inherit and removes the event
     * bus listener added in init.
     */
    override fun onCleared() {
        super.onCleared()
        DataManager.mainChapterMapper = null
        DataManager.isOrientationChanged = false
        DataManager.isrotated = false
        ReaderEventBus.getInstance().removeListener(this)
    }

    /**
     * Builds a flashcard record for the page the way onHighlightTaken builds a highlight, then
     * sends it to the study save call through postHighlightToStudy instead of inserting it in the
     * repository.
     */
    override fun onEditFlashCard(flashcard: Highlight) {
        flashcard.sourceId = book!!.id
        flashcard.synced = false
        flashcard.mainPageTitle = (
            buildNavigationTitle(
                DataManager.bookType,
                flashcard.pageId ?: "",
                flashcard.pageIndex
            )
        )
        flashcard.pageTitle = (
            CiteBookUtils.resolvePageLabel(
                book!!,
                flashcard.pageId ?: "",
                flashcard.pageIndex,
                bookController.getPageLabelList() ?: ArrayList(),
                customViewHandler.isHighlightEnabled2()
            )
        )
        flashcard.created = System.currentTimeMillis()
        flashcard.modified = flashcard.created
        flashcard.sourceType = "Flashcard"
        flashcard.highlightText = flashcard.highlightText
        flashcard.note = ""
        flashcard.bookType = DataManager.bookType
        flashcard.annotationType = "flashcard"
        if (book is Epub) {
            val page = Page()
            page.uri = flashcard.pageId
            // Epub page numbers come from the position of the page's URI in the book.
            flashcard.pageIndex = getPageNumber(page)
        } else if (book is PDF) {
            // PDF indexes become one-based.
            flashcard.pageIndex = flashcard.pageIndex + 1
        } else if (book is PXE) {
            flashcard.pageIndex = flashcard.pageIndex
        }
        flashcard.courseId = (
            if (!TextUtils.isEmpty(DataManager.courseId)) DataManager.courseId else null
        )
        flashcard.shared = false
        val annotations = Annotations.convertAnnotationToLocalDbSchema(flashcard)
        annotations.status = "Active"
        when {
            book is PXE || book is CiteBook -> {
                annotations.chapterid = getHighlightPageId(flashcard)
            }

            book is Epub -> {
                if (DataManager.mainChapterMapper != null && !TextUtils.isEmpty(
                        flashcard.pageId
                    )
                ) {
                    val key = BookReaderUtils.findMainChapterForPage(
                        DataManager.mainChapterMapper!!,
                        flashcard.pageId!!,
                        false
                    )
                    if (key != null) {
                        annotations.chapterid = key.chapterId
                        annotations.mainChapterName = key.chapterName
                    }
                }
            }

            book is PDF -> {
                // PDFs first take the one-based current index as chapter id. The collection and
                // legacy branches below may replace it.
                annotations.chapterid = (bookController.getCurrentPageIndex() + 1).toString()
                if (bookData.isCollectionType) {
                    annotations.pageId = getPageIdForNumber(annotations.pageId)
                    annotations.chapterid = getTocLabel(annotations.pageId ?: "")
                } else if (DataManager.isLegacyAnnotation) {
                    annotations.pageId = annotations.pageId
                    if (DataManager.mainChapterMapper != null && !TextUtils.isEmpty(
                            annotations.pageNumber
                        )
                    ) {
                        val key = BookReaderUtils.findMainChapterForPage(
                            DataManager.mainChapterMapper!!,
                            annotations.pageNumber!!,
                            true
                        )
                        if (key != null) {
                            annotations.chapterid = key.chapterId
                            annotations.mainChapterName = key.chapterName
                        }
                    }
                } else {
                    annotations.pageId = (if (annotations.pageId != null) {
                        annotations.pageId!!.toInt() + 1
                    } else {
                        null
                    }).toString()
                }
            }
        }
        annotations.businessModelCode = DataManager.businessModelCode
        postHighlightToStudy(annotations)
    }

    /**
     * Turns a new selection into a stored highlight. It fills titles, times and type, converts
     * page indexes as onEditFlashCard does, resolves the chapter id for the kind of book, inserts
     * the row and returns the highlight with its row id. For PDFs the highlight display setting is
     * switched on when a highlight is made while it is off.
     */
    override fun onHighlightTaken(highlight: Highlight): Highlight {
        selectedHighlight = highlight
        highlight.sourceId = book!!.id
        highlight.synced = false
        highlight.mainPageTitle = (
            buildNavigationTitle(
                DataManager.bookType,
                highlight.pageId ?: "",
                highlight.pageIndex
            )
        )
        highlight.pageTitle = (
            CiteBookUtils.resolvePageLabel(
                book!!,
                highlight.pageId ?: "",
                highlight.pageIndex,
                bookController.getPageLabelList() ?: ArrayList(),
                customViewHandler.isHighlightEnabled2()
            )
        )
        highlight.color = highlight.color
        highlight.created = System.currentTimeMillis()
        highlight.modified = highlight.created
        highlight.sourceType = "Highlight"
        highlight.highlightText = highlight.highlightText
        highlight.note = highlight.note
        highlight.bookType = DataManager.bookType
        highlight.annotationType = "highlight"
        if (book is Epub) {
            val page = Page()
            page.uri = highlight.pageId
            highlight.pageIndex = getPageNumber(page)
        } else if (book is PDF) {
            highlight.pageIndex = highlight.pageIndex + 1
        } else if (book is PXE) {
            highlight.pageIndex = highlight.pageIndex
        }
        highlight.courseId = (
            if (!TextUtils.isEmpty(DataManager.courseId)) DataManager.courseId else null
        )
        highlight.shared = false
        val annotations = Annotations.convertAnnotationToLocalDbSchema(highlight)
        annotations.status = "Active"
        when {
            book is PXE || book is CiteBook -> {
                annotations.chapterid = getHighlightPageId(highlight)
            }

            book is Epub -> {
                if (DataManager.mainChapterMapper != null && !TextUtils.isEmpty(
                        highlight.pageId
                    )
                ) {
                    val key = BookReaderUtils.findMainChapterForPage(
                        DataManager.mainChapterMapper!!,
                        highlight.pageId!!,
                        false
                    )
                    if (key != null) {
                        annotations.chapterid = key.chapterId
                        annotations.mainChapterName = key.chapterName
                    }
                }
            }

            book is PDF -> {
                annotations.chapterid = (bookController.getCurrentPageIndex() + 1).toString()
                if (bookData.isCollectionType) {
                    annotations.pageId = getPageIdForNumber(annotations.pageId)
                    annotations.chapterid = getTocLabel(annotations.pageId ?: "")
                } else if (DataManager.isLegacyAnnotation) {
                    annotations.pageId = annotations.pageId
                    if (DataManager.mainChapterMapper != null && !TextUtils.isEmpty(
                            annotations.pageNumber
                        )
                    ) {
                        val key = BookReaderUtils.findMainChapterForPage(
                            DataManager.mainChapterMapper!!,
                            annotations.pageNumber!!,
                            true
                        )
                        if (key != null) {
                            annotations.chapterid = key.chapterId
                            annotations.mainChapterName = key.chapterName
                        }
                    }
                } else {
                    annotations.pageId = (if (annotations.pageId != null) {
                        annotations.pageId!!.toInt() + 1
                    } else {
                        null
                    }).toString()
                    // Non-legacy PDFs prefer the filter item id found from the current index and
                    // the label list, and keep the one-based index otherwise.
                    val pageLabels = bookController.getPageLabelList()
                    if (pageLabels != null && pageLabels.isNotEmpty() && DataManager.bookToc != null) {
                        val currentIndex = bookController.getCurrentPageIndex()
                        val filterId = CiteBookUtils.findFilterItemId(
                            currentIndex,
                            bookController.getPageLabelList(),
                            DataManager.bookToc!!
                        )
                        if (!TextUtils.isEmpty(filterId)) {
                            annotations.chapterid = filterId
                        }
                    }
                }
            }
        }
        annotations.businessModelCode = DataManager.businessModelCode
        annotations.entitlementSource = DataManager.entitlementSource
        val rowId = annotationRepository.insertAnnotationOrBookmark(annotations, true)
        annotationRepository.getAnnotationByRowId(rowId)
        AnalyticsEvents.trackAnnotationEvent(
            AnalyticsEvents.AnnotationAction.CREATE_HIGHLIGHT,
            annotations
        )
        // The row id becomes the highlight's id, which the color, delete and tap handlers for
        // types 12 to 14 look up later.
        highlight.id = rowId.toString()
        ReaderManager.trackEvent(
            ReaderManager.EventName.CREATE_HIGHLIGHT_EVENT, AnalyticsEvents.buildParams(
                book!!.id,
                book!!.title,
                pageLayoutMode,
                null,
                null,
                if (annotations.pageNumber != null) annotations.pageNumber else "0",
                null,
                null,
                null,
                orientationName,
                annotations.noteText?.length.toString(),
                annotations.highlightText?.length.toString(),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "Highlight"
            )
        )
        if (book is PDF && !DataManager.showHighlight) {
            DataManager.showHighlight = true
            pdfSettings.postValue(
                PdfSetting(
                    SettingsType.HIGHLIGHT,
                    DataManager.showHighlight
                )
            )
        }
        return highlight
    }

    /**
     * Selects the tapped highlight and, when a stored row exists, replaces it with the stored
     * version so edits start from the saved color and note. Types 13 and 14 find the row by row id
     * and other types by a content match.
     */
    override fun onHighlightTapped(highlight: Highlight, editable: Boolean) {
        selectedHighlight = highlight
        var annotations: Annotations? = null
        if (DataManager.bookType != 13 && DataManager.bookType != 14) {
            annotations = annotationRepository.findExistingAnnotation(
                Annotations.convertAnnotationToLocalDbSchema(
                    highlight
                )
            )
        } else {
            annotations = annotationRepository.getAnnotationByRowId(highlight.id?.toLong())
        }
        if (annotations != null) {
            selectedHighlight = Annotations.toHighlight(annotations)
        }
    }

    override fun onHighlightUpdate(highlight: Highlight) {
        // Only DataManager.bookType 12 is written back here; other types return without changes, and so does
        // a missing row.
        if (DataManager.bookType == 12) {
            val annotations = annotationRepository.getAnnotationByRowId(highlight.id?.toLong())
            if (annotations != null) {
                annotations.dateModified = System.currentTimeMillis()
                annotations.synced = false
                annotations.highlightText = highlight.highlightText
                annotations.startOffsetValue = highlight.startOffsetValue
                annotations.endOffsetValue = highlight.endOffsetValue
                annotations.startOffsetXpath = highlight.startOffsetXpath
                annotations.endOffsetXpath = highlight.endOffsetXpath
                annotations.mathMlCount = highlight.mathMlCount
                annotations.isMathMlContent = highlight.isMathMlContent
                annotations.startMathMlCount = highlight.startMathMlCount
                annotations.mathMlRange = highlight.mathMlRange
                annotations.mathMlStartLength = highlight.mathMlStartLength
                annotations.isV2MathmlAnnotation = highlight.isV2MathmlAnnotation
                // The type string comes from DataManager.bookType, not from DataManager.bookType.
                // Unknown values are stored as "".
                annotations.bookType = when (DataManager.bookType) {
                    10 -> "EPUB"
                    11 -> "PDF"
                    12 -> "CITE"
                    13 -> "PXE"
                    14 -> "EPUB3"
                    else -> ""
                }
                // Contents are stored as JSON only when present; otherwise the previous media
                // stays.
                if (highlight.contents != null) annotations.media =
                    Gson().toJson(highlight.contents)
                annotations.selectedResourceIds = highlight.selectedResourceIds
                annotations.businessModelCode = DataManager.businessModelCode
                annotations.entitlementSource = DataManager.entitlementSource

                annotationRepository.updateAnnotationOrBookmark(annotations, true)

                bookController.refreshHighlights(
                    this.getHighlights(annotations.pageId ?: ""),
                    annotations.pageId,
                    -1
                )
                sendHighlightUpdate(
                    annotations.noteText?.length.toString(),
                    annotations.highlightText?.length.toString(),
                    annotations.pageNumber ?: ""
                )

                AnalyticsEvents.trackAnnotationColorOrText(
                    AnalyticsEvents.AnnotationAction.UPDATE,
                    annotations
                )
            }
        }
    }

    /**
     * Decodes the URL, keeping it raw if decoding fails, and keeps the part before the first '$'.
     * An HTML type opens as an in-app element and another known type as an external link with its
     * MIME type. With no known type, a network URL is an external link and anything else an in-app
     * element.
     */
    override fun onInteractiveTapped(url: String?) {
        var decodedUrl = url
        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8")
        } catch (ignored: Exception) {
        }

        val extension: String = MimeTypeMap.getFileExtensionFromUrl(decodedUrl)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        var tokens: Array<String>? = null
        // Splitting "a.html$x$" gives ["a.html", "x", ""], and the trailing empty part is dropped.
        if (decodedUrl != null) {
            // Split on '$' and drop trailing empty parts
            tokens = Regex("\\$")
                .split(decodedUrl, 0)
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        }
        if (tokens != null) {
            if (mimeType != null) {
                if (mimeType.equals("text/html", ignoreCase = true)) {
                    postExternalLinkElement(tokens[0])
                } else {
                    externalLinkLiveData.postValue(ExternalLink(tokens[0], mimeType))
                }
            } else if (!TextUtils.isEmpty(tokens[0]) && URLUtil.isNetworkUrl(tokens[0])) {
                externalLinkLiveData.postValue(ExternalLink(tokens[0], ""))
            } else {
                postExternalLinkElement(tokens[0])
            }
        }
    }

    /**
     * Number of pages loading at once. onStartLoadingPage raises it and onPageLoaded lowers it for
     * Epubs, never below 0.
     */
    private var loadingPageCount = 0

    // The read-along state, apart from the other two: only then does a media-overlay tap move the audio.
    private val chapterIndexReader: Int = 1

    /**
     * Query of the active search. isSearchActive checks it and onToolOpened clears it.
     */
    private var pendingText: String? = null

    /**
     * Every type except 13 and 14 enters full screen while the page loads; onPageLoaded leaves it.
     */
    override fun onStartLoadingPage(page: Page?, section: Int) {
        loadingPageCount++
        if (DataManager.bookType != 13 && DataManager.bookType != 14)
            fullscreenLive.postValue(true)
    }

    /**
     * Sends a page-exit event, with the target's pageNumber as the page field, then navigates and
     * updates progress using the given index. A location without a page does nothing.
     */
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
                    ReaderManager.EventName.PAGE_EXIT_EVENT,
                    analyticsParams
                )
            }
            bookController.navigateToPage(pageLocation)
            updatePageProgress(id, bookController.pageCount)
        }
    }

    /**
     * The overlay index returns to the first clip for the next page, and following an inner link
     * is reported with the page's base URL.
     */
    override fun onLeavingPage(pageLocation: PageLocation?, url: String?) {
        currentMoIndex = 0 // reset MO index when leaving the page
        if (pageLocation?.page != null && pageLocation.page.baseUrl != null) {
            val analyticsParams = AnalyticsEvents.buildParams(
                book.id,
                book.title,
                _innerLinkPageNumber = pageLocation.page.baseUrl
            )
            ReaderManager.trackEvent(
                ReaderManager.EventName.INNER_LINK_CLICKED_EVENT,
                analyticsParams
            )
        }
    }

    /**
     * The link type's enum name is passed as the content type. A null or empty URL posts nothing.
     */
    fun addExternalLink(linkUrl: String?, contentType: LinkType) {
        if (linkUrl != null && !linkUrl.isEmpty()) {
            val interactiveElement = InteractiveElement()
            interactiveElement.urn = linkUrl ?: ""
            interactiveElement.type = ContentType2.EXTERNALLINKS
            interactiveElement.contentType = contentType.name
            this.interactiveElement.postValue(interactiveElement)
        }
    }

    fun startReadAlong() {
        if (::bookController.isInitialized) {
            bookController.startReadAlongForSelection()
        }
    }

    /**
     * Runs after a page loads. It reapplies a pending keyword on a type 13 or 14 page that
     * reloaded, tracks page entry, refreshes the resource label and rebuilds Epub media overlays.
     * It also leaves full screen, reports the load time, posts the current index and records
     * history.
     */
    override fun onPageLoaded(page: Page?, position: Int, isPartialSpreadEnabled: Boolean) {
        contentLoaded = true

        if (bookData.bookType == 13 || bookData.bookType == 14) {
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
                ReaderManager.EventName.PAGE_ENTER_EVENT,
                analyticsParams
            )


            // isMenuOpen works as a one-time flag here: the first loaded page of a type 10 book
            // records the content-load pair and the screen view, and the page flag is cleared 300
            // ms later.
            if (!isMenuOpen && DataManager.bookType == 10) {
                isMenuOpen = true
                val com = AnalyticsEvents;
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

        if (book is Epub) {
            loadingPageCount--
            if (loadingPageCount <= 0)
                loadingPageCount = 0


            val shouldEnableBookmark = populateMoList()
            bookmarkVisible.postValue(shouldEnableBookmark)
            updateCurrentMoPar()
            currentPage2.postValue(page)
        }


        fullscreenLive.postValue(false)


        // Page numbers are one-based here, so the current page matches index + 1.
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
            // An Epub index past the label list is clamped to the last label, so 150 labels give
            // at most 149.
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
     * Acts only in the playing state. It finds the clip whose source file starts with the last
     * path segment of fullContentId and whose fragment equals containerId, then makes that clip
     * current. ".../ch02.xhtml" with containerId "p5" matches a clip with source "ch02.xhtml#p5".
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

    /**
     * On a CITE page change it applies the footer glossary theme, enables quick view except on
     * glossary and footnote pages, posts the progress and index, and gives the manager the page
     * id. The page is read from the CITE list by the controller's index, not by position.
     */
    override fun onPageChange(position: Int) {

        applyFooterGlossaryTheme(position)
        val page = CiteBookUtils.instance.getCitePages(DataManager.productId)?.get(bookController.currentPageIndex)

        page?.let {
            bookController.enableQuickView(!(it.pageTitle ?: "").isGlossaryOrFootnotes())

        }
        updatePageProgress(bookController.currentPageIndex, bookController.pageCount)
        currentPageIndex.value = bookController.currentPageIndex
        ReaderManager.getOrCreateInstance().setPageId(page?.id ?: "")

    }

    /**
     * Clears any keyword highlight, rebuilds the media overlays and updates the title flag. It
     * also schedules the pending search to be cleared five seconds later, unless a type 13 or 14
     * page came back to the same id, where the keyword is applied again.
     */
    override fun onPageChanged(page: Page?) {
        loadPage("")
        moPars.clear()

        val shouldEnableBookmark = populateMoList()
        bookmarkVisible.postValue(shouldEnableBookmark)

        setPageTitle(page)
         if (bookData.bookType == 13 || bookData.bookType == 14) {
          if(previousPage?.id.equals(page?.id,true)){
            loadPage(contentId)
        } else {
            Handler().postDelayed(Runnable { clearPendingSearchOnPause() }, 5000)
        }
            ReaderManager.getOrCreateInstance().setPageId(page?.id?:"")
        }else{
             Handler().postDelayed(Runnable { clearPendingSearchOnResume() }, 5000)
         }
        // Progress depends on the type: type 10 uses pageNumber - 1, and 11, 13 and 14 use
        // pageNumber. Types 10 and 11 count against a spread-adjusted maximum, while 13 and 14
        // count against the page count.
        if (page != null) {
            var progress: Int = page.pageNumber - 1
            var max: Int = bookController.getPageCount()
            if (bookData.bookType == 10) {
                progress = page.pageNumber - 1
                max = if (customViewHandler.isHighlightEnabled2())
                    bookController.getPageCount() - (bookController.getPageLayout()
                        .pageCount - 1) else bookController.getPageCount()

            } else if (bookData.bookType == 13 || bookData.bookType == 14) {
                progress = page.pageNumber
                max = bookController.getPageCount()
            } else if (bookData.bookType == 11) {
                progress = page.pageNumber
                max = if (customViewHandler.isHighlightEnabled2())
                    bookController.getPageCount() - (bookController.getPageLayout()
                        .pageCount - 1) else bookController.getPageCount()
            }
            updatePageProgress(progress, max)
            if (progress != -1) {
                var position = progress
                val isHighlight = customViewHandler.isHighlightEnabled2()
                // A type 10 spread clamps the position below max, so max 199 caps it at 198.
                if (bookData.bookType == 10 && isHighlight && position >= max) {
                    position = max - 1
                }
                currentPageIndex.value = position
            }
        }
        if (::bookController.isInitialized && DataManager.bookType == 11) {
             refreshExternalBitmaps()
        }



        hideAudioPlayerIfDisabled()

        // PDF history is recorded one second later; other types record it at once.
        if (DataManager.bookType == 11) {
            Handler().postDelayed({
                recordReadingHistory()
            }, 1000)
        } else {
            recordReadingHistory()
        }

        currentPage.postValue(page)
    }

    /**
     * A non-numeric note id falls back to row id -1 for the lookup, and annotations are redrawn
     * only when a row was found and deleted.
     */
    fun deleteBookmark(note: Note) {
        var annotationId: Long = -1
        try {
            annotationId = note.id.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val annotation = annotationRepository.getAnnotationByRowId(annotationId)
        if (annotation != null) {
            annotationRepository.deleteAnnotationById(annotation.id.toString())

            refreshAnnotations()
        }
    }

    override fun onPageClicked(page: Page?) {
        if (ReaderManager.getInstance().isReaderReady()) {
            isBookmarkedLiveData.postValue(true)
        }
    }

    override fun onPageScrollPositionUpdate(id: String?) {
        Log.i("Logger", "onPageScrollPositionUpdate: $id")
        customViewHandler.showMessage(id ?: "")
    }

    /**
     * Once the reader is ready, scrolling up hides the bookmark control and scrolling down shows
     * it again.
     */
    override fun onPageScrollUp(page: Page?) {
        if (ReaderManager.getInstance().isReaderReady()) {
            scrolledToBottom = false
            bookmarkVisibleLiveData.postValue(false)
        }
    }

    override fun onPageScrollReachedBottom(page: Page?) {
        if (ReaderManager.getInstance().isReaderReady()) {
            scrolledToBottom = true
        }
    }

    override fun onPageScrollReachedTop(page: Page?) {
        if (ReaderManager.getInstance().isReaderReady()) {
            scrolledToBottom = false
        }
    }

    override fun onPageScrollDown(page: Page?) {
        if (ReaderManager.getInstance().isReaderReady()) {
            scrolledToBottom = false
            bookmarkVisibleLiveData.postValue(true)
        }
    }

    /**
     * At the start of a pinch the previous zoom step is captured: font size 1.5 gives (1.5 - 1) *
     * 10 = 5. The new scale is stored as an integer step in DataManager and fontScale and posted
     * as sectionIndex.
     */
    override fun onZoomScaleChanged(zoomScale: Float) {
        if (pageIndexCache == -1)
            pageIndexCache = ((bookController.fontSize - 1) * 10).toInt()
        DataManager.fontScale = zoomScale.toInt()
        fontScale = DataManager.fontScale
        pageIndexEvents.value = DataManager.fontScale
    }

    override fun onZoomCompleted() {

        if (pageIndexCache != -1) {
            val fontSize = ((bookController.fontSize - 1) * 10).toInt()
            // The zoom counts as "in" when the step grew, or when it starts and ends at 10. A zoom
            // that stays at 0, or moves down, counts as "out": 5 to 8 is "in" and 8 to 5 is "out".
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
                ReaderManager.EventName.PDF_PAGE_PINCH_ZOOM_EVENT,
                analyticsParams
            )

            pageIndexCache = -1
        }
    }

    /**
     * Enables bookmarks again and records that the user dismissed the tooltip.
     */
    override fun onResourceTooltipCanceled() {
        bookmarkEnabled.value = true
        readerConfiguration.isResourceTooltipUserCanceled = true
    }

    fun onRectSocialIcon(rectSocialIcon: String, i: Int) {
        bookmarkEvents.postValue(SocialCoachMarks.SocialCoachMarkData(rectSocialIcon, i))
    }

    /**
     * After a CITE page renders, theme and font (the step divided by 5) are applied again. The
     * page's highlights are drawn except on glossary and footnote pages, and the bookmark is
     * refreshed. The first view is marked once, then the index is posted and history recorded.
     */
    override fun onPageRendered(page: CITBookPage?) {
        bookController.setThemeMode(themeMode)
        applyFontSize(fontScale.toFloat().div(5))
        page?.let {pageData->
            pageData.id?.let {
                if (readerConfiguration.isHighlightEnabled && !(
                        pageData.pageTitle ?: ""
                    ).isGlossaryOrFootnotes())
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

    /**
     * Chapter title of the current page for each type: the TOC title for 10 and 11, the TOC parent
     * of the page URN for 12 (null with no TOC or an empty id), and the PXE page title for 13 and
     * 14.
     */
    fun getCurrentPageLabel2(): String? {
        return when (DataManager.bookType) {
            10 -> {
                CiteBookUtils.instance.getChapterTitle(
                    DataManager.bookType, bookController.currentPageIndex,
                    bookController.toc, true
                )
            }
            11 -> {
                CiteBookUtils.instance.getChapterTitle(
                    DataManager.bookType, bookController.currentPageIndex,
                    bookController.toc, true
                )
            }
            12 -> {
                val chapterList: BookToc? = DataManager.bookToc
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

    /**
     * Only type 10 highlights open the note editor here, with a new note carrying the highlight's
     * content. The highlight waits in pendingHighlight until the note comes back.
     */
    override fun onNoteTaken(highlight: Highlight) {
        selectedHighlight = highlight
        if (highlight.bookType == 10) {
            this.pendingHighlight = highlight
            val currentTimeMillis = System.currentTimeMillis()
            val json = highlight.contents?.let {
                Gson().toJson(it)
            }
            openNoteEditor(
                Note(
                    "create_note_id",
                    currentTimeMillis,
                    chapterTitle = "", note = "",
                    highlightContent = buildHighlightContent(highlight, json),
                    editable = true
                ),
                false
            )
        }
    }

    /**
     * An internal link posts an ExternalLink with no MIME type, and any other link posts an
     * EXTERNALLINKS element. The method returns false in both cases.
     */
    override fun onURLTapped(urlString: String?, isInternalLink: Boolean, title: String): Boolean {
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
        if (::bookController.isInitialized && ::book.isInitialized) {
            bookController.refreshHighlightMarkers()
        }
    }

    override fun showContentSelectorDialog(highlight: Highlight?, selectedText: String, newAction: Boolean) {

        // For DataManager.bookType 13 and 14 the stored annotation is looked up by numeric row id, otherwise
        // by the serialized highlight; with no match selectedHighlight ends up null.
        selectedHighlight = if (highlight != null) {
            var annotations: Annotations? = null
            if (DataManager.bookType == 13 || DataManager.bookType == 14) {
                annotations = annotationRepository.getAnnotationByRowId(highlight.id?.toLong())
            } else {
                annotations = annotationRepository.searchAnnotations(highlight.serializedHighlight)
            }
            if (annotations != null) {
                Annotations.toHighlight(annotations)
            } else {
                null
            }
        } else null

        // A stored highlight that is shared stops the dialog. Otherwise the dialog gets the stored
        // note and color and, when the stored page index is valid and differs, that page index.
        if (selectedHighlight == null || !selectedHighlight?.shared!!) {
            highlight?.note = selectedHighlight?.note
            highlight?.color = selectedHighlight?.color
            highlight?.highlightText = selectedText
            if (selectedHighlight?.pageIndex != null
                && (selectedHighlight?.pageIndex!! > -1)
                && highlight?.pageIndex != selectedHighlight?.pageIndex)
                highlight?.pageIndex = selectedHighlight?.pageIndex!!

            customViewHandler.showContentSelectorDialog(highlight, selectedText, newAction)
        }
    }

    /**
     * When read-along starts, the current clip is published, the selection and popup are cleared,
     * and highlighting stays off until onStop.
     */
    override fun onStart(pageIndex: String) {
        updateCurrentMoPar()
        bookController.resetSelectionAndHighlightPopup()
        bookController.setHighlightEnabled(false)
    }

    /**
     * Stored media JSON becomes the note's content list. Without media, the content is the text of
     * selectedHighlight. "CustomNote" annotations are marked as custom notes.
     */
    fun annotationToNote(annotation: Annotations): Note {
        var content: Content? = null
        val list = ArrayList<Content>()
        if (annotation.media != null && annotation.media?.isNotEmpty()!!) {
            val body = annotation.media
            val type = object : TypeToken<ArrayList<Content>>() {}.type
            val list1 = Gson().fromJson(body, type) as List<Content>?
            if (list1 != null) {
                val data = CiteBookUtils.convertAnnotationContents(list1)
                if (data != null)
                    list.addAll(data)
            }
        } else {
            content = Content(selectedHighlight?.highlightText, "text")
            list.add(content)
        }

        val data = Note(
            annotation.id.toString(), annotation.dateCreated ?: 0L,
            annotation.pageId, annotation.mainChapterName ?: "",
            annotation.chapterName,
            list, annotation.noteText, null, annotation.colorName,
            true, annotation.annotationType == "CustomNote"
        )
        return data
    }

    /**
     * Reads the page label for the index and passes it to ReaderManager.hasProductAccess. The last
     * page and index -1 use an empty label. With a lone first page in a spread, even indexes step
     * back one, so 4 reads label 3.
     */
    fun isPageBookmarked(pageIndex: Int): Boolean {
        val labelList = bookController.pageLabelList
        var page: Any
        if (labelList != null) {
            var actualPageIndex = pageIndex
            // With a single first page in a double-page spread, even indices are shifted back by one
            if (isDoublePageSpread() && firstPageSingle) {
                if (actualPageIndex % 2 == 0)
                    actualPageIndex -= 1
            }
            page = if (actualPageIndex == -1 || actualPageIndex >= bookController.getPageCount() - 1) {
                ""
            } else {
                bookController.pageLabelList.get(actualPageIndex)
            }
        } else
            page = ""

        return ReaderManager.hasProductAccess(
            DataManager.productId, page as String
        )
    }

    /**
     * Redraws the visible page's highlights: CITE pages from the stored highlights, other kinds by
     * book id and index when highlighting is on. Then the bookmark state is refreshed when
     * bookmarks are enabled. Does nothing before a book is set.
     */
    fun refreshPageAnnotations() {
        if (isBookSet) {
            val currentBook = book
            if (currentBook is CiteBook) {
                refreshCiteBookHighlights()
            } else if ((currentBook is PDF || currentBook is Epub || currentBook is PXE)
                && readerConfiguration.isHighlightEnabled) {
                bookController.refreshHighlights(book.id, bookController.currentPageIndex.toString())
            }
            if (readerConfiguration.isBookmarkEnabled) updateBookmarkState()
        }
    }

    /**
     * Writes the note editor's color (lowercase), title and text back to the stored annotation and
     * marks it unsynced. Main chapter data is refreshed for Epubs and legacy PDFs, and the result
     * is saved through insertAnnotationOrBookmark. A bad note id falls back to row id -1.
     */
    fun updateAnnotationFromNote(note: Note) {
        val annotationId = try {
            note.id.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            -1L
        }
        val annotations = annotationRepository.getAnnotationByRowId(annotationId)
        if (annotations != null) {
            annotations.colorName = note.color?.lowercase()
            annotations.chapterName = note.title ?: ""
            annotations.noteText = note.note ?: ""
            annotations.synced = false
            annotations.dateModified = System.currentTimeMillis()
            val bookTypeName = when (DataManager.bookType) {
                10 -> "EPUB"
                11 -> "PDF"
                12 -> "CITE"
                13 -> "PXE"
                14 -> "EPUB3"
                else -> ""
            }
            annotations.bookType = bookTypeName
            if (DataManager.mainChapterMapper != null
                && (book is Epub || book is PDF && DataManager.isLegacyAnnotation)) {
                val pageId = if (book is Epub) annotations.pageId else annotations.pageNumber
                if (!TextUtils.isEmpty(pageId)) {
                    val mainChapterMapper = DataManager.mainChapterMapper
                    val chapter = BookReaderUtils.findMainChapterForPage(mainChapterMapper!!, pageId!!, book is PDF)
                    if (chapter != null) {
                        annotations.chapterid = chapter.chapterId
                        annotations.mainChapterName = chapter.chapterName
                    }
                }
            }
            annotations.businessModelCode = DataManager.businessModelCode
            annotations.entitlementSource = DataManager.entitlementSource
            annotationRepository.insertAnnotationOrBookmark(annotations, true)
        }
    }

    /**
     * Forwards the audio position, together with the element, sentence and word read-along
     * switches, once both the book and its controller exist.
     */
    override fun onAudioPositionUpdate(pageId: String?, position: Long) {
        if (::book.isInitialized && isBookControllerSet) {
            bookController.onUpdateReadAlong(
                pageId, position, DataManager.isReadAlongEnabledForElement,
                DataManager.isReadAlongEnabledForSentence, DataManager.isReadAlongEnabledForWord
            )
        }
    }

    /**
     * Redraws the current page from the stored highlights.
     */
    fun refreshPageHighlights(highlight: Highlight) {
        val currentPageId = bookController.currentPageID
        val list = getHighlights(currentPageId).toMutableList()
        bookController.refreshHighlights(list, currentPageId, -1)
    }

    fun updateAssessmentView(intent: Intent?) {
        if (isBookControllerSet && ::book.isInitialized)
            bookController.updateAssessmentView(intent)
    }

    /**
     * Opens a new note for the selection that carries the highlight's contents. The highlight
     * stays pending until the note comes back.
     */
    override fun updateHighlightForSelection(highlight: Highlight) {
        pendingHighlight = highlight
        if (highlight != null) {
            val currentTimeMillis = System.currentTimeMillis()
            val contents = highlight.contents
            val contentsJson = if (contents != null) Gson().toJson(contents) else null
            openNoteEditor(
                Note(
                    "create_note_id", currentTimeMillis, null, "", null,
                    buildHighlightContent(highlight, contentsJson), null, null, null, true, false
                ), false
            )
        }
    }

    /**
     * Clears the paragraph id and publishes the highlight so the popup can follow it; setValue
     * requires the main thread.
     */
    override fun updateHighlightPopupPosition(highlight: Highlight, isNewHighlight: Boolean) {
        currentBookId = null
        selectedHighlight = highlight
        highlightLiveData.setValue(highlight)
    }

    /**
     * Paragraph markup tap. On a tablet a second tap on the same paragraph posts an empty title,
     * the paragraph becomes current and its social posts reload. On a phone the paragraph id is
     * posted each time.
     */
    override fun onPageClosed(paragraphId: String) {
        if (isTablet(customViewHandler.getContext()!!) && currentBookId == paragraphId)
            pageIdLiveData.postValue("")
        else
            pageIdLiveData.postValue(paragraphId)

        if (isTablet(customViewHandler.getContext()!!)) {
            currentBookId = paragraphId
            bookController.reloadSocialPost()
        }
        AnalyticsEvents.trackSocialEvent(
            AnalyticsEvents.SocialEventAction.CLICK_ENTRY_POINT,
            AnalyticsEvents.SocialEventLabel.PARAGRAPH_MARKUP, paragraphId
        )
    }

    /**
     * Checks the page's stored annotations for "note", "highlight" or "flashcard"; flashcards use
     * the query filtered by status. Any other type gives false.
     */
    fun hasAnnotation(pageId: String, annotationType: String): Boolean {
        var value = false
        when (annotationType) {
            "note" -> {
                val listAnnotations = annotationRepository.getPageAnnotations(book.id, pageId)
                value = AnnotationMapper.hasEnoughNotesOrHighlights(listAnnotations)
            }
            "highlight" -> {
                val listAnnotations = annotationRepository.getPageAnnotations(book.id, pageId)
                value = AnnotationMapper.hasEnoughHighlightsOrNotes(listAnnotations)
            }
            "flashcard" -> {
                val listAnnotations = annotationRepository.getPageAnnotationsByStatus(book.id, pageId)
                value = AnnotationMapper.hasEnoughFlashcards(listAnnotations)
            }
        }
        return value
    }

    fun resetPageCount() {
        if (readingPosition == defaultHighlightState)
            currentMoIndex = 0
    }

    fun selectAudioBookPage() {
        // Audio page selection applies only to DataManager.bookType 12. The TOC audio pages are indexed by
        // the current page index.
        if (isBookControllerSet && isBookSet && DataManager.bookType == 12) {
            val toc = DataManager.bookToc
            if (toc?.getAudioBookPages() != null) {
                val index = bookController.currentPageIndex
                // The audio page list is read at the controller index, so it needs an entry for
                // every page; a shorter list throws.
                val page = toc.getAudioBookPages()[index]
                if (page != null) {
                    ReaderManager.getInstance().setScrollUrn(page.id)
                    ReaderManager.getInstance().getAudioPlayerView()?.updateScrollToMediaId(page.id)
                }
            }
        }
    }

    /**
     * The intent is kept so a reloaded type 13 or 14 page can apply the search again.
     */
    fun highlightSearchKeywords(searchQuery: String, intent: Intent?) {
        if (isBookControllerSet) {
            launchIntent = intent
            bookController.highlightKeywordsOnCurrentPage(searchQuery, "", intent)
        }
    }

    fun clearSelection() {
        if (isBookControllerSet)
            bookController.resetSelectionAndHighlightPopup()
    }

    /**
     * A history with an id updates its row; one without an id is saved as a new row.
     */
    fun saveHistory(bookHistory: BookHistory) {
        if (bookHistory.id != null)
            annotationRepository.updateBookHistory(bookHistory)
        else
            annotationRepository.saveBookHistory(bookHistory)
    }

    /**
     * Glossary and footnote fragments get the current theme and font options when they attach.
     */
    override fun attachFragment(fragment: Fragment) {
        when (fragment) {
            is GlossaryFragment -> {
                fragment.applyThemeMode(DataManager.currentTheme)
                fragment.applyFontOptions()
            }
            is FootnoteFragment -> {
                fragment.applyThemeMode(DataManager.currentTheme)
                fragment.applyFontOptions()
            }
        }
    }

    /**
     * Null without a TOC.
     */
    fun buildAudioPlaylist(audioType: String?): DLEAudioPlaylistData? {
        val data = if (bookData.bookToc != null) {
            PrismAudioBookData.prismToAudioPlayList(bookData.bookToc!!, bookData.bookType, audioType ?: "")
        } else null
        return data
    }

    fun clearParagraphSelection() {
        if (currentBookId != null) {
            currentBookId = null
            bookController.reloadSocialPost()
        }
    }

    /**
     * Builds the footer for a zero-based page. Previous is hidden on page 0 and next on the last
     * page and beyond; the neighbouring titles are filled in, plus "n/total" text. isBackWard sets
     * the value at once, which needs the main thread; otherwise the value is posted.
     */
    fun updateFooter(pageIdIndex: Int, totalPages: Int, isBackWard: Boolean, forceUpdate: Boolean) {
        var footerConfig = footerConfigLiveData.value
        if (footerConfig == null) footerConfig = FooterConfig()
        if (pageIdIndex < totalPages) {
            footerConfig?.showPrevious = if (pageIdIndex == 0) false else true
            footerConfig?.showNext    = pageIdIndex != totalPages - 1
        } else if (pageIdIndex >= totalPages) {
            footerConfig?.showPrevious = if (pageIdIndex == 0) false else true
            footerConfig?.showNext    = false
        }
        footerConfig?.nextPageTitle     = if (footerConfig?.showNext == true) getNextPageTitle() else ""
        footerConfig?.previousPageTitle = if (footerConfig?.showPrevious == true) getCurrentPageLabel() else ""
        // Index 4 of 10 pages shows "5/10".
        footerConfig?.pageNumber        = (pageIdIndex + 1).toString() + "/" + totalPages

        if (isBackWard)
            footerConfigLiveData.setValue(footerConfig)
        else
            footerConfigLiveData.postValue(footerConfig)

        if (readerConfiguration.isBookmarkEnabled) updateBookmarkState()
    }

    /**
     * Saves or updates the history row by product or course. A non-empty new location id wins, and
     * otherwise the stored one is kept. With a network connection and auto sync on, the location
     * is also synced through saveUserLastLocation.
     */
    fun saveBookHistoryLocation(context: Context, bookHistory: BookHistory, isAutoSync: Boolean) {
        var userLastLocationId: String? = null
        if (!TextUtils.isEmpty(bookHistory.productId) || !TextUtils.isEmpty(bookHistory.courseId)) {
            val savedHistory = annotationRepository.getBookHistory(
                bookHistory.productId, bookHistory.courseId
            )
            if (savedHistory != null) {
                bookHistory.id = savedHistory.id
                if (!TextUtils.isEmpty(bookHistory.userLastLocationId))
                    userLastLocationId = bookHistory.userLastLocationId
                else if (!TextUtils.isEmpty(savedHistory.userLastLocationId))
                    userLastLocationId = savedHistory.userLastLocationId
                bookHistory.userLastLocationId = userLastLocationId
                annotationRepository.updateBookHistory(bookHistory)
            } else {
                annotationRepository.saveBookHistory(bookHistory)
            }
        }
        if (CiteBookUtils.isNetworkConnected(context) && isAutoSync)
            saveUserLastLocation(context, bookHistory)
    }

    /**
     * A glossary fragment reloads its glossary when it detaches.
     */
    override fun detachFragment(fragment: Fragment) {
        if (fragment is GlossaryFragment) fragment.loadGlossary()
    }

    var selectedIndex = -1
        private set

    private var zoomLevel: Int = 100

    var isSidebarOpenDual: Boolean = false
        private set

    var isTocVisible: Boolean = false

    var isSidebarOpen: Boolean = false

    private var isFullScreen: Boolean = false

    var glossaryBridge: GlossaryFragment? = null

    private var isDialogShowing: Boolean = false

    var currentPageLivePage = MutableLiveData<Page>()
        private set

    val readAlongSelectionLive = MutableLiveData<ReadAlongSelectionModel>()

    /**
     * Converts the repository's stream with toObservable.
     */
    fun getBookSyncInfoByProduct(productId: String): Observable<List<BookSyncInfo>> {
        return annotationRepository.observeBookSyncInfo(productId).toObservable()
    }

    @JvmName("sidebarOpen")
    fun isSidebarOpen(): Boolean {
        return isSidebarOpen
    }

    /**
     * Stores the flag that onThemeChanged reads as fontScaleChanged.
     */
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

    override fun getAccountTableById(nodeId: String?): AccountTable {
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
        Handler(Looper.getMainLooper()).postDelayed({ onDelayedRefresh() }, 500L)
    }

    override fun onProgress(url: String) {}

    override fun getAccountTable2(word: String?): StringHolder? {
        return null
    }

    internal fun unboxingEvents(): SingleLiveEvent<List<UnboxingData>> {
        return unboxingData
    }

    override fun onReset() {
        customViewHandler.dismissMenus()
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
        customViewHandler.clearSelection()
    }

    override fun onPageSectionReached(arg0: String?) {
    }

    override fun onPageSectionDeparted(pageId: String?) {
    }

    override fun onPageNotExists(page: CITBookPage?) {
    }

    override fun onPageNumberScrolled(pageNumberData: SearchInfo?) {
        // A null SearchInfo or a null page number both show as "-", so the callback always receives
        // a non-null string.
        customViewHandler.onPageNumberChanged(pageNumberData?.pagenumber ?: "-")
    }

    override fun onPageTapped(pageIndex: Int) {
        fullscreenLive.postValue(false)
    }

    /**
     * Maps the type code to the name given to the controller; unknown codes give an empty string.
     */
    override fun fetchBookType(): String {
        return when (DataManager.bookType) {
            10 -> "EPUB"
            11 -> "PDF"
            12 -> "CITE"
            13 -> "PXE"
            14 -> "BRONTE"
            else -> ""
        }
    }

    /**
     * Marks the layout done, which isReaderReady reports, and passes the flag position to the
     * screen's handler.
     */
    override fun onLayoutChanged(pageNumber: Int, scrollPercent: Float, maxScroll: Float,
                              pageLeft: Float, pageTop: Float) {
        layoutReady = true
        customViewHandler.setHighlightListener(FlagPositionData(pageNumber, scrollPercent, maxScroll, pageLeft, pageTop))
    }

    override fun onYScaleChanged(arg0: Float) {
    }

    override fun isDarkTheme(): Boolean {
        return DataManager.currentTheme == 3
    }

    override fun getGlossaryItems(page: Page): ArrayList<GlossaryItem> = customViewHandler.getGlossaryItems(page)

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }

    override fun listPageIds(pageId: String): List<String?> {
        return BookReaderUtils.getPageNumberUrns(pageId, printPageChildren)
    }

    fun getPageSections(page: Page?): List<String> {
        return ArrayList()
    }

    fun onGetAlternateStyleSheets(lists: Array<String>?) {
    }

    override fun onTextCopied(selectedHTML: String) {
        AnalyticsEvents.trackCopyText(selectedHTML, bookController.currentPageID)
    }

    override fun onSenseOfPlaceHighlight(senseOfPlaceHighlight: SenseOfPlaceHighlight) {
        actionEvent.setValue(senseOfPlaceHighlight)
    }

    val pageNumber: MutableLiveData<Int>
        get() = pageNumberLive

    val isInteractiveEnabled: MutableLiveData<Boolean>
        get() = coachMarkLiveData

    /**
     * Caches the element's interactive without opening it, since needsRefresh is false.
     */
    override fun onContentElementSelected(element: ContentBase) {
        downloadInteractive(element, false)
    }

    val footerConfig: MutableLiveData<FooterConfig>
        get() = footerConfigLiveData

    val isPageTitleVisible: MutableLiveData<Boolean>
        get() = bookmarkState

    /**
     * Posts whether the page title equals the glossary key, ignoring case; the screen reads it as
     * isPageTitleVisible.
     */
    fun setPageTitle(page: Page?) {
        page?.let {
            bookmarkState.postValue(it.title.equals(AppConfig.glossaryKey, true))
        }
    }

    val closeSignal: SingleLiveEvent<Void?>
        get() = clearEvent

    val titleText: SingleLiveEvent<String>
        get() = pageIdLiveData

    fun getAnnotationById(highlightId: String): Annotations? {
        return annotationRepository.findByHighlightId(highlightId)
    }

    override fun updateAudioOffsetForSelection(pageId: String, start: Long, end: Long) {
        readAlongSelectionLive.postValue(ReadAlongSelectionModel(pageId, start, end))
    }

    override fun onAnnotationUpdated(socialPostLocationData: SocialPostLocationData) {
        socialPostLocation.postValue(socialPostLocationData)
    }

    fun isBookInitialized(): Boolean = ::book.isInitialized

    @JvmName("markHasLoaded")
    fun setHasLoaded(hasLoaded: Boolean) {
        this.hasLoaded = hasLoaded
    }

    fun setRestoring(restoring: Boolean) {
        this.isRestoring = restoring
    }

    // Reading history, page and footer state and the social SDK hookup (joined from the
    // viewmodel/VegaReaderViewModel piece).
    var isNoteVisible: Boolean = false
    var isCustomViewReady: Boolean = false
    var isFooterVisible: Boolean = false
    var isSocialPostPresent: Boolean = false
        private set
    var isContentLocked: Boolean = false
        private set
    var isToolbarVisible: Boolean = false
    val highlightLive: SingleLiveEvent<Highlight> = SingleLiveEvent()
    val interactiveElementLive: SingleLiveEvent<InteractiveElement> = SingleLiveEvent()
    var noteVisibleLive: SingleLiveEvent<Boolean> = SingleLiveEvent()
        private set
    var selectedPageLive: SingleLiveEvent<Int> = SingleLiveEvent()
        private set
    var pageCountLive: SingleLiveEvent<Int> = SingleLiveEvent()
        private set
    var pdfSettingLive: SingleLiveEvent<PdfSetting> = SingleLiveEvent()
        private set
    var currentPageIndexLive: SingleLiveEvent<Int> = SingleLiveEvent()
        private set
    var savedPageIndex: Int = 0
    var pageLoadFailed: MutableLiveData<Boolean> = MutableLiveData()
        private set
    var pageClickEvent: MutableLiveData<Boolean> = MutableLiveData()
        private set
    var pagingEnabledLive: MutableLiveData<Boolean> = MutableLiveData()
        private set
    var isScrolledToBottom: Boolean = false
        private set
    var readAlongPosition: Int = 0
    var highlightedPageIndexes: ArrayList<Int> = ArrayList()
        private set

    fun recordReadingHistory() {
        // History is written while readAlongPending holds (from the start; a tool opened clears it);
        // otherwise this call does nothing.
        if (!readAlongPending) return
        var pageId = if (book is Epub) {
            // The page id and number follow the same spread rules as addBookmark, so history and
            // bookmarks agree. In an Epub spread an even index reads the next page, unless that
            // would pass the last page.
            if (isDoublePageSpread()) {
                var pid = bookController.currentPageIndex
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
            if (isDoublePageSpread()) {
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

        // Books other than PDFs and Epubs store the raw index as the number.
        var pageNumber: Int
        if (book is PDF) {
            pageNumber = if (isDoublePageSpread()) {
                if (firstPageSingle && bookController.currentPageIndex == 0) bookController.currentPageIndex + 1
                else bookController.currentPageIndex + 2
            } else {
                bookController.currentPageIndex + 1
            }
        } else if (book is Epub) {
            pageNumber = if (isDoublePageSpread()) {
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

        var mainChapter = buildNavigationTitle(getBookType2(), pageId ?: "", pageNumber)
        var chapterName = CiteBookUtils.resolvePageLabel(book, pageId ?: "", pageNumber, bookController.pageLabelList ?: ArrayList(), customViewHandler.isHighlightEnabled2())
        // CITE glossary and footnote pages store their kind as both titles, as addBookmark does.
        if (book is CiteBook) {
            val page = bookController.getPage(bookController.currentPageIndex)
            if (page != null) {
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
        // Type 11 converts the id as updateBookmarkState does, but only shifts ids that are all
        // digits.
        if (dataManager.bookType == 11) {
            if (bookData.isCollectionType) {
                pageId = getPageIdForNumber(pageId)
            } else if (!dataManager.isLegacyAnnotation && !TextUtils.isEmpty(pageId)) {
                if (TextUtils.isDigitsOnly(pageId)) pageId = (pageId.toInt() + 1).toString()
            }
            if (!bookData.isCollectionType && !TextUtils.isEmpty(pageId) && TextUtils.isDigitsOnly(pageId)) {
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
                10 -> "EPUB"
                11 -> "PDF"
                12 -> "CITE"
                13 -> "PXE"
                14 -> "EPUB3"
                else -> ""
            },
            courseId = dataManager.courseId,
            lastAccessTime = System.currentTimeMillis(),
            isActive = true
        )

        // Reusing the found row id makes the save update the page's entry instead of adding
        // another.
        buildRecentHistory()?.let { recentHistory.id = it.id }
        annotationRepository.saveRecentHistory(recentHistory)
    }

    /**
     * Any state other than 3 clears the read-along selection once the controller exists.
     */
    fun clearReadAlongSelectionIfNeeded(state: Int) {
        if (state != 3 && isBookControllerSet) {
            bookController.clearReadAlongSelection()
        }
    }

    /**
     * isPageClickEnabled returns true, so each click is posted.
     */
    override fun onPageClicked() {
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
        return CiteBookUtils.findParentTitleForUrn(pageId, bookData.bookToc!!)
    }

    private fun isFirstPageSingle(): Boolean { return firstPageSingle }

    /**
     * A size of 0 is sent as 0.2. Callers pass the step divided by 5, so step 3 becomes 0.6.
     */
    fun applyFontSize(size: Float) {
        bookController.setFontSize(if (size == 0f) 0.2f else size)
    }

    /**
     * Collects the social SDK event flow in viewModelScope for as long as the view model lives,
     * and handles only navigate-to-source events.
     */
    private fun setUpSocialSdkCallbacks() {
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

    val isBookControllerSet: Boolean get() = ::bookController.isInitialized
    val isBookSet: Boolean get() = ::book.isInitialized

    fun getElementForUrn(urn: String): UrnElement? {
        return null
    }

    fun getBookHistory(productId: String, courseId: String): BookHistory? {
        return annotationRepository.getBookHistory(productId, courseId)
    }

    @JvmName("markFirstPageSingle")
    fun setFirstPageSingle(b: Boolean) { firstPageSingle = b }

    fun onPageIndexReset(index: Int) {
        selectedPageLive.postValue(0)
    }

    fun onCitePageElementsLoaded(elements: List<CiteElement>, page: CITBookPage?) {
        citePageLoaded.postValue(true)
    }

    fun onPageLoadError(error: Throwable?) {
        // A load failure redraws the footer for the controller's current page.
        updateFooter(bookController.currentPageIndex, bookController.pageCount, false, false)
    }

    @JvmName("assignContentId")
    fun setContentId(s: String?) { contentId = s ?: "" }

    fun setLastPageCount(count: Int) { lastPageCount = count }

    /**
     * The layout name sent with analytics events, decided by isDoublePageSpread.
     */
    val pageLayoutMode: String get() = if (isDoublePageSpread()) "double_page" else "single_page"

    @JvmName("assignHighlightIndex")
    fun setHighlightIndex(index: Int) { highlightIndex = index }

    fun getDownloadingResourcesCount(context: Context, bookId: String): LiveData<Int> {
        return ResourceInterface.getInstance().getDownloadingResourcesCount(context, bookId)
    }

    /**
     * Reports landscape whenever isHighlightEnabled2 is true, the same check that allows spreads.
     */
    val orientationName: String get() = if (customViewHandler.isHighlightEnabled2()) "landscape" else "portrait"

    fun requestAnnotationRefresh() {
        refreshPageAnnotations()
    }

    fun setSelectedPage(page: Page?) { previousPage = page ?: Page() }

    /** The chapter of a collection PDF's page in the TOC: the id of the main chapter holding pageId; "" when none does. */
    private fun getTocLabel(pageId: String): String {
        val mapper = DataManager.mainChapterMapper ?: return ""
        if (pageId.isEmpty()) return ""
        return BookReaderUtils.findMainChapterForPage(mapper, pageId, true)?.chapterId ?: ""
    }

    /**
     * Keeps the reader's position and page count and, unless told not to, tells the position's observers and
     * draws the footer (page label, previous/next) for it: on the book's opening page, a swipe or a button.
     * Not pageCountLive: the reader takes a value there as a page to go to, whose navigation comes back here.
     */
    fun updatePageProgress(progress: Int, max: Int, notifyObservers: Boolean = true) {
        lastPageIndex = progress
        lastPageCount = max
        // With notifyObservers false, only the stored index and count change.
        if (!notifyObservers) return
        currentPageIndexLive.postValue(progress)
        updateFooter(progress, max, false, false)
    }

    /** After a page turn: the new position, and the footer drawn for it. */
    private fun updatePageState(pageIndex: Int, pageCount: Int) {
        updatePageProgress(pageIndex, pageCount)
    }

    private fun applyPageState(viewModel: ReaderViewModel, pageIndex: Int, pageCount: Int) {
        viewModel.updatePageState(pageIndex, pageCount)
    }

    /**
     * After the controller's page order changed: the page left (isCurrent false) is kept as the
     * last index; the page now read becomes the current index and its progress is posted.
     */
    private fun restoreReadingPosition(viewModel: ReaderViewModel, pageIndex: Int, controller: BookController, isCurrent: Boolean) {
        if (!isCurrent) {
            viewModel.lastPageIndex = pageIndex
            return
        }
        viewModel.savedPageIndex = pageIndex
        viewModel.updatePageProgress(pageIndex, controller.pageCount)
    }

    /** Highlights the pending search keyword on the current page; an empty keyword clears it. */
    private fun loadPage(keyword: String?, intent: Intent? = null) {
        // Runs only once the controller exists; a null keyword is passed as an empty one.
        if (isBookControllerSet) bookController.highlightKeywordsOnCurrentPage(keyword ?: "", "", intent)
    }

    private fun refreshState(keyword: String) {
        loadPage(keyword)
    }

    /** Redraws the current page's highlights from the stored annotations. */
    fun refreshAnnotations() {
        refreshPageAnnotations()
    }

    /** A CITE page's highlights are drawn from the stored ones of the current page, as after a delete. */
    private fun refreshCiteBookHighlights() {
        // Without a current page id nothing is redrawn.
        val pageId: String = bookController.currentPageID ?: return
        bookController.refreshHighlights(getHighlights(pageId).toMutableList(), pageId, -1)
    }

    // What the reader screen and its handlers read from the view model under their own names
    // (joined from their calls: each reads or writes the state that this class keeps).

    /** A book-state change the screen handles (its handler picks the screen to show). */
    enum class BookState { LOADING, LOADED, FAILED }

    /** One media-overlay clip reached: the page href and the clip's par entry. */
    class MediaOverlayEvent(val href: String, val par: MoPar)

    /** Live data that the screen also sets with set(value); observers get it like any value. */
    class SettableLiveData<T> : MutableLiveData<T>() {
        /**
         * setValue requires the main thread, so set does too.
         */
        fun set(value: T) {
            setValue(value)
        }
    }

    /** A media or image element takes over the page: read-along audio stops and a playing overlay counts as paused. */
    private fun onReaderPaused() {
        if (highlightIndex == chapterIndexReader) highlightIndex = lockedHighlightIndex
        // Playback stops through the AudioPlayer for the screen's context; without a context only
        // the state changes.
        customViewHandler.getContext()?.let { AudioPlayer.get(it).stopPlayback() }
    }

    /** A read-along element: a paused overlay counts as playing again. */
    private fun onReaderResumed() {
        if (highlightIndex == lockedHighlightIndex) highlightIndex = chapterIndexReader
    }

    /** The deferred refresh: the current page's annotations are drawn again. */
    private fun onDelayedRefresh() {
        refreshPageAnnotations()
    }

    /** After the first page's tracking sequence the screen-entry flag is cleared. */
    private fun resetSkipNextPageFlag() {
        AnalyticsEvents.setPageFlag(false)
    }

    /** The resource view shows the label of the page now read. */
    private fun updateCurrentPageLabel() {
        customViewHandler.onPageNumberChanged(getCurrentPageLabel())
    }

    /** The social posts linked to this page (by its TOC path, as posts are filed): each post's social icon is shown on the page. */
    private suspend fun loadSocialPage(pageId: String) {
        // Uses the page's TOC path when the TOC gives one, and otherwise just the page id. Posts
        // without a leaf link are skipped, and icons are drawn only once the controller exists.
        val pathIds = DataManager.bookToc?.let { CiteBookUtils.findTocPathIds(null, it, pageId) }?.takeIf { it.isNotEmpty() } ?: listOf(pageId)
        val annotationLink = AnnotationLinkHelper2.buildLinkChain(pathIds, DataManager.productId) ?: return
        val posts = MojoSdkProvider.linksRepository.getAnnotations(annotationLink)
        for (post in posts) {
            val id = AnnotationLinkHelper2.getLeafLinkId(post) ?: continue
            if (isBookControllerSet) bookController.highlightSocialIcon(id)
        }
    }

    /** A video element's content is a list of videos. */
    private class GalleryListTypeToken : TypeToken<List<VideoItem>>()

    fun getSelectedHighlight2(): Highlight? = selectedHighlight

    /** Set when a search or tool is opened from the content selector; the reader reads it once and clears it. */
    var isZoomed: Boolean = false

    fun setShouldStartReadAlongFlag(start: Boolean) {
        readAlongPending = start
    }

    fun hasBook(): Boolean = isBookSet

    val hasBook: Boolean get() = isBookSet

    /** Book set and its controller made. */
    val isBookLoaded: Boolean get() = isBookSet && isBookControllerSet

    /** A page has loaded, so the controller's current page can be restored. */
    val isPageRestorable: Boolean get() = contentLoaded

    /** The first page of the book has loaded. */
    val isBookReady: Boolean get() = isBookLoaded && contentLoaded

    /** The controller has laid out a page. */
    val isReaderReady: Boolean get() = isBookControllerSet && layoutReady

    val isToolbarTitleEnabled: Boolean get() = isBookSet

    val toolbarTitle: String get() = currentPageTitle

    val isDoublePageMode: Boolean get() = isDoublePageLiveData

    /** The page ids of the book, in page order. */
    val pageIdList: List<String>
        get() = if (isBookLoaded) (0 until bookController.pageCount).map { getPageIdAt(book, it) } else emptyList()

    /** The orientation the spread was laid out for. */
    var pageSpread: Int
        get() = layoutState
        set(value) {
            layoutState = value
        }

    /** Page indexes are counted by spreads when the book shows two pages at once. */
    val pageIndexingMode: Boolean get() = isDoublePageSpread()

    /** The glossary panel shown over the page, if any. */
    val noteState: GlossaryFragment? get() = glossaryFragment

    // The media overlay (read-along) state is highlightIndex: stopped, playing, or locked (paused).
    val mediaOverlayState: Int get() = highlightIndex
    /**
     * readingPosition is another name for the same state; resetPageCount compares it with
     * defaultHighlightState.
     */
    val readingPosition: Int get() = highlightIndex
    val playingState: Int get() = chapterIndexReader
    val pageWidth: Int get() = chapterIndexReader
    val stoppedState: Int get() = defaultHighlightIndex
    /**
     * -1 lies outside the three read-along states.
     */
    val idleState: Int get() = disabledHighlightState

    /** The state a page turn during playback falls back to. */
    fun getPageHeight(): Int = defaultHighlightIndex

    /** The overlay clip the reader moved to; 0 when none is pending. */
    val clipOffset: Int get() = currentMoIndex

    val lastMOLocation: Int get() = lastOverlayPageIndex

    /** The clip playback starts from. */
    fun setClipStartIndex(index: Int) {
        readAlongPosition = index
    }

    /** The clip played next (an index into moPars). */
    fun setClipIndex(index: Int) {
        savedPageIndex = index
        currentMoIndex = index
    }

    /** Narration stops when read-along plays and the page now shown has no media overlay. */
    fun shouldStopNarration(spineIndex: Int): Boolean {
        // While playing, a page index whose page has no clips returns true. When stopped or
        // paused, or before the book loads, it returns false.
        if (mediaOverlayState != playingState || !isBookLoaded) return false
        return bookController.getPage(spineIndex)?.mediaOverlayList.isNullOrEmpty()
    }

    val highlights2: LiveData<Highlight> get() = highlightEvent
    val fontSize2: LiveData<Int> get() = fontSizeLive
    val noteVisibility: LiveData<PdfSetting> get() = pdfSettings
    val moParTags: LiveData<MoParTag> get() = moParTagLiveData
    val sectionIndex: LiveData<Int> get() = pageIndexEvents
    val pageLive: LiveData<Page?> get() = pageLiveData
    val progressVisible: LiveData<Boolean> get() = contentViewed
    internal val unboxingItemsLive: LiveData<List<UnboxingData>> get() = unboxingData
    val searchState: LiveData<Boolean?> get() = hideAudioPlayerEvent
    val hotspot: LiveData<HotspotElement> get() = hotspotEvents
    val closeEventLive: LiveData<Void> get() = backSignal

    /** Which side the history flag shows on: 1 right, -1 left, 0 hidden. */
    val historyFlagLive: LiveData<Int> get() = pageIndexEvent

    // The screen sets the history flag's side through any of these names.
    val pageDirectionFlag: SettableLiveData<Int> get() = pageIndexEvent
    val scrollDirection: SettableLiveData<Int> get() = pageIndexEvent
    val isHeadingsWebViewForward: SettableLiveData<Int> get() = pageIndexEvent

    /** Whether the note the screen saved came back as saved. */
    val noteSavedLive = MutableLiveData<Boolean>()

    fun setPageStateHolder(downloader: InteractiveDownloader) {
        interactiveDownloadWorker = downloader
    }

    fun setPageCursor(index: Int) {
        selectedPageIndex = index
    }

    fun setLineSpacing(scale: Int) {
        fontScale = scale
    }

    /** The audio book player's playback state (a PlaybackStateCompat state). */
    fun setHasBook(playbackState: Int) {
        // Any other playback state, including paused or buffering, counts as not playing.
        audioPlaying = playbackState == PlaybackStateCompat.STATE_PLAYING
    }

    /** Points the audio player at the audio place kept in this book's history. */
    fun setScrollUrn(productId: String, courseId: String) {
        // Only a non-empty audio URN is passed on.
        val audioUrn = getBookHistory(productId, courseId)?.audioUrn
        if (!audioUrn.isNullOrEmpty()) {
            ReaderManager.getInstance().setScrollUrn(audioUrn)
        }
    }

    fun refreshReaderTheme() {
        // Runs the whole theme path again with the current theme, which also applies the font step
        // again.
        onThemeChanged(themeMode)
    }

    var isBookThemeEnabled: Boolean = true

    var isStudyToolsVisible: Boolean = false

    /** The study guide opened from the menu acts on no selected highlight. */
    fun resetStudyTools() {
        selectedHighlight = null
    }

    var hasUnreadNotifications: Boolean = false

    var isReturnedFromActivity: Boolean = false

    fun setPageTurnPending(pending: Boolean) {
        pendingFlag = pending
    }

    /** The query of the search the reader shows results of. */
    fun setSearchQuery(query: String) {
        pendingText = query
    }

    fun isSearchActive(): Boolean = !pendingText.isNullOrEmpty()

    /** Another tool opened: the search ends and the read-along selection is cleared. */
    fun onToolOpened() {
        // Clears the search query and the read-along selection when another tool opens.
        pendingText = null
        clearReadAlongSelection2()
    }

    /** A highlight waits for its note: a result coming back refreshes the annotations. */
    fun hasPendingRefresh(): Boolean = pendingHighlight != null

    /**
     * Redraws the page's annotations, then rebuilds the scrubber's bookmark flags.
     */
    fun refreshAllAnnotations() {
        refreshPageAnnotations()
        updateBookmarkStates()
    }

    fun onNoteDeleted() {
        refreshAnnotations()
    }

    fun refreshBookmarks() {
        updateBookmarkState()
        updateBookmarkStates()
    }

    fun refreshHighlights() {
        refreshPageAnnotations()
    }

    /** A social post was created: the current page's social data is loaded again. */
    fun refreshSocialPosts() {
        // Reloads the social posts of the current page, when the controller has one.
        if (isBookControllerSet) bookController.currentPageID?.let { onPageOpened(it) }
    }

    /** The page indexes marked as read on the scrubber. */
    @JvmName("highlightedPageIndexList")
    fun getHighlightedPageIndexes(): List<Int> = highlightedPageIndexes

    fun onActivityPaused() {
        clearPendingSearchOnPause()
    }

    // BookDataProvider, ContentUpdateListener, AnnotationActionListener and ReaderDataSource calls.

    /** A journal's summary, fetched by its id. */
    override fun getBookData(bookId: String): TabItem {
        // Fetches the journal summary for the given id through a new JournalSummaryLoader.
        return JournalSummaryLoader().fetchSummary(bookId)
    }

    /** An asset reference found while parsing: its interactive content is fetched. */
    override fun onBookDataLoaded(mobileBook: ContentBase) {
        onContentElementSelected(mobileBook)
    }

    override fun onBookLoadFailed(t: Throwable) {
        onPageLoadError(t)
    }

    override fun loadPageElements(elements: List<Element2>, page: CITBookPage) {
        citePageLoaded.postValue(true)
    }

    override fun onContentUpdated(contentUpdate: ContentUpdate) {
        // The bottom counts as reached when no height remains below.
        lastScrollPosition = contentUpdate.pagePosition
        isScrolledToBottom = contentUpdate.remainingHeight <= 0
    }

    /** The page reports where its social coach mark sits. */
    override fun onPageScrolled(url: String?, scrollY: Int) {
        onRectSocialIcon(url ?: "", scrollY)
    }

    /** The page copied this text. */
    override fun deleteAnnotations(index: String?) {
        onTextCopied(index ?: "")
    }

}
