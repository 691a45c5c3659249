/*
 * Sets up the resources panel from its arguments and drives a child ResourceUserTabFragment
 * through the activity-scoped ResourceViewModel. onViewCreated copies the product id, role and
 * theme into the view model, picks the instructor or student tab type from the role, and adds the
 * child tab only on first creation. Each control first writes its choice into the view model (the
 * selected tab or the search query) and then asks the child to reload the book or page list, so
 * the child works from the shared state. Item clicks and filter visibility come back as LiveData,
 * observed for the view's lifetime.
 */
package com.dratetia.resource.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceFilterModel
import com.dratetia.resource.model.ResourceTabType
import com.dratetia.resource.model.ResourceViewModel
import com.dratetia.resource.db.ResourceDatabase
import com.dratetia.resource.model.ResourceViewType
import com.dratetia.resource.ui.ResourceCardView
import com.dratetia.resource.util.ResourceItemListener
import com.dratetia.resource.util.ResourceUtil
import com.dratetia.resource.util.ThemeUtil

/**
 * The course resources panel: the reader's resources tool and [com.dratetia.onereader.resource.ActivityResources2]
 * host it. It hands the title, the reader's role and theme to the activity's [ResourceViewModel],
 * shows the resources of the reader's role in a [ResourceUserTabFragment], and holds the panel's
 * controls: the Book and Page tabs, the search field, the content-type filter and the Download button.
 */
class ResourceMainFragment : Fragment() {

    private var resourceCallback: ResourceCallback? = null

    /**
     * Each read asks the provider again, but it always returns the same instance scoped to the
     * hosting activity, so this fragment and its children share one model.
     */
    private val resourceViewModel: ResourceViewModel
        get() = ViewModelProvider(requireActivity()).get(ResourceViewModel::class.java)

    /**
     * The child is looked up on each read; it is null until the first replace transaction has run,
     * and every caller then skips its call.
     */
    private val userTab: ResourceUserTabFragment?
        get() = childFragmentManager.findFragmentById(R.id.resourceMainContainer) as? ResourceUserTabFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_resource_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        resourceViewModel.apply {
            // Without arguments the view model keeps whatever values it already holds.
            arguments?.let { args ->
                args.getString(ARG_PRODUCT_ID)?.let { bookId = it }
                args.getString(ARG_ROLE)?.let { userRole = it }
                // The model's current theme is the fallback, so a missing theme argument leaves it
                // unchanged.
                currentTheme = args.getInt(ARG_THEME, currentTheme)
            }
            // A theme of 0 is treated as unset, so ThemeUtil keeps its own theme in that case.
            ThemeUtil.currentTheme = if (currentTheme == 0) ThemeUtil.currentTheme else currentTheme
            tabType = if (ResourceUtil.isTeacherRole(userRole)) ResourceCardView.ResourceViewType.INSTRUCTOR
            else ResourceCardView.ResourceViewType.STUDENT
        }
        // After a recreation the FragmentManager restores the child itself; replacing it again
        // would throw away the restored tab.
        if (savedInstanceState == null) {
            val tab = ResourceUserTabFragment().apply {
                // The child learns its instructor or student type from the int value stored in its
                // arguments.
                arguments = Bundle().apply { putInt(ResourceUserTabFragment.TAB_TYPE, resourceViewModel.tabType.value) }
            }
            childFragmentManager.beginTransaction().replace(R.id.resourceMainContainer, tab).commit()
        }

        val bookTab = view.findViewById<Button>(R.id.resBookTab)
        val pageTab = view.findViewById<Button>(R.id.resPageTab)
        bookTab.setOnClickListener { showTab(ResourceTabType.BOOK) }
        pageTab.setOnClickListener { showTab(ResourceTabType.PAGE) }
        // Called after both listeners are set, so the tab colours match the tab already selected
        // in the view model.
        applyTabTheme()

