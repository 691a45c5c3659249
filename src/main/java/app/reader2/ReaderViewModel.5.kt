package app.reader2

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import app.annotation2.AudioPlayer
import app.annotation2.BookReaderUtils
import app.annotation2.CiteBookUtils
import app.annotation2.SingleLiveEvent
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
import app.history.HistoryEntry
import app.history.HistoryStore
import analytics3.AnalyticsEvents
import analytics3.AnalyticsEvents.AnnotationAction
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PdfSetting
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import java.util.Locale
import tooltip.ResourceTooltip
import observer.Observer
import scrubber.ScrubberCallback
import `as`.HighlightColor

// This file holds part of the class ReaderViewModel. This part covers building the
// page history states, applying a new highlight colour to the selected highlight,
// and the bookmark and MoPar tag holder classes. The members it uses from the rest
// of the class are listed below.
//   private fun flattenToc(toc: BookToc): List<Children>
//   private fun getBookmarkPageNumbers(list: List<Annotations>, flag: Boolean): List<Int>
//   private fun sendHighlightUpdate(noteLength: String, highlightLength: String, pageNumber: String)
//   fun getHighlights(pageId: String): List<Highlight>
//   private val bookType2: Int
//   private val isFirstPageSingle: Boolean
//   val book: Book
//   val bookController: BookController
//   val bookData: BookData
//   val readerConfiguration: ReaderConfiguration
class ReaderViewModel : ViewModel(), PageLoadingStateListener, PageSectionHandler,
    PageActionListener, PageChangeListener, InteractiveContentHost,
    BookDataProvider, ReaderHighlightCallbacks, ReaderViewListener,
    AudioPlayer.PlaybackListener, ResourceTooltip.Callback,
    ContentUpdateListener, Observer<InteractiveDownloader.InteractiveData2>,
    PathResolver, HotspotListener, ScrubberCallback,
    AnnotationActionListener, ReaderDataSource, AudioPositionListener {
    private var launchIntent: Intent? = null

    private var bookType = 0
    private val annotationRepository: AnnotationRepository

    private var hasLoaded: Boolean = false
    private var syleVikPending: Boolean = false
    private var stateFlag: Boolean = false
    private var selectedHighlight: Highlight? = null
    private var pendingHighlight: Highlight? = null

    private var countDownTimer: CountDownTimer? = null

    private var pageIndexEvents: SingleLiveEvent<Int>? = null
    private var pdfSettings: SingleLiveEvent<PdfSetting>? = null
    private var highlightIndex = 0

    companion object


    /**
     * Rebuilds the shared HistoryStore with one entry per page and returns that same object. Each
     * entry's expanded flag means the page is bookmarked, active means a TOC entry starts there,
     * and label is the page label.
     */
    fun buildPageStates(): HistoryStore {
        val historyStore = HistoryStore
        // HistoryStore is a shared object, so old entries are cleared first; without this,
        // repeated calls would append a second set of pages.
        historyStore.entries.clear()
        val positionsData = ArrayList<Int>()
        val tocTitles = ArrayList<String?>()
        val bookmarkPageNumbers = getBookmarkPageNumbers(
            annotationRepository.getAnnotationsByProduct(DataManager.productId), false)
        if (DataManager.getBookToc() == null) {
            if (bookData.bookType == 10) {
                for (item in bookController.toc.tocItems) {
                    positionsData.add(item.pageno)
                    tocTitles.add(item.mainChapterName)
                }
            }
            if (bookData.bookType == 11) {
                CiteBookUtils.getCourseItems(DataManager.productId, false)?.forEachIndexed {
                        index, booksTocModel ->
                    positionsData.add(
                        booksTocModel.pageIndex?.let { it.toInt() + 1 } ?: 0
                    )
                    tocTitles.add(booksTocModel.title)
                }
            }
        } else {
            val bookToc = DataManager.getBookToc()
            if (bookToc != null) {
                if (DataManager.isCollectionType) {
                    bookToc.children?.forEachIndexed { index, toc ->
                        tocTitles.add(toc.title)
                        // Uses the entry's own playOrder, else its first child's playOrder minus
                        // one ("7" gives 6), else -1. Since -1 is never a loop index below, such
                        // an entry marks no page active.
                        positionsData.add(
                            toc.playOrder?.toInt()
                                ?: toc.children?.get(0)?.playOrder?.let { it.toInt() - 1 } ?: -1
                        )
                    }
                } else if (bookType2 == 13) {
                    val idsList = bookToc.children?.map { it.id }
                        ?: ArrayList<String?>()
                    book.pages.forEachIndexed { index, page ->
                        val mainPageId =
                            page.id?.split("-")
                        // Only the part of a page id before the first "-" is compared with TOC
                        // ids, so "ch3-p2" matches "ch3"; an id without "-" is compared whole.
                        if (idsList.contains(
                                if (mainPageId != null && mainPageId.isNotEmpty())
                                    mainPageId[0]
                                else
                                    page.id
                            )) {
                            positionsData.add(index)
                        }
                    }
                } else if (bookType2 == 12) {
                    val idsList = ArrayList<String>()
                    if (bookToc.children != null) {
                        bookToc.children?.forEach { chapter ->
                            if (!TextUtils.isEmpty(chapter.id)) {
                                idsList.add(chapter.id!!)
                            }
                            // A chapter's first child is also a TOC target when its title starts
                            // with the chapter title; the comparison is case-sensitive.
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
                    // Type 12 requires book to be a CiteBook; any other type throws
                    // ClassCastException here.
                    val citeBook = book as CiteBook
                    citeBook.citeBookList.forEachIndexed { index, citBookPage ->

                        if (idsList.contains(citBookPage.id)) {
                            positionsData.add(index)
                        }
                    }
                } else {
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
        // Type 10 drops the single first page from the count; the blank entry inserted at index 0
        // after the loop restores the total.
        if (bookType2 == 10) {
            if (isFirstPageSingle)
                pageCount = pageCount - 1
        } else if (bookType2 == 12) {
            val bookToc = DataManager.getBookToc()
            if (bookToc != null) {
                pageLabels.addAll(
                    CiteBookUtils.buildCitePages(DataManager.productId, bookToc)
                        .map { it.title ?: "" })
            }
        } else if (bookType2 == 11) {
            val pageLabelList = bookController.pageLabelList
            // Controller page labels are used only when there is exactly one per page; otherwise
            // labels are rebuilt from the flattened TOC by playOrder.
            if (!pageLabelList.isEmpty() && pageLabelList.size == pageCount) {
                pageLabels.addAll(bookController.pageLabelList)
            } else {
                val bookToc = DataManager.getBookToc()
                if (bookToc != null) {
                    val children: List<Children> = flattenToc(bookToc)
                    val labelArray: Array<String> =
                        if (pageCount > 0) Array(pageCount) { "" } else emptyArray()

                    for (child in children) {
                        // playOrder must be all digits and below pageCount to index the array. If
                        // several children share a playOrder, the last one's title wins.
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
            // Bookmark page numbers are 1-based for types 10 and 11 and 0-based otherwise. For
            // example, bookmark 5 marks i = 4 for type 11 but i = 5 for type 12.
            historyEntry.expanded = if (bookType2 == 11 || bookType2 == 10) {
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
            historyStore.entries.add(historyEntry)
        }

        // The blank entry is added after the loop, so the indexes used above are unaffected, but
        // every page entry then moves up by one position.
        if (isFirstPageSingle) {
            val historyEntry = HistoryEntry()
            historyStore.entries.add(0, historyEntry)
        }
        return historyStore
    }

    // MoPar tag holder class
    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }

    /**
     * Equality and hash depend only on the annotation, following Annotations.equals. Two holders
     * with null annotations are equal and hash to 0.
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
     * Recolours the selected highlight, or creates a new highlight when none is selected. The
     * pending highlight is cleared even when highlighting is disabled.
     */
    fun updateHighlightColor(color: HighlightColor?) {
        pendingHighlight = null
        if (readerConfiguration.isHighlightEnabled()) {
            var selected = "yellow"
            if (color != null) {
                // Lowercasing with Locale.ENGLISH keeps colour names stable under locales with
                // different case rules, such as Turkish dotted i. A null colour keeps "yellow".
                selected = color.toString().lowercase(Locale.ENGLISH)
            }

            if (selectedHighlight == null) {
                bookController.createHighlight(selected)
            } else {
                // The branch is chosen by bookType2, while the stored bookType string below is
                // taken from DataManager.bookType.
                when (bookType2) {
                    10, 11 -> {
                        val annotation =
                            annotationRepository.searchAnnotations(selectedHighlight?.serializedHighlight)
                        if (annotation != null) {
                            annotation.colorName = selected
                            annotation.dateModified = System.currentTimeMillis()
                            annotation.synced = false

                            // Chapter id and name are refreshed only for EPUB, or PDF with legacy
                            // annotations, and only when a chapter mapper exists. EPUB looks up by
                            // pageId, PDF by pageNumber; an empty id or no match leaves the old
                            // chapter fields.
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

                            // Numeric book types map to names 10 EPUB, 11 PDF, 12 CITE, 13 PXE, 14
                            // EPUB3; any other value is stored as an empty string.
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
                            // The record is saved before the refresh, so the page is redrawn after
                            // the new colour is stored.
                            annotationRepository.updateAnnotationOrBookmark(annotation, true)
                            bookController.refreshHighlights(annotation.productId, annotation.pageId)

                            // A string template turns a null length into the text "null", not an
                            // empty string, so a missing note sends "null".
                            val validNoteLength = "${annotation.noteText?.length}"
                            val validHighlightLength = "${annotation.highlightText?.length}"
                            // A missing page number is sent as an empty string.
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
                        // For type 12 an unknown row id falls back to creating a new highlight
                        // with the chosen colour.
                        val id = annotationRepository.getAnnotationByRowId(selectedHighlight?.id?.toLong())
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
                            // Type 12 redraws from the page's highlight list; a null pageId is
                            // looked up as an empty string.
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
                            // Only types 13 and 14 also recolour the in-memory selected highlight,
                            // not just the stored record.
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
}
