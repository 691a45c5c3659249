package com.dratetia.study.model.prep

/** Event types posted to the learning analytics, by label. */
enum class StudyPrepActivityEventType(val label: String) {
    ANSWERED("ANSWERED"),
    SKIPPED("SKIPPED"),
    FAVORITE("FAVORITE"),
    UN_FAVORITE("UN_FAVORITE")
}
