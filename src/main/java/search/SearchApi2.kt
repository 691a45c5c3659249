package search

import com.dratetia.ada.search2.model.AutoCompleteResponse
import com.dratetia.ada.search2.model.SearchChapters
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.ui.SearchResultSection
import async.BitmapSingle

/**
 * Search operations, each returning a BitmapSingle.
 */
interface SearchApi2 {

    fun chapters(): BitmapSingle<SearchChapters>

    fun deleteHistoryItem(query: String): BitmapSingle<Boolean>

    /**
     * chapterId carries the chosen filter items; pageNumber and pageSize select one page of
     * results.
     */
    fun autoComplete(
        url: String,
        pageNumber: Int,
        pageSize: Int,
        searchType: SearchResultSection,
        chapterId: List<SearchFilterItem>
    ): BitmapSingle<AutoCompleteResponse>

    fun clearHistory(): BitmapSingle<Boolean>

    fun history(sLimit: Int): BitmapSingle<List<String>>
}
