package com.dratetia.study.model.enums

/** Which study mode a summary screen reports on. */
enum class StudySummaryMode {
    UNDEFINED,
    PRACTICE,
    MATCH
}
