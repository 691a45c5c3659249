/*
 * Hosts a resource card grid and a filter panel over a dimming overlay, all driven by the
 * activity-scoped ResourceViewModel. onCreateView fetches the shared view models before inflating,
 * and onViewCreated then configures the card view from view-model state and loads the book or page
 * mode. launchFilter toggles the filter panel. Resetting or applying a filter hides the panel,
 * reloads resources with the selected filters, posts isFilterVisible=false and removes the
 * overlay. Check and click callbacks from the card view save per-item UI state or post the clicked
 * resource through the view model.
 */
package com.dratetia.resource.ui2

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceContentViewModel
import com.dratetia.resource.model.ResourceFilterModel
import com.dratetia.resource.model.ResourceItemModel
import com.dratetia.resource.model.ResourceTabType
import com.dratetia.resource.model.ResourceViewModel
import com.dratetia.resource.repository.ResourceDataRepository
import com.dratetia.resource.ui.ResourceItemCallbackListener
import com.dratetia.resource.ui.ResourceCardView
import com.dratetia.resource.ui.ResourceFilterView

class ResourceCardViewFragment : Fragment(), ResourceItemCallbackListener {
    companion object{
        const val TAB_TYPE = "tabType"
    }
    /**
     * Set in onCreateView only when an activity is attached; reading it while still unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var resourceViewModel : ResourceViewModel
    private lateinit var resourceContentViewModel :ResourceContentViewModel
    private var listFilterContentTypes :ArrayList<ResourceFilterModel> = ArrayList()
    private var tabType: Int? = null
    /**
     * Each access looks the view up again, and requireView throws if there is no fragment view yet
     * or any more.
     */
    private val resourceCardView: ResourceCardView get() = requireView().findViewById(R.id.resourceCardView)
    private val filterResourceView: ResourceFilterView get() = requireView().findViewById(R.id.filterResourceView)
    private val disableOverlayView: View get() = requireView().findViewById(R.id.disableOverlayView)

    /**
     * Returns a new list of the selected filters in the view model's order; an empty source list
     * gives an empty result.
     */
    private val filterList:ArrayList<ResourceFilterModel>
        get() {

        val listFilterContentType : ArrayList<ResourceFilterModel> = ArrayList()
        if (resourceViewModel.resourceFilterList.isNotEmpty()) {
            this.resourceViewModel.resourceFilterList.forEach {
                if (it.isSelected){
                    listFilterContentType.add(it)
                }
            }
        }
        return listFilterContentType
    }

    /**
     * true shows the overlay, using the dark colour when currentTheme equals 3 and the regular one
     * otherwise; false only hides it and leaves the background as it was.
     */
    private fun updateScreenFocus(bound: Boolean) {
        if (bound) {
            if (resourceViewModel.currentTheme == 3) {
                disableOverlayView.background = ContextCompat.getDrawable(disableOverlayView.context, R.color.res_screen_disable_overlay_dark)
            } else {
                disableOverlayView.background = ContextCompat.getDrawable(disableOverlayView.context, R.color.res_screen_disable_overlay)
            }
            disableOverlayView.visibility = View.VISIBLE
        } else {
            disableOverlayView.visibility = View.GONE
        }
    }

    /**
     * The panel's current visibility decides the branch. Opening puts the panel above its
     * siblings, shows the overlay and refreshes it from the view model's filter list. Closing does
     * not reload resources.
     */
    fun launchFilter() {
        if(filterResourceView.visibility == View.VISIBLE){
            // postValue delivers on the main thread later, so observers see the new flag only
            // after this method returns.
            resourceViewModel.isFilterVisible.postValue(false)
            updateScreenFocus(false)
            filterResourceView.visibility = View.GONE
        }else {
            filterResourceView.visibility = View.VISIBLE
            filterResourceView.bringToFront()
            resourceViewModel.isFilterVisible.postValue(true)
            updateScreenFocus(true)
            filterResourceView.loadData(resourceViewModel.resourceFilterList)
        }
    }

    /**
     * changeTab(false) here and changeTab(true) in loadPage set the mode before loading. Both load
     * for resourceViewModel.tabType.value, not for the fragment's tabType argument. The card view
     * gets a new ArrayList of only the selected filters.
     */
    fun loadBook(){
        resourceCardView?.changeTab(false)

        resourceCardView?.loadResources(resourceViewModel.tabType.value, resourceViewModel.userRole, ArrayList(resourceViewModel.resourceFilterList.filter { it.isSelected }))
    }

