package com.dratetia.study.model.enums

/** The reader theme the study screens follow; passed on by name. */
enum class StudyThemeMode {
    LIGHT,
    SEPIA,
    DARK
}
