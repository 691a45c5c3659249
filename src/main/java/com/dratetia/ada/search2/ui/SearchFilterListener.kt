/*
 * Callback for reacting when the user chooses a search filter item.
 */
package com.dratetia.ada.search2.ui

import com.dratetia.ada.search2.model.SearchFilterItem

interface SearchFilterListener {
    fun onFilterSelected(searchFilterItem: SearchFilterItem)
}
