package app.reader2

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.epub.model.MoPar
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener
import com.melvivik.android.gutenberg.handlers.PageSectionHandler
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.Epub
import com.melvivik.android.gutenberg.model.PDF
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.PdfSetting
import com.melvivik.android.gutenberg.model.ScrollLocation
import com.melvivik.android.gutenberg.view.BookController
import com.melvivik.android.gutenberg.view.internal.PageActionListener
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.sdk.mojo.social.base.repositories.links.LinksRepository
import com.melvivik.sdk.mojo.social.main.MojoSdkProvider
import com.melvivik.sdk.mojo.social.main.event.MojoSdkEvent
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.model.ExternalLink
import com.melvivik.vegareader.model.IconVisibilityModel
import com.melvivik.vegareader.model.UrlData
import com.dratetia.ada.notebook.model.Content

import java.io.File

import observer.Observer
import app.content.ContentBase
import scrubber.ScrubberCallback
import app.highlight2.AnnotationActionListener
import app.highlight2.AudioPositionListener
import app.highlight2.HotspotListener
import app.highlight2.InteractiveContentHost
import app.highlight2.PathResolver
import app.highlight2.ReaderDataSource
import app.highlight2.ReaderHighlightCallbacks
import kg.ResourceTooltip
import app.callbacks2.BookDataProvider
import app.callbacks2.ContentUpdateListener
import app.callbacks2.PageChangeListener
import app.annotation2.AudioPlayer
import app.annotation2.CiteBookUtils
import app.annotation2.SingleLiveEvent
import app.text2.AnnotationLinkHelper2
import app.markup.parse.ContentType2
import app.glossary3.InteractiveDownloader
import analytics3.AnalyticsEvents
import app.annotation3.AnnotationRepository

import kotlinx.coroutines.launch

