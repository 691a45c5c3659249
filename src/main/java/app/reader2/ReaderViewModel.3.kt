package app.reader2

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.k0_2
import androidx.lifecycle.z_2
import com.melvivik.android.gutenberg.epub.data.BookCustomData
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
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
import com.melvivik.android.vegareader.model.HotspotElement
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.CustomBasketAndHotspot
import com.melvivik.vegareader.model.IconVisibilityModel
import com.melvivik.vegareader.utils.DeserializerUtil
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.VideoItem
import app.highlight2.InteractiveContentHost
import app.highlight2.AudioPositionListener
import app.callbacks2.PageChangeListener
import app.callbacks2.BookDataProvider
import app.callbacks2.ContentUpdateListener
import app.annotation2.AnalyticsEvents
import app.annotation2.AudioPlayback
import app.annotation2.SingleLiveEvent
import app.text2.HotspotType
import app.text2.ParagraphResolver
import app.highlight2.ReaderHighlightCallbacks
import app.highlight2.HotspotListener
import app.highlight2.AnnotationActionListener
import app.highlight2.ReaderDataSource
import app.highlight2.PathResolver
import app.history.HistoryStore
import app.glossary3.InteractiveDownloader
import app.annotation.AnnotationStore
import app.annotation2.AnnotationMapper
import app.annotation2.CiteBookUtils
import app.annotation2.BookReaderUtils
import app.annotation2.isGlossaryOrFootnotes
import data.maintenance.ReaderManager
import analytics3.AnalyticsTracker
import analytics3.ScreenAnalytics
import scrubber.ScrubberCallback
import observer.Observer
import viewer.ContentViewer
import actions.ReaderAction

