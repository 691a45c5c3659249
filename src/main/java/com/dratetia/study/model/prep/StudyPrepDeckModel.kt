package com.dratetia.study.model.prep

/**
 * Holds a status and a list of StudyPrepDeck objects.
 */
data class StudyPrepDeckModel (
    val status: String,
    val decks: ArrayList<StudyPrepDeck>
)
