/*
 * Backs a book search screen by supplying a SearchApi2 whose autoComplete picks between local
 * offline results, collection or PDF search, and online book search, based on DataManager
 * settings. Local SearchData rows become AutoCompleteResponse products, and a separate
 * "pagenumber" result is added when the query equals a page label. A chosen result either opens an
 * interactive viewer (through interactiveElements or ContentHelpers) or becomes an Intent posted
 * on intents; fallbackUrn is posted when no page number resolves. setup must run before any
 * selection or note call, because context and dataRepository are lateinit and the book fields
 * start empty or -1.
 */
package app.reader2

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import data.maintenance.ReaderManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.belvivio.view.StudyFragment
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.model.SearchChapters
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchViewModel
import com.dratetia.ada.search2.model.getChapterUrn
import com.dratetia.ada.search2.model.getFilterCategory
import com.dratetia.ada.search2.ui.SearchResultSection
import com.dratetia.aquila.common.data.Content as AquilaContent
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.video.source.ExtractorSource
import io.reactivex.Completable
import io.reactivex.Single
import app.annotation2.AnalyticsEvents
import app.annotation2.ApiClientProvider
import app.annotation2.AppConfig
import app.annotation2.BookReaderUtils
import app.annotation2.CiteBookUtils
import app.annotation2.ContentHelpers
import app.annotation2.MediaUrlResolver
import app.annotation2.RepositoryProvider
import app.annotation3.AnnotationRepository
import app.annotation3.SearchRepository
import app.glossary3.InteractiveDownloader
import app.glossary3.InteractiveDownloader.InteractiveData2
import app.markup.parse.ContentType2
import android.text.TextUtils
import navigation.SearchType
import observer.Observer
import search.SearchApi2
import java.util.Locale

