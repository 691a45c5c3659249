package app.reader2

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.annotation2.AnalyticsParams
import app.annotation2.AudioPlayer
import app.annotation2.CiteBookUtils
import app.annotation2.ContentHelpers
import app.annotation2.ContentLauncher
import app.annotation2.SingleLiveEvent
import app.annotation3.AnnotationRepository
import app.callbacks2.BookDataProvider
import app.callbacks2.ContentUpdateListener
import app.callbacks2.PageChangeListener
import app.content.ContentBase
import app.highlight2.AnnotationActionListener
import app.highlight2.AudioPositionListener
import app.highlight2.HotspotListener
import app.highlight2.InteractiveContentHost
import app.highlight2.PathResolver
import app.highlight2.ReaderDataSource
import app.highlight2.ReaderHighlightCallbacks
import app.interactive.InteractiveContent
import app.markup.parse.ContentType2
import observer.Observer
import scrubber.ScrubberCallback
import app.tooltip.ResourceTooltip
import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.PdfSetting
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.HotspotElement
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.CustomDordaLiaSet
import com.dratetia.aquila.media.gallery.data.Gallery
import data.maintenance.ReaderManager
import java.lang.reflect.Type
import java.util.ArrayList

/**
 * One ViewModel serves as the callback target for page loading, highlights, interactive content,
 * audio, scrubbing and bookmarks. State set by one callback is read by others, so fields such as
 * requestedPageId and currentPageId reflect the latest caller.
 */
