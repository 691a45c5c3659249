/*
 * Builds search requests, sends them through SearchApi, turns the answers into
 * AutoCompleteResponse objects, and keeps local search data through SearchDataDao. The repository
 * is one shared instance from getInstance. searchDao stays null until initDao or loadLabels sets
 * it, and until then getRecentSearches returns an empty list and insertSearchData returns null.
 * The autocomplete and PXE cite searches hand back the API's Single, while the PDF search runs its
 * call on the calling thread and wraps the body it gets. Page-number lookup runs against a list of
 * page labels with no network call, and getRecentSearches records the query so that highlightText
 * can bold it in the rows it returns.
 */
package app.annotation3

import android.content.Context

import app.db.dao.SearchDataDao

import com.melvivik.vegareader.api.SearchApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.VegaReaderDataBase
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.model.AutocompleteReqBody
import com.melvivik.vegareader.model.SearchResultType
import com.melvivik.vegareader.model.search.PDFSearchResults
import com.melvivik.vegareader.model.search.SearchResults
import com.melvivik.vegareader.model.search.SearchV3Response
import com.melvivik.vegareader.sync.model.SearchHistoryResponse
import com.dratetia.ada.search2.model.AutoCompleteResponse

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import retrofit2.Call

class SearchRepository private constructor() {
    /**
     * Set through initDao, loadLabels or this public setter; every use below either checks it for
     * null or goes through a safe call.
     */
    var searchDao: SearchDataDao? = null
    /**
     * Query of the latest getRecentSearches call. highlightText bolds this text, so highlighting
     * follows whichever query ran last on this shared instance.
     */
    private var lastQuery = ""
    /**
     * The request starts at 0, filters on the index id and uses limit as the group size. The API's
     * answer is mapped through convertV3ToV4 before it reaches the subscriber.
     */
    fun searchAutocomplete(
        query: String, indexId: String?, limit: Int, searchApi: SearchApi
    ): Single<AutoCompleteResponse> {
        return searchApi
            .getV4AutocompleteResultsforCollection(
                buildAutocompleteBody(query, indexId, limit),
                DataManager.searchAppId
            )
            .map { searchResponse ->
                convertV3ToV4(searchResponse)
            }
    }


    /**
     * Matches pageNumber against the labels, ignoring case. Example: labels [i, ii, 1, 2] with
     * pageNumber "1" give pageIndex 2 (zero-based) and id and path 3 (one-based). When several
     * labels match, only the last match is kept, so there is at most one product. With no match
     * the response still holds one "pagenumber" result, with zero products.
     */
    fun searchPageNumber(
        pageNumber: String,
        pageLabelListSearch: List<String>
    ): Single<AutoCompleteResponse> {
        var index: SearchData? = null
        var i = 0
        val searchDataList = ArrayList<SearchData>()

        for ((pageIndex, pageName) in pageLabelListSearch.withIndex()) {
            val current = ++i
            if (pageName.equals(pageNumber, true)) {
                val searchData = SearchData()
                searchData.sourceType = SearchResultType.PAGE_NO
                // The title wraps the label in <em> markup and keeps a space before the closing
                // tag, e.g. "Page : <em>1 </em>".
                searchData.pageTitle = java.lang.String.format("Page : <em>%s </em>", pageName)
                searchData.id = current
                searchData.path = current.toString()
                searchData.pageIndex = pageIndex
                index = searchData
            }
        }
        if (index != null) searchDataList.add(index)

        return Single.just(toSearchResponse(searchDataList, pageNumber))
    }


    /**
     * Each search result becomes one Result with the same count and key. Its products are
     * converted using the key, or an empty string when the key is null, and products stay null
     * when productsList is null. results must not be null, since the loop asserts it;
     * convertPdfResults calls this only after its own null check.
     */
    private fun convertResults(results: List<SearchResults>?): List<AutoCompleteResponse.Result> {
        // The list is declared read-only but built as an ArrayList, which is why the add below
        // casts it back.
        val validResults: List<AutoCompleteResponse.Result> =
            ArrayList<AutoCompleteResponse.Result>()
        for (searchResponseResult in results!!) {
            val autoCompleteProducts: List<AutoCompleteResponse.Product>? =
                if (searchResponseResult.productsList != null) searchResponseResult.productsList.toAutoCompleteProducts(
                    searchResponseResult.key.orEmpty()
                ) else null
            (validResults as ArrayList).add(
                AutoCompleteResponse.Result(
                    autoCompleteProducts,
                    searchResponseResult.count,
                    searchResponseResult.key
                )
            )
        }
        return validResults
    }

