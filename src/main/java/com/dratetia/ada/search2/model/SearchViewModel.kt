/*
 * Holds the search screen's state in one LiveData of SearchViewState, and every snapshot change
 * goes through update() on the main thread, where each Rx chain observes. state() seeds that
 * LiveData on its first call, loads history and chapters, and runs the initial query if it is not
 * blank. Query changes, filter changes and retry all lead to search(). search() cancels the
 * running request and page subscription before it fetches. Each successful response subscribes to
 * the new result's page-load stream, so later pages arrive through search(n) and are appended to
 * what is loaded.
 */
package com.dratetia.ada.search2.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.ada.search2.ui.SearchResultSection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import search.SearchApi2

/**
 * Returns a copy without the first occurrence of item and leaves current untouched; a null list
 * stays null. For example, [a, b, a] with a gives [b, a].
 */
fun removeHistoryItem(current: List<String>?, item: String): List<String>? {
    val result = current?.toMutableList()
    result?.remove(item)
    return result
}

/**
 * The search screen's state: the query, the history, the chapters to filter by and the paged
 * results, folded into one SearchViewState. Subclasses supply the data source through provider().
 * The first query is the one the screen was opened with.
 */
abstract class SearchViewModel(val app: Application, initialQuery: String?) : AndroidViewModel(app) {

    /**
     * Holds the history, chapter and clear-history subscriptions, which are all disposed together
     * in onCleared.
     */
    private val disposables = CompositeDisposable()
    /**
     * These two are kept apart from disposables so that search() can cancel only the running
     * request and its page-load subscription.
     */
    private var searchDisposable: Disposable? = null
    private var pageLoadDisposable: io.reactivex.rxjava3.disposables.Disposable? = null
    /**
     * The same LiveData is put into every snapshot, so the view can follow loading, ready and
     * error per page index without a new state.
     */
    private val networkState = MutableLiveData<NetworkState>()
    private val viewStateLive = MutableLiveData<SearchViewState>()
    /**
     * Makes sure the startup loads in state() run only once per view model.
     */
    private var started = false

    abstract fun provider(): SearchApi2

    /** The book's chapters, loaded when the screen opens, that a search can be narrowed to. */
    protected val chapterList: List<SearchFilterItem>
        get() = viewStateLive.value?.chapters ?: emptyList()

    /** Setting the query runs the search; a blank query shows the history instead. */
    var query: String = initialQuery ?: ""
        set(value) {
            field = value
            search(0)
        }

    fun state(): LiveData<SearchViewState> {
        if (!started) {
            started = true
            viewStateLive.value = SearchViewState(query, networkState = networkState)
            fetchHistory()
            fetchChapters()
            if (query.isNotBlank()) search(0)
        }
        return viewStateLive
    }

    /**
     * Starts from a fresh state built from the query when none is set yet, as happens when query
     * is assigned before state() is called. It sets value directly, so it must run on the main
     * thread.
     */
    private fun update(change: (SearchViewState) -> SearchViewState) {
        val current = viewStateLive.value ?: SearchViewState(query, networkState = networkState)
        viewStateLive.value = change(current)
    }

    /** Shows the loaded results of one section; nothing is fetched. */
    fun setFilterBy(filter: SearchResultSection) {
        // search() resets the section to All whenever page 0 loads, so this choice lasts only
        // until the next new search.
        update { it.copy(filter = filter, itemsToShow = it.result?.filter(filter) ?: emptyList(), scrollToTop = true) }
    }

    /** Searches again within the chosen filters (sections and chapters). */
    fun setMultipleFilterBy(filters: List<SearchFilterItem>) {
        update { it.copy(selectedFilters = filters) }
        search(0)
    }

    fun setRemoveFilterBy(filter: SearchFilterItem) {
        // Matches by identity or by equal type, chapterId and label, so a copy of a selected
        // filter also removes it, and every match is dropped.
        update { it.copy(selectedFilters = it.selectedFilters.filterNot { f -> f === filter || (f.type == filter.type && f.chapterId == filter.chapterId && f.label == filter.label) }) }
        search(0)
    }