    fun loadPage(){
        resourceCardView?.changeTab(true)

        resourceCardView?.loadResources(resourceViewModel.tabType.value, resourceViewModel.userRole, ArrayList(resourceViewModel.resourceFilterList.filter { it.isSelected }))
    }

    /**
     * Obtaining the view models from the activity shares their instances with anything else in
     * that activity that asks for the same classes.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{

        activity?.let {
            resourceViewModel = ViewModelProviders.of(it)[ResourceViewModel::class.java]
            resourceContentViewModel = ViewModelProviders.of(it)[ResourceContentViewModel::class.java]
        }
        return inflater.inflate(com.dratetia.resource.R.layout.layout_resource_card_view, container, false)
    }

    /**
     * Saves 1 for checked and 0 for unchecked under the item's numeric id; for example, id "42"
     * checked gives saveResourcesUIState(context, 42, 1). Blank or non-digit ids, or a missing
     * context, do nothing.
     */
    override fun onResourceItemChecked(item: ResourceItemModel, isChecked: Boolean) {
        context?.let { context ->
            if (!item.id.isBlank() && TextUtils.isDigitsOnly(item.id)) {
                if (isChecked) {
                    resourceViewModel.saveResourcesUIState(context, item.id.toInt(), 1)
                } else {
                    resourceViewModel.saveResourcesUIState(context, item.id.toInt(), 0)
                }
            }
        }
    }

    /**
     * Fetches the repository row for a numeric id on the calling thread and posts it to
     * onResourceItemClicked; empty or non-digit ids are skipped.
     */
    override fun onResourceItemClicked(resourceItemModel: ResourceItemModel) {

        context?.let { context ->
            if (resourceItemModel.id.isNotEmpty() && TextUtils.isDigitsOnly(resourceItemModel.id)) {
                val resources = ResourceDataRepository.getInstance(context).getResourcesByRowId(resourceItemModel.id.toInt())
                resourceViewModel.onResourceItemClicked.postValue(resources)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        resourceCardView.setResourceViewModel(resourceViewModel)
        resourceCardView.prepareGridView()
        // Bundle.getInt returns 0 when the key is absent, so tabType is null only when there are
        // no arguments, and then the card view is neither configured nor loaded.
        tabType = arguments?.getInt(TAB_TYPE)
        tabType?.let { _tabType ->
            resourceCardView.apply {
                setSearchQuery(resourceViewModel.searchedQueryString)
                setBookId(resourceViewModel.bookId)
                setPageLabelList(resourceViewModel.pageLabelList)
                setOnItemClick(this@ResourceCardViewFragment)
                setResourceViewModel(resourceViewModel)
                // The mode comes from the view model's stored tab selection, not from the tabType
                // argument.
                if (resourceViewModel.selectedResourceTabType == ResourceTabType.BOOK) {
                    loadBook()
                } else {
                    loadPage()
                }
            }

        }

        // Clears every filter's selection in place, so the reload gets an empty filter list and
        // the panel opens with nothing selected next time.
        filterResourceView.onResetFilter {
            for (resource in resourceViewModel.resourceFilterList) {
                resource.isSelected = false
            }
            filterResourceView.visibility = View.GONE
            tabType?.let { type -> resourceCardView.loadResources(type, resourceViewModel.userRole, ArrayList(resourceViewModel.resourceFilterList.filter { it.isSelected })) }

            resourceViewModel.isFilterVisible.postValue(false)
            updateScreenFocus(false)
        }

        filterResourceView.onApplyFilter {
            filterResourceView.visibility = View.GONE
            // The panel's list replaces the view model's list before the reload, so the reload and
            // the next launchFilter both see the applied selection.
            resourceViewModel.resourceFilterList = it
            tabType?.let { type -> resourceCardView.loadResources(type, resourceViewModel.userRole, ArrayList(resourceViewModel.resourceFilterList.filter { it.isSelected })) }

            resourceViewModel.isFilterVisible.postValue(false)
            updateScreenFocus(false)
        }


        // Swallows clicks so they don't reach the views beneath the overlay
        disableOverlayView.setOnClickListener {

        }
        // Tied to the view's lifecycle, so updates stop when the view is destroyed; each value
        // shows or hides the same overlay that the filter panel uses.
        resourceViewModel.screenDisabled.observe(viewLifecycleOwner) {
            updateScreenFocus(it)
        }
    }
}
