package com.dratetia.study.model.enums

/** The study service environment; it picks the service's base URL. */
enum class StudyEnvironmentType {
    PRODUCTION,
    INT,
    QA,
    STAGING
}
