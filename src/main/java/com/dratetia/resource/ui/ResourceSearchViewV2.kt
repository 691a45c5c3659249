/*
 * Builds a search screen from an input field, a filter bar, a history list and a six-column result
 * grid, and passes user actions to optional callbacks set by the host. The host pushes a
 * SearchViewState into setViewState, which hands it to the result adapter and the filter view and
 * decides whether history or results are visible. Filter changes from both the adapter and the
 * filter view merge into one MediatorLiveData, and the current network-state LiveData is forwarded
 * into another. Both mediators are observed only between attach and detach, and click callbacks
 * report the milliseconds since the last query change.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.content.res.TypedArray
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupMenu
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import io.reactivex.subjects.PublishSubject
import com.dratetia.resource.R
import com.dratetia.resource.model.NetworkState
import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.model.SearchViewState
import com.dratetia.resource.model.ViewBindEvent
import com.dratetia.resource.ui.decoration.RessourceSearchItemDecoration
import kotlin.properties.Delegates

class ResourceSearchViewV2 @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {
  private val searchInputView: ResourceSearchInputView
  private val inputContainer: ViewGroup
  private val searchResultsView: RecyclerView
  private val filterView: ResourceSearchFilterView
  private val searchHistoryView: ResourceSearchHistoryView
  private var clearHistoryAction: (() -> Unit)? = null
  private var filterChangeAction: ((ResultType) -> Unit)? = null
  private var itemClickAction: ((View, ResourceItemModel, Boolean, Long) -> Unit)? = null
  private var queryChangeAction: ((String) -> Unit)? = null
  private val networkStateMediator by lazy { MediatorLiveData<NetworkState>() }
  private var retryAction: (() -> Unit)? = null
  /**
   * When a different LiveData is assigned, the previous one is removed from the mediator first, so
   * only the latest state's network updates reach the adapter. Assigning the same instance again
   * does nothing.
   */
  private var latestNetworkState: LiveData<NetworkState>? by Delegates.observable(null) { _, old, new ->
    if (old != new) {
      if (old != null) {
        networkStateMediator.removeSource(old)
      }
      if(new != null) {
        networkStateMediator.addSource(new){
          networkStateMediator.value = it
        }
      }
    }
  }
  private var welcomeText: String = ""
  private var noResultTextTemplate: String = ""
  private var hasHistory = false
  /**
   * Pushes each forwarded network state into the result adapter, which uses it for its loading and
   * retry rows.
   */
  private val networkStateObserver = Observer<NetworkState> {
    resultAdapter.networkState = it
  }
  /**
   * Set on each query change. Click callbacks subtract it from the current time, so a click 1500
   * ms after typing reports 1500.
   */
  private var queryTime = 0L
  private var viewBindStream: PublishSubject<ViewBindEvent>? = null
  private lateinit var viewBindEvent: ViewBindEvent
  private var mediaOptionPopup: PopupMenu? = null
  private val filterChangeMediator = MediatorLiveData<ResultType>()
  /**
   * Hides the soft keyboard on every emission, including null, but forwards only non-null filters
   * to the host.
   */
  private val filterChangeObserver = Observer<ResultType> {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    if (it != null) {
      filterChangeAction?.invoke(it)
    }
  }
  private val itemClickListener = OnClickListener { v ->
    val payload = v.tag as ResourceItemModel
    // The clicked view's tag must hold a ResourceItemModel, or the cast throws. Picture, Video and
    // Interactive items are reported with true, and every other item type with false.
    val interactWithResource =
      payload is ResourceItemModel.Picture || payload is ResourceItemModel.Video || payload is ResourceItemModel.Interactive
    itemClickAction?.invoke(v, payload, interactWithResource,
        System.currentTimeMillis() - queryTime)
  }
  private val retryButtonClickListener = OnClickListener {
    retryAction?.invoke()
  }
  /**
   * Property initializers and init run in textual order, so welcomeText and noResultTextTemplate
   * are still empty here. The lambdas read them lazily and pick up the values set in init. The
   * query is HTML-escaped before it replaces the placeholder, so the user's text renders literally
   * while the template's own markup is parsed.
   */
  private val resultAdapter = ResourceSearchResultAdapter(
    context.applicationContext,
    itemClickListener,
    retryButtonClickListener,
    { anchor, source, resource ->
      showMediaOptions(anchor, source, resource)
    },
    { welcomeText },
    { query ->
      @Suppress("DEPRECATION")
      Html.fromHtml(noResultTextTemplate.replace(QUERY_PLACEHOLDER, TextUtils.htmlEncode(query)))
    })

  init {
    resultAdapter.setHasStableIds(true)
    // Adapter filter changes feed the same mediator as the filter view's, which is added in
    // configureResultView.
    filterChangeMediator.addSource(resultAdapter.filterLive) {
      filterChangeMediator.value = it
    }
    // Inflating into this view must happen before the findViewById lookups below can succeed.
    LayoutInflater.from(context).inflate(R.layout.res_view_search, this, true)
    searchInputView = findViewById(R.id.searchInputView)
    inputContainer = findViewById(R.id.inputFilterContainer)
    searchResultsView = findViewById(R.id.searchResultsView)
    filterView = findViewById(R.id.filterContainer)
    searchHistoryView = findViewById(R.id.searchHistoryView)
    searchHistoryView.onItemClick {
      query(it.toString())
    }
    searchHistoryView.onClearHistory {
      clearHistoryAction?.invoke()
    }
    // Missing or blank attributes fall back to the default strings through getString below.
    context.obtainStyledAttributes(attrs, R.styleable.ResourceView).run {
      welcomeText = getString(this, R.styleable.ResourceView_resWelcomeText, R.string.res_search_welcome_default)
      noResultTextTemplate = getString(this, R.styleable.ResourceView_resNoResultText, R.string.res_search_no_result_default)
      recycle()
    }
    configureResultView()
  }

  /**
   * Called from onAttachedToWindow, so the query listener is registered each time the view is
   * attached.
   */
  private fun configureInputView() {
    searchInputView.onQueryChange {
      queryTime = System.currentTimeMillis()
      queryChangeAction?.invoke(it)
      // A whitespace-only query counts as empty. That branch hides the filter, uses hasHistory to
      // choose between the two lists, and writes READY straight into the mediator without waiting
      // for a new state.
      if (it.trim().isNotBlank()) {
        searchHistoryView.visibility = View.GONE
        if (searchResultsView.visibility != View.VISIBLE) {
          searchResultsView.visibility = View.VISIBLE
        }
      } else {
        searchResultsView.visibility = if (hasHistory) View.VISIBLE else View.GONE
        searchHistoryView.visibility = if (!hasHistory) View.VISIBLE else View.GONE
        filterView.visibility = View.GONE
        inputContainer.isSelected = false
        networkStateMediator.value = NetworkState(0, NetworkState.READY)
      }
    }
  }

  private fun configureResultView() {
    filterView.visibility = View.GONE
    filterChangeMediator.addSource(filterView.filterLive) {
      filterChangeMediator.value = it
    }
    searchResultsView.setHasFixedSize(true)
    searchResultsView.addItemDecoration(
      RessourceSearchItemDecoration(
        searchResultsView.context))
    searchResultsView.adapter = resultAdapter

    // Each row has six spans, and ResourceSearchAdapterSpanLookup decides how many spans each item
    // takes.
    val layoutManager = GridLayoutManager(searchResultsView.context, 6)
    layoutManager.spanSizeLookup = ResourceSearchAdapterSpanLookup(resultAdapter)
    searchResultsView.layoutManager = layoutManager
    (searchResultsView.itemAnimator as SimpleItemAnimator).apply {
      moveDuration = 200
      changeDuration = 0
      addDuration = 0
      removeDuration = 0
    }
    val viewConfiguration = ViewConfiguration.get(searchResultsView.context)
    viewConfiguration.scaledTouchSlop
  }

  private fun emitViewBindEventIfNeeded() {
    val layoutManager = searchResultsView.layoutManager as GridLayoutManager
    val position = layoutManager.findFirstVisibleItemPosition()
    if (viewBindEvent.position != position) {
      viewBindEvent.position = position
      viewBindStream?.onNext(viewBindEvent)
    }
  }

  /**
   * Returns the string resource def when the attribute is missing or blank.
   */
  private fun getString(array: TypedArray, i: Int, def: Int): String {
    val s = array.getString(i)
    return if (s.isNullOrBlank()) {
      context.getString(def)
    } else {
      s
    }
  }

  private fun showMediaOptions(
    anchor: View,
    source: View,
    resource: ResourceItemModel
  ) {
    // Dismissing the previous popup keeps at most one media menu open.
    mediaOptionPopup?.dismiss()
    val popup = PopupMenu(context, anchor)
    popup.inflate(R.menu.resource_search_media_options)
    popup.setOnMenuItemClickListener {
      // Choosing action_open_inline reports true and any other item reports false. The callback
      // receives the source view, not the anchor.
      val interactWithResource = it.itemId == R.id.action_open_inline
      itemClickAction?.invoke(source, resource,
        interactWithResource, System.currentTimeMillis() - queryTime)
      return@setOnMenuItemClickListener true
    }
    popup.show()
    mediaOptionPopup = popup
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    configureInputView()
    // The observers use observeForever, so the matching removals in onDetachedFromWindow are what
    // stop them.
    networkStateMediator.observeForever(networkStateObserver)
    filterChangeMediator.observeForever(filterChangeObserver)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    networkStateMediator.removeObserver(networkStateObserver)
    filterChangeMediator.removeObserver(filterChangeObserver)
  }

  /**
   * Closes open filter options and the media popup on pause. This runs only if the view is
   * registered with a Lifecycle.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  fun onLifecyclePause() {
    filterView.dismissOptions()
    mediaOptionPopup?.dismiss()
  }

  fun setViewState(state: SearchViewState) {
    // The item count is read before submitState, so scrolling to top is skipped if the grid was
    // empty before this state.
    val itemCount = resultAdapter.itemCount
    val filteredResultCount = state.getResultCountForFilter()
    val hasFilteredResults = filteredResultCount > 0
    val queryIsNotBlank = state.query.isNotBlank()
    // true when the history list is empty
    hasHistory = state.history?.isEmpty() ?: false
    viewBindEvent = ViewBindEvent(state.filter)
    viewBindStream = state.result?.viewBindStream

    latestNetworkState = state.networkState

    resultAdapter.submitState(state)

    // The 100 ms delay gives the submitted list time to apply before the smooth scroll starts.
    if (itemCount > 0 && state.scrollToTop) {
      postDelayed({
        searchResultsView.smoothScrollToPosition(0)
      }, 100)
    }
    filterView.setState(state)

    searchHistoryView.setItems(state.history)
    // For example, a blank query with zero filtered results gives showHistory true. The filter is
    // then hidden, the input is unselected, and the history list is visible only when hasHistory
    // is false. Any non-blank query or a positive result count shows the filter and selects the
    // input.
    val showHistory = !queryIsNotBlank && !hasFilteredResults
    searchHistoryView.visibility = if (showHistory && !hasHistory) {
      View.VISIBLE
    } else {
      View.GONE
    }
    filterView.visibility = if (!showHistory) {
      View.VISIBLE
    } else {
      View.GONE
    }
    inputContainer.isSelected = !showHistory
    // Results and history are never shown together here: the results hide exactly when the history
    // list is visible.
    if (searchHistoryView.visibility == View.VISIBLE) {
      searchResultsView.visibility = View.GONE
    } else {
      if (searchResultsView.visibility != View.VISIBLE) {
        searchResultsView.visibility = View.VISIBLE
      }
    }
  }

  /**
   * The media callback is stored in the adapter, not in this view.
   */
  fun getMediaCallback(): ResourceMediaCallback? = resultAdapter.mediaCallback

  fun setMediaCallback(callback: ResourceMediaCallback?) {
    resultAdapter.mediaCallback = callback
  }

  fun onClearHistory(action: () -> Unit) {
    clearHistoryAction = action
  }

  fun onFilterChange(action: (ResultType) -> Unit) {
    this.filterChangeAction = action
  }

  fun onItemClick(itemClickAction: ((View, ResourceItemModel, Boolean, Long) -> Unit)?) {
    this.itemClickAction = itemClickAction
  }

  fun onQueryChange(action: (String) -> Unit) {
    queryChangeAction = action
  }

  fun onRetry(action: () -> Unit) {
    retryAction = action
  }

  fun onScrollChange(action: (Int) -> Unit) {
  }

  /**
   * Sets the text in the input view. History item clicks take this same path.
   */
  fun query(query: String) {
    searchInputView.query(query)
  }

  companion object {
    private const val TAG = "SearchView"
    /**
     * Marks where the escaped query is inserted into the no-result template.
     */
    private const val QUERY_PLACEHOLDER = "{query}"
  }
}
