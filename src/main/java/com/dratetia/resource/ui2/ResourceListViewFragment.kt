/*
 * Shows a filterable, searchable tree of resources for the current book or page, using view models
 * scoped to the hosting activity. After onViewCreated sets up the adapter and filter panel,
 * launchResourceTab chooses the book or page query from the view model's selected tab.
 * ResourceProvider then delivers the tree through a callback, and loadData either shows an
 * empty-state message or hands the rows to ResourcesAdapter. Filter apply and reset, launchFilter
 * and applySearch all rerun this load path, so the view model's filter list, book id, page labels
 * and search string must be set before they are called. A tap on a leaf row goes from the adapter
 * back to this fragment, which looks up the stored resource and posts it to the view model.
 */
package com.dratetia.resource.ui2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.model.ContentTypeSearchData
import com.dratetia.resource.model.ResourceContentViewModel
import com.dratetia.resource.model.ResourceTabType
import com.dratetia.resource.model.ResourceViewModel
import com.dratetia.resource.provider.ResourceProvider
import com.dratetia.resource.repository.ResourceDataRepository
import com.dratetia.resource.ui.ResourceCardView
import com.dratetia.resource.ui.ResourceFilterView

class ResourceListViewFragment : Fragment(), ListResourceItemClickListener {
    /**
     * Assigned in onCreateView only when an activity is attached; almost every method below reads
     * it, so using it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var resourceViewModel: ResourceViewModel
    private lateinit var resourceContentViewModel: ResourceContentViewModel
    private var tabType: Int? = null
    private var recyclerView: RecyclerView? = null
    private var resourcesAdapter: ResourcesAdapter? = null
    private var resourcesList: MutableList<Resources>? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Because both view models come from the activity, their filter, search and tab state
        // outlive this fragment's view and are shared with anything else using the same activity.
        activity?.let {
            resourceViewModel = ViewModelProviders.of(it)[ResourceViewModel::class.java]
            resourceContentViewModel =
                ViewModelProviders.of(it)[ResourceContentViewModel::class.java]
        }
        return inflater.inflate(
            R.layout.layout_resource_list_view,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
         recyclerView = view.findViewById(R.id.resList)
        tabType = arguments?.getInt(TAB_TYPE)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter starts with isPageTab false; loadData sets the real value before each new
        // data set is shown.
        resourcesAdapter = ResourcesAdapter(
            requireContext(),
            recyclerView,
            false,
            resourceViewModel,
            this
        )
        recyclerView?.adapter = resourcesAdapter

        launchResourceTab()

        val filterList = requireView().findViewById<ResourceFilterView>(R.id.filterResourceViewList)
        // Reset clears selection in place on the shared filter items before reloading, so
        // getFilterList sees no selected types; it then hides the panel and removes the
        // input-blocking overlay.
        filterList.onResetFilter{
            resourceViewModel.resourceFilterList.forEach {
                it.isSelected = false
            }
            requireView().findViewById<ResourceFilterView>(R.id.filterResourceViewList).visibility = View.GONE
            launchResourceTab()
            resourceViewModel.isFilterVisible.setValue(false)
            updateScreenFocus(false)
        }
        // The panel's result replaces the view model's list before launchResourceTab, because
        // getFilterList reads the selections from there.
        filterList.onApplyFilter{
            resourceViewModel.resourceFilterList = it
            requireView().findViewById<ResourceFilterView>(R.id.filterResourceViewList).visibility = View.GONE
            launchResourceTab()
            resourceViewModel.isFilterVisible.setValue(false)
            updateScreenFocus(false)
        }

        // An empty listener makes the overlay consume taps, so views underneath get no clicks
        // while it is visible.
        requireView().findViewById<View>(R.id.disableOverlayView).setOnClickListener {}
        // Bound to viewLifecycleOwner so updates stop once this view is destroyed and never touch
        // a dead view.
        resourceViewModel.screenDisabled.observe(viewLifecycleOwner) {
            updateScreenFocus(it)
        }


    }

    /**
     * BOOK goes to loadBook and every other tab type, PAGE included, goes to loadPage; the
     * callback is passed through unchanged and is null for filter reloads.
     */
    private fun launchResourceTab(actionOnContentLength: ((List<ContentTypeSearchData>) -> Unit)? = null) {
        if (resourceViewModel.selectedResourceTabType == ResourceTabType.BOOK) {
            loadBook(actionOnContentLength)
        } else {
            loadPage(actionOnContentLength)
        }

    }

