/*
 * Carries the modes and the card and attempt counts for a study summary header, with a default for
 * every field.
 */
package com.dratetia.study.model

import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudySummaryMode

data class StudySummaryHeaderInfo(
    val summaryMode: StudySummaryMode = StudySummaryMode.MATCH,
    val viewMode: Int = 0,
    val deckType: DeckType = DeckType.KEY_TERMS,
    val totalCardsCount: Int = 0,
    val favoriteCount: Int = 0,
    val correctAttemptsCount: Int = 0,
    val incorrectAttemptsCount: Int = 0,
)