class BookSearchViewModel(
    app: Application,
    gson: String?,
    val repository: SearchRepository
) : SearchViewModel(app, gson), Observer<InteractiveData2> {

    /**
     * Printed page labels by position: index i holds the label of page i+1. buildSource reads
     * pageIndex-1 and buildPageNumberSource adds 1 to reach that page. setup replaces the list;
     * while it is empty, no query matches a page and every label is blank.
     */
    private var pageLabelList: List<String> = ArrayList()

    /**
     * Logs a content search event carrying the query and the number of local rows, then wraps the
     * results from buildResults. count is the raw row count and does not include any extra
     * page-number product.
     */
    private fun buildAutoCompleteResponse(
        results: List<SearchData>,
        query: String
    ): AutoCompleteResponse {
        val searchCount = results.size

        ReaderManager.trackEvent(
            ReaderManager.EventName.BOOK_CONTENT_SEARCH_EVENT,
            AnalyticsEvents.buildParams(
                book_id = bookId,
                book_title = bookTitle,
                search_keyword = query,
                total_search_result = searchCount.toString()
            )
        )

        return AutoCompleteResponse(searchResults = buildResults(results, query), count = searchCount)
    }


    /**
     * Makes one product per row, in row order. id and uuid are random doubles turned into strings,
     * so they change on every call even for the same row. score is fixed at 0. matchedFields and
     * source come from two separate buildSource calls, so they are equal but distinct objects.
     */
    private fun buildProducts(results: List<SearchData>) = mutableListOf<AutoCompleteResponse.Product>().apply {
        for (result in results) {
            val productId = Math.random().toString()

            add(AutoCompleteResponse.Product(
                id = productId,
                score = 0f,
                uuid = Math.random().toString(),
                matchedFields = buildSource(result),
                source = buildSource(result)
            ))
        }
    }

    private fun buildSource(result: SearchData): AutoCompleteResponse.Source {
        // pageIndex is treated as 1-based. For example, pageIndex 3 with labels ["i","ii","1"]
        // gives "1". When the list is too short the label is blank and the title becomes " :
        // text".
        val pageNumber = if (pageLabelList.size > result.pageIndex - 1) pageLabelList[result.pageIndex - 1] else ""
        // title, pageTitle and itemId all get the same "label : text" string; only pageNo carries
        // the raw pageIndex number as text.
        val fileTitle = "$pageNumber : ${result.searchText}"
        val contentTitle = "$pageNumber : ${result.searchText}"
        val contentId = "$pageNumber : ${result.searchText}"
        val contentDocId = result.pageIndex.toString()

        return AutoCompleteResponse.Source(
            type = result.sourceType,
            title = fileTitle,
            pageTitle = contentTitle,
            itemId = contentId,
            pageNo = contentDocId
        )
    }

    /**
     * Does a case-insensitive linear scan and returns the 0-based position of the first non-empty
     * label equal to the query, or -1. For example, labels ["i","ii","1"] with query "II" gives 1.
     * Blank labels never match, so an empty query always gives -1.
     */
    private fun findPageIndex(searchText: String): Int {
        var pageIndex = 0
        for (item in pageLabelList) {
            if (item.isNotEmpty() && item.equals(searchText, true)) {
                return pageIndex
            }
            pageIndex++
        }
        pageIndex = -1
        return pageIndex
    }

    /**
     * Always returns a single product. Callers must first make sure the query matches a label,
     * because buildPageNumberSource indexes pageLabelList with the result of findPageIndex.
     */
    private fun buildPageNumberProducts(searchText: String): List<AutoCompleteResponse.Product> {
        val products: MutableList<AutoCompleteResponse.Product> = mutableListOf()
        val productId = Math.random().toString()

        products.add(AutoCompleteResponse.Product(
            id = productId,
            score = 0f,
            uuid = Math.random().toString(),
            matchedFields = buildPageNumberSource(searchText),
            source = buildPageNumberSource(searchText)
        ))

        return products
    }

    private fun buildPageNumberSource(searchText: String): AutoCompleteResponse.Source {
        // index is never -1 here because buildResults checks for a match first. pageNumber is the
        // 1-based position, pageTitle is the label as stored, and pageUrn/pageNo keep the query as
        // typed. For example, query "ii" matching "II" at index 1 gives pageNumber 2 and pageTitle
        // "II".
        val index = findPageIndex(searchText)
        val realPageNumber = pageLabelList[index]
        val pageNumbers = index.plus(1)

        return AutoCompleteResponse.Source(
            pageUrn = searchText,
            pageNumber = pageNumbers,
            pageTitle = realPageNumber,
            pageNo = searchText
        )
    }

    /**
     * context is used by onNext and by the interactive branch of handleSelection; it is set only
     * in setup.
     */
    private lateinit var context: Context
    private var bookId: String = ""
    /**
     * setup fills bookType, which only putSearchTypeExtras reads. autoComplete, handleBookItem and
     * updateNote read DataManager.bookType instead.
     */
    private var bookType: Int = -1
    private var bookTitle: String = ""
    private var chapterId: String = ""
    /**
     * Holds the pageUrn of the last selected Interactive item. onNext passes it on when it opens
     * downloaded interactive data.
     */
    private var pageId: String = ""
    private lateinit var dataRepository: AnnotationRepository
    /**
     * Carries the requests for image and video viewers created in handleSelection.
     */
    val interactiveElements = MutableLiveData<InteractiveElement>()
    /**
     * Carries navigation intents built by startIntentForItem.
     */
    val intents = MutableLiveData<Intent>()
    /**
     * Receives an empty string whenever a selected result's page URN gives no page number; the
     * event matters, not the value.
     */
    val fallbackUrn = MutableLiveData<String>()

    /**
     * Finds the annotation by highlight id and returns null when there is none. It needs setup to
     * have created dataRepository.
     */
    fun getNote(id: String): Note? {
        val annotation = dataRepository.findByHighlightId(id)
        return annotation?.toNote()
    }

    /**
     * When media JSON is present, it is parsed into server contents and converted; if either step
     * gives null, contents stays empty. Without media, a single "text" content holds
     * highlightText. A "CustomNote" passes null contents and gets an editable title. A missing
     * dateCreated becomes 0 and a missing mainChapterName becomes "No highlight".
     */
    private fun Annotations.toNote(): Note {
        val mediaJson = media
        val contents = ArrayList<Content>()
        if (!mediaJson.isNullOrEmpty()) {
            // Stored media is a JSON list of server content items
            val serverContents = Gson().fromJson<List<ServerAnnotation.Content>>(
                mediaJson,
                object : TypeToken<List<ServerAnnotation.Content>>() {}.type
            )
            if (serverContents != null) {
                val noteContents = CiteBookUtils.convertAnnotationContents(serverContents)
                if (noteContents != null) {
                    contents.addAll(noteContents)
                }
            }
        } else {
            contents.add(Content(highlightText, "text"))
        }
        val isCustomNote = annotationType == "CustomNote"
        return Note(
            id.toString(),
            dateCreated ?: 0L,
            chapterid.toString(),
            mainChapterName ?: "No highlight",
            chapterName,
            if (isCustomNote) null else contents,
            noteText,
            color = colorName,
            editable = true,
            titleEditable = isCustomNote
        )
    }

    /**
     * The "pagenumber" result, when present, always comes before "page". For example, query "12"
     * with a label "12" and 5 text rows gives two results with counts 1 and 5; without the label,
     * only the "page" result is returned.
     */
    private fun buildResults(
        results: List<SearchData>,
        query: String
    ): MutableList<AutoCompleteResponse.Result> {
        val finalResults: MutableList<AutoCompleteResponse.Result> = mutableListOf()
        val pageFilterResult = AutoCompleteResponse.Result(
            productsList = buildProducts(results),
            count = results.size,
            key = "page"
        )

        val doHasPageMatch = findPageIndex(query) != -1

        if (doHasPageMatch) {
            val pageNumberFilterResult = AutoCompleteResponse.Result(
                productsList = buildPageNumberProducts(query),
                count = 1,
                key = "pagenumber"
            )
            finalResults.add(pageNumberFilterResult)
        }

        finalResults.add(pageFilterResult)

        return finalResults
    }

    /**
     * handleSelection passes this view model to ContentHelpers.openInteractiveElement, and
     * downloaded interactive data arrives here. It opens with the pageId saved from the last
     * Interactive selection.
     */
    override fun onNext(interData: InteractiveData2) {
        ContentHelpers.openInteractiveItem(
            context,
            interData,
            DataManager.productId,
            pageId
        )
    }

    /**
     * Errors are dropped, so a failed load shows nothing to the user.
     */
    override fun onError(e: Throwable) {
        // Do nothing
    }

    override fun onComplete() {
        // Do nothing
    }

    override fun provider(): SearchApi2 =
        object : SearchApi2 {
            override fun autoComplete(
                query: String,
                from: Int,
                size: Int,
                seeAllFilterType: SearchResultSection,
                filterList: List<SearchFilterItem>
            ): Single<AutoCompleteResponse> {
                // A chapter filter applies only when chapterList has entries. This local chapterId
                // shadows the field, and a non-null value makes getFilterCategory ask for the page
                // filter.
                var result: Single<AutoCompleteResponse>? = null
                val chapterId = if (chapterList.isNotEmpty()) {
                    filterList.getChapterUrn(chapterList)
                } else {
                    null
                }

                val isPageFilter = chapterId != null
                val pageFilter = filterList.getFilterCategory(isPageFilter)

                // Offline search takes priority over book type. It returns local repository rows
                // and ignores from, size and the filters.
                if (DataManager.offlineSearchEnabled) {
                    val results = repository.getRecentSearches(bookId, query)

                    return Single.just(buildAutoCompleteResponse(results, query))
                }

                when {
                    // Type 11 gives the label list to the repository before searching. Type 11
                    // collections go to searchCollection, which takes max before offset, so size
                    // is passed first.
                    DataManager.bookType == 11 -> {
                        repository.setLabelList(pageLabelList)
                        if (DataManager.isCollectionType) {
                            result = searchCollection(
                                size,
                                from,
                                query,
                                pageFilter,
                                chapterId
                            )
                        } else {
                            result = searchBook(from, size, query, pageFilter, chapterId)
                        }
                    }

                    DataManager.bookType == 12 -> {
                        result = searchBook(from, size, query, pageFilter, chapterId)
                    }

                    DataManager.bookType == 13 || DataManager.bookType == 14 -> {
                        result = searchBook(from, size, query, pageFilter, chapterId)
                    }
                }

                // Any book type other than 11–14 leaves result null, and the caller gets an empty
                // response.
                return result ?: Single.just(AutoCompleteResponse())
            }

            override fun chapters(): Single<SearchChapters> = if (DataManager.enableChapterFilter) {
                Single.just(BookReaderUtils.getSearchChapters())
            } else {
                Single.just(SearchChapters())
            }

            // Asks the server for up to 10 entries and keeps the first 10 query terms in order.
            // With no API it returns an empty list. An entry without a source or query term throws
            // inside map, so the Single fails.
            override fun history(limit: Int): Single<List<String>> {
                val queueHx: ArrayList<String> = arrayListOf()
                return ApiClientProvider.getSearchApi()?.let { api ->
                    api
                        .getSearchHistory(
                            "indexId:${DataManager.indexId}",
                            DataManager.userId,
                            "10",
                            DataManager.searchAppId
                        )
                        .map<List<String>> {
                            it.searchResults?.take(10)?.forEach {
                                queueHx.add(it.source?.search_Query_Terms!!)
                            }

                            queueHx
                        }
                } ?: Single.just<List<String>>(queueHx)
            }

            override fun clearHistory(): Single<Boolean> {
                // Emits true once the clear completes, including when there is no API and the
                // Completable finishes at once.
                return clearSearchHistory().toSingleDefault(true)
            }

            override fun deleteHistoryItem(historyItem: String): Single<Boolean> {
                return clearSearchHistoryItem(historyItem).toSingleDefault(true)
            }
        }

    /**
     * Searches the current book online. When offline, the search is tracked
     * and an empty response is returned.
     */
    fun searchBook(
        offset: Int,
        max: Int,
        query: String,
        pageCategoryId: String?,
        chapterCategoryId: String?
    ): Single<AutoCompleteResponse> {
        val api = ApiClientProvider.getSearchApi()
        // Both an API client and a network connection are needed; a missing API client also takes
        // the "Offline" branch. The fallback response has empty results, count 0 and two
        // positional true flags.
        return if (api != null && CiteBookUtils.isNetworkConnected(app.applicationContext)) {
            repository.searchPxeCite(
                query,
                DataManager.actualProductId,
                DataManager.actualBookId,
                DataManager.userId,
                DataManager.indexId ?: "",
                offset,
                max,
                api,
                DataManager.searchAppId,
                DataManager.searchPageUrn,
                pageCategoryId,
                chapterCategoryId
            )
        } else {
            analytics3.AnalyticsEvents.trackSearchNoResult("Offline", query)

            Single.just(AutoCompleteResponse(null, ArrayList(), null, 0, true, true))
        }
    }

    /**
     * With no API client, or with no network, this searches page labels locally. Online, a
     * collection uses autocomplete with only the index id and max, so offset and filters are
     * ignored. Otherwise PDF results are searched with both filters. autoComplete calls this only
     * when isCollectionType is true, so that call always takes the autocomplete branch.
     */
    fun searchCollection(
        max: Int,
        offset: Int,
        query: String,
        filterItemId: String?,
        chapterCategoryId: String?
    ): Single<AutoCompleteResponse> {
        val api = ApiClientProvider.getSearchApi()
            ?: return repository.searchPageNumber(query, pageLabelList)
        return if (CiteBookUtils.isNetworkConnected(app.applicationContext)) {

            if (DataManager.isCollectionType) {
                repository.searchAutocomplete(query, DataManager.indexId ?: "", max, api)
            } else {
                repository.searchPdfResults(
                    query,
                    DataManager.actualProductId,
                    DataManager.actualBookId,
                    DataManager.userId,
                    DataManager.indexId ?: "",
                    offset, max, api,
                    DataManager.searchAppId,
                    DataManager.searchPageUrn,
                    filterItemId,
                    chapterCategoryId
                )
            }
        } else {
            repository.searchPageNumber(query, pageLabelList)
        }
    }


    /**
     * Only DataManager book types 11–14 lead to navigation; any other type makes a selection do
     * nothing.
     */
    private fun handleBookItem(item: SearchItemModel) {
        when (DataManager.bookType) {
            11,
            12,
            13,
            14 -> {
                startIntentForItem(item)
            }

        }
    }

    /**
     * Adds search-type extras first, then finds a page URN for each result kind. Flashcards are
     * posted at once without a page number. Card info is attached only when the id is non-empty.
     */
    private fun startIntentForItem(item: SearchItemModel) {
        var pageUrn: String
        val intent = Intent().apply {
            putSearchTypeExtras(item)
        }

        when (item) {
            is SearchItemModel.Content -> {
                pageUrn = item.pageUrn
            }

            is SearchItemModel.Chapter -> {
                pageUrn = item.pageUrn
            }

            is SearchItemModel.Flashcard -> {
                pageUrn = ""

                if (!item.id.isNullOrEmpty()) {
                    intent.putExtra(
                        "flash_card_info",
                        StudyFragment.FlashcardInfo(item.cardId, item.deckId)
                    )
                    intent.putExtra("isInitFromSearch", true)
                }

                intents.value = intent

                return
            }

            is SearchItemModel.Glossary -> {
                intent.putExtra(AppConfig.glossaryIdKey, item.itemId)
                pageUrn = item.glossaryUrn
            }

            is SearchItemModel.Page -> {
                intent.putExtra("is_page", true)
                intent.putExtra("search_page_number", item.pageNumber)
                pageUrn = item.pageUrn
            }

            is SearchItemModel.Figure -> {
                pageUrn = item.pageUrn
            }

            is SearchItemModel.Video -> {
                pageUrn = item.pageUrn
            }

            is SearchItemModel.Note -> {
                // For "Note" and "Highlight", the highlight id is attached when the annotation
                // exists. Any other type is treated as a custom note. If that note is found, it is
                // posted directly, with its product id when there is one. If it is not found, the
                // empty URN below ends in the fallback.
                pageUrn = if (item.annotationType == "Note"
                    || item.annotationType == "Highlight") {
                    val note = getNote(item.annotationId)
                    if (note != null) {
                        intent.putExtra("Highlight_Id", note.id)
                    }
                    item.pageUrn
                } else {
                    intent.putExtra("has_custom_note", true)
                    val note = getNote(item.annotationId)
                    if (note != null) {
                        intent.putExtra("custom_note", note)
                        val productId = getProductIdForAnnotation(item.annotationId)
                        if (!productId.isNullOrEmpty()) {
                            intent.putExtra("product_id", productId)
                        }
                        intents.value = intent
                        return
                    }
                    ""
                }
            }

            is SearchItemModel.Interactive -> {
                pageUrn = item.pageUrn
            }

            else -> pageUrn = ""
        }

        // When a page number is found it is added and the intent is posted; when it is null, the
        // intent is dropped and fallbackUrn fires instead.
        if (item !is SearchItemModel.Flashcard) {
            CiteBookUtils.getPageNumber(pageUrn)?.let {
                intent.putExtra("page_number", it)
                intents.value = intent
            } ?: postFallbackUrn()
        }
    }

    private fun postFallbackUrn() { fallbackUrn.value = "" }

    private fun Intent.putVideoSearch(encodedVideoLink: String) {
        putExtra("SEARCH_TYPE", SearchType.VIDEO.name)
        putExtra("SEARCH_VALUE", encodedVideoLink)
    }

    /**
     * Works only for bookType 12 or 13, taken from setup. It starts with CONTENT and an empty
     * value; each later putExtra overwrites those same keys. Figures with a src become IMAGE.
     * Videos use the thumbnail for type 13 and src for type 12. Interactive items prefer src over
     * href. Notes become HIGHLIGHT with the note id, or null if no note is found. Other kinds stay
     * CONTENT.
     */
    private fun Intent.putSearchTypeExtras(item: SearchItemModel) {
        if (bookType == 12 || bookType == 13) {
            putExtra("SEARCH_TYPE", SearchType.CONTENT.name)
            putExtra("SEARCH_VALUE", "")

            when (item) {
                is SearchItemModel.Figure -> {
                    if (item.src.isNotEmpty()) {
                        putImageSearch(item.src)
                    }
                }

                is SearchItemModel.Video -> {
                    val thumbSrc = if (bookType == 13) {
                        item.thumbnailSrc
                    } else {
                        item.src
                    }
                    if (thumbSrc.isNotEmpty()) {
                        putVideoSearch(thumbSrc)
                    }
                }

                is SearchItemModel.Interactive -> {
                    when {
                        item.src.isNotEmpty() -> putImageSearch(item.src)

                        item.href.isNotEmpty() -> {
                            putExtra("SEARCH_TYPE", SearchType.HREF.name)
                            putExtra("SEARCH_VALUE", item.href)
                        }
                    }
                }

                is SearchItemModel.Note -> {
                    putExtra("SEARCH_TYPE", SearchType.HIGHLIGHT.name)
                    val note = getNote(item.annotationId)
                    putExtra("SEARCH_VALUE", note?.id)
                }
                else -> {}
            }
        }
    }

    private fun Intent.putImageSearch(encodedImageLink: String) {
        putExtra("SEARCH_TYPE", SearchType.IMAGE.name)
        putExtra("SEARCH_VALUE", encodedImageLink)
    }

    /**
     * Set up required data for the viewmodel at Creation time.
     */
    fun setup(
        context: Context,
        bookId: String,
        bookTitle: String,
        bookType: Int,
        pageLabelList: List<String>,
        contextId: String
    ) {
        this.context = context
        this.bookId = bookId
        this.pageLabelList = pageLabelList
        this.bookTitle = bookTitle
        this.bookType = bookType
        this.chapterId = contextId
        // dataRepository is created only here, so every note and annotation method depends on
        // setup having run.
        dataRepository = RepositoryProvider.provideStateStore(app)
    }

    fun handleSelection(
        item: SearchItemModel,
        doUseInteractive: Boolean
    ) {
        // In interactive mode, only figures, videos and Interactive items react and every other
        // kind is ignored. Outside that mode, handling goes to handleBookItem.
        if (doUseInteractive) {
            when (item) {
                is SearchItemModel.Figure -> {
                    val interactive = ImageItem().apply {
                        id = item.id
                        title = item.title
                        src = item.src
                        type = "image"
                        // Cookie headers are added only for media-server sources.
                        requestHeaders =
                            if (CiteBookUtils.isMediaServerSms(item.src)) {
                                CiteBookUtils.buildCookieHeaders(AppConfig.cookieName, AppConfig.mediaCheckUrl)
                            } else {
                                null
                            }

                        if (!caption.isNullOrEmpty()) {
                            val contentCaption = AquilaContent.from(caption)

                            if (contentCaption != null) {
                                caption = arrayListOf(contentCaption)
                            }
                        }
                    }

                    interactiveElements.value =
                        InteractiveElement().apply {
                            // Only the resolved src, the IMAGE type and the title reach the
                            // element that is posted.
                            urn = MediaUrlResolver(app).resolveUrl(interactive.src)
                            type = ContentType2.IMAGE
                            highlightText = interactive.title ?: ""
                        }
                }

                is SearchItemModel.Video -> {
                    // The title must convert to content, because a null result from
                    // AquilaContent.from throws here. The element's urn is the raw src string, not
                    // resolved.
                    item.let {
                        ExtractorSource(
                            id = it.id,
                            content = AquilaContent.from(it.title)!!,
                            src = Uri.parse(it.src)
                        )
                    }.let {
                        InteractiveElement().apply {
                            urn = it.src.toString()
                            type = ContentType2.VIDEO
                            highlightText = it.content?.text ?: ""
                        }
                    }.run {
                        interactiveElements.value = this
                    }
                }

                is SearchItemModel.Interactive -> {
                    // Saved so that onNext can open the downloaded data against this page.
                    pageId = item.pageUrn
                    val element = InteractiveElement()
                    item.run {
                        // figureType is compared with lowercase enum names, alongside a few
                        // fixed camelCase keys. An unmatched type leaves
                        // the element's type and urn unset.
                        when (this.figureType) {
                            ContentType2.HOTSPOT.name.lowercase(Locale.getDefault()) -> {
                                element.type = ContentType2.HOTSPOT
                                // Hotspots use contentUri; every other matched type uses uri.
                                element.urn = contentUri
                                element.highlightText = title
                            }

                            "flashcards" -> {
                                element.type = ContentType2.FLASHCARD
                                element.urn = uri
                                element.highlightText = title
                            }

                            ContentType2.GRAPH.name.lowercase(Locale.getDefault()) -> {
                                element.type = ContentType2.GRAPH
                                element.urn = uri
                                element.highlightText = title
                            }

                            "imgSlideshow" -> {
                                element.type = ContentType2.IMAGE_SLIDESHOW
                                element.urn = uri
                                element.highlightText = title
                            }

                            ContentType2.SURVEY.name.lowercase(Locale.getDefault()) -> {
                                element.type = ContentType2.SURVEY
                                element.urn = uri
                                element.highlightText = title
                            }

                            ContentType2.TIMELINE.name.lowercase(Locale.ROOT) -> {
                                element.type = ContentType2.TIMELINE
                                element.urn = uri
                                element.highlightText = title
                            }

                            ContentType2.UCA.name.lowercase(Locale.getDefault()) -> {
                                element.type = ContentType2.UCA
                                element.urn = uri
                                element.highlightText = title
                            }

                            ContentType2.SLIDESHOW.name.lowercase(Locale.ROOT) -> {
                                element.type = ContentType2.SLIDESHOW
                                element.urn = uri
                                element.highlightText = title
                            }

                            "vidSlideshow" -> {
                                element.type = ContentType2.VIDEO_SLIDESHOW
                                element.highlightText = title
                                element.urn = uri
                            }

                            "3pi", "ewl", "tablesl", ContentType2.PDF.name.lowercase(Locale.getDefault()), ContentType2.METRODIGI.name.lowercase(Locale.ROOT) -> {
                                element.type = ContentType2.EXTERNALLINKS
                                // External links prefer href and fall back to uri when href is
                                // empty.
                                element.urn = if (href.isNotEmpty()) href else uri
                                element.highlightText = title
                            }
                        }
                    }
                    // The element is passed even when its type and urn were left unset.
                    ContentHelpers.openInteractiveElement(
                        element,
                        context,
                        DataManager.productId,
                        InteractiveDownloader(app, DataManager.serverPath),
                        this
                    )
                }
                else -> {}
            }
        } else {
            handleBookItem(item)
        }
    }

    fun deleteNote(note: Note) {
        // The note id is read as the annotation row id; a non-numeric id becomes -1 and is still
        // looked up. Deletion then uses the found annotation's own id as text.
        val commentId = try {
            note.id.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            -1L
        }
        val annotation = dataRepository.getAnnotationByRowId(commentId)
        if (annotation != null) {
            dataRepository.deleteAnnotationById(annotation.id.toString())
        }
    }

    fun updateNote(note: Note) {
        val commentId = try {
            note.id.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            -1L
        }
        // Copies the editable fields and marks the record unsynced with the current time. Note
        // title goes to chapterName and chapterTitle goes to mainChapterName, the reverse of
        // toNote's positional order.
        val annotation = dataRepository.getAnnotationByRowId(commentId)
        if (annotation != null) {
            annotation.colorName = note.color
            annotation.chapterName = note.title ?: ""
            annotation.noteText = note.note ?: ""
            annotation.synced = false
            annotation.dateModified = System.currentTimeMillis()
            // Book types 10, 11 and 12 map to "EPUB", "PDF" and "CITE"; all others, including 13
            // and 14, give "".
            annotation.bookType = when (DataManager.bookType) {
                10 -> "EPUB"
                11 -> "PDF"
                12 -> "CITE"
                else -> ""
            }
            annotation.mainChapterName = note.chapterTitle
            annotation.chapterid = note.chapterId
            annotation.businessModelCode = DataManager.businessModelCode
            annotation.entitlementSource = DataManager.entitlementSource
            dataRepository.updateAnnotationOrBookmark(annotation, true)
        }
    }

    /**
     * Returns null when no annotation has this highlight id or when it has no product id.
     */
    fun getProductIdForAnnotation(id: String): String? {
        val annotation = dataRepository.findByHighlightId(id)
        return annotation?.productId
    }

    fun getAnnotation(annotationId: String): Annotations? =
        dataRepository.findByHighlightId(annotationId)

    fun getAnnotationById(id: Long): Annotations? = dataRepository.getAnnotationByRowId(id)

    /**
     * Saves the query to the search history when the search api is available
     * and the device is online.
     */
    fun logSearch(
        query: String,
        uuid: String,
        indexId: String,
        type: String
    ) {
        ApiClientProvider.getSearchApi()
            ?.takeIf { CiteBookUtils.isNetworkConnected(app.applicationContext) }
            ?.let {
                // The saved entry uses the API client found above. Without an API client or a
                // network connection, nothing is saved and the caller gets no signal.
                repository.saveSearchHistory(
                    query,
                    uuid,
                    type,
                    indexId,
                    it
                )
            }
    }

    /**
     * Server history is scoped by an "indexId:" prefix; a null indexId is written into the
     * template as "null". With no API client, the Completable completes at once.
     */
    fun clearSearchHistoryItem(historyItem: String): Completable {
        return ApiClientProvider.getSearchApi()?.clearSearchHistoryItem(
            "indexId:${DataManager.indexId}",
            historyItem,
            DataManager.searchAppId
        ) ?: Completable.complete()
    }

    fun clearSearchHistory(): Completable {
        return ApiClientProvider.getSearchApi()?.clearSearchHistory(
            "indexId:${DataManager.indexId}",
            DataManager.userId,
            DataManager.searchAppId
        ) ?: Completable.complete()
    }
}
