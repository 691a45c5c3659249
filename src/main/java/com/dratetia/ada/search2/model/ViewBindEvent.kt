/*
 * Pairs a result section with a mutable list position, which defaults to 0.
 */
package com.dratetia.ada.search2.model

import com.dratetia.ada.search2.ui.SearchResultSection

data class ViewBindEvent(val type: SearchResultSection, var position: Int = 0)
