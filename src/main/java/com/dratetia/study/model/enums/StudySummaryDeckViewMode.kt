/*
 * Summary deck filter modes, each carrying a GAFilterType label.
 */
package com.dratetia.study.model.enums

enum class StudySummaryDeckViewMode (val GAFilterType: String) {
    UNDEFINED(""),
    ALL("All"),
    FAVORITE("Favorites"),
    CORRECT("Correct"),
    INCORRECT("Incorrect")
}
