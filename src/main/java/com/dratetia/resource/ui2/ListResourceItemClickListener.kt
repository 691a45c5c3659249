/*
 * Contract for reacting to a tapped resource data item.
 */
package com.dratetia.resource.ui2

import com.dratetia.resource.provider.ResourceProvider

interface ListResourceItemClickListener {
    fun onResourceItemClicked(item:ResourceProvider.ResourceDataItem)
}