        val searchIcon = view.findViewById<AppCompatImageView>(R.id.resSearchIcon)
        val searchView = view.findViewById<EditText>(R.id.resSearchView)
        searchIcon.setOnClickListener {
            // The icon toggles the field: a hidden field opens, a visible one closes.
            val open = searchView.visibility != View.VISIBLE
            searchView.visibility = if (open) View.VISIBLE else View.GONE
            ThemeUtil.applyThemeResourceSearchIcon(requireContext(), searchIcon, open)
            ThemeUtil.applyThemeSearch(requireContext(), searchView, open)
            // Closing the field with text still in it clears the query, so the list is no longer
            // filtered by text the user can no longer see.
            if (!open && searchView.text.isNotEmpty()) {
                searchView.setText("")
                search("")
            }
        }
        // Both the Search and the Done keyboard actions run the search; returning true consumes
        // the action, and any other action is passed on.
        searchView.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                search(v.text.toString().trim())
                true
            } else false
        }

        val filterIcon = view.findViewById<AppCompatImageView>(R.id.resFilterIcon)
        filterIcon.setOnClickListener { launchFilter() }
        // A null value is treated as false, so the icon shows its inactive look.
        resourceViewModel.isFilterVisible.observe(viewLifecycleOwner) {
            ThemeUtil.applyThemeResourceFilterIcon(requireContext(), filterIcon, it == true)
        }
        // the rows' checkboxes mark the resources to download; Download fetches the marked ones
        view.findViewById<Button>(R.id.resDownloadButton).setOnClickListener {
            // All resources the model reports as selectable are added to the selection before the
            // downloads start.
            resourceViewModel.addSelectedResourcesItem(resourceViewModel.getAllSelectableResources(requireContext()))
            resourceViewModel.startDownloads(requireContext())
        }
        // a tapped row or card opens its resource
        resourceViewModel.onResourceItemClicked.observe(viewLifecycleOwner) {
            // The panel's callback is passed on to the launcher and may be null.
            ResourceItemListener.getInstance().launchResources(requireActivity(), it, resourceCallback)
        }
    }

    /** Shows the resources of the whole book or of the current pages. */
    fun showTab(type: ResourceTabType) {
        // The view model is updated first because applyTabTheme and reload both read the selected
        // tab from it.
        resourceViewModel.selectedResourceTabType = type
        applyTabTheme()
        reload()
    }

    /** Lists only the resources whose label holds [query]; an empty query lists them all. */
    fun search(query: String) {
        // The trimmed query is stored in the model, and the reload of the current tab applies it.
        resourceViewModel.searchedQueryString = query
        reload()
    }

    /**
     * Opens or closes the content-type filter of the shown list or grid. The filter offers the
     * content types the title's resources have, built once per title.
     */
    fun launchFilter() {
        val model = resourceViewModel
        // An empty list means the filter has not been built for this title yet; if the title has
        // no content types, the query runs again on every call.
        if (model.resourceFilterList.isEmpty()) {
            val types = ResourceDatabase.getInstance(requireContext()).daoResources().getResourceContentTypeByBookId(model.bookId)
            // Null content types are dropped, and each remaining type becomes one filter entry
            // labelled with its string resource.
            types.filterNotNull().forEach { contentType ->
                val type = ResourceUtil.getResourceItemType(contentType)
                model.resourceFilterList.add(ResourceFilterModel(getString(type.labelRes), 0, type))
            }
        }
        // The filter opens in the list or the card child, whichever matches the model's current
        // view type.
        userTab?.let { tab ->
            if (model.resourceViewType == ResourceViewType.LIST) tab.resourceListViewFragment.launchFilter() else tab.resourceCardViewFragment.launchFilter()
        }
    }

    private fun reload() {
        // Any tab other than BOOK loads the page list.
        if (resourceViewModel.selectedResourceTabType == ResourceTabType.BOOK) userTab?.loadBook() else userTab?.loadPage()
    }

    private fun applyTabTheme() {
        // No view means no buttons to style, so the call returns without effect.
        val view = view ?: return
        val bookTab = view.findViewById<Button>(R.id.resBookTab)
        val pageTab = view.findViewById<Button>(R.id.resPageTab)
        if (resourceViewModel.selectedResourceTabType == ResourceTabType.BOOK) {
            ThemeUtil.applyThemeBookTab(requireContext(), bookTab, pageTab)
        } else {
            ThemeUtil.applyThemePageTab(requireContext(), bookTab, pageTab)
        }
    }

    /**
     * The mode is stored before the callback is told, so anything reading the model during the
     * callback sees the new value.
     */
    fun setFullScreenMode(isFullScreen: Boolean) {
        resourceViewModel.isFullScreenMode = isFullScreen
        resourceCallback?.onExpandStateChanged(isFullScreen)
    }

    companion object {
        private const val ARG_PRODUCT_ID = "productId"
        private const val ARG_ROLE = "role"
        private const val ARG_THEME = "theme"

        /**
         * Only the product id, role and theme go into the arguments; the callback is held in a
         * field of the new instance.
         */
        @JvmStatic
        fun newInstance(
            productId: String?,
            playList: ArrayList<*>?,
            instructorResources: ArrayList<*>?,
            role: String?,
            theme: Int,
            callback: ResourceCallback?
        ): ResourceMainFragment = ResourceMainFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PRODUCT_ID, productId)
                putString(ARG_ROLE, role)
                putInt(ARG_THEME, theme)
            }
            // Unlike the arguments, this field is not kept when the system recreates the fragment.
            resourceCallback = callback
        }
    }
}
