/*
 * Groups a page's hotspot areas under its page number. The mutable list may be null.
 */
package com.dratetia.aqua.hotspot.model

data class Hotspot (
    var children: MutableList<HotspotChildren>? = null,
    var pageNo: String? = null
)
