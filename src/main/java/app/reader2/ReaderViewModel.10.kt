package app.reader2

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistData
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.FooterConfig
import com.melvivik.vegareader.model.IconVisibilityModel
import com.melvivik.vegareader.model.PrismAudioBookData
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.Note

import app.annotation.AnnotationStore
import app.annotation2.AnnotationMapper
import app.annotation2.AudioPlayer
import app.annotation2.ChapterMapperUtils
import app.annotation2.CiteBookUtils
import app.annotation2.SingleLiveEvent
import app.annotation3.AnnotationRepository
import app.callbacks2.BookDataProvider
import app.callbacks2.ContentUpdateListener
import app.callbacks2.PageChangeListener
import app.highlight2.AnnotationActionListener
import app.highlight2.AudioPositionListener
import app.highlight2.HotspotListener
import app.highlight2.InteractiveContentHost
import app.highlight2.PathResolver
import app.highlight2.ReaderDataSource
import app.highlight2.ReaderHighlightCallbacks
import app.reader.notes.FootnoteFragment
import app.reader.notes.GlossaryFragment
import analytics3.AnalyticsEvents
import data.maintenance.ReaderManager
import interactive.InteractiveModel.InteractiveData2
import observer.Observer
import scrubber.ScrubberCallback
import tooltip.ResourceTooltip

