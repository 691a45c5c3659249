/*
 * Holds per-deck card counts; only seenCards and recentActivity are required, and every other
 * field defaults to null.
 */
package com.dratetia.study.model.prep

data class DeckActivity(
    val deckId: String?=null,
    val learnedCards: Int?= null,
    val seenCards: Int,
    val unseenCards: Int?= null,
    val favoriteCards: Int?= null,
    val correctCards: Int?= null,
    val totalCards: Int?= null,
    val recentActivity: RecentActivity
)
