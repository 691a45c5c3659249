package com.dratetia.study.model.prep

/**
 * Represents the data structure for a study preparation question in the study preparation feature.
 */
data class StudyPrepQuestion(
    val deckId: String,
    val answers: List<StudyPrepAnswer>,
    val creatorId: String,
    val favourite: Boolean = false,
    val kind: String = "SHORT_ANSWER",
    val platform: String = "Mobile",
    var question: String,
    val questionMedia: String = "TEXT",
    val source: String = "App",
    val type: String = "Manual",
    val id: String? = null,
    val archived: Boolean = false,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val createdTime: String? = null,
    val locationReference: LocationReference? = null,
    val chapterId: String? = null
)
