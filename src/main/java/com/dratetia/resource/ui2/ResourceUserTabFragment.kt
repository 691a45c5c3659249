/*
 * Hosts one resource tab whose body is a card or list child fragment, chosen by the view type in
 * the activity-scoped ResourceViewModel. onCreateView fetches that model before onViewCreated
 * reads it. onViewCreated reuses a child already registered under its tag or creates one and
 * passes on this tab's TAB_TYPE. loadBook and loadPage forward to whichever child has been
 * assigned.
 */
package com.dratetia.resource.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceViewModel
import com.dratetia.resource.model.ResourceViewType

internal class ResourceUserTabFragment : Fragment() {

    /**
     * Shared with the hosting activity, so every tab reads the same view type; it must be assigned
     * in onCreateView before onViewCreated uses it.
     */
    private lateinit var resourceViewModel: ResourceViewModel

    lateinit var resourceListViewFragment: ResourceListViewFragment
    
    lateinit var resourceCardViewFragment: ResourceCardViewFragment

    private fun loadChildFragment(
        fragment: Fragment,
        tag: String
    ) {
        // The tag given here is what onViewCreated looks up to find this child again when the view
        // is recreated.
        childFragmentManager.beginTransaction().add(R.id.resItemContainer, fragment, tag).commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        activity?.run {
            resourceViewModel = ViewModelProviders.of(this)
                .get(ResourceViewModel::class.java)
        }
        return inflater.inflate(R.layout.layout_resource_user_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the child manager can still hold the earlier child, so the tag lookup
        // comes first and returns early to avoid stacking a second copy in the container.
        if (resourceViewModel.resourceViewType == ResourceViewType.CARD)   {
            (childFragmentManager.findFragmentByTag("CardViewFragment") as? ResourceCardViewFragment)?.let {
                resourceCardViewFragment = it
                return
            }
            resourceCardViewFragment = ResourceCardViewFragment()
            var bundle = Bundle()
            // Gives -1 only when this fragment has no arguments at all; a Bundle without the key
            // yields getInt's default of 0.
            bundle.putInt(TAB_TYPE, arguments?.getInt(TAB_TYPE) ?: -1)
            resourceCardViewFragment.arguments = bundle
            loadChildFragment(resourceCardViewFragment, "CardViewFragment")
        } else {
            (childFragmentManager.findFragmentByTag("ListViewFragment") as? ResourceListViewFragment)?.let {
                resourceListViewFragment = it
                return
            }
            resourceListViewFragment = ResourceListViewFragment()
            var bundle = Bundle()
            bundle.putInt(TAB_TYPE, arguments?.getInt(TAB_TYPE) ?: -1)
            resourceListViewFragment.arguments = bundle

            loadChildFragment(resourceListViewFragment, "ListViewFragment")
        }
    }
    fun loadBook() {
        // Each field is checked because usually only the one chosen in onViewCreated is set, and
        // reading an unassigned lateinit field throws.
        if ((this::resourceCardViewFragment).isInitialized)  {
            resourceCardViewFragment.loadBook()
        }
        if ((this::resourceListViewFragment).isInitialized) {
            resourceListViewFragment.loadBook()
        }
    }

    fun loadPage() {
        if ((this::resourceCardViewFragment).isInitialized)  {
            resourceCardViewFragment.loadPage()
        }
        if ((this::resourceListViewFragment).isInitialized) {
            resourceListViewFragment.loadPage()
        }
    }

    companion object {
        const val TAB_TYPE = "tabType"
    }
}
