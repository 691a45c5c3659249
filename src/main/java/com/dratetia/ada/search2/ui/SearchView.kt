/*
 * Implements a search screen widget that combines a query input, a filter strip, a filter
 * dropdown, a search history list and a grid of results. Callers register callbacks through the
 * setter methods and push each new SearchViewState into setViewState. setViewState hands the state
 * to the results adapter, rebuilds the grid when needsLayoutSetup was raised, and decides whether
 * history or results are shown. User actions flow the other way: input, dropdown, history and
 * adapter events set flags such as needsLayoutSetup, showProgress and pendingFocus and invoke the
 * stored callbacks, and the next setViewState acts on those flags. LiveData is observed only while
 * the view is attached, and the dropdown's open state and working filter list are carried across
 * recreation through SavedState.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.ProgressBar

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.NetworkState
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchScreenInfoList
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.model.ViewBindEvent
import com.dratetia.ada.search2.model.getOrderedList
import com.dratetia.ada.search2.model.setA11yButtonRole
import com.dratetia.ada.search2.model.setA11yHeading

import obteren.CardItemDecoration

import kotlin.math.roundToInt
import kotlin.properties.Delegates

/**
 * Hosts every sub-view inflated from R.layout.view_search. It also implements LifecycleObserver,
 * but it only receives the pause event that dismisses the media popup if some owner registers it
 * with a lifecycle.
 */
