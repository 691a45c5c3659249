package com.dratetia.study.model.enums

/** What a learner did with a card; UNKNOWN is not reported. */
enum class StudyActivityType {
    ANSWER,
    SKIP,
    FAVORITE,
    UN_FAVORITE,
    UNKNOWN
}
