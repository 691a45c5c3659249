/*
 * Turns the user's query text, filter choice, retries and history clears into one stream of
 * SearchViewState, which it publishes through LiveData. Each public setter pushes an event into a
 * PublishSubject. The init block merges those subjects and sends each event through a transformer
 * that calls the subclass's provider() off the main thread. It then folds every result into the
 * current state with scan. Each search result is also posted to pagedSearchResultLive, whose
 * observer turns that result's page requests back into page-load events, so paging loops through
 * the same pipeline. The volatile searchHistory field is shared by the reducers and the page-load
 * path.
 */
package com.dratetia.resource.model

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dratetia.resource.repository.ResourceSearchDataProvider
import com.dratetia.resource.ui.ResultType
import content.UiState
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.LinkedList
import java.util.concurrent.TimeUnit

abstract class ResourceSearchViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Receives NetworkState(pageIndex, 0) before each load starts, then 1 for each result or 2 on
     * error, and is handed to every view state.
     */
    private val networkStateLive = MutableLiveData<NetworkState>()
    private val viewStateLive = MutableLiveData<SearchViewState>()
    /**
     * Holds the last request that passed through pageLoads, so that retry() can send it again.
     */
    private val pageLoadRequestLive = MutableLiveData<ResourcePageLoadRequest>()
    /**
     * Holds the merged result of the latest search. It is watched forever by pagedResultObserver
     * until onCleared.
     */
    private val pagedSearchResultLive = MutableLiveData<PagedSearchResult>()

    private var query: String = ""
    private var filterBy: ResultType = ResultType.All
    /**
     * Serves as the seed for scan in reduceResultToViewState, and is rewritten with each emitted
     * state. It is declared above init, so it is set before init reads it.
     */
    private var viewState: SearchViewState = SearchViewState(
        query = "",
        itemsToShow = listOf(ResourceItemModel.Welcome),
        networkState = networkStateLive
    )
    @Volatile
    private var searchHistory: MutableList<String> = mutableListOf()

    /**
     * PublishSubjects do not replay, so only events sent after init subscribes reach the pipeline.
     */
    private val filterByObservable: PublishSubject<Event.FilterChange> = PublishSubject.create()
    private val queryObservable: PublishSubject<String> = PublishSubject.create()
    private val pageLoadRequestObservable: PublishSubject<Event.PageLoad> = PublishSubject.create()
    private val retryObservable: PublishSubject<Event.PageLoad> = PublishSubject.create()
    private val clearHistoryObservable: PublishSubject<Event.ClearHistory> = PublishSubject.create()

    private val compositeDisposable = CompositeDisposable()

    // Holds the page-load subscription of the latest paged result.
    // Kept apart from [compositeDisposable] and cleared on every
    // new paged result.
    private val compositeUiEventDisposable = CompositeDisposable()

    /**
     * Called afresh inside the transformers each time an event arrives, not once at construction.
     */
    abstract fun provider(): ResourceSearchDataProvider

    /**
     * Removes the forever observer, because the LiveData would otherwise keep a reference to it,
     * and disposes both subscription groups.
     */
    override fun onCleared() {
        super.onCleared()
        pagedSearchResultLive.removeObserver(pagedResultObserver)
        compositeDisposable.dispose()
        compositeUiEventDisposable.dispose()
    }

    fun state(): LiveData<SearchViewState> = viewStateLive

    fun getQuery(): String {
        return query
    }

    fun getFilterBy(): ResultType {
        return filterBy
    }

    /**
     * Goes through retryObservable, which skips the distinctUntilChanged on pageLoads, so an
     * identical request can be loaded again. Does nothing if no request has been made yet.
     */
    fun retry() {
        pageLoadRequestLive.value?.let { retryObservable.onNext(Event.PageLoad(it)) }
    }

    fun getApp(): Application = app

    fun setFilterBy(newFilter: ResultType) {
        this.filterBy = newFilter
        filterByObservable.onNext(Event.FilterChange(newFilter))
    }

    /**
     * The field keeps the raw text, while the stream gets the trimmed text, so "abc " and "abc"
     * count as the same query downstream.
     */
    fun setQuery(newQuery: String) {
        this.query = newQuery
        queryObservable.onNext(newQuery.trim())
    }

    fun clearHistory() {
        clearHistoryObservable.onNext(Event.ClearHistory)
    }

    /**
     * Clears the previous subscription first, so only the newest result's page stream can ask for
     * pages. For example, page index 2 gives startIndex 2 × 15 = 30 with group size 15. Errors on
     * that stream are dropped by the empty handler.
     */
    private val pagedResultObserver = Observer<PagedSearchResult> { result ->
        compositeUiEventDisposable.clear()
        result?.let {
            val query = it.query
            val d = it.pageLoadRequestStream
                .subscribe(
                    { pageIndex ->
                        val startIndex = pageIndex * SEARCH_RESULT_GROUP_SIZE
                        val nextRequest = ResourcePageLoadRequest(query, pageIndex, SEARCH_RESULT_GROUP_SIZE, startIndex)
                        pageLoadRequestObservable.onNext(Event.PageLoad(nextRequest))
                    },
                    { })
            compositeUiEventDisposable.add(d)
        }
    }

    init {
        val fetchHistory = Observable.just(Event.FetchHistory)

        // Typing "a", "ab", "abc" within 300 ms produces one page-0 request for "abc". Retyping
        // the same text is dropped by distinctUntilChanged, as is an event equal to the previous
        // one.
        val pageLoads = Observable.merge(
            pageLoadRequestObservable,
            queryObservable
                .debounce(300L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .map {
                    Event.PageLoad(
                        ResourcePageLoadRequest(
                            query = it,
                            pageIndex = 0,
                            groupSize = SEARCH_RESULT_GROUP_SIZE,
                            startIndex = 0
                        )
                    )
                }
        ).doOnNext { event ->
            Log.d(TAG, "===> $event")
            // postValue is used because debounce delivers on a computation thread.
            pageLoadRequestLive.postValue(event.request)
        }.distinctUntilChanged()

        // fetchHistory emits once at subscription, so history loads when the view model is
        // created. Page loads and retries each get their own switchMap, so one does not cancel the
        // other.
        reduceResultToViewState(
            Observable.mergeArray(
                fetchHistory.compose(onFetchHistoryEvent()),
                pageLoads.compose(onPageLoadRequest()),
                retryObservable.compose(onPageLoadRequest()),
                filterByObservable.compose(onFilterChange()),
                clearHistoryObservable.compose(onClearHistoryEvent())
            )
        )
            .distinctUntilChanged()
            .doOnNext { state ->
                this.viewState = state
                // postValue allows this to run on whatever background thread produced the state.
                viewStateLive.postValue(state)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
            .also { compositeDisposable.add(it) }

        // observeForever must be called on the main thread, so this view model has to be built
        // there. pagedResultObserver is declared above init, so it already exists here.
        pagedSearchResultLive.observeForever(pagedResultObserver)
    }

    /**
     * Involves no I/O; each filter change becomes a Filter result straight away.
     */
    private fun onFilterChange(): ObservableTransformer<Event.FilterChange, UiState<Result.Filter>> {
        return ObservableTransformer { upstream ->
            upstream
                .switchMap { filterChangeEvent ->
                    Observable.just(UiState.Content(Result.Filter(filterChangeEvent.type)))
                }
        }
    }

    /**
     * flatMap lets every clear request complete. If the provider fails, the result is false, and
     * the history already in the current state is kept.
     */
    private fun onClearHistoryEvent(): ObservableTransformer<Event.ClearHistory, UiState<Result.History>> {
        return ObservableTransformer { upstream ->
            upstream
                .flatMap {
                    provider().clearHistory()
                        .toObservable()
                        .subscribeOn(Schedulers.io())
                        .onErrorReturnItem(false)
                        .map { cleared ->
                            val items =
                                if (cleared) emptyList()
                                else state().value?.history ?: emptyList()
                            UiState.Content(Result.History(items))
                        }
                }
        }
    }

    /**
     * Loads at most HISTORY_RESULT_SIZE entries; a failure yields an empty history instead of
     * ending the stream.
     */
    private fun onFetchHistoryEvent(): ObservableTransformer<Event.FetchHistory, UiState<Result.History>> {
        return ObservableTransformer { upstream ->
            upstream
                .switchMap {
                    provider().history(HISTORY_RESULT_SIZE).toObservable()
                }
                .map { items -> items.toList() }
                .subscribeOn(Schedulers.io())
                .onErrorReturn { emptyList() }
                .map { UiState.Content(Result.History(it)) }
        }
    }

    /**
     * switchMap drops a load that is still in flight when a newer request arrives. A blank query
     * reloads history into searchHistory and yields an empty result. Any error is turned into a
     * Search result that carries the error, so the merged stream never terminates.
     */
    private fun onPageLoadRequest(): ObservableTransformer<Event.PageLoad, UiState<Result.Search>> {
        return ObservableTransformer { upstream ->
            upstream.switchMap { event ->

                val request = event.request
                val query = request.query
                val groupSize = request.groupSize
                val pageIndex = request.pageIndex
                val startIndex = request.startIndex

                val pagedResult =
                    if (query.isNotBlank()) {
                        provider().autoComplete(query, groupSize, startIndex)
                            .map { it.toPagedResult(app, query, pageIndex) }
                            .toObservable()
                    } else {
                        provider().history(HISTORY_RESULT_SIZE)
                            .map { items -> items.toList() }
                            .subscribeOn(Schedulers.io())
                            .onErrorReturn { emptyList() }
                            .map {
                                searchHistory = it.toMutableList()
                                PagedSearchResult.empty(app)
                            }
                            .toObservable()
                    }

                // Posted while the load is being assembled, before it is subscribed, so the 0
                // state comes before the 1 or 2 state.
                networkStateLive.postValue(NetworkState(pageIndex, 0))

                pagedResult
                    .doOnNext { networkStateLive.postValue(NetworkState(pageIndex, 1)) }
                    .doOnError { networkStateLive.postValue(NetworkState(pageIndex, 2)) }
                    .map { Result.Search(query = query, result = it) }
                    .onErrorReturn {
                        Log.e(TAG, "Error: $it")
                        Result.Search(
                            query = query,
                            result = PagedSearchResult.empty(app, query, pageIndex),
                            error = it
                        )
                    }
                    .map { UiState.Content(it) }
                    .subscribeOn(Schedulers.io())
            }
        }
    }

    /**
     * States that are not Content leave the accumulator unchanged. A History result replaces
     * searchHistory and shows Welcome only when that history is empty.
     */
    private fun reduceResultToViewState(results: Observable<UiState<out Result>>): Observable<SearchViewState> {
        return results.scan(viewState) { acc, next ->
            if (next is UiState.Content<*>) {
                when (val result = next.payload as Result) {
                    is Result.Search -> reduceSearchResultToViewState(result, acc)

                    is Result.Filter -> reduceFilterResultToViewState(result, acc)

                    is Result.History -> {
                        searchHistory = result.items.toMutableList()

                        if (result.items.isNotEmpty()) {
                            acc.copy(
                                history = searchHistory.take(HISTORY_RESULT_SIZE),
                                itemsToShow = emptyList()
                            )
                        } else {
                            acc.copy(
                                history = searchHistory.take(HISTORY_RESULT_SIZE),
                                itemsToShow = listOf(ResourceItemModel.Welcome)
                            )
                        }
                    }
                }
            } else acc
        }
    }

    /**
     * Page 0 replaces the stored result and resets the filter to All. A later page, such as page 1
     * with an existing result, is added to it with plus and keeps the current filter.
     */
    private fun reduceSearchResultToViewState(search: Result.Search, state: SearchViewState): SearchViewState {
        val incomingPageIndex = search.result.pageIndex

        val taggedResult = if (incomingPageIndex > 0 && state.result != null) {
            state.result.plus(search.result)
        } else {
            search.result
        }

        val currentFilter = if (incomingPageIndex == 0)
            ResultType.All
        else
            state.filter

        // Reposting the merged result makes pagedResultObserver subscribe to its page stream for
        // the next page.
        pagedSearchResultLive.postValue(taggedResult)

        // An empty first page with no error shows Empty(query) for a typed query. For a blank
        // query it shows nothing when history exists, otherwise Welcome.
        val items =
            if (incomingPageIndex == 0 && search.error == null && taggedResult.count == 0) {
                if (search.query.isNotEmpty()) {
                    listOf(ResourceItemModel.Empty(search.query))
                } else {
                    if (searchHistory.isNotEmpty()) {
                        emptyList()
                    } else {
                        listOf(ResourceItemModel.Welcome)
                    }
                }
            } else {
                appendNetworkStateItemIfNeeded(
                    query = search.query,
                    items = taggedResult.filter(currentFilter),
                    currentType = currentFilter,
                    typeCount = taggedResult.countPerType[currentFilter] ?: 0,
                    filterTypeCount = taggedResult.availableForType(currentFilter)
                )
            }

        // scrollToTop is true only for page 0, so appended pages keep the scroll position.
        return state.copy(
            query = search.query,
            history = searchHistory.take(HISTORY_RESULT_SIZE),
            suggestions = search.suggestions,
            result = taggedResult,
            itemsToShow = items,
            filter = currentFilter,
            scrollToTop = incomingPageIndex == 0
        )
    }

    /**
     * Refilters the stored result without a new load; with no stored result the list is empty
     * apart from a possible network row.
     */
    private fun reduceFilterResultToViewState(filter: Result.Filter, state: SearchViewState): SearchViewState {
        val type = filter.type
        return state.copy(
            itemsToShow = appendNetworkStateItemIfNeeded(
                query = state.query,
                items = state.result?.filter(type) ?: emptyList(),
                currentType = type,
                typeCount = state.result?.countPerType?.get(type) ?: 0,
                filterTypeCount = state.result?.availableForType(type) ?: 0
            ),
            filter = type,
            scrollToTop = true
        )
    }

    // Moves the query to the top of the history; a previous entry that the
    // query starts with is replaced by it.
    private fun addQueryToHistory(query: String, history: MutableList<String>) {
        // With history ["ab", "x"], the query "abc" removes "ab" and gives ["abc", "x"]. Re-adding
        // "x" gives ["x", "ab"].
        if (history.contains(query)) {
            history.remove(query)
        } else {
            val latest = history.firstOrNull()
            if (!latest.isNullOrBlank()) {
                if (query.startsWith(latest)) {
                    history.remove(latest)
                }
            }
        }
        history.add(0, query)
    }

    // For a non-blank query, adds a network state row at the end when the
    // All list is empty or the type count exceeds what is available.
    private fun appendNetworkStateItemIfNeeded(
        query: String,
        items: List<ResourceItemModel>,
        currentType: ResultType,
        typeCount: Int,
        filterTypeCount: Int
    ): List<ResourceItemModel> {
        // && binds tighter than ||, so the check is (All and empty) or typeCount >
        // filterTypeCount. For example, 20 of a type with 15 available adds the row.
        if (query.isNotBlank() && (currentType == ResultType.All && items.isEmpty() || typeCount > filterTypeCount)) {
            val withNetworkState = LinkedList<ResourceItemModel>(items)
            withNetworkState.addLast(ResourceItemModel.NetworkState)
            return withNetworkState
        }
        return items
    }

    companion object {
        private const val TAG = "SearchViewModel"
        /**
         * Caps the history that is loaded and kept in view states.
         */
        private const val HISTORY_RESULT_SIZE = 10
        /**
         * Sets both the page size and the startIndex step, so page n starts at n × 15.
         */
        private const val SEARCH_RESULT_GROUP_SIZE = 15
    }
}