    /**
     * Unlike searchPxeCite, this sends the request here with execute(), which blocks whichever
     * thread calls it, and returns an already finished Single. pageUrn is sent as the body's page
     * number.
     */
    fun searchPdfResults(
        query: String,
        actualProductId: String,
        actualBookId: String,
        userId: String,
        bookIndexId: String,
        pageStart: Int,
        pageSize: Int,
        searchApi: SearchApi,
        applicationId: String,
        pageUrn: String,
        typeFilter: String?,
        chapterUrn: String?,
    ): Single<AutoCompleteResponse> {
        try {
            val response = searchApi.getPDFSearchResults(
                buildSearchBody(
                    bookIndexId,
                    query,
                    userId,
                    actualProductId,
                    actualBookId,
                    pageStart,
                    pageSize,
                    pageUrn,
                    typeFilter,
                    chapterUrn
                ),
                applicationId
            )
            // Retrofit's body() is null for an unsuccessful response. convertPdfResults turns a
            // null body into an empty response rather than an error.
            val PdfResults = response.execute().body()
            return convertPdfResults(PdfResults)
        } catch (e: Exception) {
            // Any exception, including a network failure, is passed on to the subscriber as an
            // error.
            return Single.error(e)
        }
    }

    companion object {
        @Volatile
        private var instance: SearchRepository? = null

        /**
         * Held in the companion, so setLabelList and getLabelList share one list for the whole
         * class; it starts empty.
         */
        private var labelList: List<String> =
            ArrayList()

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from each creating one.
         */
        fun getInstance(): SearchRepository {
            return instance ?: synchronized(this) {
                instance ?: SearchRepository().also { instance = it }
            }
        }
    }

    /**
     * Posts a search history entry for the given query.
     */
    private fun postSearchHistory(
        query: String,
        uuid: String,
        type: String,
        applicationId: String?,
        searchApi: SearchApi?
    ): Int {
        // applicationId is passed where buildSearchHistoryBody expects the index id, with null
        // sent as an empty string. When searchApi is null, no call is built and nothing is sent.
        val call: Call<SearchHistoryResponse>? = searchApi?.putSearchHistory(
            buildSearchHistoryBody(
                query,
                applicationId ?: "",
                uuid,
                type
            ), DataManager.searchAppId
        )
        // enqueue sends the request asynchronously, so this method returns before the request
        // completes.
        call?.clone()?.enqueue(SearchHistoryCallback())

        // The 0 only gives saveSearchHistory's emitter a value to emit; it carries no result.
        return 0
    }

    /**
     * Convert autoCompleteResponse from v3 to v4
     */
    private fun convertV3ToV4(searchResponse: SearchV3Response): AutoCompleteResponse {
        return toAutoCompleteResponse(searchResponse)
    }

    /**
     * This never yields an error. A null body becomes an AutoCompleteResponse built with its
     * no-argument constructor, and a null searchResults list stays null rather than becoming an
     * empty list.
     */
    private fun convertPdfResults(searchResponseFinal: PDFSearchResults?): Single<AutoCompleteResponse> {
        val searchResponse = searchResponseFinal?.let {
            AutoCompleteResponse(
                searchResponseFinal.wordHits,
                if (searchResponseFinal.searchResults != null) convertResults(searchResponseFinal.searchResults) else null,
                searchResponseFinal.requestId, searchResponseFinal.count
            )
        }
        return if (searchResponse != null) {
            Single.just(searchResponse)
        } else {
            Single.just(AutoCompleteResponse())
        }

    }

    /**
     * Builds the same request body as searchPdfResults but returns the API's Single with no
     * conversion, whereas searchPdfResults runs its call here and converts the body itself.
     */
    fun searchPxeCite(
        query: String,
        actualProductId: String,
        actualBookId: String,
        userId: String,
        bookIndexId: String,
        pageStart: Int,
        pageSize: Int,
        searchApi: SearchApi,
        applicationId: String,
        pageUrn: String,
        typeFilter: String?,
        chapterUrn: String?,
    ): Single<AutoCompleteResponse> {
        val PxeCiteResults: Single<AutoCompleteResponse> =
            searchApi.getPXECiteSearchResults(
                buildSearchBody(
                    bookIndexId,
                    query,
                    userId,
                    actualProductId,
                    actualBookId,
                    pageStart,
                    pageSize,
                    pageUrn,
                    typeFilter, chapterUrn
                ),
                applicationId
            )
        return PxeCiteResults
    }

