package com.dratetia.study.model.enums

/** Row types of the study card lists; the ordinal is the adapter's view type. */
enum class StudyViewType {
    DordaLiaHeader,
    DordaLiaItem,
    DordaLiaEmpty,
    FavoritesEmpty,
    StudyEmpty
}
