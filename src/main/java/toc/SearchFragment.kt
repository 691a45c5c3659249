/*
 * Runs an in-book search screen. A host supplies a launch Intent and a RecentNavigator, and the
 * screen turns a chosen result into a result Intent carrying the page and query. Factory.create
 * sets the launch fields before the view exists. onViewCreated then reads the Intent, builds
 * BookSearchViewModel, observes it, calls setup, wires the SearchView listeners, restores the
 * query and finally observes the view state. A clicked item goes through handleItemClick:
 * depending on DataManager.bookType it is turned into a result Intent here, or handed to the view
 * model, whose LiveData outputs open media, the note editor or a page-less result. queryText is
 * shared by typing, restore and voice input, and every result Intent carries it with double quotes
 * removed.
 */
package toc

import app.util4.isTablet
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.annotation2.CiteBookUtils
import app.annotation2.ContentLauncher
import app.annotation2.MediaUrlResolver
import app.annotation2.RepositoryProvider
import app.markup.parse.ContentType2
import app.reader2.BookSearchViewModel
import analytics3.AnalyticsEvents
import analytics3.AnalyticsTracker
import data.maintenance.ReaderManager
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.belvivio.view.StudyFragment
import com.melvivik.vegareader.view.CreateEditNoteActivity
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.model.getCategoryIndex
import com.dratetia.ada.search2.model.getViewType
import com.dratetia.ada.search2.ui.SearchRequestConfig
import com.dratetia.ada.search2.ui.SearchResultSection
import com.dratetia.ada.search2.ui.SearchView
import com.dratetia.ada.search2.ui.hasResultType
import com.dratetia.ada.search2.ui.toResultType
import com.dratetia.study.model.enums.StudyThemeMode
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

/** Application Search interface that includes Search and the option to open a Content page. */
class SearchFragment : ViewCacheFragment() {
    companion object {
        private val TAG = SearchFragment::class.java.simpleName
        @JvmField val FACTORY = Factory()
    }

    /**
     * These fields are set on the instance rather than in the fragment's arguments Bundle. A
     * fragment that Android re-creates from saved state therefore starts with launchIntent null,
     * callback null and analyticsPending false, and gets its callback back only through
     * setCallback.
     */
    class Factory {
        fun create(intent: Intent, analyticsPending: Boolean, callback: RecentNavigator?): SearchFragment {
            return SearchFragment().apply {
                launchIntent = intent
                this.callback = callback
                this.analyticsPending = analyticsPending
            }
        }
    }

    /**
     * This Intent is read once, by readArguments in onViewCreated. If it is null, the book fields
     * below keep their defaults.
     */
    private var launchIntent: Intent? = null
    private var callback: RecentNavigator? = null

    /**
     * The live query. It is seeded from the launch Intent, replaced on every text change, restored
     * from saved state and set by voice results.
     */
    private var queryText: String = ""
    /**
     * Holds only the launch query, which readArguments copies into queryText.
     */
    private var initialQuery: String = ""
    /**
     * When true, the first non-empty query whose counts arrive sends one extra
     * trackSearchSelection, and the flag is then cleared so this happens only once.
     */
    private var analyticsPending: Boolean = false
    /**
     * Holds the last state whose query differed from the one stored before it. It de-duplicates
     * the result-count event and is the state logItemSelected reads.
     */
    private var viewState: SearchViewState? = null
    private var openedAtMillis: Long = 0L

    // Returns the 1-based position of the matching page label, or 0 when no label matches.
    private fun findPageIndex(pageId: String): Int {
        // Collection books use the TOC lookup, which counts from 0 and returns -1 when nothing
        // matches. The label loop below counts from 1 and returns 0 instead. Example: labels
        // ["i","ii","1"] with pageId "II" matches at index 1 and returns 2.
        if (DataManager.isCollectionType) {
            return findPageIndexInToc(pageId)
        }
        var index = 0
        for (label in pageLabels) {
            val currentIndex = index++
            if (label.equals(pageId, true)) return currentIndex + 1
        }
        return 0
    }

