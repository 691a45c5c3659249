package com.dratetia.ada.search2.ui

/**
 * Formats a result count for display, showing "100+" for counts above 100
 * @param count number of results
 * @return the count as a string, capped at "100+"
 */
fun formatCount(count: Int): String {
    // Only counts above 100 are capped: 100 prints "100", 101 prints "100+". Negative counts print
    // unchanged.
    return when {
        count > 100 -> "100+"
        else -> "$count"
    }
}
