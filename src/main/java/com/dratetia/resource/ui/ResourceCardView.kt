/*
 * Shows a book's resources in a grid RecyclerView and keeps the cards in step with download
 * progress. Cards are grouped by content type, or by page group on the page tab. The host calls
 * prepareGridView first, because it creates the lateinit list that loading and bus updates touch.
 * It then calls setBookId, setResourceViewModel and loadResources, and applySearch and filter
 * changes rebuild the same list. getAllResources queries ResourceDataRepository and fills
 * resourceCategoryLevelMap and resourceChildLevelMap, which later feed group status, group
 * progress and onResourceUpdate. notifyAdapterView flattens the grouped result into headers
 * followed by cards for ResourceAdapter, or shows an illustration when nothing matched.
 */
package com.dratetia.resource.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.resource.R
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.download.ResourceManager
import com.dratetia.resource.events.BusProvider
import com.dratetia.resource.model.ContentTypeSearchData
import com.dratetia.resource.model.ResourceFilterModel
import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.model.ResourceViewModel
import com.dratetia.resource.model.getViewType
import com.dratetia.resource.repository.ResourceDataRepository
import com.dratetia.resource.tooltip.OverlayShape
import com.dratetia.resource.tooltip.ResourceToolTip
import com.dratetia.resource.tooltip.ResourceToolTipDialog
import com.dratetia.resource.tooltip.ResourceToolTipDialog.Companion.toolTipDialog
import com.dratetia.resource.tooltip.ResourceToolTipInfo
import com.dratetia.resource.util.ResourceUtil
import com.dratetia.resource.util.ThemeUtil
import com.squareup.otto.Subscribe
import java.util.TreeMap

class ResourceCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleInt: Int = 0
) : FrameLayout(context, attrs, defStyleInt), View.OnClickListener {

  /**
   * Kind of resource tab this view displays.
   */
  enum class ResourceViewType(val value: Int) {
    /**
     * value is the integer that loadResources receives and convertToResourceViewType matches on;
     * NONE has no branch there, so passing 3 yields null.
     */
    INSTRUCTOR(0), STUDENT(1), PAGE(2), NONE(3)
  }

  /**
   * Created by prepareGridView; notifyAdapterView, displayNoResourceMessage and onResourceUpdate
   * read it, so calling them before prepareGridView throws an uninitialized-property exception.
   */
  private lateinit var resourceListView: RecyclerView
  /**
   * Empty until setBookId; every repository and ResourceManager query is scoped by it.
   */
  private var bookId = ""
  private var resourceViewModel: ResourceViewModel? = null
  /**
   * Order used by getSortedByPage to put these page groups first on the page tab; set by
   * setPageLabelList.
   */
  private var pageLabelList: ArrayList<String> = ArrayList()
  /**
   * Maps a group string (content type or page group) to the ids of that group's downloadable
   * cards. getAllResources fills it, and the group progress, status, download and cancel helpers
   * read it. Entries are overwritten per key but never removed.
   */
  private var resourceChildLevelMap: MutableMap<String, MutableList<String>> = HashMap()
  /**
   * Role codes passed to every repository query; set by loadResources.
   */
  private var resourceRoleList: ArrayList<Int> = ArrayList()
  /**
   * Search text used by every repository query and by title highlighting; an empty string means no
   * search.
   */
  private var query = ""
  /**
   * Grouped list from the last notifyAdapterView, with headers and carousels still in place.
   */
  private var resourceFullList = emptyList<ResourceItemModel>()
  /**
   * One map holds two kinds of keys: card id strings point at card models, and group strings point
   * at their SectionHeader. onResourceUpdate relies on both.
   */
  private var resourceCategoryLevelMap: MutableMap<String, ResourceItemModel> = HashMap()
  /**
   * Switches getAllResources and notifyAdapterView to page-group mode. The PAGE branch of
   * loadResources and changeTab set it, and loadResources never sets it back to false.
   */
  private var isPageTab = false
  private var allFilterAllResourceTitle: String? = null
  private var resourceItemListener: ResourceItemCallbackListener? = null
  /**
   * Relays the adapter's filterLive. It is declared before resourceAdapter because the adapter's
   * apply block adds the source during construction.
   */
  private val filterChangeMediator = MediatorLiveData<ResultType>()
  /**
   * Per-section title and count pairs handed to the applySearch callback; cleared at the start of
   * each notifyAdapterView.
   */
  private val listSearchData: MutableList<ContentTypeSearchData> = ArrayList()
  /**
   * The flat list last given to the adapter; a new list is assigned on each notifyAdapterView.
   */
  var finalListResource: ArrayList<ResourceItemModel> = ArrayList()
  private var emptyScreenMessage = ""
  /**
   * Runs on every filter value while the view is attached. It rebuilds the full grouped list. For
   * any filter other than All, it keeps only the matching header, with its option disabled and a
   * refresh flagged, followed by the cards of the matching carousel. Both single calls need
   * exactly one match and throw otherwise, for example when no header has the filter's view type.
   */
  private val filterChangeObserver = Observer<ResultType> { filter: ResultType? ->
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    var resourceList = getAllResources(role = resourceRoleList)
    if ((filter != null) && (filter != ResultType.All)) {
      val filteredResource: MutableList<ResourceItemModel> = ArrayList()
      val section = resourceList.single {
        (it is ResourceItemModel.SectionHeader) && (filter.viewType == it.type!!.viewType)
      }
      (section as? ResourceItemModel.SectionHeader)?.let {
        it.enableOption = false
        it.viewRefreshRequired = true
        filteredResource.add(it)
      }
      val carouselSection = resourceList.single {
        (it is ResourceItemModel.Carousel) && (filter.viewType == it.type)
      }
      (carouselSection as? ResourceItemModel.Carousel)?.let { filteredResource.addAll(it.items) }
      resourceList = filteredResource
    }
    resourceAdapter.loadData(resourceList)
  }

  /**
   * The adapter receives this view as both arguments, a method reference for overflow actions, and
   * two text providers. The providers give the welcome text and the no-result text, each read from
   * the ResourceView styled attributes with a default string when the attribute is absent.
   */
  private val resourceAdapter = ResourceAdapter(
      context.applicationContext,
      this,
      this,
      ::onOverflowAction,
      {
        // Each call obtains a fresh TypedArray and recycles it after reading the one string it
        // needs.
        context.obtainStyledAttributes(attrs, R.styleable.ResourceView).run {
          (getString(R.styleable.ResourceView_resWelcomeText) ?: context.getString(R.string.res_search_welcome_default)).also {
            recycle()
          }
        }
      },
      { query ->
        context.obtainStyledAttributes(attrs, R.styleable.ResourceView).run {
          (getString(R.styleable.ResourceView_resNoResultText) ?: context.getString(R.string.res_search_no_result_default)).let {
            // The "{query}" placeholder is replaced with the escaped query, and the whole string is
            // then parsed as HTML.
            Html.fromHtml(it.replace(QUERY_PLACEHOLDER, TextUtils.htmlEncode(query)))
          }.also {
            recycle()
          }
        }
      }
  ).apply {
    // Stable ids are enabled here, before prepareGridView attaches the adapter, because
    // RecyclerView refuses to change this once the adapter has observers.
    setHasStableIds(true)
    // Every filterLive value is copied into the mediator, which filterChangeObserver watches only
    // between attach and detach.
    filterChangeMediator.addSource(filterLive) { filterChangeMediator.value = it }
  }

  /**
   * Download progress of a content type group, or -1 when the group has no downloadable items.
   */
  fun getGroupLevelPercentage(contentType: String): Int {
    // A group counts only when resourceChildLevelMap lists at least one downloadable id for it.
    // ResourceManager then computes progress over those ids for the current bookId, and the result
    // is converted with toInt.
    return if (resourceChildLevelMap[contentType] != null && !resourceChildLevelMap[contentType].isNullOrEmpty()) {
      ResourceManager.getInstance(context).getGroupLevelProgress(context, bookId, resourceChildLevelMap[contentType]).toInt()
    } else {
      -1
    }
  }

  /**
   * UI state of a content type group, or -1 when the group has no downloadable items.
   */
  fun getGroupLevelStatus(contentType: String): Int {
    // Same guard as getGroupLevelPercentage; onResourceUpdate treats a result of 5 differently
    // from other values.
    return if (resourceChildLevelMap[contentType] != null && !resourceChildLevelMap[contentType].isNullOrEmpty()) {
      ResourceManager.getInstance(context).getGroupLevelUIState(context, bookId, resourceChildLevelMap[contentType]).toInt()
    } else {
      -1
    }
  }

  /**
   * Sets up roles and the empty screen message for the given tab type, then loads the resources.
   */
  fun loadResources(resourceType: Int, userRole: String, resourceFilterList: ArrayList<ResourceFilterModel>) {
    // An unrecognised resourceType maps to null and hits the empty branch. Roles and messages then
    // keep their previous values, while the list still reloads below.
    when (convertToResourceViewType(resourceType)) {
      ResourceViewType.INSTRUCTOR -> {
        allFilterAllResourceTitle = context.getString(R.string.resource_filter_all)
        //TODO: evalute that if student and instructor both that got common filter then this hardcoded logic should be changed.
        resourceRoleList = arrayListOf(3, 1)
        emptyScreenMessage = resources.getString(R.string.instructor_resource_not_available)
      }
      ResourceViewType.STUDENT -> {
        if (ResourceUtil.isTeacherRole(userRole)) {
          allFilterAllResourceTitle = context.getString(R.string.resource_filter_all)
          emptyScreenMessage = resources.getString(R.string.student_resource_not_available)
        } else {
          allFilterAllResourceTitle = context.getString(R.string.resource_filter_all)
          emptyScreenMessage = resources.getString(R.string.book_resource_not_available, resources.getString(R.string.res_tab_book))
        }
        // Both student cases use the same role codes; only the empty-screen message depends on
        // whether userRole is a teacher role.
        resourceRoleList = arrayListOf(3, 2)
      }
      ResourceViewType.PAGE -> {
        allFilterAllResourceTitle = context.getString(R.string.resource_filter_all)
        isPageTab = true
        // The page tab takes roles from the user's role name and always includes role 2. The
        // returned list is cast to ArrayList and then mutated in place.
        resourceRoleList = ResourceDataRepository.getInstance(context).getRoleListFromRoleName(userRole) as ArrayList<Int>
        if (!resourceRoleList.contains(2)) {
          resourceRoleList.add(2)
        }
        emptyScreenMessage = resources.getString(R.string.page_resource_not_available)
      }
      else -> {}
    }
    // Runs for every resourceType, including unrecognised ones.
    notifyAdapterView()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Registration is paired with onDetachedFromWindow, so bus updates and filter changes reach
    // this view only while it is attached.
    BusProvider.register(this)
    // observeForever ignores lifecycle, so the observer must be removed in onDetachedFromWindow.
    filterChangeMediator.observeForever(filterChangeObserver)
  }

  override fun onClick(v: View?) {
    // Cards carry their model in the view tag. A view with no tag is ignored, and a tag of another
    // type fails the cast.
    if (v?.tag != null) {
      val resourceItemModel = v?.tag as ResourceItemModel
      Log.i("ResourceView", "OnOverflowAction-->" + resourceItemModel.id)
      resourceItemListener?.onResourceItemClicked(resourceItemModel)
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    BusProvider.unregister(this)
    filterChangeMediator.removeObserver(filterChangeObserver)
  }

  /**
   * Otto delivers every Resources update here. The card is found by its id in
   * resourceCategoryLevelMap, and nothing happens unless its download state or progress changed.
   * The card and its group header are updated in place, then the matching row is refreshed. For an
   * expandable header with options enabled, a copy replaces the card inside the carousel and the
   * nested list is notified. Otherwise the card is looked up in the flat list and its position is
   * notified.
   */
  @Subscribe
  fun onResourceUpdate(resourceInfo: Resources) {
    // todo:ResourceItemModel of category should be live model. it should update their progress model in background.
    val resource = resourceCategoryLevelMap[resourceInfo.id.toString()]
    if (resource != null
        && (resource.downloadState != resourceInfo.resourceDownloadStatus
            || resource.downloadProgress != resourceInfo.downloadProgress)
    ) {
      // A missing content type becomes an empty string, which getResourceItemType maps to Unknown.
      val resourceItemType = getResourceItemType(resourceInfo.contentType ?: "")
      resource.downloadProgress = resourceInfo.downloadProgress
      resource.downloadState = resourceInfo.resourceDownloadStatus
      resource.extractionState = resourceInfo.resourceExtractionStatus
      resource.uiState = resourceInfo.resourceUIStatus
      // A null or empty localUrl never clears a path already stored on the card.
      if (!resourceInfo.localUrl.isNullOrEmpty()) {
        resource.localUrl = resourceInfo.localUrl ?: ""
      }
      // Falls back to the Unknown group when the row has no content type or no header was stored
      // under it.
      val contentTypeKey = if (resourceInfo.contentType != null
          && resourceCategoryLevelMap[resourceInfo.contentType] != null
      ) {
        resourceInfo.contentType!!
      } else {
        ResultType.Unknown.name
      }

      resourceCategoryLevelMap[contentTypeKey]?.let {
        val status = getGroupLevelStatus(contentTypeKey)
        // A group status of 5 is replaced by this row's own download status; any other value,
        // including -1 for a group without downloadable ids, is stored as is. For example, group
        // status 5 with the row reporting 3 stores 3.
        it.downloadState = if (status == 5) resourceInfo.resourceDownloadStatus else status
        it.downloadProgress = getGroupLevelPercentage(contentTypeKey)
      }

      //TODO: handle for page
      if (resourceAdapter.currentList.isNotEmpty()) {
        val currentList = resourceAdapter.currentList.toMutableList()
        // A header is used only when exactly one in the list has this result type; with zero or
        // several, the item-level refresh is skipped.
        val section = resourceAdapter.currentList.filter { (it is ResourceItemModel.SectionHeader) && (it.type == resourceItemType) }
            .run { if (size == 1) first() else null }
        if (section is ResourceItemModel.SectionHeader) {
          if ((section.isExpendable) && section.enableOption) {
            // The carousel is matched through the view type of the same result type.
            val carouselIndex = currentList.indexOfFirst { (it is ResourceItemModel.Carousel) && (it.type == resourceItemType.viewType) }
            if (carouselIndex != -1 && carouselIndex < currentList.size) {
              val carousel = currentList[carouselIndex] as ResourceItemModel.Carousel
              val itemIndex = carousel.items.indexOfFirst { it.id.equals(resourceInfo.id.toString(), ignoreCase = true) }
              if (itemIndex != -1 && itemIndex < carousel.items.size) {
                // duplicateResource copies only Audio, Video and Page cards; for any other kind it
                // returns null and the item-level update below is skipped.
                val updatedResource = duplicateResource(carousel.items[itemIndex])
                if (updatedResource != null) {
                  updatedResource.downloadState = resourceInfo.resourceDownloadStatus
                  updatedResource.downloadProgress = resourceInfo.downloadProgress
                  (carousel.items as MutableList<ResourceItemModel>).removeAt(itemIndex)
                  (carousel.items as MutableList<ResourceItemModel>).add(itemIndex, updatedResource)
                  // The carousel's items list has been changed in place, and the list copy is
                  // submitted. Then the nested RecyclerView found at the carousel's position is
                  // told which item changed.
                  resourceAdapter.submitList(currentList)
                  if (resourceListView.layoutManager != null) {
                    // findViewByPosition returns null when that row is not laid out, and then no
                    // nested notification is sent.
                    val caroselView: View? = resourceListView.layoutManager!!.findViewByPosition(carouselIndex)
                    if (caroselView is RecyclerView) {
                      caroselView.adapter?.notifyItemChanged(itemIndex)
                    }
                  }
                }
              }
            }
          } else {
            // In this branch the copy replaces the card only in the local list copy, and the
            // adapter is notified at that index.
            val resourceIndex = currentList.indexOfFirst { it.id.equals(resourceInfo.id.toString(), ignoreCase = true) }
            if (resourceIndex != -1 && resourceIndex < currentList.size) {
              val updatedResource = duplicateResource(currentList[resourceIndex])
              if (updatedResource != null) {
                updatedResource.downloadState = resourceInfo.resourceDownloadStatus
                updatedResource.downloadProgress = resourceInfo.downloadProgress
                currentList.removeAt(resourceIndex)
                currentList.add(resourceIndex, updatedResource)
                resourceAdapter.notifyItemChanged(resourceIndex)
              }
            }
          }
        }
      }
      // The header row is refreshed when present; otherwise the whole adapter is invalidated.
      val sectionIndex = resourceAdapter.currentList.indexOfFirst {
        (it is ResourceItemModel.SectionHeader) && (it.type == resourceItemType)
      }
      when {
        sectionIndex > -1 && sectionIndex < resourceAdapter.currentList.size -> resourceAdapter.notifyItemChanged(sectionIndex)
        else -> resourceAdapter.notifyDataSetChanged()
      }
    }
  }

  /**
   * Must run before any loading, because it creates resourceListView. It inflates
   * res_view_resource into this view and attaches the adapter, spacing decoration and a grid in
   * which headers span all columns. It also sets short animations and a scroll listener that hides
   * the keyboard.
   */
  fun prepareGridView() {
    //Create CardView
    resourceListView = LayoutInflater.from(context).inflate(R.layout.res_view_resource, this, true).run {
      findViewById<RecyclerView>(R.id.resourceListView)
    }.also { grid ->
      grid.setHasFixedSize(false)
      //Set Grid Spacing
      val space = grid.resources.getDimensionPixelSize(R.dimen.res_card_view_margin)
      // The same margin is applied on all four sides of each card.
      grid.addItemDecoration(CardViewDecoration(space, space, space, space))

      grid.adapter = resourceAdapter
      // Every row takes one column except a section header, which takes the full
      // calculateNoOfColumns width.
      grid.layoutManager = GridLayoutManager(grid.context, calculateNoOfColumns()).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
          override fun getSpanSize(position: Int): Int {
            return if (resourceAdapter.currentList[position].getViewType().ordinal == ViewType.SectionHeader.ordinal) {
              calculateNoOfColumns()
            } else {
              1
            }
          }
        }
      }
      (grid.itemAnimator as SimpleItemAnimator).run {
        // Only moves animate; change, add and remove run instantly, so a progress rebind swaps the
        // card without a transition.
        moveDuration = 200L
        changeDuration = 0
        addDuration = 0
        removeDuration = 0
      }
      val scaledTouchSlop: Int = ViewConfiguration.get(grid.context).scaledTouchSlop
      // Downward scroll distance gathered since the keyboard was last hidden; upward scrolls
      // neither add to it nor reset it. With a touch slop of 8 px, scrolls of 3, 3 and 3 px reach
      // 9, which hides the keyboard and restarts the count at 0.
      var totalDy = 0
      grid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          if (dy > 0) {
            totalDy += dy
            if (totalDy >= scaledTouchSlop) {
              totalDy = 0
              val inputMethodManager = grid.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
              inputMethodManager.hideSoftInputFromWindow(grid.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
          }
        }
      })
    }
  }

  /**
   * Use to apply search operation and display result to view
   */
  fun applySearch(query: String, callback: ((skillLevelList: List<ContentTypeSearchData>) -> Unit)? = null) {
    // The stored query drives this rebuild and every later reload, including filter changes; the
    // callback receives the per-section counts collected in notifyAdapterView.
    this.query = query
    notifyAdapterView(callback)
  }

  /**
   * Reloads the resources for the current query and refreshes the list.
   */
  private fun notifyAdapterView(callback: ((skillLevelList: List<ContentTypeSearchData>) -> Unit)? = null) {
    // The full grouped list is rebuilt from the repository on every call, using the stored query
    // and roles.
    resourceFullList = getAllResources(resourceRoleList)
    listSearchData.clear()
    // Search counts are collected only for a non-empty query, one entry per section header.
    if (query.isNotEmpty() && query.length > 0) {
      resourceFullList.forEach {
        if (it is ResourceItemModel.SectionHeader) {
          listSearchData.add(ContentTypeSearchData(resourceType = it.title, resourceCount = it.count))
        }
      }
    }
    // The callback receives listSearchData itself, not a copy. The non-page branch below appends
    // one more entry per header to that same list after the callback returns.
    callback?.let {
      it(listSearchData)
    }
    finalListResource = ArrayList()

    // Each header is followed by the cards of its carousel; every header needs exactly one
    // carousel with its view type, or single throws.
    if (!isPageTab) {
      // expandable/un-expandable panel display only if it is not from Pages
      if (resourceFullList.isNotEmpty()) {
        resourceFullList.forEach {
          if (it is ResourceItemModel.SectionHeader) {
            val contentType = it.type!!.viewType
            listSearchData.add(ContentTypeSearchData(resourceType = it.title, resourceCount = it.count))
            finalListResource.add(it)
            val carouselSection = resourceFullList.single {
              (it is ResourceItemModel.Carousel) && (contentType == it.type)
            }
            (carouselSection as? ResourceItemModel.Carousel)?.let { finalListResource.addAll(it.items) }
          }
        }
      }
      // The illustration depends on resourceFullList, not on the flattened list.
      if (resourceFullList.isEmpty()) {
        displayNoResourceMessage()
      } else {
        resourceListView.visibility = View.VISIBLE
        findViewById<View>(R.id.resourceIllustration).visibility = View.GONE
      }
      resourceAdapter.loadData(finalListResource)
    } else {
      // if it is pages, then show results without expandable/un-expandable panel display.
      resourceFullList.forEach {
        // Headers are dropped on the page tab, so only cards reach the adapter.
        if (it !is ResourceItemModel.SectionHeader) {
          finalListResource.add(it)
        }
      }
      if (resourceFullList.isEmpty()) {
        displayNoResourceMessage()
      } else {
        resourceListView.visibility = View.VISIBLE
        findViewById<View>(R.id.resourceIllustration).visibility = View.GONE
      }
      resourceAdapter.loadData(finalListResource, true)
    }
  }

  /**
   * Also passed to the adapter. getFilterCategoryNames needs it, with a filter list, before any
   * load, and calculateNoOfColumns reads its full-screen flag.
   */
  fun setResourceViewModel(resourceViewModel: ResourceViewModel) {
    this.resourceViewModel = resourceViewModel
    resourceAdapter.setResourceViewModel(resourceViewModel)
  }

  /**
   * Maps the integer from loadResources to a tab type; NONE and any other value give null.
   */
  private fun convertToResourceViewType(resourceType: Int): ResourceViewType? {
    return when (resourceType) {
      ResourceViewType.INSTRUCTOR.value -> ResourceViewType.INSTRUCTOR
      ResourceViewType.STUDENT.value -> ResourceViewType.STUDENT
      ResourceViewType.PAGE.value -> ResourceViewType.PAGE
      else -> {
        //TODO: should be tracked for error
        null
      }
    }
  }

  /**
   * Builds the grouped list for the given roles. Groups come from the repository, limited by the
   * selected filters, and are then sorted. Each non-empty group is queried with the current query,
   * and its rows become cards with the query highlighted in their titles, preceded by a
   * SectionHeader. Outside the page tab, the header is followed by one Carousel holding the cards;
   * on the page tab, the cards follow the header directly.
   */
  private fun getAllResources(role: List<Int>): List<ResourceItemModel> {
    val results = mutableListOf<ResourceItemModel>()
    val itemFilterList = getFilterCategoryNames(bookId, role)
    val restrictedResourceTypes = if (isPageTab) {
      ResourceDataRepository.getInstance(context).getPageGroupName(bookId, role, itemFilterList)
    } else {
      ResourceDataRepository.getInstance(context).getResourcesContentType(bookId, role, itemFilterList)
    }
    if (!restrictedResourceTypes.isNullOrEmpty()) {
      // Page groups are ordered with pageLabelList entries first; content types are ordered by
      // their ResultType key.
      val resourceGroups = if (isPageTab) getSortedByPage(restrictedResourceTypes, pageLabelList) else getSortedContentType(restrictedResourceTypes)
      resourceGroups.forEach { resourceType ->
        if (!TextUtils.isEmpty(resourceType)) {
          val resources = if (isPageTab) {
            ResourceDataRepository.getInstance(context).getPageResourcesByPageGroupAndQuery(bookId, role, resourceType, query, itemFilterList)
          } else {
            ResourceDataRepository.getInstance(context).getResourcesByContentTypeAndQuery(bookId, resourceType, role, query)
          }
          if (!resources.isNullOrEmpty()) {
            // Page group names go through the same content-type mapping, so any name it does not
            // list becomes Unknown.
            val contentType = getResourceItemType(resourceType)
            val cardResources = mutableListOf<ResourceItemModel>()
            val resourceItemIdList = mutableListOf<String>()
            var isDownloadable = false

            // Remembered so that, on the page tab, the header can be inserted in front of the
            // cards this loop appends.
            val currentListSize = results.size
            resources.forEach {
              val cardResource = getResourceItem(contentType, it)
              if (cardResource != null) {
                cardResource.highlightQuery(query)
                cardResources.add(cardResource)
                resourceCategoryLevelMap[cardResource.id] = cardResource
                if (cardResource.isDownloadable) {
                  resourceItemIdList.add(cardResource.id)
                  //TODO:Not a good approach of checking download ability
                  isDownloadable = true
                }
                if (isPageTab) {
                  results.add(cardResource)
                }
              }
            }
            if (cardResources.isNotEmpty()) {
              val resourceList = resourceItemIdList
              // The ids are stored before the header is built, because getGroupLevelStatus and
              // getGroupLevelPercentage read this entry. A group without downloadable cards stores
              // an empty list, so both return -1.
              resourceChildLevelMap[resourceType] = resourceList
              val section = ResourceItemModel.SectionHeader(
                  contentType.id,
                  isDownloadable,
                  //TODO: need to move to view model for live update
                  getGroupLevelStatus(resourceType),
                  0,
                  0,
                  true,
                  getGroupLevelPercentage(resourceType),
                  contentType,
                  context.getString(contentType.labelRes),
                  resources.size,
                  true,
                  true,
                  !isPageTab
              )
              // On the page tab the header goes at currentListSize, ahead of this group's cards;
              // otherwise the cards follow inside the carousel added next.
              if (isPageTab) {
                results.add(currentListSize, section)
              } else {
                results.add(section)
              }
              //add carousel
              resourceCategoryLevelMap[resourceType] = section
              if (!isPageTab) {
                // The carousel id is derived from the content type id: an id X gives
                // X-carousel-none.
                results.add(
                    ResourceItemModel.Carousel(
                        id = "${contentType.id}-carousel-none",
                        type = contentType.viewType,
                        items = cardResources
                    )
                )
              }
            }
          }
        }
      }
    }
    return results
  }

  /**
   * Dispatches a click on a card's extra controls by the clicked view's id. The selection checkbox
   * reports its new checked state to the listener, and the download options control does nothing
   * here. The info control opens a tooltip whose text is the item's parent path.
   */
  private fun onOverflowAction(view: View, overflowView: View, itemModel: ResourceItemModel) {
    when (view.id) {
      R.id.resourceSelectionCheckBox -> {
        if (view is CheckBox) {
          resourceItemListener?.onResourceItemChecked(itemModel, view.isChecked)
        }
      }
      R.id.download_options -> {
      }
      R.id.resourceInfo -> {
        val coachList: ArrayList<ResourceToolTipInfo> = ArrayList()
        coachList.add(
            ResourceToolTipInfo(
                getToolTipInfoMsg(itemModel.id),
                context.getString(R.string.scrubber_des),
                view,
                OverlayShape.CIRCLE
            )
        )
        // The tooltip always opens at position 0 with the current theme.
        showResourceToolTipDialog(ResourceToolTip(tooltipInfoList = coachList, theme = ThemeUtil.currentTheme), 0)
      }
    }
  }

  /**
   * Only numeric ids are looked up, as a row id; any other id, or a missing view model, gives an
   * empty string.
   */
  private fun getToolTipInfoMsg(itemModelId: String): String {
    return if (itemModelId.isBlank() || !TextUtils.isDigitsOnly(itemModelId)) {
      ""
    } else {
      val resource = resourceViewModel?.getResourceByRowId(context, itemModelId.toInt())
      getResourceLabel(resource, "")
    }
  }

  /**
   * Walks up the parent chain and joins parent labels with " > ", nearest parent first; the
   * resource's own label is left out. For a resource under Unit 2, which sits under Book, the
   * result is "Unit 2 > Book". The walk stops at a resource without parentId, or at a parent the
   * view model cannot find.
   */
  private fun getResourceLabel(resource: Resources?, path: String): String {
    var pResource: Resources? = null
    var data = path
    if (resource != null && !resource.parentId.isNullOrEmpty()) {
      pResource = resourceViewModel?.getResourceByResourceId(context, resource.parentId!!)
      data = if (pResource != null) {
        if (path.isEmpty()) {
          path + pResource.label
        } else {
          path + " > " + pResource.label
        }
      } else {
        path
      }
    } else if (pResource == null) {
      return data
    }
    // Reached only from the first branch; a null pResource makes the next call return data
    // unchanged.
    return getResourceLabel(pResource, data)
  }

  /**
   * modelId is passed on as the dialog's position.
   */
  private fun showResourceToolTipDialog(toolTip: ResourceToolTip, modelId: Int) {
    context.toolTipDialog {
      coachMark = toolTip
      position = modelId
    }
  }

  /**
   * Builds a new model of the same kind with the same field values, so the list receives a
   * different instance than the one being edited. Only Audio, Video and Page are handled; every
   * other kind gives null.
   */
  private fun duplicateResource(itemModel: ResourceItemModel): ResourceItemModel? {
    return when (itemModel) {
      is ResourceItemModel.Audio -> {
        ResourceItemModel.Audio(
            id = itemModel.id,
            score = itemModel.score,
            isDownloadable = itemModel.isDownloadable,
            downloadState = itemModel.downloadState,
            uiState = itemModel.uiState,
            extractionState = itemModel.extractionState,
            downloadProgress = itemModel.downloadProgress,
            remoteUrl = itemModel.remoteUrl,
            localUrl = itemModel.localUrl,
            resourceContentType = itemModel.resourceContentType,
            viewRefreshRequired = itemModel.viewRefreshRequired,
            uuid = itemModel.uuid,
            pageUrn = itemModel.pageUrn,
            pageUrl = itemModel.pageUrl,
            title = itemModel.title,
            src = itemModel.src,
            thumbnailSrc = itemModel.thumbnailSrc,
        )
      }
      is ResourceItemModel.Video -> {
        ResourceItemModel.Video(
            id = itemModel.id,
            score = itemModel.score,
            isDownloadable = itemModel.isDownloadable,
            downloadState = itemModel.downloadState,
            uiState = itemModel.uiState,
            extractionState = itemModel.extractionState,
            downloadProgress = itemModel.downloadProgress,
            remoteUrl = itemModel.remoteUrl,
            localUrl = itemModel.localUrl,
            resourceContentType = itemModel.resourceContentType,
            viewRefreshRequired = itemModel.viewRefreshRequired,
            uuid = itemModel.uuid,
            pageUrn = itemModel.pageUrn,
            pageUrl = itemModel.pageUrl,
            title = itemModel.title,
            src = itemModel.src,
            thumbnailSrc = itemModel.thumbnailSrc,
        )
      }
      is ResourceItemModel.Page -> {
        ResourceItemModel.Page(
            id = itemModel.id,
            score = itemModel.score,
            isDownloadable = itemModel.isDownloadable,
            downloadState = itemModel.downloadState,
            uiState = itemModel.uiState,
            extractionState = itemModel.extractionState,
            downloadProgress = itemModel.downloadProgress,
            remoteUrl = itemModel.remoteUrl,
            localUrl = itemModel.localUrl,
            resourceContentType = itemModel.resourceContentType,
            viewRefreshRequired = itemModel.viewRefreshRequired,
            uuid = itemModel.uuid,
            pageUrn = itemModel.pageUrn,
            pageUrl = itemModel.pageUrl,
            title = itemModel.title,
            src = itemModel.src,
            thumbnailSrc = itemModel.thumbnailSrc,
        )
      }
      else -> null
    }
  }

  /**
   * Maps a repository row to a card. Null or empty strings become empty strings, score starts at
   * 0, and pageUrl, src and thumbnailSrc are always empty. Audio and Unknown both build an Audio
   * card, Page and SPARKLAB both build a Page, Image builds a Picture, and any other type builds
   * Misc. Every branch returns a model.
   */
  private fun getResourceItem(type: ResultType, resource: Resources): ResourceItemModel? {
    //Resource item model
    val id = resource.id.toString()
    // The card's downloadable flag comes from the row's manual-download flag; getAllResources
    // collects the ids of such cards for group actions.
    val isDownloadable = resource.isManualDownloadable
    val uuid = addNullCheck(resource.resourceId)
    val title = addNullCheck(resource.label)
    val pageUrn = addNullCheck(resource.pageNo)
    val downloadState = resource.resourceDownloadStatus
    val uiState = resource.resourceUIStatus
    val extractionState = resource.resourceExtractionStatus
    val downloadProgress = resource.downloadProgress
    val remoteUrl = addNullCheck(resource.remoteUrl)
    val localUrl = addNullCheck(resource.localUrl)
    val resourceContentType = addNullCheck(resource.contentType)
    return when (type) {
      ResultType.Document -> ResourceItemModel.Document(
          id = id,
          score = 0f,
          isDownloadable = isDownloadable,
          downloadState = downloadState,
          uiState = uiState,
          extractionState = extractionState,
          downloadProgress = downloadProgress,
          remoteUrl = remoteUrl,
          localUrl = localUrl,
          resourceContentType = resourceContentType,
          viewRefreshRequired = true,
          uuid = uuid,
          pageUrn = pageUrn,
          pageUrl = "",
          title = title,
          src = "",
          thumbnailSrc = ""
      )
      ResultType.Interactive -> ResourceItemModel.Interactive(
          id = id,
          score = 0f,
          isDownloadable = isDownloadable,
          downloadState = downloadState,
          uiState = uiState,
          extractionState = extractionState,
          downloadProgress = downloadProgress,
          remoteUrl = remoteUrl,
          localUrl = localUrl,
          resourceContentType = resourceContentType,
          viewRefreshRequired = true,
          uuid = uuid,
          pageUrn = pageUrn,
          pageUrl = "",
          title = title,
          src = "",
          thumbnailSrc = ""
      )
      ResultType.Audio, ResultType.Unknown -> ResourceItemModel.Audio(
          id = id,
          score = 0f,
          isDownloadable = isDownloadable,
          downloadState = downloadState,
          uiState = uiState,
          extractionState = extractionState,
          downloadProgress = downloadProgress,
          remoteUrl = remoteUrl,
          localUrl = localUrl,
          resourceContentType = resourceContentType,
          viewRefreshRequired = true,
          uuid = uuid,
          pageUrn = pageUrn,
          pageUrl = "",
          title = title,
          src = "",
          thumbnailSrc = ""
      )
      ResultType.Image -> ResourceItemModel.Picture(
          id = id,
          score = 0f,
          isDownloadable = isDownloadable,
          downloadState = downloadState,
          uiState = uiState,
          extractionState = extractionState,
          downloadProgress = downloadProgress,
          remoteUrl = remoteUrl,
          localUrl = localUrl,
          resourceContentType = resourceContentType,
          viewRefreshRequired = true,
          uuid = uuid,
          pageUrn = pageUrn,
          pageUrl = "",
          title = title,
          src = "",
          thumbnailSrc = ""
      )
      ResultType.Page, ResultType.SPARKLAB -> ResourceItemModel.Page(
          id = id,
          score = 0f,
          isDownloadable = isDownloadable,
          downloadState = downloadState,
          uiState = uiState,
          extractionState = extractionState,
          downloadProgress = downloadProgress,
          remoteUrl = remoteUrl,
          localUrl = localUrl,
          resourceContentType = resourceContentType,
          viewRefreshRequired = true,
          uuid = uuid,
          pageUrn = pageUrn,
          pageUrl = "",
          title = title,
          src = "",
          thumbnailSrc = ""
      )
      ResultType.Quiz -> ResourceItemModel.Quiz(
          id = id,
          score = 0f,
          isDownloadable = isDownloadable,
          downloadState = downloadState,
          uiState = uiState,
          extractionState = extractionState,
          downloadProgress = downloadProgress,
          remoteUrl = remoteUrl,
          localUrl = localUrl,
          resourceContentType = resourceContentType,
          viewRefreshRequired = true,
          uuid = uuid,
          pageUrn = pageUrn,
          pageUrl = "",
          title = title,
          src = "",
          thumbnailSrc = ""
      )
      ResultType.Video -> ResourceItemModel.Video(
          id = id,
          score = 0f,
          isDownloadable = isDownloadable,
          downloadState = downloadState,
          uiState = uiState,
          extractionState = extractionState,
          downloadProgress = downloadProgress,
          remoteUrl = remoteUrl,
          localUrl = localUrl,
          resourceContentType = resourceContentType,
          viewRefreshRequired = true,
          uuid = uuid,
          pageUrn = pageUrn,
          pageUrl = "",
          title = title,
          src = "",
          thumbnailSrc = ""
      )
      ResultType.WebLink -> ResourceItemModel.WebLink(
          id = id,
          score = 0f,
          isDownloadable = isDownloadable,
          downloadState = downloadState,
          uiState = uiState,
          extractionState = extractionState,
          downloadProgress = downloadProgress,
          remoteUrl = remoteUrl,
          localUrl = localUrl,
          resourceContentType = resourceContentType,
          viewRefreshRequired = true,
          uuid = uuid,
          pageUrn = pageUrn,
          pageUrl = "",
          title = title,
          src = "",
          thumbnailSrc = ""
      )
      else -> ResourceItemModel.Misc(
          id = id,
          score = 0f,
          isDownloadable = isDownloadable,
          downloadState = downloadState,
          uiState = uiState,
          extractionState = extractionState,
          downloadProgress = downloadProgress,
          remoteUrl = remoteUrl,
          localUrl = localUrl,
          resourceContentType = resourceContentType,
          viewRefreshRequired = true,
          uuid = uuid,
          pageUrn = pageUrn,
          pageUrl = "",
          title = title,
          src = "",
          thumbnailSrc = ""
      )
    }
  }

  /**
   * Exact, case-sensitive match on the repository's content type strings; anything else, including
   * an empty string, is Unknown.
   */
  private fun getResourceItemType(resourceType: String): ResultType {
    return when (resourceType) {
      "sparklab" -> ResultType.SPARKLAB
      "weblink" -> ResultType.WebLink
      "picture" -> ResultType.Image
      "interactive" -> ResultType.Interactive
      "video" -> ResultType.Video
      "audio" -> ResultType.Audio
      "internal-link" -> ResultType.Page
      "document" -> ResultType.Document
      "quiz" -> ResultType.Quiz
      else -> ResultType.Unknown
    }
  }

  /**
   * Moves every item found in itemFilterList to the front in itemFilterList order, and the rest
   * keep their relative order. It edits the list passed in, which must be an ArrayList, rather
   * than a copy. For items [c, a, b] and labels [a, b], moving b and then a gives [b, c, a] and
   * then [a, b, c].
   */
  private fun getSortedByPage(items: List<String>, itemFilterList: List<String>): List<String> {
    val sortedItems = items as ArrayList<String>
    // move the page labels to the front, keeping their order
    for (item in itemFilterList.reversed()) {
      val idx = items.indexOf(item)
      if (idx != -1) {
        sortedItems.removeAt(idx)
        val data = item
        sortedItems.add(0, data)
      }
    }
    return sortedItems
  }

  /**
   * Keeps one entry per ResultType, ordered by the type's string form through the TreeMap. Strings
   * the mapping does not know collapse into one entry whose value is ResultType.Unknown.name. For
   * example, "foo" and "bar" together give a single Unknown group, and the repository is later
   * queried with that name.
   */
  private fun getSortedContentType(items: List<String>): List<String> {
    val otherHash = mutableListOf<String>()
    val sortedHash = TreeMap<String, String>()
    items.forEach { item ->
      if (item.isNotEmpty()) {
        val resultType = getResourceItemType(item)
        val key = resultType.toString()
        if (key.isNotEmpty()) {
          if (key.equals(ResultType.Unknown.name, ignoreCase = true)) {
            sortedHash[key] = ResultType.Unknown.name
          } else {
            sortedHash[key] = item
          }
        }
      }
    }
    // Add unknown content list dynamically
    if (items.size != sortedHash.size) {
      // The sizes differ when several strings collapsed into Unknown, or when an empty string was
      // skipped. In the second case an Unknown group is added even though no unknown type was
      // present.
      sortedHash[ResultType.Unknown.name] = ResultType.Unknown.name
    }

    sortedHash.forEach { entry -> otherHash.add(entry.value) }
    return otherHash
  }

  /**
   * Hides the grid and shows the illustration. The title and description are chosen in this order:
   * a search query gives the search message, otherwise the page tab gives the page message, and
   * otherwise the book message is shown.
   */
  private fun displayNoResourceMessage() {
    val currentTheme = ThemeUtil.currentTheme
    // dark theme
    if (currentTheme == 3) {
      // Other themes keep whatever text colour these views already have.
      findViewById<TextView>(R.id.textIllustrationTitle).setTextColor(ContextCompat.getColor(context, R.color.resource_title_color_dark))
      findViewById<TextView>(R.id.textIllustrationDescription).setTextColor(ContextCompat.getColor(context, R.color.resource_title_color_dark))
    }
    resourceListView.visibility = View.GONE
    findViewById<View>(R.id.resourceIllustration).visibility = View.VISIBLE
    val title: String
    val description: String

    // show no search result message when search query length > 0
    if (query.isNotEmpty() && query.length > 0) {
      title = resources.getString(R.string.no_illustration_search_title)
      description = resources.getString(R.string.no_illustration_search_description)
    } else if (isPageTab) {
      title = resources.getString(R.string.no_illustration_page_title)
      description = resources.getString(R.string.no_illustration_page_description)
    } else {
      title = resources.getString(R.string.no_illustration_book_title)
      description = resources.getString(R.string.no_illustration_book_description)
    }
    findViewById<TextView>(R.id.textIllustrationTitle).text = title
    findViewById<TextView>(R.id.textIllustrationDescription).text = description
  }

  /**
   * The column count is the width in dp divided by 150. Only a tablet in full-screen mode uses the
   * real width, minus 150 dp in landscape or 100 dp otherwise. Every other case uses a fixed 375,
   * which gives 2 columns. A 1280 dp landscape tablet gives (1280 - 150) / 150 = 7 columns, and an
   * 800 dp portrait one gives 700 / 150 = 4.
   */
  private fun calculateNoOfColumns(): Int {
    val displayMetrics = context.resources.displayMetrics
    val screenWidthValue = if (isTablet() && resourceViewModel?.isFullScreenMode == true) {
      (displayMetrics.widthPixels / displayMetrics.density).toInt() - when {
        isLandscape() -> 150
        else -> 100
      }
    } else {
      375
    }
    val scaleSize = 150
    return screenWidthValue / scaleSize
  }

  private fun isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

  private fun isTablet() = resources.getBoolean(R.bool.is_tablet)

  /**
   * Collects the content type ids of the selected filters, skipping null or empty ones, and asks
   * the repository which resource types they allow for this book and these roles. The cast needs
   * resourceViewModel and its filter list to be non-null.
   */
  private fun getFilterCategoryNames(bookId: String, role: List<Int>): List<String> {
    val selectedFilterList = resourceViewModel?.resourceFilterList?.filter { it.isSelected } as ArrayList<ResourceFilterModel>
    val idList: MutableList<String> = ArrayList()
    run {
      var i = 0
      while (i < selectedFilterList.size) {
        val resourceContentType = selectedFilterList[i].type
        val contentType = resourceContentType?.id
        if (!contentType.isNullOrEmpty()) {
          idList.add(contentType)
        }
        i++
      }
    }
    val itemFilterList = ResourceDataRepository.getInstance(context).getFilteredResourceTypeList(bookId, role, idList)
    return itemFilterList
  }

  /**
   * Deletes each downloadable item of the group whose current row status equals downloadState;
   * items in any other state are left alone.
   */
  private fun cancelGroupLevel(contentType: String, downloadState: Int) {
    // need to handle group resource differently
    resourceChildLevelMap[contentType]?.let { items ->
      items.forEach { item ->
        val resource = ResourceDataRepository.getInstance(context).getResourcesByRowId(item.toInt())
        if ((resource != null) && (resource.resourceDownloadStatus == downloadState)) {
          ResourceManager.getInstance(context).deleteResources(context, item)
        }
      }
    }
  }

  /**
   * Runs downloadResource for each downloadable item of the group that is currently in
   * downloadState, so one call acts only on items sharing that state.
   */
  private fun downloadGroupLevel(contentType: String, downloadState: Int) {
    // need to handle group resource differently
    resourceChildLevelMap[contentType]?.let { items ->
      items.forEach { item ->
        val resource = ResourceDataRepository.getInstance(context).getResourcesByRowId(item.toInt())
        if ((resource != null) && (resource.resourceDownloadStatus == downloadState)) {
          downloadResource(downloadState, item)
        }
      }
    }
  }

  /**
   * 1 and 4 start a download, 2 and 3 pause, 5 deletes, 6 deletes and then downloads again, and
   * any other code does nothing.
   */
  private fun downloadResource(downloadState: Int, resourceId: String) {
    // runs the download action that matches the item's current state
    when (downloadState) {
      1 -> {
        ResourceManager.getInstance(context).downloadResources(context, resourceId)
      }
      2, 3 -> {
        ResourceManager.getInstance(context).pauseResources(context, resourceId)
      }
      4 -> {
        ResourceManager.getInstance(context).downloadResources(context, resourceId)
      }
      5 -> {
        ResourceManager.getInstance(context).deleteResources(context, resourceId)
      }
      6 -> {
        ResourceManager.getInstance(context).deleteResources(context, resourceId)
        ResourceManager.getInstance(context).downloadResources(context, resourceId)
      }
      else -> {}
    }
  }

  /**
   * Retry uses the state the model held when the dialog was built. A numeric id is treated as one
   * resource; any other id is passed to downloadGroupLevel as a group key. Cancel only closes the
   * dialog.
   */
  private fun showRetryAlertDialog(context: Context, resource: ResourceItemModel) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle(context.getText(R.string.res_dialog_failed_title))
    builder.setMessage(context.getText(R.string.res_dialog_failed_message))
    builder.setPositiveButton(context.getText(R.string.res_dialog_btn_retry)) { _: DialogInterface?, _: Int ->
      if (TextUtils.isDigitsOnly(resource.id)) {
        downloadResource(resource.downloadState, resource.id)
      } else {
        //handle group level case
        downloadGroupLevel(resource.id, resource.downloadState)
      }
    }
    builder.setNegativeButton(context.getText(R.string.res_dialog_btn_cancel)) { _: DialogInterface?, _: Int -> }
    val alertDialog = builder.create()
    alertDialog.show()
  }

  /**
   * Shows a message with a single OK button that just closes it.
   */
  private fun showAlertDialog(context: Context, title: String, message: String) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle(title)
    builder.setMessage(message)
    builder.setPositiveButton(context.getText(android.R.string.ok)) { _: DialogInterface?, _: Int -> }
    val alertDialog = builder.create()
    alertDialog.show()
  }

  /**
   * Turns null into an empty string and returns any non-empty string unchanged.
   */
  private fun addNullCheck(str: String?): String {
    return if (str.isNullOrEmpty()) {
      ""
    } else {
      str
    }
  }

  /**
   * Reports online only when ConnectivityManager has an active network that is connected.
   */
  private fun isOnline(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val netInfo = cm.activeNetworkInfo
    // should check null because in air plan mode it will be null
    return netInfo != null && netInfo.isConnected
  }

  private fun note(listener: (Int) -> Unit) {
  }

  /**
   * Only toggles the grid; the illustration is left as it is.
   */
  private fun displayNoSearchResultFound(found: Boolean) {
    resourceListView.visibility = if (found) View.VISIBLE else View.GONE
  }

  /**
   * Takes effect on the next load; the current list is not rebuilt.
   */
  fun setBookId(bookId: String) {
    this.bookId = bookId
  }

  /**
   * Only changes the mode used by the next load; loadResources with the page type also sets it.
   */
  fun changeTab(isPageTab: Boolean) {
    this.isPageTab = isPageTab
  }

  /**
   * Unlike applySearch, this stores the query without reloading.
   */
  fun setSearchQuery(query: String) {
    this.query = query
  }

  /**
   * Keeps a reference to the given list, not a copy.
   */
  fun setPageLabelList(pageId: ArrayList<String>) {
    pageLabelList = pageId
  }

  /**
   * The listener receives card clicks from onClick and checkbox changes from onOverflowAction.
   */
  fun setOnItemClick(resourceItemListener: ResourceItemCallbackListener) {
    this.resourceItemListener = resourceItemListener
  }

  companion object {
    /**
     * Matched literally, braces included, by String.replace in the no-result text provider.
     */
    private const val QUERY_PLACEHOLDER = "{query}"
  }
}

/**
 * Wraps each case-insensitive match of query in the title with em tags, writing the query as typed
 * in place of the matched text. For the title "Intro to Cells" and the query "intro", the title
 * becomes "<em>intro</em> to Cells". The model's title is changed in place.
 */
private fun ResourceItemModel.highlightQuery(query: String) {
    title = title.replace(
        query,
        "<em>$query</em>",
        true
    )
}
