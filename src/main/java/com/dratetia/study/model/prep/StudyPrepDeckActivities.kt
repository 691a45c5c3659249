package com.dratetia.study.model.prep

/**
 * Holds a list of DeckActivity objects.
 */
data class StudyPrepDeckActivities (
    val deckActivity: ArrayList<DeckActivity>
)
