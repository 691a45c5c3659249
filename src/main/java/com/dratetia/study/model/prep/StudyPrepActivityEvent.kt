package com.dratetia.study.model.prep

/**
 * Representation of a Study Prep activity event.
 */
data class StudyPrepActivityEvent(
        val eventType: String,
        val eventTime: String,
        val score: Int = 0
)