class ReaderViewModel(
    private val annotationRepository: AnnotationRepository,
    private val footerConfigLiveData: MutableLiveData<FooterConfig>,
    private val pageIdLiveData: SingleLiveEvent<String>,
    private val fullscreenLive: MutableLiveData<Boolean>,
    private val epubLayoutType: Int,
    private val defaultHighlightState: Int
) : ViewModel(),
    PageLoadingStateListener, PageSectionHandler, PageActionListener,
    PageChangeListener, InteractiveContentHost, BookDataProvider,
    ReaderHighlightCallbacks, ReaderViewListener, AudioPlayer.PlaybackListener,
    ResourceTooltip.Listener, ContentUpdateListener, Observer<InteractiveData2>,
    PathResolver, HotspotListener, ScrubberCallback, AnnotationActionListener,
    ReaderDataSource, AudioPositionListener {

    companion object

    private var countDownTimer: CountDownTimer? = null
    var currentMoIndex = 0
    var bookType = 0

    internal var pendingHighlight: Highlight? = null
        private set
    internal var selectedHighlight: Highlight? = null

    private var firstPageSingle   = false
    private var customViewReady   = false
    private var iconVisibility:   IconVisibilityModel? = null
    private var launchIntent:     Intent? = null
    private var currentBookId: String? = null
    private var isMenuOpen = false
    private var currentPageId: String? = null
    lateinit var highlightLiveData: MutableLiveData<Highlight>
        private set
    lateinit var bookmarkEnabled: MutableLiveData<Boolean>
        private set
    lateinit var clearEvent: SingleLiveEvent<Void>
        private set
    lateinit var pageIndexEvent: SingleLiveEvent<Int>
        private set
    lateinit var pdfSettings: SingleLiveEvent<PdfSetting>
        private set
    lateinit var pageIndexEvents: SingleLiveEvent<Int>
        private set
    private var syleVikPending = false

    data class BookmarkData(var annotation: Annotations?)

    class MoParTag {
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    override fun showContentSelectorDialog(highlight: Highlight?, selectedText: String, newAction: Boolean) {

        // For bookType2 13 and 14 the stored annotation is looked up by numeric row id, otherwise
        // by the serialized highlight; with no match selectedHighlight ends up null.
        selectedHighlight = if (highlight != null) {
            var annotations: Annotations? = null
            if (bookType2 == 13 || bookType2 == 14) {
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

        // The dialog opens only when no stored annotation was found or the stored one is not
        // shared. The stored note and color overwrite the incoming highlight's, and with no stored
        // match both become null.
        if (selectedHighlight == null || !selectedHighlight?.shared!!) {
            highlight?.note = selectedHighlight?.note
            highlight?.color = selectedHighlight?.color
            highlight?.highlightText = selectedText
            // The stored page index replaces the incoming one only when it is zero or more and
            // differs from it.
            if (selectedHighlight?.pageIndex != null
                && (selectedHighlight?.pageIndex!! > -1)
                && highlight?.pageIndex != selectedHighlight?.pageIndex)
                highlight?.pageIndex = selectedHighlight?.pageIndex!!

            customViewHandler.showContentSelectorDialog(highlight, selectedText, newAction)
        }
    }

    override fun onStart(pageIndex: String) {
        // The media overlay paragraph is refreshed first. Then the selection is cleared and
        // highlighting is turned off.
        updateCurrentMoPar()
        bookController.resetSelectionAndHighlightPopup()
        bookController.setHighlightEnabled(false)
    }

    fun annotationToNote(annotation: Annotations): Note {
        var content: Content? = null
        val list = ArrayList<Content>()
        // Stored media is parsed as a JSON list of Content. Without media, the note gets a single
        // text entry taken from the selected highlight's text, not from the annotation.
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
            // Index -1 comes from page 0 shifted back in a spread, so it gets an empty label. For
            // example, page 0 with a single first page becomes -1. The last index and anything
            // past it also get an empty label.
            page = if (actualPageIndex == -1 || actualPageIndex >= bookController.getPageCount() - 1) {
                ""
            } else {
                bookController.pageLabelList.get(actualPageIndex)
            }
        } else
            page = ""

        // The answer comes from the product access check on the page label, not from stored
        // bookmarks.
        return ReaderManager.hasProductAccess(
            DataManager.productId, page as String?
        )
    }

    fun refreshPageAnnotations() {
        if (hasBook()) {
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

    fun updateAnnotationFromNote(note: Note) {
        // A non-numeric id such as the "create_note_id" placeholder fails to parse, so the lookup
        // runs with -1.
        val annotationId = try {
            note.id.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            -1L
        }
        val annotations = annotationRepository.getAnnotationByRowId(annotationId)
        if (annotations != null) {
            annotations.colorName = note.color?.toLowerCase()
            annotations.chapterName = note.title ?: ""
            annotations.noteText = note.note ?: ""
            // The edit is marked unsynced and timestamped so it is treated as a local change.
            annotations.synced = false
            annotations.dateModified = System.currentTimeMillis()
            // Codes 10 to 14 map to type names; any other code stores an empty string.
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
                    val chapter = ChapterMapperUtils.findMainChapter(mainChapterMapper!!, pageId!!, book is PDF)
                    if (chapter != null) {
                        annotations.chapterid = chapter.chapterId
                        annotations.mainChapterName = chapter.chapterName
                    }
                }
            }
            annotations.businessModelCode = DataManager.businessModelCode
            annotations.entitlementSource = DataManager.entitlementSource
            AnnotationStore.saveAnnotation(annotationRepository, annotations, true)
        }
    }

    override fun onSyleVikProgress(pageId: String, position: Long) {
        // Read-along updates are dropped until both the book and the controller are set.
        if (isBookSet() && isBookControllerSet) {
            bookController.onUpdateSyleVik(
                pageId, position, DataManager.isSyleVikEnabledForElement,
                DataManager.isSyleVikEnabledForSentence, DataManager.isSyleVikEnabledForWord
            )
        }
    }

    fun refreshPageHighlights(highlight: Highlight) {
        val currentPageId = bookController.currentPageID
        val list = getHighlights(currentPageId).toMutableList()
        bookController.refreshHighlights(list, currentPageId, -1)
    }

    fun updateAssessmentView(intent: Intent?) {
        if (isBookControllerSet && isBookSet())
            bookController.updateAssessmentView(intent)
    }

    override fun updateHighlightForSelection(highlight: Highlight) {
        // The highlight is kept in pendingHighlight while the note editor opens with the
        // placeholder id instead of a stored row id.
        pendingHighlight = highlight
        if (highlight != null) {
            val currentTimeMillis = System.currentTimeMillis()
            val contents = highlight.contents
            val contentsJson = if (contents != null) Gson().toJson(contents) else null
            openNote(
                Note(
                    "create_note_id", currentTimeMillis, null, "", null,
                    buildNoteContents(highlight, contentsJson), null, null, null, true, false
                ), false
            )
        }
    }

    override fun updateHighlightPopupPosition(highlight: Highlight, isNewHighlight: Boolean) {
        // Clearing the paragraph id means a later paragraph tap on a tablet is not seen as a
        // repeat.
        currentBookId = null
        selectedHighlight = highlight
        highlightLiveData.o(highlight)
    }

    override fun onPageClosed(paragraphId: String) {
        // On tablets, tapping the paragraph that is already open posts an empty id, which toggles
        // it off. Phones always post the tapped id.
        if (CiteBookUtils.isTablet(customViewHandler.context) && currentBookId == paragraphId)
            pageIdLiveData.m("")
        else
            pageIdLiveData.m(paragraphId)

        // Only tablets remember the open paragraph and reload social posts.
        if (CiteBookUtils.isTablet(customViewHandler.context)) {
            currentBookId = paragraphId
            bookController.reloadSocialPost()
        }
        AnalyticsEvents.trackSocialEvent(
            AnalyticsEvents.SocialEventAction.CLICK_ENTRY_POINT,
            AnalyticsEvents.SocialEventLabel.PARAGRAPH_MARKUP, paragraphId
        )
    }

    fun hasAnnotation(pageId: String, annotationType: String): Boolean {
        // An unknown annotation type returns false. Flashcards use the status-based page query.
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
        // The media overlay index is reset only while readingPosition equals the default highlight
        // state.
        if (readingPosition == defaultHighlightState)
            currentMoIndex = 0
    }

    fun selectAudioBookPage() {
        // Audio page selection applies only to bookType2 12. The TOC audio pages are indexed by
        // the current page index.
        if (isBookControllerSet && hasBook() && bookType2 == 12) {
            val toc = DataManager.bookToc
            if (toc?.audioBookPages != null) {
                val index = bookController.currentPageIndex
                val page = toc.audioBookPages?.get(index)
                if (page != null) {
                    ReaderManager.getInstance().setScrollUrn(page.id)
                    ReaderManager.getInstance().audioPlayerView?.setScrollToMediaId(page.id)
                }
            }
        }
    }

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

    fun saveHistory(bookHistory: BookHistory) {
        // A present id means the row already exists, so it is updated rather than inserted.
        if (bookHistory.id != null)
            annotationRepository.updateBookHistory(bookHistory)
        else
            annotationRepository.saveBookHistory(bookHistory)
    }

    override fun attachFragment(fragment: Fragment) {
        // Only glossary and footnote fragments get the current theme and font options; other
        // fragments are left as they are.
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

    fun buildAudioPlaylist(audioType: String?): DLEAudioPlaylistData? {
        val data = if (bookData.bookToc != null) {
            // A null audio type is passed as an empty string. Without a TOC there is no playlist.
            PrismAudioBookData.prismToAudioPlayList(bookData.bookToc!!, bookData.bookType, audioType ?: "")
        } else null
        return data
    }

    fun clearParagraphSelection() {
        // The reload runs only when a paragraph was open.
        if (currentBookId != null) {
            currentBookId = null
            bookController.reloadSocialPost()
        }
    }

    fun updateFooter(pageIdIndex: Int, totalPages: Int, isBackWard: Boolean, forceUpdate: Boolean) {
        // The existing footer config is reused, and a new one is created only when none has been
        // posted.
        var footerConfig = footerConfigLiveData.f()
        if (footerConfig == null) footerConfig = FooterConfig()
        // Previous is hidden only on index 0. Next is hidden on the last index and beyond. For
        // example, index 4 of 5 gives no Next and "5/5".
        if (pageIdIndex < totalPages) {
            footerConfig?.showPrevious = if (pageIdIndex == 0) false else true
            footerConfig?.showNext    = pageIdIndex != totalPages - 1
        } else if (pageIdIndex >= totalPages) {
            footerConfig?.showPrevious = if (pageIdIndex == 0) false else true
            footerConfig?.showNext    = false
        }
        // Titles are filled after the flags so a hidden button always gets an empty title.
        footerConfig?.nextPageTitle     = if (footerConfig?.showNext == true) getNextPageTitle() else ""
        footerConfig?.previousPageTitle = if (footerConfig?.showPrevious == true) getCurrentPageLabel() else ""
        footerConfig?.pageNumber        = (pageIdIndex + 1).toString() + "/" + totalPages

        if (isBackWard)
            footerConfigLiveData.o(footerConfig)
        else
            footerConfigLiveData.m(footerConfig)

        if (readerConfiguration.isBookmarkEnabled) updateBookmarkState()
    }

    fun saveBookHistoryLocation(context: Context, bookHistory: BookHistory, isAutoSync: Boolean) {
        var userLastLocationId: String? = null
        // Local history is written only when a product or course id is present. The network sync
        // below runs either way.
        if (!TextUtils.isEmpty(bookHistory.productId) || !TextUtils.isEmpty(bookHistory.courseId)) {
            val savedHistory = annotationRepository.getBookHistory(
                bookHistory.productId, bookHistory.courseId
            )
            if (savedHistory != null) {
                // Reusing the saved row id makes the update hit the existing row.
                bookHistory.id = savedHistory.id
                // The incoming location wins; if it is empty the saved one is kept; if both are
                // empty it becomes null.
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
        // The remote save needs both a connection and auto sync.
        if (CiteBookUtils.isNetworkConnected(context) && isAutoSync)
            saveUserLastLocation(context, bookHistory)
    }

    override fun detachFragment(fragment: Fragment) {
        // Detaching a glossary fragment reloads the glossary.
        if (fragment is GlossaryFragment) fragment.loadGlossary()
    }
}