    /**
     * Differs from loadPage only in the leading false flag; with no context nothing is fetched and
     * the list keeps its previous contents.
     */
    fun loadBook(actionOnContentLength: ((List<ContentTypeSearchData>) -> Unit)? = null) {
        context?.let { context->
            ResourceProvider.getInstance(context)
                .fetchResourcesForType(
                    false,
                    getTabName(),
                    resourceViewModel.bookId, resourceViewModel.pageLabelList,
                    getFilterList(context,resourceViewModel.bookId,getUserRoleList()), resourceViewModel.searchedQueryString,
                    actionOnContentLength
                ) { model -> loadData(model) }
        }

    }

    /**
     * Same query as loadBook but with the flag true; results arrive in loadData.
     */
    fun loadPage(actionOnContentLength: ((List<ContentTypeSearchData>) -> Unit)? = null) {
        context?.let { context ->
            ResourceProvider.getInstance(context)
                .fetchResourcesForType(
                    true,
                    getTabName(),
                    resourceViewModel.bookId, resourceViewModel.pageLabelList,
                    getFilterList(context,resourceViewModel.bookId,getUserRoleList()),
                    resourceViewModel.searchedQueryString,
                    actionOnContentLength
                ) { model -> loadData(model) }
        }
    }

    /**
     * Recursively counts leaves, storing on each parent the number of leaf descendants. For
     * example, a parent holding one leaf and a sub-parent with two leaves gets resourceCount 3,
     * and the sub-parent gets 2. An empty childList gives 0.
     */
    private fun calculateResourceCount(data: MutableList<ResourceProvider.ResourceDataItem>): Int {
        var count = 0

        for (item in data) {
            if (item.isParent) {
                item.resourceCount = calculateResourceCount(item.childList)
                count += item.resourceCount
            } else {
                count += 1
            }
        }
        return count
    }