    /**
     * Builds one product for a page-number hit. path serves as the product id and fills the path
     * slots in both Source objects, pageTitle fills the text slots, and position is passed in as a
     * string.
     */
    private fun toSearchProduct(
        searchData: SearchData,
        position: Int,
        query: String?
    ): AutoCompleteResponse.Product {
        val postion = position.toString()
        val sources = AutoCompleteResponse.Source(
            null,
            null,
            null,
            null,
            searchData.pageTitle,
            searchData.pageTitle,
            null,
            null,
            searchData.path,
            null,
            searchData.pageTitle,
            searchData.path,
            searchData.path,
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
            null,
            null,
            null,
            null,
            null,
            null
        )
        val verticalResult = AutoCompleteResponse.Source(
            null,
            null,
            null,
            null,
            searchData.pageTitle,
            null,
            null,
            null,
            searchData.path,
            null,
            searchData.path,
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
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )
        // These assertions throw if path or pageTitle is null; searchPageNumber sets both before
        // calling.
        val sourceArray = AutoCompleteResponse.SourceArray(
            listOf(searchData.path!!),
            listOf(searchData.pageTitle!!)
        )
        return AutoCompleteResponse.Product(
            searchData.path,
            postion,
            null,
            null,
            verticalResult,
            sourceArray,
            sources,
            null
        )
    }

    /**
     * Wraps all products in a single Result keyed "pagenumber", and uses the list size as the
     * count in both the Result and the response. Positions start at 0, so two entries get
     * positions "0" and "1".
     */
    private fun toSearchResponse(
        searchData: List<SearchData>,
        query: String?
    ): AutoCompleteResponse {
        val count = searchData.size
        var i = 0
        val products: MutableList<AutoCompleteResponse.Product> =
            ArrayList<AutoCompleteResponse.Product>()
        for (data in searchData) {
            val position = i++
            products.add(toSearchProduct(data, position, query))
        }
        val results = ArrayList<AutoCompleteResponse.Result>()
        results.add(AutoCompleteResponse.Result(products, count, "pagenumber"))
        return AutoCompleteResponse(null, results, null, count)
    }

    /**
     * The index id goes both into an "indexId:<id>" filter and into the body's indexId field. A
     * null indexId is written into the filter as "indexId:null".
     */
    private fun buildAutocompleteBody(
        query: String?,
        indexId: String?,
        limit: Int
    ): AutocompleteReqBody {
        return AutocompleteReqBody(
            query.orEmpty(),
            buildIndexIdFilter(indexId),
            0
        ).apply { this.indexId = indexId; groupSize = limit }
    }

    /**
     * Example: ("p1", "b2") gives "p1|b2", ("p1", "") gives "p1", ("", "b2") gives "b2", and two
     * empty ids give an empty string.
     */
    private fun joinBookId(productId: String, bookId: String): String {
        var productId = productId
        if (productId.length > 0 && bookId.length > 0) {
            // both ids present: separate them with "|"
            productId = "$productId|$bookId"
        } else {
            productId += bookId
        }
        return productId
    }

    /**
     * Paging comes from pageStart and pageSize. The fixed strings "Yes" and "FACET" go into every
     * search body, and a null pageNumber is sent as an empty string.
     */
    private fun buildSearchBody(
        bookIndexId: String?,
        query: String?,
        userId: String?,
        actualProductId: String,
        actualBookId: String,
        pageStart: Int,
        pageSize: Int,
        pageNumber: String?,
        typeFilter: String?,
        chapterUrn: String?,
    ): AutocompleteReqBody {
        val types: Array<String> = buildTypeFilters(
            bookIndexId,
            userId, actualProductId, actualBookId, typeFilter, chapterUrn
        )
        return AutocompleteReqBody(query.orEmpty(), types, pageStart, pageSize, "Yes", "FACET", pageNumber.orEmpty())
    }

    /**
     * Each filter has the form "name:value", and a null bookIndexId or userId is written as
     * "null". A typeFilter that is not null replaces the default type list. A chapterUrn that is
     * null or empty adds no chapter filter. Example: typeFilter null and chapterUrn "c1" give five
     * filters, with "type:page|chapter|figure|video|interactive|Note|deck|card" followed by
     * "chapterUrn:c1".
     */
    private fun buildTypeFilters(
        bookIndexId: String?,
        userId: String?,
        actualProductId: String,
        actualBookId: String,
        typeFilter: String?,
        chapterUrn: String?
    ): Array<String> {
        val type: String = if (typeFilter == null) {
            if (chapterUrn.isNullOrEmpty())
                "glossary|page|pagenumber|chapter|figure|video|interactive|Note|deck|card"
            else
            // glossary and pagenumber are left out when a chapter is given
                "page|chapter|figure|video|interactive|Note|deck|card"
        } else typeFilter
        val filters: Array<String>
        if (chapterUrn.isNullOrEmpty()) {
            filters = arrayOf(
                "indexId:$bookIndexId",
                "userId:$userId",
                "bookId:" + joinBookId(actualProductId, actualBookId),
                "type:$type"
            )
        } else {
            filters = arrayOf(
                "indexId:$bookIndexId",
                "userId:$userId",
                "bookId:" + joinBookId(actualProductId, actualBookId),
                "type:$type",
                "chapterUrn:$chapterUrn"
            )
        }
        return filters
    }

