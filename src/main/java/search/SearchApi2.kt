/*
 * Declares the search backend: chapter filters, paged autocomplete for one result section with
 * chapter filters, and reading, deleting or clearing query history; no threading is chosen here.
 */
package search

import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.model.SearchChapters
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.ui.SearchResultSection
import io.reactivex.Single

/**
 * Search operations, each returning a Single.
 */
interface SearchApi2 {

    fun chapters(): Single<SearchChapters>

    fun deleteHistoryItem(query: String): Single<Boolean>

    fun autoComplete(
        url: String,
        pageNumber: Int,
        pageSize: Int,
        searchType: SearchResultSection,
        chapterId: List<SearchFilterItem>
    ): Single<AutoCompleteResponse>

    fun clearHistory(): Single<Boolean>

    fun history(sLimit: Int): Single<List<String>>
}