    private fun loadData(model: MutableList<ResourceProvider.ResourceDataItem>) {

            // Recoloured on every load, before the empty check, so the empty-state text follows
            // the current theme value even if it changed since the last load.
            context?.let { context ->
                val color =  if (resourceViewModel.currentTheme == 3) {
                    ContextCompat.getColor(context, R.color.res_white_color)
                } else {
                    ContextCompat.getColor(context, R.color.res_black_color)
                }
                requireView().findViewById<TextView>(R.id.textIllustrationTitle)?.setTextColor(color)
                requireView().findViewById<TextView>(R.id.textIllustrationDescription)?.setTextColor(color)
            }

            // A non-empty search string takes precedence for the empty-state message; otherwise
            // PAGE gets the page message and any other tab gets the book message.
            if (model.isEmpty()) {
                if(resourceViewModel.searchedQueryString.isNotEmpty()){
                    requireView().findViewById<TextView>(R.id.textIllustrationTitle)
                        ?.setText(resources.getString(com.dratetia.resource.R.string.no_illustration_search_title))
                    requireView().findViewById<TextView>(R.id.textIllustrationDescription)
                        ?.setText(resources.getString(com.dratetia.resource.R.string.no_illustration_search_description))
                } else {
                    if (resourceViewModel.selectedResourceTabType == ResourceTabType.PAGE) {
                        requireView().findViewById<TextView>(R.id.textIllustrationTitle)
                            ?.setText(resources.getString(com.dratetia.resource.R.string.no_illustration_page_title))
                        requireView().findViewById<TextView>(R.id.textIllustrationDescription)
                            ?.setText(resources.getString(com.dratetia.resource.R.string.no_illustration_page_description))
                    } else {
                        requireView().findViewById<TextView>(R.id.textIllustrationTitle)
                            ?.setText(resources.getString(com.dratetia.resource.R.string.no_illustration_book_title))
                        requireView().findViewById<TextView>(R.id.textIllustrationDescription)
                            ?.setText(resources.getString(com.dratetia.resource.R.string.no_illustration_book_description))
                    }
                }

                // Both branches set both views, so the state from an earlier load never lingers.
                requireView().findViewById<View>(R.id.resEmptyListLayout)?.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.resList)?.visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.resEmptyListLayout)?.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.resList)?.visibility = View.VISIBLE
                // The flag is set before the items so that rows bound from the new data read the
                // correct tab.
                resourcesAdapter?.setPageTab(resourceViewModel.selectedResourceTabType == ResourceTabType.PAGE)
                // Unchecked cast; onBindViewHolder casts each item back to ResourceDataItem.
                resourcesAdapter?.setTreeViewDataItems(model as List<RecyclerTreeViewAdapter.TreeViewDataItem<*>>)
            }

    }


    /**
     * Only the first match for the id is posted; a null context, a null result or an empty result
     * posts nothing.
     */
    override fun onResourceItemClicked(item: ResourceProvider.ResourceDataItem) {
         context?.let {
             val resource = ResourceDataRepository.getInstance(it).getResourcesByResourceIds(listOf(item.resourceId))?.firstOrNull()
             resource?.let {
                 resourceViewModel.onResourceItemClicked.setValue(resource)
             }
         }
    }

    /**
     * The overlay background is chosen from the theme value each time it is shown; hiding only
     * changes visibility, so the next show picks the background again.
     */
    private fun updateScreenFocus( isDisabled: Boolean) {
        if(isDisabled){

            if(resourceViewModel.currentTheme == 3){
                requireView().findViewById<View>(R.id.disableOverlayView).
                background = ContextCompat.getDrawable(requireView().findViewById<View>(R.id.disableOverlayView).context,
                    R.color.res_screen_disable_overlay_dark)
            } else{
                requireView().findViewById<View>(R.id.disableOverlayView).
                background = ContextCompat.getDrawable(requireView().findViewById<View>(R.id.disableOverlayView).context,
                    R.color.res_screen_disable_overlay)
            }
            requireView().findViewById<View>(R.id.disableOverlayView).visibility = View.VISIBLE
        } else{
            requireView().findViewById<View>(R.id.disableOverlayView).visibility = View.GONE
        }
    }

    /**
     * Collects ids of selected filter items, skipping null or empty ids, and lets the repository
     * resolve them for the book and role list. With nothing selected, an empty list is passed on.
     */
    private fun getFilterList(context: Context,selectedBook:String, teacherRoleList: List<Int>): ArrayList<String> {
        val filterType = mutableListOf<String>()
        val filteredResourceTypeList = resourceViewModel.resourceFilterList.filter { it.isSelected }
        filteredResourceTypeList.forEach {
            if (it.type?.id?.isNotEmpty() == true) {
                it.type?.id?.let { filterType.add(it) }
            }
        }
        return ResourceDataRepository.getInstance(context).getFilteredResourceTypeList(selectedBook,teacherRoleList,filterType) as ArrayList<String>
    }

    /**
     * Chosen by the view model's tabType, not this fragment's argument-derived tabType; INSTRUCTOR
     * gives 3 and 1, every other value gives 3 and 2.
     */
    private fun getUserRoleList(): List<Int> {
        return when (resourceViewModel.tabType) {
            ResourceCardView.ResourceViewType.INSTRUCTOR -> arrayListOf(3, 1)
            else -> arrayListOf(3, 2)
        }

    }

    /**
     * Uses the same view-model tabType as getUserRoleList, so the tab name and role list always
     * agree.
     */
    private fun getTabName(): String {
        return when (resourceViewModel.tabType) {
            ResourceCardView.ResourceViewType.INSTRUCTOR -> "teacher_resources"
            else -> "student_resources"
        }
    }

    /**
     * Tree adapter that acts as its own click listener; group taps expand rather than navigate,
     * and leaf taps are forwarded to the fragment.
     */
    private class ResourcesAdapter(
        private val context: Context,
        recyclerView: RecyclerView?,
        private var isPageTab: Boolean,
        private val resourceViewModel: ResourceViewModel,
        private val itemClickListener: ListResourceItemClickListener,
    ) : RecyclerTreeViewAdapter(context, recyclerView), RecyclerTreeViewAdapter.ItemClickListener {

        init {
            setItemClickListener(this)
            setGroupClickToNavigate(false)
            setShowGroupIndicator(true)
        }

        override fun onCreateChildViewHolder(
            childViewGroup: ViewGroup?,
            viewType: Int
        ): ViewResourcesRow {
            // Inflated without a parent, so the row's root layout params from the XML are not
            // applied against the RecyclerView.
            val layout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.view_resources_cell, null) as RelativeLayout
            return ViewResourcesRow(context, this, layout, viewType, resourceViewModel)
        }

        override fun onCreateParentViewHolder(
            parentViewGroup: ViewGroup?,
            viewType: Int
        ): ViewResourcesRow {
            // Parents use the same layout and row class as children; only viewType tells them
            // apart.
            val layout = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.view_resources_cell, null) as RelativeLayout
            return ViewResourcesRow(context, this, layout, viewType, resourceViewModel)
        }

        fun setPageTab(pageTab: Boolean){
            isPageTab = pageTab
        }

        override fun onBindViewHolder(
            holder: RecyclerTreeViewAdapter.TreeViewHolder,
            item: RecyclerTreeViewAdapter.TreeViewDataItem<out RecyclerTreeViewAdapter.TreeViewDataItem<*>>
        ) {
            val row = holder as ViewResourcesRow
            // Set on every bind because holders are recycled between loads that may switch tabs.
            row.setIsPageTab(isPageTab)
            row.setPageResources(item as ResourceProvider.ResourceDataItem)
        }

        /**
         * Only leaf ResourceDataItems are forwarded; parent taps and any other item type are
         * ignored here.
         */
        override fun onItemClicked(item: Any?) {
            if(item != null && item is ResourceProvider.ResourceDataItem){
                if(!item.isParent){
                    itemClickListener.onResourceItemClicked(item)
                }
            }

        }

    }


    companion object {
        /**
         * Argument key for the int read into tabType in onViewCreated; without arguments tabType
         * stays null.
         */
        const val TAB_TYPE = "tabType"
    }

    /**
     * Toggles the panel based on its current visibility and keeps the view model's isFilterVisible
     * and the overlay in step with it.
     */
    fun launchFilter() {
        if(requireView().findViewById<ResourceFilterView>(R.id.filterResourceViewList).visibility == View.VISIBLE){
            resourceViewModel.isFilterVisible.setValue(false)
            updateScreenFocus(false)
            requireView().findViewById<ResourceFilterView>(R.id.filterResourceViewList).visibility = View.GONE
        }else{
            resourceViewModel.isFilterVisible.setValue(true)
            updateScreenFocus( true)
            requireView().findViewById<ResourceFilterView>(R.id.filterResourceViewList).visibility = View.VISIBLE
            // Raised above the list and overlay so the panel stays reachable while the overlay
            // blocks taps.
            requireView().findViewById<ResourceFilterView>(R.id.filterResourceViewList).bringToFront()
            // The panel gets the current filter list on every open, so it shows the latest applied
            // or reset selections.
            requireView().findViewById<ResourceFilterView>(R.id.filterResourceViewList).loadData(resourceViewModel.resourceFilterList)
        }
    }

    /**
     * The query is read from the view model's searchedQueryString during the load, so that value
     * must already be set when this is called.
     */
    fun applySearch(searchQuery:String,actionOnContentLength: ((List<ContentTypeSearchData>) -> Unit)) {
       launchResourceTab(actionOnContentLength)
    }
}