    private fun buildIndexIdFilter(indexId: String?): Array<String> {
        val filters: Array<String> = arrayOf("indexId:$indexId")
        return filters
    }

    /**
     * Each null argument becomes an empty string, and the third constructor argument is always
     * empty.
     */
    private fun buildSearchHistoryBody(
        query: String?,
        indexId: String?,
        uuid: String?,
        type: String?
    ): AutocompleteReqBody {
        return AutocompleteReqBody(
            query.orEmpty(),
            indexId.orEmpty(),
            "",
            type.orEmpty(),
            uuid.orEmpty()
        )

    }

    /**
     * Null text is returned unchanged; any other text gets lastQuery bolded.
     */
    private fun highlightText(text: String?): String? {
        return if (text != null) highlightQuery(text, lastQuery) else text
    }

    /**
     * Pattern.quote makes the query match as literal text, so "." or "(" are not regex syntax.
     * (?i) ignores case, and $0 puts back the matched text with its own casing. Example: text
     * "Cell Biology" with query "cell" gives "<b>Cell</b> Biology". An empty query matches at
     * every position, so empty <b></b> pairs are inserted throughout the text.
     */
    private fun highlightQuery(text: String, query: String): String {
        return Regex("(?i)" + Pattern.quote(query)).replace(text, "<b>$0</b>")
    }

    /**
     * If no DAO is set yet, this takes searchDao() from VegaReaderDataBase.getDatabase(context).
     * It then calls deleteSearchData for this product with ["index", "page"]; nothing is read
     * back.
     */
    fun loadLabels(context: Context, productId: String) {
        if (searchDao == null) {
            initDao(VegaReaderDataBase.getDatabase(context).searchDataDao())
        }
        searchDao?.deleteSearchData(productId, listOf("index", "page"))
    }

    /** Makes productId the product the reader's search runs in, and loads its labels. */
    fun gotoProduct(context: Context, productId: String) {
        // DataManager.productId is a shared global, so this changes the product seen by any code
        // that reads it, not only by this repository.
        DataManager.productId = productId
        loadLabels(context, productId)
    }

    /**
     * Returns an empty list while searchDao is null. Otherwise it lists the DAO's results for the
     * query, then puts the first findSearchData match, if there is one, at index 0 so that it
     * comes first. Each row's searchText is highlighted in place, so the SearchData objects from
     * the DAO are changed.
     */
    fun getRecentSearches(productId: String, query: String): List<SearchData> {
        val searchDatas: MutableList<SearchData> = ArrayList<SearchData>()
        // Stored before any highlighting, because highlightText reads lastQuery instead of taking
        // the query as a parameter.
        lastQuery = query
        if (searchDao != null) {
            val searchResults = searchDao!!.getSearchResults(productId, query)
            for (searchData in searchResults) {
                searchData.searchText = highlightText(searchData.searchText)
                searchDatas.add(searchData)
            }
            val sectionResults = searchDao!!.findSearchData(productId, lastQuery)
            if (!sectionResults.isEmpty()) {
                val section: SearchData = sectionResults[0]
                section.searchText = highlightText(section.searchText)
                searchDatas.add(0, section)
            }
        }
        return searchDatas
    }

    /**
     * Runs postSearchHistory on an RxJava io() thread and returns without waiting. The emitted 0
     * is not used, and the request's outcome never reaches the caller.
     */
    fun saveSearchHistory(
        query: String,
        uuid: String,
        type: String,
        applicationId: String?,
        searchApi: SearchApi?
    ) {

        Observable
            .create { emitter: ObservableEmitter<Int> ->
                emitter.onNext(
                    postSearchHistory(
                        query,
                        uuid,
                        type,
                        applicationId,
                        searchApi
                    )
                )
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Returns the DAO's Long result, or null when no DAO has been set.
     */
    fun insertSearchData(searchData: SearchData): Long? {
        return searchDao?.insertSearchData(searchData)
    }

    /**
     * Assigns the companion's list, so the value is shared across the class. The list is stored by
     * reference, not copied.
     */
    fun setLabelList(labelList: List<String>) {
        Companion.labelList = labelList
    }

    fun getLabelList(): List<String> {
        return labelList
    }

    /**
     * Replaces any DAO already set, unlike loadLabels, which sets one only when none is present.
     */
    fun initDao(searchDao: SearchDataDao) {
        this.searchDao = searchDao
    }
}