class ReaderViewModel : ViewModel(), PageLoadingStateListener, PageSectionHandler, PageActionListener, PageChangeListener, InteractiveContentHost,
        BookDataProvider, ReaderHighlightCallbacks, ReaderViewListener, AudioPlayer.PlaybackListener, ResourceTooltip.TooltipListener, ContentUpdateListener, Observer<InteractiveDownloader.InteractiveData>, PathResolver,
        HotspotListener, ScrubberCallback, AnnotationActionListener, ReaderDataSource, AudioPositionListener {

    private fun highlightSocialIconDelayed(socialEvent: MojoSdkEvent.NavigateToSource){
        val boolId = AnnotationLinkHelper2.getLeafId(socialEvent)
        bookController.highlightSocialIcon(boolId)
    }
    private fun clearPendingSearchOnResume(){
        // Both clear the content id and reset the state to an empty string.
        contentId = ""
        refreshState("")
    }
    private fun clearPendingSearchOnPause(){
        contentId = ""
        refreshState("")
    }

    data class BookmarkData(val annotation: Annotations?)

    class MoParTag {
        /**
         * Reading either field before it is set throws UninitializedPropertyAccessException.
         */
        lateinit var moPar: MoPar
        lateinit var tagId: String
    }

    private var historyIndex=0
    private var countDownTimer : CountDownTimer? = null

    private var isMenuOpen = false

    // Variables
    lateinit var bookController: BookController
    private val loadingStatus = SingleLiveEvent<Boolean>()
    private val chromeVisibleLive = MutableLiveData<Boolean>()
    private var currentPageLiveData = MutableLiveData<Int>()

    private var pdfSettings = SingleLiveEvent<PdfSetting>()
    private val interactiveElement = MutableLiveData<InteractiveElement>()
    private var bookmarkEnabled = MutableLiveData<Boolean>()
    private var externalLinkLiveData = MutableLiveData<ExternalLink>()
    private var bookmarkVisible = MutableLiveData<Boolean>()
    private var bookmarkVisibleLiveData = MutableLiveData<Boolean>()
    private var citePageLoaded = MutableLiveData<Boolean>()
    private val pageIdLiveData = SingleLiveEvent<String>()
    private var pageIndexEvents = SingleLiveEvent<Int>()
    private val annotationRepository = AnnotationRepository()
    private var lastPageIndex=0
    private var lastPageCount=0

    private var isRestoring = false
    private var firstPageSingle = false
    private var isNoteEditing = false
    private var isBusy = false
    private var requestedPageId: String? = null
    private var currentBookId: String? = null
    private var contentLocked = false
    lateinit var interactiveDownloadWorker: InteractiveDownloader
    private var hasLoaded = false
    private var launchIntent: Intent? = null
    private var contentId: String? = null
    private var customViewReady = false
    private var iconVisibility: IconVisibilityModel? = null
    private var syleVikPending = false
    private var pageIndexCache = 0
    private var highlightCount = 0
    private var pageOffset = 0
    private var audioPlaying=false

    private fun buildRecentHistory(): RecentHistory? {
        // If the current index is past the page count, no history is built and null is returned.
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
                            // With the first page shown alone, the id comes from the page one
                            // layout-width further on and is lowered by one. For a layout count of
                            // 2 and page id "3", this gives "2". A non-numeric id throws
                            // NumberFormatException.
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
                    // Collection PDFs map the page number through getPageIdForNumber. Other PDFs
                    // add one to the id unless legacy annotations are on, so "4" becomes "5".
                    if (bookData.isCollectionType()) {
                        id = getPageIdForNumber(id.toString())
                    } else if (!DataManager.isLegacyAnnotation()) {
                        id = (id?.let { it.toInt() + 1 }).toString()
                    }
                }
                if (id != null) {
                    if (book is PDF && !bookData.isCollectionType()) {
                        val pageNumber = id.toInt()
                        // This keeps the id within the page count after the shift above. With 10
                        // pages, "11" becomes "10".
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

        // An empty first id, or no cite pages, leaves the current page unchanged.
        if (id.isNotEmpty() && citePages != null && citePages.isNotEmpty()) {
            var index = -1
            var parentIndex = -1
            for ((i, pageObj) in citePages.withIndex()) {
                // A match on the first id wins and ends the scan. Matches on the second id are
                // case-insensitive too, and the last one seen before that point is kept.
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
                var str=  (CiteBookUtils.getChapterTitleById(id))
                for ((i, pageObj) in citePages.withIndex()) {
                    if (str.equals(pageObj.id, true)) {
                        index = i
                        break
                    }
                }
            }

            // An exact or chapter match takes priority over the second-id match. The position in
            // the cite list is used as the page number, scrolled to the top.
            if (index >= 0) {
                parentIndex = index
            }
            if (parentIndex >= 0) {
                val page = Page()
                page.pageNumber = parentIndex
                navigateToPageLocation(parentIndex, PageLocation(page, ScrollLocation(0.0f)))
            }
        }
    }

    private fun navigateToSocialSource(socialAnnotation: MojoSdkEvent.NavigateToSource){

        // Book type 12 resolves the leaf and parent ids against cite pages. Other types search the
        // TOC-resolved ids among the loaded pages.
        if(getBookType() == 12) {
            val pair= AnnotationLinkHelper2.getLeafAndParentIds(socialAnnotation)
            navigateToPageById(pair)
        }else {
            val pair = AnnotationLinkHelper2.resolveNavigation(socialAnnotation, DataManager.getBookToc())
            var pageList: ArrayList<Page>? = null
            bookController.pages?.let { allPages ->
               pageList = ArrayList<Page>()
                allPages.forEach { page ->
                    if (page.id == pair.first)
                        pageList?.add(page)
                }
            }
            // Pages matching the first id are preferred. The second id is tried only when nothing
            // matched, and the first match found decides the page.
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


        // This is posted on the main looper one second later, so navigation has time to start
        // before the icon is highlighted. It runs even when no page matched.
        Handler(Looper.getMainLooper()).postDelayed({
            highlightSocialIconDelayed(socialAnnotation)
        }, 1000)

    }

    private fun buildInteractivePath(urn: String, ctype: ContentType2?): String {
        var fileName = CiteBookUtils.toFileId(urn)
        val outDir = DataManager.getCiteDataDirectory()
        var directoryPath = outDir + File.separator + bookData.getBookId()
        val folder = File(directoryPath)
        if (!folder.exists() && !folder.isDirectory) {
            // A failure to create the folder is only logged, and the path is still returned.
            if (!folder.mkdirs()) {
                Log.i("Error", "Download stopped: cannot create folder to save interactives")
            }
        }
        if (ContentType2.SURVEY_QUESTION == ctype) {
            fileName += "_QUTN"
        }
        if (ContentType2.POP_UP == ctype) {
            // A pop-up keeps only the text before the first '.', then the part after the first
            // '/'. For "a/b.json" this gives "b". A urn without '/' throws
            // IndexOutOfBoundsException.
            fileName = urn.split(".").toTypedArray()[0].split("/").toTypedArray()[1]
        }
        // Names are placed under "interactive/" unless they already contain that word. If toFileId
        // gives "x" and the context is null, the result is "<dir>/<bookId>/interactive/x.json".
        if (!fileName.contains("interactive")) {
            fileName = "interactive" + File.separator + fileName
        }
        var extension = ".json"
        // ".json" is added only when the name lacks it. Pop-up names get no extension.
        if (fileName.endsWith(".json") || ContentType2.POP_UP == ctype) {
            extension = ""
        }
        directoryPath += File.separator + fileName + extension
        return directoryPath
    }

    private fun applyFooterGlossaryTheme(glossaryModel: Int) {
        // The footer glossary theme is applied only for book type 12.
        if (getBookType() == 12) {
            bookController.setThemeForFooterGlossary(DataManager.getCurrentTheme(), glossaryModel)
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
        val type = hl.getAnnotationType()
        if ("highlight".equals(type, ignoreCase = true)) {
            // For highlights, JSON contents take precedence. When JSON is given but yields
            // nothing, the highlight text is not used as a fallback. Malformed JSON makes Gson
            // throw.
            if (json != null && json.length > 0) {
                val gs = Gson()
                val contList = gs.fromJson<List<*>>(json, object : TypeToken<List<Any>>() {}.type)
                if (contList != null) {
                    val content = CiteBookUtils.convertAnnotationContents(contList)
                    if (content != null) {
                        list.addAll(content)
                    }
                }
            } else if (hl.getHighlightText() != null && hl.getHighlightText().length > 0) {
                list.add(Content(hl.getHighlightText(), "text"))
            }
        } else {
            // Other annotation types use only the text. The result is empty when there is no text.
            if (hl.getHighlightText() != null && hl.getHighlightText().length > 0) {
                list.add(Content(hl.getHighlightText(), "text"))
            }
        }
        return list
    }

    private fun toHighlights(annotations: List<Annotations>?): List<Highlight> {
        val highlightsList: MutableList<Highlight> = java.util.ArrayList()
        // A null list, or a book of any other type, yields an empty list.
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

    private fun openExternalLink(element: UrlData) {
        if (element.getUrl()!= null) {
            // A link with a null URL is ignored, and the title is sent empty.
            externalLinkLiveData.m(ExternalLink(element.getUrl(), ""))
        }
    }


    private fun handleHighlightDismiss(actionId: Int) {
        // Action 12 shows the chrome, action 11 keeps the view, and any other id dismisses the
        // custom highlight view.
        if(actionId == 12){
            chromeVisibleLive.o(true)
        }else if (actionId != 11) {
            bookController.dismissCustomHighlightView()
        }
    }

    private fun navigateToHistoryIndex(currentIndex: Int, isRestore: Boolean) {
        Log.i("ScrubberIndex", "\nCurrentIndex:$currentIndex\nHistoryIndex:$historyIndex")
        // An expanded page-state entry counts as bookmark navigation, and this check runs before
        // the recent-history one.
        if(currentIndex >= 0 && currentIndex < buildPageStates().getEntries().size && buildPageStates().getEntries()[currentIndex].isExpanded()) {

            AnalyticsEvents.trackScrubberEvent(AnalyticsEvents.PageNavigationAction.NAVIGATE_VIA_BOOKMARK, getPageLabel2(currentIndex))
            historyIndex=bookController.getCurrentPageIndex()
        }
        else if (historyIndex == currentIndex) {
            AnalyticsEvents.trackScrubberEvent(AnalyticsEvents.PageNavigationAction.NAVIGATE_VIA_RECENT_HISTORY, getPageLabel2(currentIndex))
            historyIndex=bookController.getCurrentPageIndex()
        }
        else{
            when {
                // Landing on the current page tracks nothing and leaves historyIndex unchanged.
                // Every tracked move records the current page as the next history index.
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
                        AnalyticsEvents.trackScrubberEvent(AnalyticsEvents.PageNavigationAction.BACKWARD, getPageLabel2(currentIndex))
                        historyIndex=bookController.getCurrentPageIndex()
                    }
                    1 ->{
                        AnalyticsEvents.trackScrubberEvent(AnalyticsEvents.PageNavigationAction.FORWARD, getPageLabel2(currentIndex))
                        historyIndex=bookController.getCurrentPageIndex()
                    }
                }
            }
        }
    }

    private fun postExternalLinkElement(url: String?) {
        // A null URL posts nothing.
        if (url != null) {
            val el = InteractiveElement()
            el.setUrn(url)
            el.setType(ContentType2.EXTERNALLINKS)
            interactiveElement.m(el)
        }
    }

    private fun downloadInteractive(element: ContentBase, needsRefresh: Boolean) {
        // Nothing is downloaded until the worker has been set.
        if (!::interactiveDownloadWorker.isInitialized) {
            return
        }
        val path = element.getUrn()?.let { buildInteractivePath(it, element.getContext()) }
        // The urn must be non-null, since the path is forced non-null. A file already on disk is
        // not fetched again.
        if (CiteBookUtils.isDownloadable(path!!) && !File(path).exists() && element.getUrn() != null) {
            val id = CiteBookUtils.normalizeUrn(element.getUrn(), true)
            if (element.getContext() === ContentType2.SURVEY) {
                val questionPath = element.getUrn()?.let { buildInteractivePath(it, ContentType2.SURVEY_QUESTION) }
                // Surveys also fetch their question file at the "_QUTN" path. This ViewModel is
                // registered as the observer only when a refresh is wanted.
                interactiveDownloadWorker.loadSurvey(id, path, questionPath, if (needsRefresh) this else null, element.getContext())
            } else {
                val outDir = DataManager.getCiteDataDirectory()
                // The interactive folder is created here because buildInteractivePath puts the
                // file inside it.
                val folderPath = outDir + File.separator + bookData.getBookId() + File.separator + "interactive"
                val interactive = File(folderPath)
                if (!interactive.exists()) {
                    interactive.mkdirs()
                }
                interactiveDownloadWorker.loadInteractive(id, path, if (needsRefresh) this else null, element.getContext())
            }
        }
    }

    companion object {

        private fun reloadAfterRestore(viewmodel: ReaderViewModel) {
            // This marks the model busy before the reload. On tablets, currentBookId takes the
            // requested page id.
            viewmodel.isBusy = true
            if (CiteBookUtils.isTablet(viewmodel.customViewHandler.getContext())) {
                viewmodel.currentBookId = viewmodel.requestedPageId
            }
            viewmodel.bookController.reloadCurrentPage()
            // The requested id is emitted only after the reload has been requested.
            viewmodel.pageIdLiveData.m(viewmodel.requestedPageId)
        }

        private fun checkSocialCoachMark(viewmodel: ReaderViewModel, page: Page?) {
            // Coach marks are looked up only for the page currently shown.
            if (viewmodel.bookController.getPageID() == page?.id) {

                val akn_aln = page?.id
                viewmodel.viewModelScope.launch {
                    try {
                        val baseIndex = CiteBookUtils.getPageIndexForId(akn_aln, viewmodel.book, viewmodel.isDoublePageSpread())
                        val labelStr = CiteBookUtils.resolvePageLabel(viewmodel.book, akn_aln ?: "", baseIndex,
                                viewmodel.bookController.getPageLabelList() ?: ArrayList(), viewmodel.isDoublePageSpread())
                        val pathIds = CiteBookUtils.findTocPathIds(labelStr, DataManager.getBookToc()!!, akn_aln ?: "")
                        val annotationLink = AnnotationLinkHelper2.buildLinkChain(pathIds, DataManager.getProductId())
                        if (annotationLink != null) {
                            val linkRepo: LinksRepository = MojoSdkProvider.getLinksRepository()
                            val annotations = linkRepo.getAnnotations(annotationLink)
                            for (moPost in annotations) {
                                val id = AnnotationLinkHelper2.getLeafLinkId(moPost)
                                if (id != null) {
                                    var paths = AnnotationLinkHelper2.buildXPaths(id)
                                    // The paragraph id is the second xpath entry, so links with
                                    // fewer than two entries are skipped.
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
    }
}