@Suppress("DEPRECATION")
class ReaderViewModel : ViewModel(),
    PageLoadingStateListener,
    PageSectionHandler,
    PageActionListener,
    PageChangeListener,
    InteractiveContentHost,
    BookDataProvider,
    ReaderHighlightCallbacks,
    ReaderViewListener, AudioPlayer.PlaybackListener,
    ResourceTooltip.Listener, ContentUpdateListener,
    Observer<InteractiveContent.InteractiveData2>, PathResolver, HotspotListener, ScrubberCallback,
    AnnotationActionListener, ReaderDataSource, AudioPositionListener {

    private var countDownTimer: CountDownTimer? = null
    private var bookType: Int = 0
    private var selectedHighlight: Highlight? = null
    private var firstPageSingle: Boolean = false
    private var customViewReady = false
    private var isNoteEditing: Boolean = false
    private var isBusy: Boolean = false
    private var launchIntent: Intent? = null
    private var hasLoaded: Boolean = false
    private var requestedPageId: String? = null
    private val annotationRepository = AnnotationRepository(application)
    private var currentPageId: String? = null
    private val annotationsLiveData = MutableLiveData<Annotations>()
    private val highlightEvent = SingleLiveEvent<Highlight>()
    private val interactiveElement = MutableLiveData<InteractiveElement>()
    private val hotspotEvents = SingleLiveEvent<HotspotElement>()
    private var coachMarkLiveData = MutableLiveData<Boolean>()
    private var bookmarkVisible = MutableLiveData<Boolean>()



    private var pdfSettings = SingleLiveEvent<PdfSetting>()
    private var pageIndexEvents = SingleLiveEvent<Int>()
    private val epubLayoutType = 0
    private val defaultHighlightState = 1

    private var bookmarkVisibleLiveData = MutableLiveData<Boolean>()
    private var pendingFlag: Boolean = false

    data class BookmarkData(val annotation: Annotations?)

    /**
     * Both fields are lateinit, so reading either before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    class MoParTag {
        lateinit var tagId: String
        lateinit var moPar: MoPar
    }

    override fun onAnnotationDeleted(highlight: Highlight) {
        // For book type 12 the target page is the first selected resource id. When that list is
        // non-null it must not be empty, because first() throws on an empty list.
        if (getBookType2() == 12) {
            this.requestedPageId = highlight.selectedResourceIds?.let { it.first() }
        } else {
            // The highlight itself is changed here, so observers of highlightEvent get the
            // lowercased paragraph id, with startOffsetXpath as the fallback when paragraphId is
            // null.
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

    fun saveHighlight(highlight: Highlight?) {
        // Types 12, 13 and 14 look up the stored row by the highlight's numeric id. For 13 and 14
        // that needs a non-null highlight. Every other case searches by serialized highlight.
        val annotations: Annotations? =
            if (getBookType2() == 12) {
                annotationRepository.getAnnotationByRowId(highlight?.id?.toLong())
            } else {
                if ((getBookType2() == 13 || getBookType2() == 14) && highlight != null) {
                    annotationRepository.getAnnotationByRowId(highlight.id?.toLong())
                } else {
                    annotationRepository.searchAnnotations(highlight?.serializedHighlight)
                }
            }
        // An existing annotation is published for editing. A new highlight is created only when
        // there is no match and the selected text is not empty.
        if (annotations != null) {
            // LiveData.value must be set on the main thread, so this method has to be called
            // there.
            annotationsLiveData.value = annotations
        } else if (highlight != null){
            if (!TextUtils.isEmpty(highlight.highlightText)) {
                if (getBookType2() == 12) {
                    updateHighlightForSelection(highlight)
                } else {
                    bookController.createHighlightForSelection()
                }
            }
        }

        // Dismissal always runs: after a match, after a creation, and when nothing happened.
        handleHighlightDismiss(getBookType2())


    }


    /**
     * Remove highlight and note attached to it.
     * Registers a highlight deletion event
     */
    fun removeSelectedHighlight() {
        // setValue requires the main thread.
        coachMarkLiveData.setValue(false)
        if (readerConfiguration.isHighlightEnabled) {
            val annotations: Annotations? =
                if (getBookType2() == 12) {
                    annotationRepository.getAnnotationByRowId(selectedHighlight?.id?.toLong())
                } else {
                    val highlight: Highlight? = selectedHighlight
                    if ((getBookType2() == 13
                        || getBookType2() == 14) && highlight != null
                    ) {
                        annotationRepository.getAnnotationByRowId(
                            highlight.id?.toLong()
                        )
                    } else {
                        annotationRepository.searchAnnotations(selectedHighlight?.serializedHighlight)
                    }
                }
            // When no stored annotation matches the selection, nothing is deleted and no event is
            // tracked.
            if (annotations != null) {
                handleHighlightDismiss(getBookType2())
                annotationRepository.deleteAnnotationById(annotations.id.toString())


                ReaderManager.trackEvent(
                    ReaderManager.EventName2.DELETE_HIGHLIGHT_EVENT, AnalyticsParams.buildParams(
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
                    .trackAnnotationAction(
                        AnalyticsTracker.AnnotationActionType.REMOVE,
                        annotations,
                        null,
                        null
                    )
                AnalyticsEvents.trackAnnotationColorOrText(
                    AnalyticsEvents.AnnotationAction.DELETE,
                    annotations
                )
                val legacyBookId = DataManager.getLegacyBookId()
                // This is a legacy annotation only when a legacy book id exists and exactly equals
                // productId, case-sensitive.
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

                // Type 12 removes the highlight from the controller and redraws the current page
                // from the remaining stored highlights. Other types reload all annotations.
                if (getBookType2() == 12) {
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

    override fun createInteractiveView(interactiveElement: InteractiveElement): Any? {
        var returnValue: Any? = null
        // An element without a type produces no view.
        if (interactiveElement.type == null) return returnValue
        val path =
            buildInteractivePath(interactiveElement.urn, interactiveElement.type!!)
        var content = CiteBookUtils.readFileText(path)
        // Missing file text is treated as empty, so isValidContent decides which branch runs.
        if (content == null) {
            content = ""
        }
        if (CiteBookUtils.isValidContent(content)) {
            when (interactiveElement.type) {
                ContentType2.GLOSSARY -> {
                    val customTerm =
                        CiteBookUtils.fromJson<CustomDordaLiaSet>(content, CustomDordaLiaSet::class.java)
                    returnValue = customTerm?.transform()
                }
                ContentType2.TIMELINE -> returnValue =
                    CiteBookUtils.parseTimelineJson(content, Timeline::class.java)
                ContentType2.VIDEO_GALLERY -> {
                    val token: Type = GalleryTypeToken().type
                    // Titles are filled only when parsing produced a gallery.
                    val gallery = CiteBookUtils.parseVideoGalleryJson(content, token) as Gallery<*>?
                    returnValue = gallery
                    if (returnValue != null) {
                        fillVideoTitles(gallery)
                    }
                }
                ContentType2.VIDEO -> {
                    val videoGalleryListTypeToken: Type = GalleryListTypeToken().type
                    returnValue =
                        CiteBookUtils.parseTimelineJson(content, videoGalleryListTypeToken)
                }
                // The survey screen is opened as a side effect. The returned value is the question
                // details, parsed separately from the same content.
                ContentType2.ASSESS_SURVEY -> {
                    val tempSurvey = CiteBookUtils.parseTimelineJson(content, Survey::class.java)
                    val assignedSurvey =
                        ContentHelpers.assignSurveyQuestionIds(customViewHandler.context, tempSurvey)
                    if (assignedSurvey != null) ContentLauncher.openSurvey(customViewHandler.context, "", assignedSurvey)
                    returnValue = CiteBookUtils.parseQuestionDetails(content)
                }
                ContentType2.USER_DEFINED -> {
                    val gtype: Type = UserContentTypeToken().type
                    returnValue = CiteBookUtils.fromJson<Any>(content, gtype)
                }
                ContentType2.GRAPH -> {
                    val graph: Type = GraphTypeToken().type
                    returnValue = CiteBookUtils.parseTimelineJson(content, graph)
                }
                ContentType2.HOTSPOT_IMAGE -> {
                    val hotspot: Type = HotspotTypeToken().type
                    returnValue = CiteBookUtils.parseTimelineJson(content, hotspot)
                }
                // Popups are launched directly and return null.
                ContentType2.POPUP -> ContentLauncher.openPopup(
                    customViewHandler.context, path,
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
                // Read-along elements resume the reader, while the media and image types above
                // pause it.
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
                ContentType2.RESOURCE_LIST -> this.interactiveElement.postValue(interactiveElement)
                else -> {
                    // currentPageId is set to the element urn before the download starts.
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

    fun addBookmark() {

        // With bookmarks disabled this is a no-op, and the bookmark state is not refreshed.
        if (!readerConfiguration.isBookmarkEnabled) return
        // A bookmark already stored for this page index is reactivated instead of duplicated. It
        // is marked unsynced and its modified time is reset.
        val annotations: Annotations? = annotationRepository.getAnnotationByPage(
            book.id,
            bookController.currentPageIndex.toString()
        )
        if (annotations != null) {
            annotations.synced = false
            annotations.dateModified = System.currentTimeMillis()
            annotations.status = "Active"

            // Unknown book types are stored as an empty string.
            val bookType: String =
            when (DataManager.getBookType()) {
                10 -> "EPUB"
                11 -> "PDF"
                12 -> "CITE"
                13 -> "PXE"
                14 -> "EPUB3"
                else -> ""
            }
            annotations.bookType = bookType
            annotations.businessModelCode = DataManager.getBusinessModelCode()
            annotations.entitlementSource = DataManager.getEntitlementSource()
            annotationRepository.updateAnnotationOrBookmark(annotations, true)

        } else {
            val highlight = Highlight()
            val timeInMillis = System.currentTimeMillis()

            highlight.annotationType = "bookmark"

            val pageId: String? =
                if (book is Epub) {
                    if (isDoublePageSpread) {
                        var pageindex = bookController.currentPageIndex
                        // In an Epub spread, even indices take the id of the following page and
                        // odd indices keep their own.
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
                    if (isDoublePageSpread) {
                        // The PDF page is read at index plus pageLayout.pageCount. With a single
                        // first page at index 0, its id is taken as a number and reduced by one,
                        // for example "3" becomes "2". The id must therefore be numeric.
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
            // The PDF double-page index is current+2, for example 4 becomes 6. With a single first
            // page at index 0 it is 1. Single-page PDFs use current+1.
            highlight.pageIndex = if (book is PDF) {
                if (isDoublePageSpread) if (firstPageSingle && bookController.currentPageIndex == 0) bookController.currentPageIndex + 1 else bookController.currentPageIndex + 2 else bookController.currentPageIndex + 1
            } else if (book is Epub) {
                // Epub spread examples: even index 4 gives 6, or 5 with firstPageSingle. Odd index
                // 3 gives 4, or 3 with firstPageSingle. Other book types keep the raw controller
                // index.
                if (isDoublePageSpread) if (bookController.currentPageIndex % 2 == 0) bookController.currentPageIndex + if (firstPageSingle) 1 else 2 else bookController.currentPageIndex + if (firstPageSingle) 0 else 1 else bookController.currentPageIndex + 1
            } else {
                bookController.currentPageIndex
            }
            highlight.setBookMark(true)
            highlight.sourceId = book.id
            highlight.bookType = getBookType2()
            highlight.mainPageTitle = buildNavigationTitle(getBookType2(),highlight.pageId?:"",highlight.pageIndex)
            if (highlight.pageTitle.isNullOrEmpty() || highlight.pageTitle.isBlank()) {
                if (book is CiteBook) {
                    val page = bookController.getPage(bookController.currentPageIndex)
                    if (page != null) {
                        highlight.pageTitle = page.title
                    }
                }
            }
            highlight.setPageTitle(
                CiteBookUtils.resolvePageLabel(
                    book, highlight.pageId ?: "",
                    highlight.pageIndex, bookController.pageLabelList ?: ArrayList(), customViewHandler.isHighlightEnabled2()
                )
            )
            // Glossary and footnote pages, matched case-insensitively, use a fixed title and
            // mainPageTitle in place of the resolved label.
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
                    highlight.setPageTitle(pageTitle)
                }
            }
            highlight.setCreated(timeInMillis)
            highlight.setModified(timeInMillis)
            // The note's content becomes the highlight text, and the note is emptied before
            // conversion.
            highlight.setHighlightText(highlight.note)
            highlight.note = ""
            // An empty course id is stored as null.
            highlight.courseId = if (!TextUtils.isEmpty(DataManager.getCourseId())
            ) DataManager.getCourseId() else null
            var annotation: Annotations = Annotations.convertBookmarkToLocalDbSchema(highlight)
            annotation.status = "Active"
            if ((book is PXE || book is CiteBook)) {
                annotation.chapterid = getHighlightPageId(highlight)
            } else if (book is PDF) {
                annotation.chapterid = getHighlightPageId(highlight)
                // Collection PDFs map the page number to a page id and take the chapter from the
                // TOC label. Legacy annotations keep the id unchanged.
                if (bookData.isCollectionType) {
                    annotation.pageId = getPageIdForNumber(annotation.pageId)
                    annotation.chapterid = getTocLabel(annotation.pageId ?: "")

                } else if (DataManager.isLegacyAnnotation()) {
                    annotation.pageId = annotation.pageId
                } else {
                    // A numeric id is incremented, for example "4" becomes "5". A null pageId
                    // becomes the string "null" here.
                    annotation.pageId = (annotation.pageId?.toInt()?.plus(1)).toString()
                }
                // The page id must be numeric at this point. An id past the page count is stepped
                // back by one, for example "201" becomes "200" when pageCount is 200.
                if (!bookData.isCollectionType && annotation.pageId!!.toInt() > bookController.pageCount) {
                    annotation.pageId = (annotation.pageId!!.toInt() - 1).toString()
                }
            }

            annotation.businessModelCode = DataManager.getBusinessModelCode()
            annotation.entitlementSource = DataManager.getEntitlementSource()
            annotationRepository.insertAnnotationOrBookmark(annotation, true)

            ReaderManager.trackEvent(
                ReaderManager.EventName2.BOOKMARK_EVENT,
                AnalyticsParams.buildParams(
                    book.id, book.title,
                    pageLayoutMode, null, null, null,
                    null, null, null, null, null, null, null, null, null,
                    mainChapterName = annotation.mainChapterName.toString(),
                    null, null, null, "Bookmark"
                )
            )

            AnalyticsTracker
                .trackBookmarkAction(
                    highlight.pageTitle,
                    "Content View", AnalyticsTracker.BookmarkActionType.CREATED
                )
        }
        // Runs after both the update and the insert paths, so the bookmark indicator follows the
        // stored state.
        updateBookmarkState()
    }
}
