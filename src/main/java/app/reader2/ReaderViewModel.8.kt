package app.reader2

import android.os.CountDownTimer
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.z_2
import analytics3.AnalyticsEvents
import app.annotation2.AnalyticsParams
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
import app.tooltip.ResourceTooltip
import com.google.gson.Gson
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PdfSetting
import com.melvivik.android.gutenberg.model.SettingsType
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.model.ExternalLink
import com.melvivik.vegareader.view.CreateEditNoteActivity
import com.dratetia.ada.notebook.model.Note
import com.dratetia.study.model.enums.StudyThemeMode
import data.maintenance.ReaderManager
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import observer.Observer
import scrubber.ScrubberCallback
import kotlinx.coroutines.launch

class ReaderViewModel(
    private val annotationRepository: AnnotationRepository,
    private val defaultHighlightState: Int
) : ViewModel(),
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
    ScrubberCallback,
    AnnotationActionListener,
    ReaderDataSource,
    AudioPositionListener {

    private var syleVikPending = false
    private var hasLoaded = false
    private var bookType = 0
    private var firstPageSingle = false
    private var countDownTimer: CountDownTimer? = null
    private var customViewReady = false
    private var selectedHighlight: Highlight? = null
    private lateinit var externalLinkLiveData: z_2<ExternalLink>
    private lateinit var pdfSettings: SingleLiveEvent<PdfSetting>
    private lateinit var pageIndexEvents: SingleLiveEvent<Int>

    private lateinit var bookmarkVisibleLiveData: z_2<Boolean>

    fun openNoteEditor(note: Note, isEditMode: Boolean) {
        // Theme codes outside 1 to 3 fall back to LIGHT.
        val studyTheme = when (DataManager.getCurrentTheme()) {
            1 -> StudyThemeMode.LIGHT.name
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> StudyThemeMode.LIGHT.name
        }

        val intent = CreateEditNoteActivity.createIntent(
            customViewHandler.getContext(),
            note,
            if (!TextUtils.isEmpty(note.note)) 1 else 0,
            studyTheme,
            isEditMode
        )
        customViewHandler.launchIntent(intent)
    }

    override fun onPageOpened(pageId: String) {

        // Social data is only loaded when social features are on.
        if (!DataManager.isSocialEnabled) {
            return
        }

        // Runs in viewModelScope, so loading is cancelled when onCleared runs.
        viewModelScope.launch {
            loadSocialPage(pageId)
        }
    }

    class BookmarkData(val annotation: Annotations?) {

        /**
         * Equality depends only on the annotation, and two wrappers of null are equal.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is BookmarkData) return false
            if (annotation != o.annotation) return false
            return true
        }

        override fun hashCode(): Int {
            // Returns 0 for a null annotation, which matches equals.
            return annotation?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "BookmarkData(annotation=$annotation)"
        }
    }

    override fun onCleared() {
        super.onCleared()
        // DataManager state is process-wide and outlives this view model, so the reader-specific
        // values are reset here.
        DataManager.setMainChapterMapper(null)
        DataManager.setOrientationChanged(false)
        DataManager.isrotated = false
    }

    override fun onEditFlashCard(flashcard: Highlight) {
        // book must be loaded; book!! throws NullPointerException otherwise.
        flashcard.sourceId = book!!.id
        flashcard.isSynced = false
        flashcard.setMainPageTitle(
            buildNavigationTitle(
                bookType2,
                flashcard.pageId ?: "",
                flashcard.getPageIndex()
            )
        )
        flashcard.setPageTitle(
            CiteBookUtils.resolvePageLabel(
                book!!,
                flashcard.getPageId() ?: "",
                flashcard.getPageIndex(),
                bookController.getPageLabelList() ?: ArrayList(),
                customViewHandler.isHighlightEnabled
            )
        )
        flashcard.created = System.currentTimeMillis()
        flashcard.modified = flashcard.created
        flashcard.sourceType = "Flashcard"
        flashcard.highlightText = flashcard.highlightText
        // Flashcards start with an empty note regardless of what the highlight carried.
        flashcard.note = ""
        flashcard.setBookType(DataManager.getBookType())
        flashcard.setAnnotationType("flashcard")
        if (book is Epub) {
            val page = Page()
            page.uri = flashcard.pageId
            flashcard.pageIndex = getPageNumber(page)
        } else if (book is PDF) {
            flashcard.setPageIndex(flashcard.getPageIndex() + 1)
        } else if (book is PXE) {
            flashcard.setPageIndex(flashcard.getPageIndex())
        }
        flashcard.setCourseId(
            if (!TextUtils.isEmpty(DataManager.getCourseId())) DataManager.getCourseId() else null
        )
        flashcard.setShared(false)
        val annotations = Annotations.convertAnnotationToLocalDbSchema(flashcard)
        annotations.status = "Active"
        when {
            book is PXE || book is CiteBook -> {
                annotations.chapterid = getHighlightPageId(flashcard)
            }

            book is Epub -> {
                if (DataManager.getMainChapterMapper() != null && !TextUtils.isEmpty(
                        flashcard.pageId
                    )
                ) {
                    val key = BookReaderUtils.findMainChapterForPage(
                        DataManager.getMainChapterMapper()!!,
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
                // Same PDF chapter fallback as for highlights, so index 4 gives "5".
                annotations.chapterid = (bookController.getCurrentPageIndex() + 1).toString()
                if (bookData.isCollectionType) {
                    annotations.pageId = getPageIdForNumber(annotations.pageId)
                    annotations.chapterid = getTocLabel(annotations.pageId ?: "")
                } else if (DataManager.isLegacyAnnotation) {
                    annotations.pageId = annotations.pageId
                    if (DataManager.getMainChapterMapper() != null && !TextUtils.isEmpty(
                            annotations.pageNumber
                        )
                    ) {
                        val key = BookReaderUtils.findMainChapterForPage(
                            DataManager.getMainChapterMapper()!!,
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
                        // pageId must be numeric or toInt throws; "7" becomes "8".
                        annotations.pageId!!.toInt() + 1
                    } else {
                        null
                    }).toString()
                }
            }
        }
        annotations.businessModelCode = DataManager.getBusinessModelCode()
        // The flashcard is not inserted into annotationRepository here; it is handed to
        // postHighlightToStudy.
        postHighlightToStudy(annotations)
    }

    override fun onHighlightTaken(highlight: Highlight): Highlight {
        selectedHighlight = highlight
        highlight.sourceId = book!!.id
        highlight.isSynced = false
        highlight.setMainPageTitle(
            buildNavigationTitle(
                bookType2,
                highlight.pageId ?: "",
                highlight.pageIndex
            )
        )
        highlight.setPageTitle(
            CiteBookUtils.resolvePageLabel(
                book!!,
                highlight.pageId ?: "",
                highlight.pageIndex,
                bookController.getPageLabelList() ?: ArrayList(),
                customViewHandler.isHighlightEnabled
            )
        )
        highlight.setColor(highlight.getColor())
        highlight.setCreated(System.currentTimeMillis())
        highlight.setModified(highlight.getCreated())
        highlight.setSourceType("Highlight")
        highlight.highlightText = highlight.highlightText
        highlight.note = highlight.note
        highlight.setBookType(DataManager.getBookType())
        highlight.setAnnotationType("highlight")
        // EPUB page index is recomputed from the page URI rather than taken from the reported
        // index.
        if (book is Epub) {
            val page = Page()
            page.uri = highlight.pageId
            highlight.setPageIndex(getPageNumber(page))
        } else if (book is PDF) {
            // PDF page index is shifted by one, so index 0 is stored as 1.
            highlight.setPageIndex(highlight.getPageIndex() + 1)
        } else if (book is PXE) {
            highlight.setPageIndex(highlight.getPageIndex())
        }
        highlight.setCourseId(
            if (!TextUtils.isEmpty(DataManager.getCourseId())) DataManager.getCourseId() else null
        )
        highlight.setShared(false)
        val annotations = Annotations.convertAnnotationToLocalDbSchema(highlight)
        annotations.status = "Active"
        when {
            book is PXE || book is CiteBook -> {
                annotations.chapterid = getHighlightPageId(highlight)
            }

            book is Epub -> {
                if (DataManager.getMainChapterMapper() != null && !TextUtils.isEmpty(
                        highlight.pageId
                    )
                ) {
                    val key = BookReaderUtils.findMainChapterForPage(
                        DataManager.getMainChapterMapper()!!,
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
                // This is the PDF fallback chapter, so current index 4 gives "5". The branches
                // below may overwrite it.
                annotations.chapterid = (bookController.getCurrentPageIndex() + 1).toString()
                // For collections, the page id is remapped first, and the chapter label is then
                // looked up from the remapped id.
                if (bookData.isCollectionType) {
                    annotations.pageId = getPageIdForNumber(annotations.pageId)
                    annotations.chapterid = getTocLabel(annotations.pageId ?: "")
                } else if (DataManager.isLegacyAnnotation) {
                    annotations.pageId = annotations.pageId
                    if (DataManager.getMainChapterMapper() != null && !TextUtils.isEmpty(
                            annotations.pageNumber
                        )
                    ) {
                        // Legacy PDF annotations resolve their chapter from pageNumber with the
                        // flag true. EPUB resolves from pageId with false.
                        val key = BookReaderUtils.findMainChapterForPage(
                            DataManager.getMainChapterMapper()!!,
                            annotations.pageNumber!!,
                            true
                        )
                        if (key != null) {
                            annotations.chapterid = key.chapterId
                            annotations.mainChapterName = key.chapterName
                        }
                    }
                } else {
                    // pageId must be numeric here or toInt throws NumberFormatException; "7" is
                    // stored as "8".
                    annotations.pageId = (if (annotations.pageId != null) {
                        annotations.pageId!!.toInt() + 1
                    } else {
                        null
                    }).toString()
                    val pageLabels = bookController.getPageLabelList()
                    // The TOC filter id replaces the page-index chapter only when page labels and
                    // a TOC exist and a non-empty id is found. Otherwise the fallback from above
                    // stays.
                    if (pageLabels != null && pageLabels.isNotEmpty() && DataManager.getBookToc() != null) {
                        val currentIndex = bookController.getCurrentPageIndex()
                        val filterId = CiteBookUtils.findFilterItemId(
                            currentIndex,
                            bookController.getPageLabelList(),
                            DataManager.getBookToc()!!
                        )
                        if (!TextUtils.isEmpty(filterId)) {
                            annotations.chapterid = filterId
                        }
                    }
                }
            }
        }
        annotations.businessModelCode = DataManager.getBusinessModelCode()
        annotations.entitlementSource = DataManager.getEntitlementSource()
        // The returned row id becomes highlight.id below. Later taps and updates find this row
        // again with getAnnotationByRowId.
        val rowId = annotationRepository.insertAnnotationOrBookmark(annotations, true)
        annotationRepository.getAnnotationByRowId(rowId)
        AnalyticsEvents.trackAnnotationEvent(
            AnalyticsEvents.AnnotationAction.CREATE_HIGHLIGHT,
            annotations
        )
        highlight.id = rowId.toString()
        // The page number falls back to "0". The length arguments become the string "null" when
        // the text is absent, because toString is called on a null length.
        ReaderManager.trackEvent(
            ReaderManager.EventName2.CREATE_HIGHLIGHT_EVENT, AnalyticsParams.buildParams(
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
        // The first highlight made on a PDF while highlights are hidden switches display on and
        // emits that setting through pdfSettings.
        if (book is PDF && !DataManager.showHighlight) {
            DataManager.showHighlight = true
            pdfSettings.m(
                PdfSetting(
                    SettingsType.HIGHLIGHT,
                    DataManager.showHighlight
                )
            )
        }
        return highlight
    }

    override fun onHighlightTapped(highlight: Highlight, editable: Boolean) {
        selectedHighlight = highlight
        var annotations: Annotations? = null
        // Book types 13 and 14 look up the stored row by id; the others match by content through
        // findExistingAnnotation.
        if (bookType2 != 13 && bookType2 != 14) {
            annotations = annotationRepository.findExistingAnnotation(
                Annotations.convertAnnotationToLocalDbSchema(
                    highlight
                )
            )
        } else {
            annotations = annotationRepository.getAnnotationByRowId(highlight.id?.toLong())
        }
        // When a stored row exists, it replaces the tapped highlight, so later actions see the
        // persisted fields. Otherwise the tapped one stays selected.
        if (annotations != null) {
            selectedHighlight = Annotations.toHighlight(annotations)
        }
    }

    override fun onHighlightUpdate(highlight: Highlight) {
        // Only bookType2 12 is written back here; other types return without changes, and so does
        // a missing row.
        if (bookType2 == 12) {
            val annotations = annotationRepository.getAnnotationByRowId(highlight.id?.toLong())
            if (annotations != null) {
                annotations.dateModified = System.currentTimeMillis()
                annotations.synced = false
                annotations.highlightText = highlight.highlightText
                annotations.startOffsetValue = highlight.getStartOffsetValue()
                annotations.endOffsetValue = highlight.endOffsetValue
                annotations.startOffsetXpath = highlight.getStartOffsetXpath()
                annotations.endOffsetXpath = highlight.endOffsetXpath
                annotations.mathMlCount = highlight.getMathMlCount()
                annotations.mathMlContent = highlight.isMathMlContent()
                annotations.startMathMlCount = highlight.getStartMathMlCount()
                annotations.mathMlRange = highlight.getMathMlRange()
                annotations.mathMlStartLength = highlight.getMathMlStartLength()
                annotations.v2MathmlAnnotation = highlight.isV2MathmlAnnotation()
                // The type string comes from DataManager.getBookType(), not from bookType2.
                // Unknown values are stored as "".
                annotations.bookType = when (DataManager.getBookType()) {
                    10 -> "EPUB"
                    11 -> "PDF"
                    12 -> "CITE"
                    13 -> "PXE"
                    14 -> "EPUB3"
                    else -> ""
                }
                // Media is only overwritten when the highlight has contents, so existing stored
                // media is kept otherwise.
                if (highlight.getContents() != null) annotations.media =
                    Gson().toJson(highlight.getContents())
                annotations.selectedResourceIds = highlight.getSelectedResourceIds()
                annotations.businessModelCode = DataManager.getBusinessModelCode()
                annotations.entitlementSource = DataManager.getEntitlementSource()

                // The row is written before the page's highlights are re-read for
                // refreshHighlights, so the re-read list can include this edit.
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


    override fun onInteractiveTapped(url: String?) {
        var decodedUrl = url
        try {
            // A charset named by string must be declared as a possibly failing call, but UTF-8 is
            // always supported; if the catch ever runs, the raw url is used.
            decodedUrl = URLDecoder.decode(url, "UTF-8")
        } catch (ignored: UnsupportedEncodingException) {
        }

        // The extension comes from the decoded URL, so percent-encoded characters don't hide it.
        // With no extension, no MIME type is found and the network-URL check below decides.
        val extension: String = MimeTypeMap.getFileExtensionFromUrl(decodedUrl)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        var tokens: Array<String>? = null
        if (decodedUrl != null) {
            // Split on '$' and drop trailing empty parts
            tokens = Regex("\\$")
                .split(decodedUrl, 0)
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        }
        // Only the text before the first '$' is used as the link target, so "notes.pdf$part2"
        // opens "notes.pdf".
        if (tokens != null) {
            if (mimeType != null) {
                // HTML targets go through postExternalLinkElement, while other known types carry
                // their MIME type to the observer.
                if (mimeType.equals("text/html", ignoreCase = true)) {
                    postExternalLinkElement(tokens[0])
                } else {
                    externalLinkLiveData.m(ExternalLink(tokens[0], mimeType))
                }
            } else if (!TextUtils.isEmpty(tokens[0]) && URLUtil.isNetworkUrl(tokens[0])) {
                externalLinkLiveData.m(ExternalLink(tokens[0], ""))
            } else {
                postExternalLinkElement(tokens[0])
            }
        }
    }

    /**
     * Both fields are lateinit; reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    class MoParTag {
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    companion object
}
