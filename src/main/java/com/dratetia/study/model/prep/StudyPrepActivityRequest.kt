package com.dratetia.study.model.prep

/**
 * Representation of a Study Prep activity request.
 */
data class StudyPrepActivityRequest(
        val deck: String,
        val person: String,
        val activities: List<StudyPrepActivity>,
        val context: String? = null,
        val contextType: String? = null,
        val refreshDeck: Boolean = false
)
