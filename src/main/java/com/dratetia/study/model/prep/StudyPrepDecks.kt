package com.dratetia.study.model.prep

import java.util.ArrayList

/**
 * Data class for study prep decks.
 *
 * @property decks The list of study prep decks.
 */
data class StudyPrepDecks(
    val decks: ArrayList<StudyPrepDeck>
)