    /**
     * Matches page ids from the book TOC case-insensitively and returns a 0-based index. If the
     * TOC is null or has no match, it searches pageLabels the same way, and returns -1 only when
     * neither list matches.
     */
    private fun findPageIndexInToc(pageId: String): Int {
        val pages = DataManager.bookToc?.getPages()
        if (pages != null) {
            var index = 0
            for (page in pages) {
                val currentIndex = index++
                if (pageId.equals(page.id, true)) return currentIndex
            }
        }
        // fallback: try pageLabels list
        var index = 0
        for (label in pageLabels) {
            val currentIndex = index++
            if (label.equals(pageId, true)) return currentIndex
        }
        return -1
    }
    /**
     * readArguments appends to this list rather than replacing it, which is why handleIntent reads
     * arguments only while the list is empty.
     */
    private var pageLabels = ArrayList<String>()
    private var bookId: String = ""
    private var bookTitle: String = ""
    /**
     * Stays -1 when the Intent has no BOOK_TYPE. navigateToItem checks this field, while
     * handleItemClick switches on DataManager.bookType.
     */
    private var bookType = -1
    private var contextId: String = ""

    /**
     * Assigned in onViewCreated. observeViewModel and every listener rely on that assignment
     * having already happened.
     */
    private lateinit var viewModel: BookSearchViewModel

    /**
     * Request code for the note editor. onActivityResult updates or deletes the returned note only
     * for this code.
     */
    private var editNoteRequestCode = 3



    /**
     * Assigned near the end of onViewCreated. setQueryText checks isInitialized, but
     * onViewStateChanged, onActivityResult and restoreQuery assume it is set.
     */
    private lateinit var searchView: SearchView