    fun setQueryClear(newQuery: String) {
        query = newQuery
    }

    /** Repeats the last search. */
    fun retry() = search(0)

    /**
     * The history is emptied only when the provider reports success; on error it is left as it is.
     */
    fun clearHistory() {
        disposables.add(provider().clearHistory()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ cleared -> if (cleared) update { it.copy(history = emptyList()) } }, { }))
    }

    /**
     * Once the provider confirms the deletion, only that entry is dropped from the local list,
     * with no refetch.
     */
    fun clearHistoryItem(historyItem: String) {
        disposables.add(provider().deleteHistoryItem(historyItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ deleted -> if (deleted) update { it.copy(history = removeHistoryItem(it.history, historyItem)) } }, { }))
    }

    /**
     * Runs at startup and each time a blank query is searched.
     */
    private fun fetchHistory() {
        disposables.add(provider().history(HISTORY_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items -> update { it.copy(history = items) } }, { }))
    }

    /**
     * Stores the chapters as filter items in the state, which chapterList then reads back.
     */
    private fun fetchChapters() {
        disposables.add(provider().chapters()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ chapters -> update { it.copy(chapters = chapters.toSearchFilterItemList()) } }, { }))
    }

    /** Loads one page of results for the query within the selected filters; page 0 starts over. */
    private fun search(pageIndex: Int) {
        val q = query
        // Cancelling both first stops a reply to an older query or page from overwriting the
        // state, and stops the old result's stream from asking for pages.
        searchDisposable?.dispose()
        pageLoadDisposable?.dispose()
        // A blank query clears the results and resets the section to All, then shows fresh history
        // instead of calling the provider.
        if (q.isBlank()) {
            update { it.copy(query = q, result = null, itemsToShow = emptyList(), filter = SearchResultSection.All) }
            fetchHistory()
            return
        }
        // Filters are read when the request starts, so callers must update selectedFilters before
        // calling search.
        val filters = viewStateLive.value?.selectedFilters ?: emptyList()
        networkState.value = NetworkState(pageIndex, NetworkState.LOADING)
        // The offset is pageIndex * PAGE_SIZE, so page 2 asks for items 30 to 44. The section is
        // always All, so setFilterBy narrows the results only locally.
        searchDisposable = provider().autoComplete(q, pageIndex * PAGE_SIZE, PAGE_SIZE, SearchResultSection.All, filters)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                networkState.value = NetworkState(pageIndex, NetworkState.READY)
                val paged = response.toPagedResult(app, q, pageIndex)
                update { state ->
                    val result = if (pageIndex > 0 && state.result != null) state.result + paged else paged
                    val filter = if (pageIndex == 0) SearchResultSection.All else state.filter
                    // An empty result shows a single Empty item for the query instead of a blank
                    // list.
                    val items = if (result.count == 0) listOf(SearchItemModel.Empty(q)) else result.filter(filter)
                    state.copy(query = q, result = result, itemsToShow = items, filter = filter,
                        scrollToTop = pageIndex == 0, resultFilters = result.countPerType.toFilterList(app))
                }
                // the list asks for the next page as it nears the end of what is loaded
                pageLoadDisposable = viewStateLive.value?.result?.pageLoadRequestStream?.subscribe { search(it) }
            }, { e ->
                networkState.value = NetworkState(pageIndex, NetworkState.ERROR)
                // The error item replaces the visible list but keeps result, so setFilterBy can
                // still show the loaded items.
                update { it.copy(query = q, itemsToShow = listOf(SearchItemModel.ErrorState(e.message ?: ""))) }
            })
    }

    /**
     * The search pair is disposed here on its own because it is not part of disposables.
     */
    override fun onCleared() {
        searchDisposable?.dispose()
        pageLoadDisposable?.dispose()
        disposables.clear()
        super.onCleared()
    }

    companion object {
        /**
         * Sets the number of items per request and also the step between page offsets.
         */
        private const val PAGE_SIZE = 15
        private const val HISTORY_SIZE = 10
    }
}
