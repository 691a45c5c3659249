package com.dratetia.study.model.prep

/**
 * Representation of a Study Prep activity.
 */
data class StudyPrepActivity(
        val activityId: String,
        val cardId: String,
        val cardType: String,
        val sessionId: String,
        val startTime: String,
        val endTime: String,
        val events: List<StudyPrepActivityEvent>
)
