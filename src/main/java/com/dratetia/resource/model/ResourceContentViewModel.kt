package com.dratetia.resource.model

import androidx.lifecycle.ViewModel
import com.dratetia.resource.ui.ResourceCardView

/**
 * Shared model class that maintains an array list of resource tab view type
 * and resource tab name for resource content view page.
 *
 */
class ResourceContentViewModel : ViewModel() {
    /**
     * Kept in the same order as resourceTabNameList; both are indexed by currentTabIndex.
     */
    var resourceCardTabTypeList: ArrayList<ResourceCardView.ResourceViewType> =
        arrayListOf<ResourceCardView.ResourceViewType>()
    var resourceTabNameList = arrayListOf<String>()
    var currentTabIndex = 0
}
