package com.dratetia.study.model.ext

import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.prep.StudyPrepDeckActivities

/**
 * Only the first deckActivity entry is read, and the title always comes from selectedDeck.
 */
fun StudyPrepDeckActivities.toStudyCardHeaderInfo(selectedDeck: StudyDeck, position: Int = 0, isDefaultSelected: Boolean = false, isEnabled: Boolean = false): StudyCardHeaderInfo {
    val deckActivity = this.deckActivity?.getOrNull(0)
    return deckActivity?.let {
        // In this branch each field marked !! must be present, and so must selectedDeck.deckType.
        // Any null throws NullPointerException rather than falling back to the block below.
        val deckId = deckActivity.deckId!!
        val deckTitle = selectedDeck.deckTitle
        val deckType = selectedDeck.deckType!!
        val favCardCount = deckActivity.favoriteCards!!
        val totalCards = deckActivity.totalCards!!
        val learnedCards = deckActivity.learnedCards!!
        val startedCards = deckActivity.seenCards
        val unStartedCards = deckActivity.unseenCards!!
        val recentCorrectCount  = deckActivity.recentActivity.correctCards!!
        val recentTotalCount = deckActivity.recentActivity.totalCards
        StudyCardHeaderInfo(deckId,deckTitle,deckType, isEnabled, position, favCardCount, totalCards,learnedCards,startedCards,unStartedCards, recentCorrectCount, recentTotalCount)
    } ?: kotlin.run {
        val deckId = selectedDeck.deckId
        val deckTitle = selectedDeck.deckTitle
        val deckType = selectedDeck.deckType ?: DeckType.KEY_TERMS
        val totalCards = selectedDeck.totalCardsCount.toInt()
        val learnedCards = selectedDeck.learnedCardsCount
        val startedCards = selectedDeck.startedCardsCount
        val unStartedCards = selectedDeck.unStartedCardsCount
        StudyCardHeaderInfo(deckId,deckTitle,deckType, isEnabled, position, totalCardsCount = totalCards, learnedCardsCount = learnedCards, startedCardsCount = startedCards, unStartedCardsCount = unStartedCards, recentCorrectCardsCount = 0, recentTotalCardsCount = 0)
    }
}