// Part 3 of 12 of the ReaderViewModel class.
// Used here, declared in other parts:
//   private fun getPageTitle(pageIndex: Int): String
//   private fun getMainChapterName(pageIndex: Int): String
//   fun isDoublePageSpread(): Boolean
//   private fun isFirstPageSingle(): Boolean
//   fun getHighlights(pageId: String): List<Highlight>
//   private val bookType2: Int
//   val book: Book
//   val bookController: BookController
//   val readerConfiguration: ReaderConfiguration
//   val pageLayoutMode: String
//   val orientationName: String
class ReaderViewModel(
    private val annotationStore: AnnotationStore
) : k0_2(), PageLoadingStateListener, PageSectionHandler, PageActionListener, PageChangeListener,
    InteractiveContentHost, BookDataProvider, ReaderHighlightCallbacks, ReaderViewListener,
    AudioPlayback.PlaybackListener, ContentViewer.Callback, ContentUpdateListener,
    Observer<InteractiveDownloader.InteractiveData>, AnnotationActionListener, ReaderDataSource, ScrubberCallback,
    HotspotListener, PathResolver, AudioPositionListener {

    private var lastEventTime = 0L
    private var pageState = 0
    private var layoutState = 0
    lateinit var interactiveController: InteractiveDownloader
    private var highlightIndex = 0
    private var autoSelectPage = false
    private var isBusy = false
    private var isAudioPlaying = false
    private var iconVisibilityModel: IconVisibilityModel? = null
    private var launchIntent: Intent? = null
    private var currentBookId: String? = null
    private var contentLocked = false
    private var activeAudioTag: String? = null
    private val loadingState: z_2<Boolean> = z_2()
    private val hotspotEvents: SingleLiveEvent<HotspotElement> = SingleLiveEvent()
    private var currentPageLiveData: z_2<Int> = z_2()
    private var moPars: MutableList<MoPar> = ArrayList()
    private var audioState: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private var backSignal: SingleLiveEvent<Void> = SingleLiveEvent()
    private var action: SingleLiveEvent<ReaderAction> = SingleLiveEvent()
    private var pdfSettingEvent: SingleLiveEvent<PdfSetting> = SingleLiveEvent()
    private var pageIndexEvent: SingleLiveEvent<Int> = SingleLiveEvent()
    private val defaultHighlightIndex: Int
    private val lockedHighlightIndex: Int
    private var useDoubleWidth = false

    private fun refreshExternalBitmaps() {
        if (book is PDF) {
            val pages = bookController.currentPageIndices
            if (pages != null && pages.isNotEmpty()) {
                for (index in pages) {
                    eu.m_2.H {
                        val id = bookController.pageLabelList[index]
                        // The page number sent is 1-based, while the label lookup uses the 0-based
                        // index.
                        ReaderManager.getExternalBitmaps(index + 1, id)
                    }
                        .d0(zu.a_2.c())
                        .O(gu.a_2.a())
                        .c(object : io.reactivex.observers.a_2<ReaderManager.ExternalBitmapData>() {
                            override fun onComplete() {}

                            override fun onError(throwable: Throwable) {}

                            override fun onNext(data: ReaderManager.ExternalBitmapData) {
                                // The visible pages may have changed while the fetch ran, so
                                // bitmaps are applied only if their page is still shown.
                                if (bookController.currentPageIndices != null &&
                                    bookController.currentPageIndices.contains(data.pageNumber)
                                ) {
                                    bookController.loadExternalBitmaps(data.pageNumber, data.bitmaps)
                                }
                            }
                        })
                }
            }
        }
    }

    private fun trackPageView(pageIndex: Int, controller: BookController, flagToSet: Boolean) {
        val pageId = BookReaderUtils.getPageIdAt(book, pageIndex)
        val currentPageIndex = BookReaderUtils.getPageLabel(
            DataManager.productId,
            book,
            DataManager.bookToc,
            controller.pageLabelList,
            pageIndex
        )
        val chapterName = BookReaderUtils.getChapterName(book, DataManager.bookToc, pageIndex)
        AnalyticsTracker.logPageView(pageId, currentPageIndex, chapterName, pageIndex, flagToSet)
        if (flagToSet) {
            ScreenAnalytics.trackScreen("Reading Screen")
        }
        // The page flag is set on every view, while the screen is tracked only when flagToSet is
        // true.
        ScreenAnalytics.setPageFlag(flagToSet)
    }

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
                // A spread is read from its even page, so index 5 collects overlays from pages 4
                // and 5 in that order.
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
                // With versoStart the bound is one past pageCount, so for pageCount 10 the
                // right-hand page at index 10 is still fetched.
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
        // True only when at least one overlay was collected; non-Epub books always return false
        // because the list was cleared first.
        return moPars.isNotEmpty()
    }

    private fun refreshPageHighlights() {
        val pageId = bookController.currentPageID
        val highlights = getHighlights(pageId)
        val list = highlights.toMutableList()
        // The list passed on is never empty; with no highlights it holds one placeholder whose
        // only resource id is empty.
        if (list.isEmpty()) {
            val dummy = Highlight()
            val ids = ArrayList<String>()
            ids.add("")
            dummy.setSelectedResourceIds(ids)
            list.add(dummy)
        }

        val pages = CiteBookUtils.getCitePages(DataManager.productId)
        val pageCount = pages?.size ?: 0
        val pageIndex = bookController.currentPageIndex
        // The index is checked against the cite page list before that list is indexed below.
        if (pageIndex >= 0 && pageIndex < pageCount &&
            readerConfiguration.isHighlightEnabled
        ) {
            val pageList = CiteBookUtils.getCitePages(DataManager.productId)
            var isText = false
            if (pageList != null) {
                val page = pageList[bookController.currentPageIndex]
                if (page != null) {
                    val pageTitle = page.title
                    if (pageTitle != null) {
                        // Highlights are refreshed only for pages with a title that is not
                        // glossary or footnotes.
                        if (!isGlossaryOrFootnotes(pageTitle)) {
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

    private fun fillVideoTitles(gallery: Gallery<VideoItem>) {
        val thumbnail = gallery.thumbnail
        if (thumbnail != null && thumbnail.title == null) {
            thumbnail.title = DeserializerUtil.nbspText
        }
        // Blank titles, after trimming, get the placeholder text
        for (item in gallery.gallery) {
            if (item != null) {
                val title = item.title
                var startIndex = 0
                // A gallery item with a null title throws here.
                var endIndex = title!!.length - 1
                var startFound = false
                // Trims both ends like String.trim, dropping chars with code 32 or below, so " \t
                // " becomes empty and gets the placeholder.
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
                    item.title = DeserializerUtil.nbspText
                }
            }
        }
    }

    private fun buildNavigationTitle(bookType: Int, url: String?, pageIndex: Int): String? {
        var chapterTitle: String? = null
        when (bookType) {
            10 -> {
                val dest = Page()
                dest.uri = url
                var index = bookController.getPageIndex(dest)
                if (autoSelectPage && isDoublePageSpread()) {
                    // In auto-selected spreads the resolved index steps back one, never below 0.
                    index = if (index > 0) index - 1 else 0
                }
                if (bookController.getTOC() != null) {
                    chapterTitle =
                        CiteBookUtils.getChapterTitle(bookType2, index, bookController.getTOC(), true)
                }
            }
            11 -> if (bookController.getTOC() != null) {
                chapterTitle = CiteBookUtils.getChapterTitle(
                    bookType2,
                    bookController.currentPageIndex,
                    bookController.getTOC(),
                    true
                )
            }
            // A null url with a non-null TOC throws here; book types outside 10 to 14 return null.
            12 -> if (DataManager.bookToc != null && url!!.isNotEmpty()) {
                chapterTitle = CiteBookUtils.getChapterTitleForUri(url, DataManager.bookToc!!)
            }
            13, 14 -> chapterTitle = getMainChapterName(pageIndex)
        }
        return chapterTitle
    }

    private fun getBookmarkPageNumbers(
        annotations: List<Annotations>?,
        singlePage: Boolean
    ): MutableList<Int?> {
        val pageNumbers = ArrayList<Int?>()
        if (annotations != null) {
            for (annotation in annotations) {
                val pageNumber = annotation.getPageNumber()
                var pageValue: Int? = null
                if (pageNumber != null) {
                    // Single-first-page layouts shift stored numbers by one, so "3" becomes 4; a
                    // non-numeric value throws NumberFormatException.
                    pageValue = if (singlePage) {
                        Integer.parseInt(pageNumber) + 1
                    } else {
                        Integer.parseInt(pageNumber)
                    }
                }
                // A null is kept for each annotation without a page number, so positions match the
                // input order.
                pageNumbers.add(pageValue)
            }
        }
        return pageNumbers
    }

    private fun handleNavigateToSource(navigateToSource: MojoSdkEvent.NavigateToSource) {
        val highlightObj = AnnotationMapper.toHighlight(navigateToSource)
        highlightObj.setParagraphId(ParagraphResolver.getParagraphId(navigateToSource))
        val selectedIds = highlightObj.getSelectedResourceIds()
        // Falls back to an empty id when the highlight has no selected resources.
        currentBookId = if (selectedIds != null && selectedIds.isNotEmpty()) {
            highlightObj.getSelectedResourceIds()?.get(0)
        } else {
            ""
        }
        if (bookType2 == 12) {
            bookController.highlightSocialPost(highlightObj)
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // Looper thread; the post fires after 1000 ms.
            Handler().postDelayed({ bookController.highlightSocialPost(highlightObj) }, 1000L)
        }
    }

    private fun getNextPageTitle(): String {
        val index = bookController.currentPageIndex
        var pageIndex = index
        val book = book
        if (book is Epub || book is PXE) {
            // Next-page examples: without autoSelectPage, index 0 or 1 gives 2, index 4 gives 6
            // and index 5 gives 6; with it, index 0 or 1 gives 1, 4 gives 5 and 5 stays 5.
            if (isDoublePageSpread()) {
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
            // In a PDF spread with autoSelectPage, index 0 gives 1 and any other index adds 2;
            // without it, index 0 or 1 adds 2 and later indices add 1.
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
            title = CiteBookUtils.getTitleForPage(
                bookController.getPageIndex(page),
                bookController.getTOC()
            )!!
        } else if (book1 is PXE) {
            // PXE titles use currentPageIndex + 1 and ignore the spread-adjusted pageIndex above.
            title = getPageTitle(bookController.currentPageIndex + 1)
        } else if (book1 is PDF) {
            title = CiteBookUtils.getTitleForPage(
                page.pageNumber,
                bookController.getTOC()
            )!!
        } else if (book1 is CiteBook) {
            val citeBook = book as CiteBook
            // Bounds check, so the last CiteBook page yields an empty title.
            if (bookController.currentPageIndex + 1 < bookController.pageCount) {
                val citePage = citeBook.citeBookList[bookController.currentPageIndex + 1]
                val pageTitle = citePage.title
                if (pageTitle != null) {
                    title = pageTitle
                }
            }
        }
        return title
    }

    private fun sendHighlightUpdate(highlight: String, uid: String, highlightUri: String) {
        val orientationName = orientationName
        val productId = DataManager.productId
        val pageLayoutMode = pageLayoutMode
        ReaderManager.sendEvent(
            ReaderManager.EventType.UPDATE_HIGHLIGHT_EVENT,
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

    private fun stripPageFragment(page: Page): Page {
        var page = page
        try {
            // A null uri throws here and is caught, so the page is returned unchanged.
            if (page.uri!!.contains("#")) {
                // The replacement Page carries only the uri without its fragment, e.g.
                // "ch1.xhtml#p3" becomes "ch1.xhtml"; other fields are not copied.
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
    override fun onStop(location: String?) {
        if (highlightIndex != lockedHighlightIndex) {
            highlightIndex = defaultHighlightIndex
        }
        currentPageLiveData.m(highlightIndex)
        bookController.setHighlightEnabled(true)
    }

    override fun onHotspotTapped(hotspotElement: HotspotElement) {
        val pageIndex = bookController.currentPageIndex
        val pageTitle = CiteBookUtils.getChapterTitle(
            bookType2,
            pageIndex,
            bookController.getTOC(),
            true
        )
        // A chapter title of null becomes an empty string.
        hotspotElement.setPageTitle(pageTitle ?: "")

        val types = setOf(
            HotspotType.GLOSSARY_TERM_HOTSPOT.value,
            HotspotType.PAGE_NUMBER_HOTSPOT.value,
            HotspotType.EMAIL_HOTSPOT.value
        )
        // Glossary, page-number and email hotspots keep their link; any other type may have its
        // URL and request header replaced by the custom basket.
        if (!types.contains(hotspotElement.hotspotType)) {
            val customLinks = ReaderManager.applyCustomBasket(
                CustomBasketAndHotspot(hotspotElement.hotspotLinkValue)
            )
            if (customLinks != null) {
                hotspotElement.setHotspotLinkValue(customLinks.url)
                hotspotElement.setRequestHeader(customLinks.requestHeader)
            }
        }

        hotspotEvents.m(hotspotElement)
    }

    fun updateBookmarkStates() {
        val bookmarks = annotationStore.getBookmarks(DataManager.productId)
        val pageNumbers = getBookmarkPageNumbers(bookmarks, isFirstPageSingle())
        var index = 0
        for (historyEntry in HistoryStore.getItems()) {
            // History entries are matched to bookmarks by position, which is 1-based only for book
            // type 11.
            val position = if (bookType2 == 11) index + 1 else index
            historyEntry.setBookmarked(pageNumbers.contains(position))
            index = index + 1
        }
        // Fires backSignal once the bookmark flags are updated.
        backSignal.q()
    }

    class MoParTag {
        /**
         * Reading either field before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    data class BookmarkData(val annotation: Annotations?)
}