class SearchView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Two-argument constructor for XML inflation; it forwards a default style attribute of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Set on each query change; item clicks report the milliseconds elapsed since this moment.
     */
    private var searchStartTime = 0L
    /**
     * Read from resources on every access, so it follows the qualifier value of the current
     * configuration.
     */
    private val isTablet: Boolean
        get() = resources.getBoolean(R.bool.is_tablet)

    /**
     * A single, stable LiveData that the view observes, so the observer does not need
     * re-registering when a new state brings a different network-state LiveData.
     */
    private val networkStateMediator: MediatorLiveData<NetworkState> by lazy {
        MediatorLiveData<NetworkState>()
    }
    /**
     * Assigning a new LiveData detaches the old one from the mediator and attaches the new one,
     * forwarding each emission. Assigning the same instance again is ignored, so one source is
     * never added twice.
     */
    private var latestNetworkState: LiveData<NetworkState>? by Delegates.observable<LiveData<NetworkState>?>(
        null,
        { _, oldValue, newValue ->
            if (oldValue != newValue) {
                oldValue?.let { networkStateMediator.removeSource(it) }
                newValue?.let {
                    networkStateMediator.addSource(it) { networkState ->
                        networkStateMediator.value = networkState
                    }
                }
            }
        })

    /**
     * Cached from the last state's history list; the query handler uses it to choose between
     * history and results once the query becomes blank.
     */
    private var hasHistory = false

    var searchScreenInfoList: SearchScreenInfoList = SearchScreenInfoList(emptyList())
        set(value) {
            // Pushed to the adapter only when the value differs from the current one.
            if (field != value) {
                field = value
                searchAdapter.screenInfo = value
            }
        }
    /**
     * Every assignment is forwarded to the adapter as maxItems, even an unchanged one; the initial
     * 18 is held locally and is not sent until the first assignment.
     */
    var contentCharacterLimit = 18
        set(value) {
            field = value
            searchAdapter.maxItems = value
        }
    /**
     * Has no backing field; reads and writes go straight to the adapter's requestConfig.
     */
    var mediaCallback: SearchRequestConfig?
        get() = searchAdapter.requestConfig
        set(value) {
            searchAdapter.requestConfig = value
        }
    /**
     * Filled from XML attributes in init; the adapter reads it through a lambda, so it always sees
     * the current value.
     */
    private var welcomeText: String = ""
    /**
     * Holds QUERY_PLACEHOLDER; the adapter's no-result lambda substitutes the escaped query and
     * parses the result as HTML.
     */
    private var noResultTextTemplate: String = ""

    /**
     * When true, the next setViewState rebuilds the grid layout manager for the state's filter and
     * then clears the flag. It starts true, so the first state always gets a layout built for its
     * filter.
     */
    private var needsLayoutSetup = true
    /**
     * One-shot request for the progress bar: the next network-state emission shows the bar only if
     * the state code is 0 and this is set, then clears it either way.
     */
    private var showProgress = false
    /**
     * Receives the view, its model, whether the inline-open menu item was chosen, and the
     * milliseconds since searchStartTime.
     */
    private var onItemClicked: ((View, SearchItemModel, Boolean, Long) -> Unit)? = null
    private var onQueryChanged: ((String) -> Unit)? = null
    private var onScrollPercentChanged: ((Int) -> Unit)? = null
    private var onQueryCleared: ((String) -> Unit)? = null
    private var onFilterSelected: ((SearchResultSection) -> Unit)? = null
    private var onHistoryItemClick: ((String) -> Unit)? = null
    private var onHistoryTextChanged: ((String) -> Unit)? = null
    private var onClearClick: (() -> Unit)? = null
    private var onSortClick: (() -> Unit)? = null

    /**
     * Looked up only for phone landscape. In every other configuration it stays null, and
     * scrollToFilter then does nothing.
     */
    private var resultScrollView: NestedScrollView? = null
    private lateinit var resultFrame: FrameLayout
    private lateinit var searchInputView: SearchInputView
    private lateinit var inputFilterContainer: ViewGroup
    private lateinit var searchResultsView: RecyclerView
    private lateinit var filterContainer: SearchFilterView
    private lateinit var searchHistory: SearchHistoryView
    private lateinit var minimizeButton: AppCompatImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var closeButton: AppCompatImageView
    private lateinit var expandButton: AppCompatImageView
    private lateinit var parentBg: View
    private lateinit var compTitle: AppCompatTextView

    private lateinit var searchDividerTop: View
    private lateinit var searchDividerMiddle: View
    private lateinit var searchDividerBottom: View

    private lateinit var actionFilter: AppCompatImageView

    // Filter dropdown components
    private lateinit var filterDropdownList : SearchFilterDropdownList
    /**
     * Mirror of the dropdown's visibility, refreshed after each change. The filter button reads it
     * to choose between the dismiss callback and the toggle callback.
     */
    private var isFilterDropdownVisible = false

    private var onDismissFilters: (() -> Unit)? = null
    private var onFilterToggle: (() -> Unit)? = null
    private var onFilterTapped: (() -> Unit)? = null
    private var onFilterBack: (() -> Unit)? = null
    private var onMinimizeClick: (() -> Unit)? = null
    private var onFiltersCleared: (() -> Unit)? = null
    private var onChapterSelected: ((SearchFilterItem) -> Unit)? = null
    private var onFilterItemChanged: ((SearchFilterItem, Boolean) -> Unit)? = null
    /**
     * Forwarded to the dropdown only when the value actually changes.
     */
    var hideChapterFilter = false
        set(value) {
            if (field != value) {
                field = value
                filterDropdownList.hideChapterFilter = value
            }
        }
    /**
     * Raised by filter changes and by Apply. The next setViewState posts a delayed focus and
     * accessibility announcement on the first result child, then clears it.
     */
    private var pendingFocus = false
    /**
     * Only consulted when pendingFocus is false; setViewState then posts focus to the filter
     * header and clears it.
     */
    private var pendingFilterReset = false
    /**
     * The last state passed to setViewState. It is null until then, and filter comparisons fall
     * back to an empty applied list.
     */
    private var viewState: SearchViewState? = null
    /**
     * Created in setViewState. The scroll listener reads it in updateSelectedIndex, and reading it
     * before the first state throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBindEvent: ViewBindEvent
    /**
     * Taken from the state's result. It is null when there is no result, and position updates are
     * then not published.
     */
    private var viewBindStream: io.reactivex.rxjava3.subjects.PublishSubject<ViewBindEvent>? = null
    private var popupMenu: PopupMenu? = null

    /**
     * Working copy of the filters being edited in the dropdown. It is separate from the state's
     * applied filters until Apply sends it through onFilterListChanged, and every query change
     * clears it.
     */
    var searchFilterItemListInternal: MutableList<SearchFilterItem> = ArrayList()

    /**
     * Assigning a list that differs from the current one toggles the dropdown through
     * onBackButtonInternal.
     */
    private var selectedFilters: List<SearchFilterItem> = emptyList()
        set(value) {
            if (value != field) {
                field = value
                onBackButtonInternal()
            }
        }

    /**
     * Forwards every network state to the adapter. The progress bar is visible only when the state
     * code is 0 and a progress request is pending; otherwise it is gone. The request is consumed
     * in both cases.
     */
    private val networkStateObserver = Observer<NetworkState> { networkState ->
        searchAdapter.setNetworkState(networkState)
        if (::progressBar.isInitialized) {
            progressBar.visibility =
                if (networkState.state == 0 && showProgress) View.VISIBLE else View.GONE
            showProgress = false
        }
    }

    // Callback for the applied filter list
    private var onFilterListChanged: ((List<SearchFilterItem>) -> Unit)? = null

    fun setOnFilterListChanged(action: (List<SearchFilterItem>) -> Unit) {
        onFilterListChanged = action
    }

    fun setOnFilterToggle(action: () -> Unit) {
        onFilterToggle = action
    }
    fun setOnFiltersCleared(action: () -> Unit) {
        onFiltersCleared = action
    }

    fun setOnMinimizeClick(action: () -> Unit) {
        onMinimizeClick = action
    }

    fun setOnQueryChanged(action: (String) -> Unit) {
        onQueryChanged = action
    }

    fun setOnQueryCleared(action: (String) -> Unit) {
        onQueryCleared = action
    }

    /**
     * Stored as onChapterSelected. It fires when selectedFilterLive emits a non-null item, either
     * from the filter strip or from a See More tap.
     */
    fun setOnFilterItemSelected(action: (SearchFilterItem) -> Unit) {
        onChapterSelected = action
    }

    fun setOnFilterSelected(action: (SearchResultSection) -> Unit) {
        onFilterSelected = action
    }

    fun setOnItemClicked(action: ((View, SearchItemModel, Boolean, Long) -> Unit)?) {
        onItemClicked = action
    }

    fun setOnScrollPercentChanged(action: (Int) -> Unit) {
        onScrollPercentChanged = action
    }

    fun setOnSearchHistoryClick(action: (String) -> Unit) {
        onHistoryItemClick = action
    }

    fun setOnSearchHistoryTextChanged(action: (String) -> Unit) {
        onHistoryTextChanged = action
    }

    fun setOnClearClick(action: () -> Unit) {
        onClearClick = action
    }

    fun setOnDismissFilters(action: () -> Unit) {
        onDismissFilters = action
    }

    fun setOnFilterBack(action: () -> Unit) {
        onFilterBack = action
    }

    fun setOnFilterTapped(action: () -> Unit) {
        onFilterTapped = action
    }

    fun setOnSortClick(action: () -> Unit) {
        onSortClick = action
    }

    /**
     * Registers directly on the input view instead of storing a field, so it must be called after
     * construction.
     */
    fun setOnSearchInputAction(action: () -> Unit) {
        searchInputView.doOnFocus(action)
    }

    fun setOnSearchInputSecondaryAction(action: () -> Unit) {
        searchInputView.doOnVoiceInput(action)
    }


    /**
     * Assigned in init before inflation. The property setters above read it, so they only work
     * once construction has finished.
     */
    private val searchAdapter: SearchResultsAdapter2

    /**
     * Fed by the filter strip and by See More taps; its observer is attached only while the view
     * is in a window.
     */
    private val selectedFilterLive = MediatorLiveData<SearchFilterItem?>()
    private val selectedFilterObserver = Observer<SearchFilterItem?> { item ->
        onFilterItemSelected(item)
    }

    /**
     * Mirrors the adapter's filterLive so that its observer can follow the view's attach and
     * detach cycle.
     */
    private val filterLive = MediatorLiveData<SearchResultSection?>()
    private val filterObserver = Observer<SearchResultSection?> { filter -> onFilterLiveChanged(filter) }

    private val onResultClickListener = View.OnClickListener { onResultItemClick(it) }

    private val onSortClickListener = View.OnClickListener {
        onSortTap(it)
    }

    private val onClearClickListener = View.OnClickListener {
        onClearQueryClick(it)
    }

    init {

        // The adapter receives the result, sort and clear click listeners, a media-menu callback,
        // and two text providers. One returns the welcome text. The other builds the no-result
        // message by HTML-encoding the query before substitution, so a query such as a<b becomes
        // a&lt;b and shows literally instead of being parsed as a tag.
        searchAdapter = SearchResultsAdapter2(
            context.applicationContext,
            onResultClickListener,
            onSortClickListener,
            onClearClickListener,
            { anchor, parent, model ->
                showMediaMenu(anchor, parent, model)
            },
            { welcomeText },
            { query ->
                Html.fromHtml(
                    noResultTextTemplate.replace(QUERY_PLACEHOLDER, TextUtils.htmlEncode(query))
                )
            }
        )
        // Stable ids let RecyclerView match items across updates; the adapter's item ids must be
        // unique for this to work.
        searchAdapter.setHasStableIds(true)
        // Registered here, but a MediatorLiveData only pulls from its sources while it has an
        // active observer, which starts in onAttachedToWindow.
        filterLive.addSource(searchAdapter.filterLive) { filterLive.value = it }


        // Inflates into this FrameLayout with attachToRoot set to true, so every findViewById
        // below depends on this call coming first.
        LayoutInflater.from(getContext()).inflate(R.layout.view_search, this, true)

        // resultScrollView is looked up only for phone landscape.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet) {

            resultScrollView = findViewById(R.id.resultScrollView)
        }
        resultFrame = findViewById(R.id.result_frame)

        searchInputView = findViewById(R.id.searchInputView)
        inputFilterContainer = findViewById(R.id.inputFilterContainer)
        searchResultsView = findViewById(R.id.searchResultsView)
        filterContainer = findViewById(R.id.filterContainer)
        minimizeButton = findViewById(R.id.minimize)
        progressBar = findViewById(R.id.progressbar)
        closeButton = findViewById(R.id.close)
        expandButton = findViewById(R.id.expand)
        parentBg = findViewById(R.id.parentBg)
        // Marked as an accessibility heading; tapping the title acts like minimize.
        compTitle = findViewById<AppCompatTextView>(R.id.compTitle)
            .apply {
                setA11yHeading()
                setOnClickListener(::onTitleClick)
            }

        searchDividerTop = findViewById(R.id.searchDividerTop)
        searchDividerMiddle = findViewById(R.id.searchDividerMiddle)
        searchDividerBottom = findViewById(R.id.searchDividerBottom)

        actionFilter = findViewById(R.id.action_filter)
        // The content description is built by filling a format resource with two other strings.
        actionFilter.contentDescription = actionFilter.resources.getString(
            R.string.a11y_search_affiliate_message,
            context.resources.getString(R.string.ally_search_filter),
            context.resources.getString(R.string.search_filter_action)
        )

        // Filter dropdown list
        filterDropdownList = findViewById(R.id.filterDropdownContainer)

        // Each checkbox change in the dropdown updates the working list and the enabled state of
        // the Apply and Clear buttons.
        filterDropdownList.bindStateChangeListener{item: SearchFilterItem, checked: Boolean ->
            onFilterItemChangedInternal(item,checked)
        }

        // Apply path: set the empty-result hint, request the progress bar, send the ordered
        // working list to the caller, close the dropdown, and make the results visible to
        // accessibility again. The filter button is announced after 200 ms. pendingFocus and
        // needsLayoutSetup make the next setViewState rebuild the grid and focus the first result.
        filterDropdownList.setOnApplyClickListener {
                // The working list is ordered against the dropdown's chapter list; an empty
                // ordered list means no selection, and the hint is then cleared.
                val hasUserSelection = searchFilterItemListInternal.getOrderedList(filterDropdownList.chapterFilterList).size > 0
                if(hasUserSelection) {
                    searchAdapter.queryHint = (filterDropdownList.context.getString(R.string.search_no_result_filter_applied_description)
                    )
                } else {
                    searchAdapter.queryHint = (null)
                }
                showProgress = true
                onFilterListChanged?.invoke(
                    searchFilterItemListInternal.getOrderedList(filterDropdownList.chapterFilterList)
                )
                resultFrame.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
                filterDropdownList.visibility = GONE
                isFilterDropdownVisible = filterDropdownList.visibility == VISIBLE
                filterDropdownList.postDelayed({
                    actionFilter.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }, 200)
                pendingFocus = true
                needsLayoutSetup = true
        }

        // Empties the working list but leaves the dropdown open. Apply stays enabled only when
        // filters are currently applied, because clearing then differs from the applied state.
        filterDropdownList.setOnClearClickListener {
            searchAdapter.queryHint = (null)
            searchFilterItemListInternal.clear()
            filterDropdownList.enableClearFilterButton = false
            filterDropdownList.enableApplyButton = !viewState?.selectedFilters.isNullOrEmpty()
            filterDropdownList.updateSelectedFilters(searchFilterItemListInternal)
            onFiltersCleared?.invoke()
        }

        // Opening the chapter list and pressing back inside the dropdown are only reported to the
        // caller; the view itself changes nothing.
        filterDropdownList.setOnChapterFilterOpenListener {
            onFilterTapped?.invoke()
        }

        filterDropdownList.setOnBackClickListener {
            onFilterBack?.invoke()
        }

        searchHistory = findViewById(R.id.searchHistory)
        // A title tap requests a layout rebuild and progress, notifies the caller with the title,
        // and then puts the title into the input.
        searchHistory.setOnTitleClickListener { title ->
            needsLayoutSetup = true
            showProgress = true
            onHistoryTextChanged?.invoke(title.toString())
            setQueryText(title.toString())
        }
        // Clear-all and history item taps also raise needsLayoutSetup so the next state rebuilds
        // the grid.
        searchHistory.setOnClearAllListener {
            needsLayoutSetup = true
            onClearClick?.invoke()
        }
        searchHistory.setOnHistoryClickListener {
            needsLayoutSetup = true
            onHistoryItemClick?.invoke(it)
        }

        // The TypedArray is read for all three strings before it is recycled below; it must not be
        // used after recycle.
        val attrSet = context.obtainStyledAttributes(
            attrs, R.styleable.SearchView
        )

        // A missing or blank attribute falls back to the matching default string resource.
        val inputHint = getStringOrDefault(
            attrSet,
            R.styleable.SearchView_inputHint,
            R.string.search_input_hint_default
        )
        welcomeText = getStringOrDefault(
            attrSet,
            R.styleable.SearchView_welcomeText,
            R.string.search_welcome_default
        )
        noResultTextTemplate = getStringOrDefault(
            attrSet,
            R.styleable.SearchView_noResultText,
            R.string.search_no_result_default
        )

        searchInputView.setHint(inputHint)
        attrSet.recycle()


        // Attaches the adapter and a 2-column grid. setViewState later replaces the layout manager
        // whenever needsLayoutSetup is set.
        setupResultsList()
        // Written on SearchUiUtils rather than on this instance, so it is shared by everything
        // that reads it.
        SearchUiUtils.tabletOverride = isTablet
        // Tablets show the close button and phones the minimize button. Both, and a title tap, end
        // in onMinimizeClick.
        if (isTablet) {
            closeButton.visibility = View.VISIBLE
        } else {
            minimizeButton.visibility = View.VISIBLE
        }

    minimizeButton.setOnClickListener(::onMinimizeClickInternal)
    closeButton.setOnClickListener(::onCloseClick)
            closeButton.setA11yButtonRole()
            actionFilter.setOnClickListener(::onFilterToggleInternal)

            // On tablets the title takes focus and is announced 300 ms later.
            if (isTablet) {
                compTitle.requestFocus()
                postDelayed({
                    compTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }, 300)
     }
    }

    /**
     * Runs on every attach. For a non-blank query, the query handler clears the working filters
     * and hint and shows results. For a blank query it shows history or results, reports a cleared
     * query, posts NetworkState(0, 1) and resets the grid to one column. In both cases an open
     * dropdown is closed.
     */
    private fun bindInputCallbacks() {
        // Sets the first filter icon from whatever query the input already holds.
        updateFilterButtonIcon(searchInputView.enteredQuery)

        searchInputView.doOnQueryChanged {
            needsLayoutSetup = true
            searchStartTime = System.currentTimeMillis()
            onQueryChanged?.invoke(it)
            searchFilterItemListInternal.clear()
            searchAdapter.queryHint = (null)
            updateFilterButtonIcon(it)
            // trim().isNotBlank() treats a whitespace-only query such as three spaces as blank.
            if (it.trim().isNotBlank()) {
                searchHistory.visibility = GONE
                if (searchResultsView.visibility != VISIBLE) {
                    searchResultsView.visibility = VISIBLE
                }
            } else {
                onQueryCleared?.invoke("")
                searchResultsView.visibility = if (!hasHistory) VISIBLE else GONE
                searchHistory.visibility = if (hasHistory) VISIBLE else GONE
                filterContainer.visibility = VISIBLE
                inputFilterContainer.isSelected = false
                // postValue delivers on the main thread after this handler returns; a later
                // emission from the attached network source replaces it.
                networkStateMediator.postValue(NetworkState(0, 1))
                updateLayoutManager(it)
            }
            if (filterDropdownList.visibility == VISIBLE) {
                filterDropdownList.visibility = GONE
                resultFrame.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
            }
            isFilterDropdownVisible = filterDropdownList.visibility == VISIBLE

        }
        // On clear, the caller receives the cleared text and any open dropdown is closed.
        searchInputView.doOnClear {
            needsLayoutSetup = true
            onQueryCleared?.invoke(it)
            if (filterDropdownList.visibility == VISIBLE) {
                filterDropdownList.visibility = GONE
                resultFrame.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
            }
            isFilterDropdownVisible = filterDropdownList.visibility == VISIBLE
        }
    }

    /** Gère l’affichage du menu contextuel des médias. */
    private fun showMediaMenu(anchor: View, root: View, model: SearchItemModel) {
        // Only one menu exists at a time: the previous one is dismissed before a new one is built.
        // Choosing the inline-open item passes true as the third argument, and any other item
        // passes false. The listener always returns true, which marks the click as handled.
        popupMenu?.dismiss()
        popupMenu = PopupMenu(context, anchor).apply {
            inflate(R.menu.search_media_options)
            menu?.let { applyMenuTitleSizes(it) }
            setOnMenuItemClickListener {
                val openInternal = it.itemId == R.id.action_open_inline
                onItemClicked?.invoke(
                    root,
                    model,
                    openInternal,
                    (System.currentTimeMillis() - searchStartTime)
                )
                true
            }
            show()
        }
    }

    /** Agrandit le texte du menu quand c’est nécessaire. */
    private fun applyMenuTitleSizes(menu: Menu) {
        // On extra-large screens every non-empty title is wrapped in a 1.3x RelativeSizeSpan; for
        // example, the title Open becomes a 4-character span drawn 30 percent larger. Titles on
        // other screen sizes are left unchanged.
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                val title = item?.title?.toString() ?: continue
                if (title.isEmpty()) continue
                val spannable: Spannable = SpannableString(title)
                spannable.setSpan(RelativeSizeSpan(1.3f), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                item.title = spannable
            }
        }
    }

    /**
     * Only an empty query switches the grid to a single column; any other query keeps the current
     * layout manager.
     */
    private fun updateLayoutManager(query: String) {
        if (query.isEmpty()) {
            searchResultsView.layoutManager = GridLayoutManager(getContext(), 1)
        }
    }

    /**
     * Called once from init. It wires the filter strip's LiveData into selectedFilterLive and sets
     * up sizing, spacing, the adapter, a 2-column grid, animations and the scroll listener.
     */
    private fun setupResultsList() {
        filterContainer.visibility = VISIBLE
        selectedFilterLive.addSource(filterContainer.filterLive) { item ->
            showProgress = true
            selectedFilterLive.value = item
        }
        // In phone landscape the list does not assume a fixed size and has nested scrolling
        // disabled. Elsewhere it assumes adapter changes do not alter its own size.
        if (searchResultsView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet) {
            searchResultsView.setHasFixedSize(false)
            searchResultsView.isNestedScrollingEnabled = false
        }else{
            searchResultsView.setHasFixedSize(true)
        }

        // This guard keeps a second decoration from stacking if the setup runs again.
        if (searchResultsView.itemDecorationCount == 0) {
            val spacing = with(SearchUiUtils) { searchResultsView.context.dpToPx(8) }
            searchResultsView.addItemDecoration(
                CardItemDecoration(searchResultsView.context, spacing)
            )
        }

        searchResultsView.adapter = searchAdapter
        val layoutManager = GridLayoutManager(searchResultsView.context, 2)
        layoutManager.spanSizeLookup = FilterSpanSizeLookup(searchAdapter)
        searchResultsView.layoutManager = layoutManager
        (searchResultsView.itemAnimator as SimpleItemAnimator).apply {
            moveDuration = 200
            changeDuration = 0
            addDuration = 0
            removeDuration = 0
        }
        // Downward scrolling is summed, and each time the sum reaches the touch slop the keyboard
        // is hidden and the sum restarts. Example: with a slop of 16 px, scrolls of 10 and 7 reach
        // 17, the keyboard is hidden and the sum resets to 0. Upward scrolls neither add to the
        // sum nor reset it.
        val scrollThreshold = ViewConfiguration.get(searchResultsView.context).scaledTouchSlop
        var accumulatedScrollDistance = 0
        searchResultsView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    accumulatedScrollDistance += dy
                    if (accumulatedScrollDistance >= scrollThreshold) {
                        accumulatedScrollDistance = 0
                        val imm = searchResultsView.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(searchResultsView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }

                updateSelectedIndex()

                val view = searchResultsView
                // percent = offset * 100 / (range - extent). Example: offset 300, range 1500 and
                // extent 900 give 30000 / 600 = 50, which is reported. When the content fits, the
                // divisor is 0: 0/0 gives NaN, which is skipped, and any other offset gives
                // Infinity, which rounds to Int.MAX_VALUE and matches no mark.
                val percent = ((view.computeVerticalScrollOffset() * 100F)
                        / (view.computeVerticalScrollRange() - view.computeVerticalScrollExtent()))

                if (!percent.isNaN()) {
                    // Report scroll progress only at the quarter marks
                    val roundedPercent = percent.roundToInt()
                    // Only exact rounded quarter marks fire, so a fast fling can step past one
                    // unreported, and one mark can fire on several consecutive scroll events.
                    if (roundedPercent == 25 || roundedPercent == 50 || roundedPercent == 75 || roundedPercent == 100) {
                        onScrollPercentChanged?.invoke(percent.roundToInt())
                    }
                }
            }
        })
        }

    /**
     * Toggles the dropdown. Either way it hides the keyboard and resets the working list to the
     * applied filters. Because opening then compares that list with the same applied filters,
     * Apply starts disabled; opening also hides the results from accessibility. Closing returns
     * the dropdown to its title view and refreshes its list.
     */
    private fun onBackButtonInternal() {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        val currentlyVisible = filterDropdownList.visibility == VISIBLE
        filterDropdownList.visibility = if (currentlyVisible) GONE else VISIBLE
        isFilterDropdownVisible = filterDropdownList.visibility == VISIBLE
        searchFilterItemListInternal.clear()
        viewState?.selectedFilters?.let { searchFilterItemListInternal.addAll(it) }
        if (filterDropdownList.visibility == VISIBLE) {
            val filters = viewState?.selectedFilters ?: emptyList()
            val isSame = sameFilters(searchFilterItemListInternal, filters)
            filterDropdownList.enableClearFilterButton = searchFilterItemListInternal.isNotEmpty()
            filterDropdownList.enableApplyButton = !isSame
            filterDropdownList.updateSelectedFilters(searchFilterItemListInternal)
            // Hide background accessibility
            resultFrame.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        } else {
            filterDropdownList.resetToFilterTitle()
            filterDropdownList.refreshFilterList()
            // Restore background accessibility
            resultFrame.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }

    /**
     * Publishes the last visible position only when it changes, reusing the same event object. The
     * cast holds because every layout manager set in this class is a GridLayoutManager, and the
     * position is -1 when nothing is visible.
     */
    private fun updateSelectedIndex() {
        val layoutManager = searchResultsView.layoutManager as GridLayoutManager
        val selectedIndex = layoutManager.findLastVisibleItemPosition()

        if (viewBindEvent.position != selectedIndex) {
            viewBindEvent.position = selectedIndex
            viewBindStream?.onNext(viewBindEvent)
        }
    }
    /**
     * The two buttons are exclusive, so exactly one of minimize and close is visible.
     */
    fun setMinimizeVisible(visible: Boolean) {
        minimizeButton.visibility = if (visible) VISIBLE else GONE
        closeButton.visibility = if (!visible) VISIBLE else GONE
    }

    fun setFilterButtonVisible(visible: Boolean){
        actionFilter.visibility = if (visible) VISIBLE else GONE
    }

    fun setHelperOption(enabled: Boolean) {
        // Written on SearchUiUtils, so the value is not limited to this view.
        SearchUiUtils.enabled = enabled
    }

    /**
     * Applied filters take priority over the query: with filters applied, the selected icon shows
     * even for an empty query. Without filters, a non-blank query gives the normal icon and
     * anything else gives the disabled icon.
     */
    private fun updateFilterButtonIcon(searchView: String) {
        val iconResId = when {
            viewState?.selectedFilters?.isNotEmpty() == true -> {
                R.drawable.ic_search_filter_button_selected
            }
            searchView.trim().isNotBlank() -> {
                R.drawable.ic_search_filter_button
            }
            else -> {
                R.drawable.ic_search_filter_button_disabled
            }
        }
        actionFilter.setImageDrawable(ContextCompat.getDrawable(context, iconResId))
    }

    /**
     * observeForever has no lifecycle owner, so each observer added here must be removed in
     * onDetachedFromWindow; pairing them per attach keeps one registration at a time.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindInputCallbacks()
        networkStateMediator.observeForever(networkStateObserver)
        selectedFilterLive.observeForever(selectedFilterObserver)
        filterLive.observeForever(filterObserver)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        networkStateMediator.removeObserver(networkStateObserver)
        selectedFilterLive.removeObserver(selectedFilterObserver)
        filterLive.removeObserver(filterObserver)
    }

    /**
     * Runs only if this view has been added as an observer to a lifecycle. On pause it dismisses
     * the media menu.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        popupMenu?.dismiss()
    }


    /**
     * Runs for every adapter filter emission, including null. The focus and layout flags are
     * always raised and the keyboard hidden, but the caller is told only about non-null sections.
     */
    private fun onFilterLiveChanged(filter: SearchResultSection?) {
        pendingFocus = true
        needsLayoutSetup = true

        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        filter?.let { selectedFilter -> onFilterSelected?.invoke(selectedFilter)
        }
    }

    /**
     * Checking appends the item without looking for an existing entry. Unchecking removes the
     * first entry with the same chapterId when one is set, otherwise the first entry with the same
     * non-null type. An item with an empty chapterId and a null type removes nothing.
     */
    private fun onFilterItemChangedInternal(searchFilterItem: SearchFilterItem, checked: Boolean) {
        if (checked) {
            searchFilterItemListInternal.add(searchFilterItem)
        } else {
                if (searchFilterItem.chapterId.isNotEmpty() ) {
                    searchFilterItemListInternal.firstOrNull { it.chapterId == searchFilterItem.chapterId }
                        ?.let { searchFilterItemListInternal.remove(it) }
                } else if (searchFilterItem.type != null) {
                    searchFilterItemListInternal.firstOrNull { it.type == searchFilterItem.type }
                        ?.let { searchFilterItemListInternal.remove(it) }
                }
            }

        // After the caller is notified, Apply is enabled only if the working list differs from the
        // applied filters.
        onFilterItemChanged?.invoke(searchFilterItem, checked)
        val filters = viewState?.selectedFilters ?: emptyList()
        val isSame = sameFilters(searchFilterItemListInternal, filters)
        filterDropdownList.selectedFilters = searchFilterItemListInternal
        filterDropdownList.enableClearFilterButton = searchFilterItemListInternal.isNotEmpty()
        filterDropdownList.enableApplyButton = !isSame
    }

    /**
     * Hides the keyboard and requests a layout rebuild even for null; only non-null items reach
     * onChapterSelected.
     */
    private fun onFilterItemSelected(filter: SearchFilterItem?) {
            val imm =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            needsLayoutSetup = true

            filter?.let { onChapterSelected?.invoke(it) }
        }

    /**
     * Phones give Video, Interactive, Figure and FlashCard 2 columns, except FlashCard in
     * portrait, which gets 1. In phone landscape all four get 2. Every other filter, and every
     * filter on a tablet, gets 1. Example: Figure on a portrait phone gives 2 columns, and
     * FlashCard gives 1.
     */
    private fun updateGridLayout(state: SearchViewState) {

        // The dividers follow the results list's visibility at the moment this runs, which in
        // setViewState is before that visibility is updated.
        searchDividerBottom.visibility = if (searchResultsView.visibility == VISIBLE) View.VISIBLE else View.GONE
        searchDividerMiddle.visibility = if (searchResultsView.visibility == VISIBLE) VISIBLE else GONE

        val isValidToBeLargeCardOnSelectToken =
            (state.filter == SearchResultSection.Video
                    || state.filter == SearchResultSection.Interactive
                    || state.filter == SearchResultSection.Figure
                    || state.filter == SearchResultSection.FlashCard)
                    && !isTablet

        val columnNumberSelectedToken =
            if (isValidToBeLargeCardOnSelectToken) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet) {
                    2
                } else if (state.filter == SearchResultSection.FlashCard) 1 else 2
            } else {
                1
            }

        val gridLayoutManager = GridLayoutManager(context, columnNumberSelectedToken).apply {
            // Error-state rows span the full column count and so fill their row; every other row
            // takes one span. The nested branches compute the same number as
            // columnNumberSelectedToken.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (searchAdapter.getItemViewType(position) == ViewType2.ErrorState.ordinal) {
                        if (
                            (state.filter == SearchResultSection.Video
                                    || state.filter == SearchResultSection.Interactive
                                    || state.filter == SearchResultSection.Figure
                                    || state.filter == SearchResultSection.FlashCard)
                            && !isTablet) {
                            if( (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet )) {
                                    2
                            }else{
                                if (state.filter == SearchResultSection.FlashCard) {
                                    1
                                }else{
                                    2
                                }
                            }
                        }
                        else{
                            1
                        }
                    } else {
                        1
                    }
                }

            }
        }

        searchResultsView.layoutManager = gridLayoutManager
    }

    fun setViewState(state: SearchViewState) {
        // Read before updateState, so the scroll to the top only happens when the adapter already
        // had items.
        val previouslyShowingResults = searchAdapter.itemCount
        val hasResults = state.getResultCountForFilter() > 0
        val hasQuery = !state.query.isBlank()
        hasHistory = state.history?.isNotEmpty() ?: false
        this.viewState = state
        // A new bind event is created for each state, starting from the state's filter; scrolling
        // fills in its position.
        viewBindEvent = ViewBindEvent(state.filter)
        viewBindStream = state.result?.viewBindStream

        // Swaps the mediator's source only when a different LiveData instance arrives.
        latestNetworkState = state.networkState
        searchAdapter.updateState(state)
        
        searchResultsView.isFocusable = false


        // Only actions that asked for it rebuild the grid, so plain result updates keep the
        // current layout manager and its scroll position.
        if (needsLayoutSetup) {
            updateGridLayout(state)
            needsLayoutSetup = false
        }
        if (previouslyShowingResults > 0) {
            // In phone landscape the outer scroll view moves after 600 ms; otherwise the list
            // smooth-scrolls to position 0 after 100 ms.
            if (state.scrollToTop) {
                if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet){
                    postDelayed({
                        scrollToFilter(state)
                    }, 600)
                }else {
                    postDelayed({
                        searchResultsView.smoothScrollToPosition(0)
                    }, 100)
                }
            }
        }

        filterContainer.setState(state)
        filterDropdownList.bindState(state, searchFilterItemListInternal)
        searchHistory.updateHistory(state.history)
        // History shows only when the query is blank, the current filter has no results and
        // history exists.
        val showHistory = !hasQuery && !hasResults

        searchHistory.visibility = if (showHistory && hasHistory) VISIBLE else GONE

        filterContainer.visibility = VISIBLE
        if (searchHistory.visibility == VISIBLE) {
            filterContainer.showHistoryHeader(!state.history.isNullOrEmpty())
        }
        // History and results are exclusive: visible history hides the results, and otherwise the
        // results are shown.
        if (searchHistory.visibility == VISIBLE) {
            searchResultsView.visibility = GONE
        } else if (searchResultsView.visibility != VISIBLE) {
            searchResultsView.visibility = if (searchHistory.visibility != VISIBLE) VISIBLE else GONE
        }
        filterContainer.visibility = VISIBLE

        // An empty query disables the filter button. A whitespace-only query still enables it,
        // because only isNotEmpty is checked here.
        actionFilter.isEnabled = state.query.isNotEmpty()

        if (state.query.isEmpty()) {
            filterDropdownList.visibility = GONE
            resultFrame.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        }

        val delayFocus = if(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet){
            700L
        } else{
            300L
        }

        // pendingFocus takes precedence, so at most one focus action is posted per state. When
        // both flags are set, pendingFilterReset stays set for a later state.
        if (pendingFocus){
            postDelayed({
                // getChildAt(0) is the first attached child, not necessarily adapter position 0;
                // nothing happens if the list has no children when this runs.
                searchResultsView.getChildAt(0)?.let { firstItem ->
                    firstItem.requestFocus()
                    firstItem.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }, delayFocus)
            pendingFocus = false
        } else if (pendingFilterReset) {
            postDelayed({
                filterContainer.focusFilterHeader()
            }, delayFocus)
            pendingFilterReset = false
        }
        updateFilterButtonIcon(searchInputView.enteredQuery)
    }

    /**
     * The callback is chosen from the open state before toggling: dismiss when the dropdown is
     * open, toggle when it is closed. The toggle itself then happens.
     */
    private fun onFilterToggleInternal(view: View) {
        if (isFilterDropdownVisible) {
            onDismissFilters?.invoke()
        } else {
            onFilterToggle?.invoke()
        }
        onBackButtonInternal()
    }

    private fun onResultItemClick(view: View) {
        // The view's tag must hold a SearchItemModel, or the cast throws.
        val tappedItem = view.tag as SearchItemModel
        // if user taps on the ‘See More’ option
        if( tappedItem is SearchItemModel.ViewAll){
            // See More selects the applied filter of the same type, or null if there is none,
            // through selectedFilterLive, which is the same route as a strip tap.
            selectedFilterLive.value = viewState?.selectedFilters?.firstOrNull { it.type == tappedItem.type }
        }else{
            onItemClicked?.invoke(
                view,
                tappedItem,
                false,
                (System.currentTimeMillis() - searchStartTime)
            )
        }
    }

    private fun getStringOrDefault(
        attrSet: TypedArray,
        attrId: Int,
        @StringRes defaultValueId: Int
    ): String {
        // Blank values count as missing, so an attribute set to spaces also falls back to the
        // default.
        val result = attrSet.getString(attrId)

        return when {
            result.isNullOrBlank() -> context.getString(defaultValueId)
            else -> result
        }
    }

    // Are these two filters lists the same?
    fun sameFilters(
        list1: List<SearchFilterItem>,
        list2: List<SearchFilterItem>
    ): Boolean {
        // Sizes must match, then every item of list1 needs a match in list2, by chapterId when it
        // has one and otherwise by equal non-null type. Order is ignored, and matching runs only
        // from list1 to list2, so [A, A] against [A, B] counts as the same.
        if (list1.size != list2.size) return false
        return list1
            .map { l1 ->
                when {
                    l1.chapterId.isNotEmpty() -> list2.any { l2 ->
                        l2.chapterId == l1.chapterId
                    }
                    else -> list2.any { l2 ->
                        l2.type != null && l2.type == l1.type
                    }
                }
            }
            .all { it }
    }

    /**
     * Does nothing when resultScrollView is null. The All filter jumps to the top; any other
     * filter scrolls so the filter strip's top edge sits at the top.
     */
    private fun scrollToFilter(state: SearchViewState) {
        resultScrollView?.let {
            val filter = state.filter
                if (filter == SearchResultSection.All) {
                it.fullScroll(View.FOCUS_UP)
            } else {
                it.scrollTo(0, filterContainer.top)
            }
        }
    }

    /**
     * A title tap, a close tap and a minimize tap all route to onMinimizeClick.
     */
    private fun onTitleClick(view: View) {
            onMinimizeClick?.invoke()
    }

    private fun onCloseClick(view: View) {
            onMinimizeClick?.invoke()
    }

    /**
     * The adapter's clear button clears the query by passing an empty string to setQueryText.
     */
    private fun onClearQueryClick(view: View) {
        setQueryText("")

    }

    fun setQueryText(query: String) {

        searchInputView.setQuery(query)
    }

    private fun onMinimizeClickInternal(view: View) {
        onMinimizeClick?.invoke()

    }

    private fun onSortTap(view: View) {
        // Sorting raises needsLayoutSetup so that the resulting state rebuilds the grid.
        needsLayoutSetup = true
        onSortClick?.invoke()
    }


    /**
     * Refreshes the visibility mirror first so the saved flag matches the screen. It saves the
     * working filter list, not the applied filters.
     */
    override fun onSaveInstanceState(): Parcelable {
        isFilterDropdownVisible = filterDropdownList.visibility == VISIBLE
        return SavedState(
            super.onSaveInstanceState()!!,
            isFilterDropdownVisible,
            searchFilterItemListInternal,
            filterDropdownList.chapterListVisibleInFilter
        )
    }

    /**
     * Expects the SavedState built above; any other Parcelable fails the cast. It restores the
     * working list and the dropdown's visibility, sets accessibility to match, and recomputes the
     * buttons. If a state has already arrived, the dropdown is rebound with the restored
     * chapter-list visibility; otherwise the buttons are compared against an empty applied list.
     */
    override fun onRestoreInstanceState(stateLocal: Parcelable) {
        val state = stateLocal as SavedState
        super.onRestoreInstanceState(state.parentState)
        isFilterDropdownVisible = state.isFilterDropdownOpen
        // Restore filter dropdown state
        searchFilterItemListInternal.clear()
        searchFilterItemListInternal.addAll(state.selectedFilters)
        filterDropdownList.visibility = if (state.isFilterDropdownOpen) VISIBLE else GONE
        if (state.isFilterDropdownOpen) {
            resultFrame.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        } else {
            resultFrame.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        }

        // Update filter dropdown state
        val filters = viewState?.selectedFilters ?: emptyList()
        val isSame = sameFilters(searchFilterItemListInternal, filters)
        filterDropdownList.enableClearFilterButton = searchFilterItemListInternal.isNotEmpty()
        filterDropdownList.enableApplyButton = !isSame
        filterDropdownList.chapterListVisibleInFilter = state.chapterListVisible
        viewState?.let {
            filterDropdownList.bindState(
                it,
                searchFilterItemListInternal,
                state.chapterListVisible
            )
        }
    }

    /**
     * Parcel layout: the parent state, the open flag as 1 or 0, the filter count, each filter
     * through its own writeToParcel, and the chapter-list flag as 1 or 0.
     */
    private class SavedState(
        val parentState: Parcelable,
        val isFilterDropdownOpen: Boolean,
        val selectedFilters: List<SearchFilterItem>,
        val chapterListVisible: Boolean
    ) : View.BaseSavedState(parentState) {

        override fun writeToParcel(out: Parcel, flags: Int) {

            // The parent state is written explicitly here and read back first by createFromParcel.
            out.writeParcelable(parentState, flags)
            out.writeInt(if (isFilterDropdownOpen) 1 else 0)
            out.writeInt(selectedFilters.size)
            selectedFilters.forEach { it.writeToParcel(out, flags) }
            out.writeInt(if (chapterListVisible) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {

                // Reads fields in exactly the order writeToParcel wrote them; any mismatch shifts
                // every later value.
                val parentState = parcel.readParcelable<Parcelable>(SavedState::class.java.classLoader)
                val isOpen = parcel.readInt() != 0
                val filterCount = parcel.readInt()
                // Example: a count of 2 reads two filters back to back with
                // SearchFilterItem.CREATOR before the chapter flag.
                val filters = ArrayList<SearchFilterItem>(filterCount)
                repeat(filterCount) {
                    filters.add(SearchFilterItem.CREATOR.createFromParcel(parcel))
                }
                val chapterVisible = parcel.readInt() != 0
                return SavedState(parentState!!, isOpen, filters, chapterVisible)
            }

            override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
        }
        override fun describeContents(): Int = 0

    }

    companion object {
        /**
         * Token replaced by the escaped query in noResultTextTemplate. Example: the template No
         * results for {query} with the query tea becomes No results for tea.
         */
        private const val QUERY_PLACEHOLDER = "{query}"
    }

}
