/*
 * Reports a resource item's click, or a change in its checked state along with the new value.
 */
package com.dratetia.resource.ui

import com.dratetia.resource.model.ResourceItemModel

interface ResourceItemCallbackListener {
    fun onResourceItemClicked(model: ResourceItemModel)
    fun onResourceItemChecked(model: ResourceItemModel, isChecked: Boolean)
}
