package com.dratetia.ada.search2.model

/**
 * Returns a changed copy without the first occurrence of item; null input gives null.
 */
fun removeHistoryItem(current: List<String>?, item: String): List<String>? {
    val result = current?.toMutableList()
    result?.remove(item)
    return result
}