    /**
     * Cloning the inflater with a ContextThemeWrapper makes the layout resolve its attributes
     * against the search theme instead of the host activity's theme.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val theme = CiteBookUtils.getSearchThemeRes()
        val themedInflater = inflater.cloneInContext(ContextThemeWrapper(activity, theme))
        return themedInflater.inflate(R.layout.activity_search_v2, container, false)
    }

    /**
     * Only the query is saved, under "Query", and restoreQuery reads it back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("Query", queryText)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks the start of setup. The duration computed at the end of this method therefore
        // covers only the work done here.
        openedAtMillis = Calendar.getInstance().timeInMillis
        // Must run before the view model factory and setup, because they consume queryText,
        // bookId, bookTitle, bookType, pageLabels and contextId.
        readArguments(launchIntent)
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()

        // ViewModelProviders keeps one instance per fragment, so this factory runs only when none
        // exists yet. A kept view model is not given the current queryText again.
        viewModel = ViewModelProviders.of(
            this,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val appContext = activity!!.application
                    val store = RepositoryProvider.provideContentStore(context!!.applicationContext)
                    return BookSearchViewModel(appContext, queryText, store) as T
                }
            },
        ).get(BookSearchViewModel::class.java)

        // Observers are bound to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed.
        observeViewModel()

        viewModel.setup(requireContext(), bookId, bookTitle, bookType, pageLabels, contextId)

        val view: SearchView = view.findViewById(R.id.searchView)
        // The minimize button is shown on phones only.
        view.setMinimizeVisible(!isTablet(view.context))
        view.setHelperOption(DataManager.isIllustrationEnabled)
        view.setFilterButtonVisible(DataManager.enableSearchFilter)
        // An empty query is not pushed here; restoreQuery pushes the final query to the view later
        // anyway.
        if (queryText.isNotEmpty()) {
            view.setQueryText(queryText)
        }
        // Each edit updates both the fragment and the view model, and forwards the text to the
        // host through openPage.
        view.setOnQueryChanged { q ->
            queryText = q
            viewModel.query = q
            callback?.openPage(q)
        }
        view.setOnQueryCleared { AnalyticsEvents.trackClearSearchQuery(); viewModel.setQueryClear("") }
        // The time value is passed through unchanged and ends up as timeToResultClick in
        // logItemSelected.
        view.setOnItemClicked { _, item, isAutoComplete, time -> handleItemClick(item, isAutoComplete, time) }
        // Applies the filter, logs the show-all event off the main thread, then sends the filter
        // name and its category index to analytics.
        view.setOnFilterSelected { filterBy ->
            viewModel.setFilterBy(filterBy)
            logFilterShown(filterBy, viewState)
            AnalyticsEvents.trackSearchQuery("Filter selected", viewModel.query, filterBy.name)
            AnalyticsEvents.trackSearchSeeAll(filterBy.getCategoryIndex(), filterBy.name)
        }
        view.setOnFilterToggle { AnalyticsEvents.trackSearchFilterOpen() }
        view.setOnDismissFilters { AnalyticsEvents.trackSearchFilterClose() }
        view.setOnFiltersCleared { AnalyticsEvents.trackSearchClearFilter() }
        view.setOnFilterTapped { AnalyticsEvents.trackSearchFilterInChapterClick() }
        view.setOnFilterBack { AnalyticsEvents.trackSearchCloseChapterFilter() }
        view.setOnSearchInputAction { AnalyticsEvents.trackSearchClickIntoInputBox() }
        // Filters with a non-empty chapterId are counted, not named, and a single "Chapters" name
        // stands for all of them. Example: two chapter filters plus a "Notes" filter give count 2
        // and names ["Notes","Chapters"].
        view.setOnFilterListChanged { filters ->
            viewModel.setMultipleFilterBy(filters)
            val names = ArrayList<String>()
            var chaptersCount = 0
            filters.forEach { f ->
                if (f.chapterId.isNotEmpty()) chaptersCount++ else names.add(f.label)
            }
            if (chaptersCount > 0) names.add("Chapters")
            AnalyticsEvents.trackContentSearchFilters(chaptersCount, names)
        }
        // The deselect event is sent only for labelled filters, but the filter is removed from the
        // view model in every case.
        view.setOnFilterItemSelected { f ->
            if (f.label.isNotEmpty()) AnalyticsEvents.trackSearchDeselectFilter(f.label)
            viewModel.setRemoveFilterBy(f)
        }
        view.setOnSearchInputAction { AnalyticsEvents.trackSearchClickIntoInputBox() }
        view.setOnScrollPercentChanged { /* no-op */ }
        view.setOnSearchInputSecondaryAction { startVoiceSearch() }
        view.setOnMinimizeClick {
            AnalyticsEvents.trackSearchScreenClose(isTablet(view.context))
            closeSearch()
        }
        // The sort control re-runs the search through retry.
        view.setOnSortClick { viewModel.retry() }
        view.setOnClearClick { viewModel.clearHistory(); AnalyticsEvents.trackClearAllSearchHistory() }
        // Removes just the tapped history entry from the view model, then logs a search event and
        // a history-item event for it.
        view.setOnSearchHistoryClick { q ->
            viewModel.clearHistoryItem(q)
            ReaderManager.trackEvent(ReaderManager.EventName.SEARCH_EVENT, AnalyticsTracker.createSearchEventInfo(AnalyticsTracker.SearchActionType.DELETE_ALL, AnalyticsTracker.SearchEventParams(searchTerm = viewModel.query, selectedCategoryName = "Clear Search History")))
            AnalyticsEvents.trackClearSearchHistoryItem(q)
        }
        // Selecting a history entry only logs here. The query change itself arrives through
        // setOnQueryChanged.
        view.setOnSearchHistoryTextChanged { q ->
            ReaderManager.trackEvent(ReaderManager.EventName.SEARCH_EVENT, AnalyticsTracker.createSearchEventInfo(AnalyticsTracker.SearchActionType.HISTORY_SELECTED, AnalyticsTracker.SearchEventParams(searchTerm = q)))
            AnalyticsEvents.trackExecuteSearchFromHistory("SELECT HISTORY ITEM", q)
        }
        // Media requests get no extra headers, and the media URL is resolved on its own, ignoring
        // pageUrl. activity!! throws if this is called while the fragment is detached.
        view.mediaCallback = (object : SearchRequestConfig {
            override fun headers(url: String): Map<String, String> {
                return emptyMap()
            }
            override fun prepareUrl(mediaUrl: String, pageUrl: String): String {
                val resolver = MediaUrlResolver(activity!!.application)
                return resolver.resolveUrl(mediaUrl)
            }
        })
        // The SearchView follows the fragment lifecycle as an observer.
        lifecycle.addObserver(view)
        searchView = view
        // Must run after searchView is assigned, because it ends by calling
        // searchView.setQueryText.
        restoreQuery(savedInstanceState)

        // Observed only after the query is restored, so the first delivered state is rendered into
        // a fully wired view.
        viewModel.state().observe(viewLifecycleOwner) { state -> onViewStateChanged(state) }

        val name = AnalyticsTracker.ScreenName.Search.itemName
        val params = HashMap<String, String>()
        // The screen-view event is sent with an empty parameter map.
        ReaderManager.trackEvent(ReaderManager.EventName.SCREEN_VIEW, ReaderManager.EventInfo(params, name))

        // Elapsed milliseconds since openedAtMillis, i.e. the time taken by the setup above.
        val durationMs = (Calendar.getInstance().timeInMillis - openedAtMillis).toString()
        AnalyticsTracker.trackScreenView(durationMs, "Search", "Search view")
        AnalyticsEvents.trackScreenView("Search")
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These three outputs are what the view model emits after handleSelection (book types 12, 13
     * and 14), and each one is routed to its own handler below.
     */
    private fun observeViewModel() {
        viewModel.interactiveElements.observe(viewLifecycleOwner) { element -> onInteractiveElement(element) }
        viewModel.intents.observe(viewLifecycleOwner) { intent -> onNoteIntent(intent) }
        viewModel.fallbackUrn.observe(viewLifecycleOwner) { _ -> openContentWithoutPage() }
    }

    /**
     * Only IMAGE and VIDEO elements are opened; a null element or any other type is ignored.
     */
    private fun onInteractiveElement(element: InteractiveElement?) {
        if (element != null) {
            when (element.type) {
                ContentType2.IMAGE -> ContentLauncher.openImage(requireContext(), element.urn, element.highlightText)
                ContentType2.VIDEO -> ContentLauncher.openVideo(requireContext(), element.urn, "", element.highlightText)
                else -> {}
            }
        }
    }

    /**
     * An Intent flagged "has_custom_note" opens the note editor, treating the note as the book's
     * own when product_id equals legacyBookId (case-sensitive). Any other Intent gets the
     * quote-free query and goes to the host with request code 103.
     */
    private fun onNoteIntent(intent: Intent?) {
        if (intent != null) {
            if (intent.hasExtra("has_custom_note")) {
                val note = intent.getParcelableExtra<Note>("custom_note")
                val productId = intent.getStringExtra("product_id")
                openNoteEditor(
                    note,
                    !TextUtils.isEmpty(productId) && productId.equals(DataManager.legacyBookId, false),
                    requireContext(),
                )
            } else {
                intent.putExtra("Query", queryText.replace("\"", ""))
                callback?.startActivityForResult(intent, 103)
            }
        }
    }

    /**
     * Sends page_number as the Int -1. navigateToItem and returnPageResult put page_number as a
     * String instead.
     */
    private fun openContentWithoutPage() {
        val resultIntent = Intent()
        resultIntent.putExtra("page_number", -1)
        resultIntent.putExtra("Query", queryText.replace("\"", ""))
        callback?.startActivityForResult(resultIntent, 103)
    }

    /**
     * The view receives every state. The selection event pairs the current count with the
     * previously stored query. The count event and the update of viewState happen only when the
     * query changes, so later states with the same query, such as results arriving, do not replace
     * viewState.
     */
    private fun onViewStateChanged(state: SearchViewState) {
        searchView.setViewState(state)
        if (viewState?.query != null && viewState!!.query.isNotEmpty()) {
            val countState = viewModel.state().value
            AnalyticsEvents.trackSearchSelection(countState?.result?.count.toString(), viewState?.query.toString())
        }
        if (viewState?.query != state.query) {
            sendResultCountEvent(state)
            viewState = state
        }
    }

    /**
     * Query logging is fire-and-forget on the io scheduler. The counts below come from the view
     * model's current state, not from the argument, and nothing is sent when result or
     * countPerType is null.
     */
    private fun sendResultCountEvent(state: SearchViewState) {
        Completable.fromAction { logQueryEvent(state) }.subscribeOn(Schedulers.io()).subscribe()

        val countsJsonBuilder = StringBuilder()
        val countsLabelsBuilder = StringBuilder()
        viewModel.state().value?.result?.let { res ->
            res.countPerType?.let { map ->
                var i = 0
                // categoryCount gets each key with its 1-based position, and categoryOrder gets
                // each key with its count. Example: {Content=5, Page=2} gives "Content=1,Page=2"
                // and "Content=5,Page=2".
                for ((key, value) in map) {
                    if (i > 0) { countsJsonBuilder.append(','); countsLabelsBuilder.append(',') }
                    i++
                    countsJsonBuilder.append("$key=$i")
                    countsLabelsBuilder.append("$key=$value")
                }
                val countState = viewModel.state().value
                val total = countState?.result?.count
                // Only an exact count of 0 counts as no results; a null total does not.
                if (total == 0 && state.query.isNotEmpty()) {
                    AnalyticsEvents.trackSearchNoResult("No results found", state.query)
                }
                ReaderManager.trackEvent(
                    ReaderManager.EventName.SEARCH_EVENT,
                    AnalyticsTracker.createSearchEventInfo(
                        AnalyticsTracker.SearchActionType.QUERY,
                        AnalyticsTracker.SearchEventParams(
                            searchResultsCount = total.toString(),
                            searchTerm = viewModel.query,
                            categoryCount = countsJsonBuilder.toString(),
                            categoryOrder = countsLabelsBuilder.toString(),
                        ),
                    ),
                )
                if (analyticsPending && state.query.isNotEmpty()) {
                    AnalyticsEvents.trackSearchSelection(total.toString(), state.query)
                    analyticsPending = false
                }
            }
        }
    }

    /**
     * Writes to the debug log only, and only for a non-blank query with a filter other than All.
     */
    private fun logShowAllEvent(state: SearchViewState?, filterBy: SearchResultSection) {
        if (state != null && !state.query.isBlank()) {
            if (filterBy != SearchResultSection.All) {
                Log.d(TAG, "[Analytics] Show All: (v1.0 - ${state.query}, $filterBy)")
            }
        }
    }

    /**
     * Runs logShowAllEvent on the io scheduler without waiting for it.
     */
    private fun logFilterShown(filterBy: SearchResultSection, state: SearchViewState?) {
        Completable.fromAction { logShowAllEvent(state, filterBy) }.subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * The search is logged to the view model only when DataManager.indexId is set, and item types
     * not listed below log an empty itemId. Navigation is then chosen from DataManager.bookType,
     * and selection analytics run after whichever branch is taken.
     */
    private fun handleItemClick(item: SearchItemModel, isAutoComplete: Boolean, time: Long) {
        val searchIndexId = DataManager.indexId
        if (searchIndexId != null) {
            var itemId = ""
            when (item) {
                is SearchItemModel.Chapter -> itemId = item.uuid
                is SearchItemModel.Content -> itemId = item.uuid
                is SearchItemModel.Note -> itemId = item.uuid
                is SearchItemModel.Flashcard -> itemId = item.uuid
                is SearchItemModel.Interactive -> itemId = item.uuid
                is SearchItemModel.Figure -> itemId = item.uuid
                is SearchItemModel.Video -> itemId = item.uuid
                is SearchItemModel.Glossary -> itemId = item.uuid
                is SearchItemModel.Page -> itemId = item.uuid
                else -> {}
            }
            viewModel.logSearch(viewModel.query, itemId, searchIndexId, item.getViewType().name)
        }

        when (DataManager.bookType) {
            11 -> {
                // For book type 11, glossary items with an empty glossaryUrn are not navigated,
                // and every other item is.
                if ((item is SearchItemModel.Glossary && item.glossaryUrn.isNotEmpty()) || item !is SearchItemModel.Glossary) {
                    navigateToItem(item)
                }
            }
            // For these book types the view model decides, and its answer comes back through the
            // LiveData observed in observeViewModel.
            12 -> viewModel.handleSelection(item, isAutoComplete)
            13, 14 -> {
                viewModel.handleSelection(item, isAutoComplete)
            }
            else -> returnPageResult(item)
        }
        logItemSelected(item, time, isAutoComplete)
    }

    /**
     * Returns early when there is no stored state or its query is blank, or when the item's view
     * type has no result type. Both indexes are sent 1-based, so a not-found -1 becomes "0".
     */
    private fun logItemSelected(item: SearchItemModel, time: Long, isAutoComplete: Boolean) {
        val s = viewState
        if (s == null || s.query.isBlank()) return

        val type = item.getViewType()
        if (!type.hasResultType()) return

        val resultType = type.toResultType()
        // Despite its name, this holds where the result was opened ("Search" for autocomplete,
        // "Content" otherwise) and is sent as openedIn.
        val query = if (isAutoComplete) "Search" else "Content"
        val viewType = if (s.filter == SearchResultSection.All) "Full results" else "Category"

        var typeIdx = -1
        // typeIdx is the item's position among the results of its own result type.
        s.result?.filter(resultType!!)?.indexOf(item)?.let { idx ->
            typeIdx = idx
        }
        var totalIdx = -1
        // totalIdx is the position of the item's result type among the distinct types in All
        // order, where carousels count as their type. Example: types [Content, Content, Page,
        // Note] with a Page item give totalIdx 1, sent as "2".
        s.result?.filter(SearchResultSection.All)
            ?.asSequence()
            ?.map { result ->
                (if (result is SearchItemModel.Carousel) result.type else result.getViewType()).toResultType()
            }
            ?.filterNotNull()
            ?.distinct()
            ?.indexOf(resultType)?.let { idx ->
                totalIdx = idx
            }

        val totalResults = viewModel.state().value?.result?.count
        ReaderManager.trackEvent(ReaderManager.EventName.SEARCH_EVENT, AnalyticsTracker.createSearchEventInfo(
            AnalyticsTracker.SearchActionType.SELECT,
            AnalyticsTracker.SearchEventParams(searchResultsCount = totalResults.toString(),
                searchTerm = viewModel.query,
                selectedCategoryName = item::class.java.simpleName,
                openedIn = query,
                categoryIndex = "${totalIdx + 1}",
                itemIndexInCategory = "${typeIdx + 1}",
                timeToResultClick = time.toDouble(),
                resultViewType = viewType,
                componentVersion = "1.0")))

        // Only notes get a product id. For other items id is null, so isBook is false.
        val id = (item as? SearchItemModel.Note)?.let { viewModel.getAnnotation(it.annotationId)?.productId }
        val isBook = !TextUtils.isEmpty(DataManager.legacyBookId) &&
                DataManager.legacyBookId.equals(id, false)

        AnalyticsEvents.trackSelectSearchResult(viewModel.query, item::class.java.simpleName, (totalIdx + 1).toString(), (typeIdx + 1).toString(), isBook)
    }

    /**
     * Debug output only. It numbers the distinct result types from 1, e.g. "1 = Content, 2 =
     * Page", next to the visible count.
     */
    private fun logQueryEvent(state: SearchViewState?) {
        if (state != null && !state.query.isBlank()) {
            Log.e("srcT", "sendQueryEvent :" + state.query)
            val count = state.result?.visibleCount ?: 0
            val types = state.result?.filter(SearchResultSection.All)
            ?.asSequence()
            ?.map { result ->
                (if (result is SearchItemModel.Carousel) result.type else result.getViewType()).toResultType()
            }
            ?.filterNotNull()
            ?.distinct()
            val typesString = types?.let { presentTypes ->
                val builder = StringBuilder()
                presentTypes.forEachIndexed { index, type ->
                    if (builder.isNotEmpty()) builder.append(", ")
                    builder.append("${index + 1} = $type")
                }
                builder
            }
            Log.d(TAG, "[Analytics] Query: (v1.0 - ${state.query}, $count, $typesString)")
        }
    }

    /**
     * Resolves a page index per item type; -1 means unresolved and is sent as an empty
     * page_number. Notes that are neither Note nor Highlight open the editor instead and return
     * without sending any result Intent.
     */
    private fun navigateToItem(item: SearchItemModel) {
        val resultIntent = Intent()
        var pageIndex = -1
        var pageTitle = ""

        when (item) {
            is SearchItemModel.Chapter -> {
                pageIndex = findPageIndex(item.pageUrn)
                pageTitle = item.title
            }
            is SearchItemModel.Content -> {
                val page = item.pageNumber
                // With offline search, pageUrn is parsed as a number and gets +1 when pageNumber
                // is positive. Example: pageUrn "4" with pageNumber 5 gives 5, and with pageNumber
                // 0 gives 4. A non-numeric pageUrn throws NumberFormatException.
                pageIndex = if (DataManager.offlineSearchEnabled) {
                    if (page > 0) item.pageUrn.toInt() + 1 else item.pageUrn.toInt()
                } else {
                    findPageIndex(item.pageUrn)
                }
                pageTitle = item.title
            }
            is SearchItemModel.Page -> {
                // Marks the result as a page hit for the receiver.
                resultIntent.putExtra("is_page", true)
                val page = item.pageNumber
                pageIndex = if (DataManager.offlineSearchEnabled) page else findPageIndex(item.pageUrn)
                pageTitle = item.title
            }
            is SearchItemModel.Flashcard -> {
                // A flashcard carries its card and deck only when its id is non-empty, and its
                // pageIndex stays -1.
                if (!TextUtils.isEmpty(item.id)) {
                    resultIntent.putExtra("flash_card_info", StudyFragment.FlashcardInfo(item.cardId, item.deckId))
                    resultIntent.putExtra("isInitFromSearch", true)
                }
            }
            is SearchItemModel.Note -> {
                val hasPageTarget = item.annotationType == "Note" || item.annotationType == "Highlight"
                if (hasPageTarget) {
                    val note = viewModel.getNote(item.annotationId)
                    if (note != null) {
                        // Once the note is found, the index starts at 0, so a found note never
                        // produces an empty page_number.
                        pageIndex = 0
                        val annotation = viewModel.getAnnotationById(note.id.toLong())
                        // With legacy annotations, a digits-only pageId is parsed directly.
                        // Otherwise a numeric pageId is used as is and any other string goes
                        // through findPageIndex; a missing pageId becomes 0.
                        if (DataManager.isLegacyAnnotation &&
                            annotation?.pageId != null &&
                            TextUtils.isDigitsOnly(annotation.pageId)
                        ) {
                            try {
                                pageIndex = Integer.parseInt(annotation.pageId ?: "0")
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                        } else {
                            pageIndex = (annotation?.pageId ?: "0").let { it.toIntOrNull() ?: findPageIndex(it) }
                        }
                    }
                } else {
                    val dm = viewModel.getNote(item.annotationId)
                    if (dm != null) {
                        // Themes 1, 2 and 3 map to LIGHT, SEPIA and DARK, and any other value
                        // falls back to LIGHT. openNoteEditor uses the same mapping.
                        val themeValue = DataManager.currentTheme
                        val themeMode = when (themeValue) {
                            1 -> StudyThemeMode.LIGHT.name
                            2 -> StudyThemeMode.SEPIA.name
                            3 -> StudyThemeMode.DARK.name
                            else -> StudyThemeMode.LIGHT.name
                        }
                        val productId = viewModel.getProductIdForAnnotation(item.annotationId)
                        val isBook = !TextUtils.isEmpty(productId) &&
                            productId.equals(DataManager.legacyBookId, false)
                        val createEditNoteIntent =
                            CreateEditNoteActivity.createIntent(requireContext(), dm, NotebookLaunchMode.EDIT.ordinal, themeMode, isBook)
                        // Started from this fragment with editNoteRequestCode, so the edited or
                        // deleted note comes back through onActivityResult.
                        startActivityForResult(createEditNoteIntent, editNoteRequestCode)
                        return
                    }
                }
            }
            is SearchItemModel.Glossary -> pageIndex = findPageIndex(item.glossaryUrn)
            else -> {}
        }

        // A non-negative index becomes its decimal string, and a negative one becomes an empty
        // string.
        val finalIndex = if (pageIndex >= 0) {
            if (bookType == 11) {
                if (DataManager.isCollectionType) pageIndex.toString() else pageIndex.toString()
            } else pageIndex.toString()
        } else ""
        resultIntent.putExtra("page_number", finalIndex)
        resultIntent.putExtra("Query", queryText.replace("\"", ""))
        resultIntent.putExtra("Tool_Option", 2)

        ReaderManager.trackEvent(ReaderManager.EventName.NAVIGATE_TO_SEARCH_EVENT,
                AnalyticsEvents.buildParams(book_id = bookId, book_title = bookTitle, search_term = queryText, selected_search_result = "" + pageTitle))

        // The result goes to the host through the callback with request code 103, not through
        // setResult.
        callback?.startActivityForResult(resultIntent, 103)
    }

    /**
     * Builds the result for book types outside 11 to 14. Chapter and content items parse pageUrn
     * as an Int, Page items use pageNumber, and others keep -1.
     */
    private fun returnPageResult(item: SearchItemModel) {
        val resultIntent = Intent()
        var page = -1

        when (item) {
            is SearchItemModel.Chapter -> page = item.pageUrn.toInt()
            is SearchItemModel.Content -> page = item.pageUrn.toInt()
            is SearchItemModel.Page -> page = item.pageNumber
            is SearchItemModel.Flashcard -> {
                if (!TextUtils.isEmpty(item.id)) {
                    resultIntent.putExtra("flash_card_info", StudyFragment.FlashcardInfo(item.cardId, item.deckId))
                    resultIntent.putExtra("isInitFromSearch", true)
                }
            }
            else -> {}
        }

        // Without offline search, any non-zero page is shifted down by one. Example: 5 becomes 4,
        // and -1 becomes -2.
        if (!DataManager.offlineSearchEnabled) {
            page = if (page != 0) page - 1 else 0
        }

        resultIntent.putExtra("page_number", page.toString())
        resultIntent.putExtra("Query", queryText.replace("\"", ""))
        // The result is set on the activity and also passed to the host through the callback.
        requireActivity().setResult(Activity.RESULT_OK, resultIntent)

        ReaderManager.trackEvent(ReaderManager.EventName.NAVIGATE_TO_SEARCH_EVENT,
                AnalyticsEvents.buildParams(book_id = bookId, book_title = bookTitle, search_term = queryText, selected_search_result = "title"))

        callback?.startActivityForResult(resultIntent, 103)
    }

    /**
     * Reports result code 221 with an empty query and asks the host to refresh. It does not finish
     * the activity itself.
     */
    fun closeSearch() {
        val resultIntentGlobalSearch = Intent()
        resultIntentGlobalSearch.putExtra("Query", "")
        requireActivity().setResult(221, resultIntentGlobalSearch)
        callback?.onRefresh()
    }

    /** A panel restored by the fragment manager gets the host's current callback here. */
    fun setCallback(callback: RecentNavigator?) {
        this.callback = callback
    }

    /**
     * Calls made before the view exists are ignored.
     */
    fun setQueryText(text: String) {
        if (::searchView.isInitialized) {
            searchView.setQueryText(text)
        }
    }

    /**
     * Reads only while no page labels are loaded, so labels are not appended twice. An Intent
     * without labels leaves the list empty, so a later call reads again.
     */
    fun handleIntent(intent: Intent?) {
        if (pageLabels.isEmpty()) readArguments(intent)
    }

    /**
     * An existing note uses launch mode 1 and request code 3, which equals editNoteRequestCode. A
     * new note gets a placeholder, launch mode 0 and request code 2, and only request code 3 is
     * handled in onActivityResult. With a null context nothing launches, but the notebook event is
     * still tracked.
     */
    private fun openNoteEditor(note: Note?, isBook: Boolean, context: Context?) {
        val launchMode = if (note != null) 1 else 0
        val dm = note ?: Note(id = "", timestamp = System.currentTimeMillis(), chapterTitle = "No highlight", color = "Nocolor", editable = true, titleEditable = true)
        val themeValue = DataManager.currentTheme
        val themeMode = when (themeValue) {
            1 -> StudyThemeMode.LIGHT.name
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> StudyThemeMode.LIGHT.name
        }

        val createNoteIntent = context?.let { CreateEditNoteActivity.createIntent(it, dm, launchMode, themeMode, isBook) }

        if (launchMode != 0) {
            dm.copy(editable = !dm.color.equals("blue", false))
        }

        // The same note also travels under "keyAggregateData".
        createNoteIntent?.putExtra("keyAggregateData", dm)

        createNoteIntent?.let { startActivityForResult(it, if (launchMode == 0) 2 else 3) }

        AnalyticsEvents.trackNotebookEvent(AnalyticsEvents.NotebookEventAction.LAUNCH_NOTEBOOK)
    }

    /**
     * For the editor, action 3 deletes the returned note, and any other action, including a
     * missing one (-1), updates it; a null note is ignored. Request code 0 is voice search, and
     * its first recognized phrase becomes the query.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == editNoteRequestCode) {
            data?.let {
                val note = it.getParcelableExtra<Note>("CreateNoteActivity.KEY_RESULT")
                val action = it.getIntExtra("CreateNoteActivity.KEY_ACTION", -1)
                if (action == 3) {
                    note?.let { curr -> viewModel.deleteNote(curr) }
                } else {
                    note?.let { curr -> viewModel.updateNote(curr) }
                }
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val results = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            results?.let { list -> searchView.setQueryText(list[0]) }
        }
    }

    /**
     * Does nothing when no installed activity handles speech recognition. Otherwise it asks for
     * free-form input, up to 5 results, under request code 0.
     */
    private fun startVoiceSearch() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        val manager = requireActivity().packageManager
        val listApps = manager.queryIntentActivities(intent, 0)
        if (listApps.size > 0) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
            startActivityForResult(intent, 0)
        }
    }

    /**
     * Appends labels, turning null entries into "". Missing strings become "" and a missing
     * BOOK_TYPE becomes -1. queryText is overwritten with the launch query, and a null Intent
     * changes nothing.
     */
    private fun readArguments(intent: Intent?) {
        if (intent != null) {
            val labels = intent.getStringArrayListExtra("page_label_list")
            labels?.forEach { label -> pageLabels.add(label ?: "") }
            bookId = intent.getStringExtra("BOOK_ID") ?: ""
            bookTitle = intent.getStringExtra("BOOK_TITLE") ?: ""
            initialQuery = intent.getStringExtra("Query") ?: ""
            contextId = intent.getStringExtra("context_id") ?: ""
            bookType = intent.getIntExtra("BOOK_TYPE", -1)
            queryText = initialQuery
        }
    }

    /**
     * The saved query fills an empty queryText, and any non-empty saved query then overrides it
     * and is also stored in DataManager.searchQuery. Example: launch query "cells" with saved
     * query "atoms" ends as "atoms". The result is pushed to the view last.
     */
    private fun restoreQuery(savedInstanceState: Bundle?) {
        if (queryText.isEmpty()) {
            queryText = savedInstanceState?.getString("Query") ?: ""
        }
        savedInstanceState?.let { state ->
            state.getString("Query")?.let { lastSearch ->
                if (lastSearch.isNotEmpty()) {
                    DataManager.searchQuery = lastSearch
                    queryText = DataManager.searchQuery
                }
            }
        }
        searchView.setQueryText(queryText)
    }
}
