/*
 * Fragment that inflates the filter layout and, once its view exists, finds the filter view and
 * reads the list of filter models that newInstance placed in its arguments bundle.
 */
package com.dratetia.resource.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceFilterModel

class FilterFragment : Fragment() {

    private var filterData: ArrayList<ResourceFilterModel>? = null
    private var resourceFilterView: ResourceFilterView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resourceFilterView = view.findViewById(R.id.filterView)
        // Stays null when the fragment was created without arguments, e.g. not through
        // newInstance.
        filterData = arguments?.getParcelableArrayList(KEY_FILTER_LIST)
    }

    companion object {

        const val KEY_SEARCH_QUERY = "search_query"
        const val KEY_FILTER_LIST = "filter_list"



        /**
         * Use this instead of the bare constructor so the list is in the arguments bundle, which
         * onViewCreated reads back with the same key.
         */
        fun newInstance(
            filterList: ArrayList<ResourceFilterModel>
        ): FilterFragment {
            return FilterFragment().apply {

                arguments = Bundle().apply {
                    putParcelableArrayList(KEY_FILTER_LIST, filterList)
                }
            }
        }
    }
}
