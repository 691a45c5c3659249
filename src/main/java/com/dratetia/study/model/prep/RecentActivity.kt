/*
 * Pairs a required card total with an optional count of correct cards.
 */
package com.dratetia.study.model.prep

data class RecentActivity(
        val correctCards: Int? = null,
        val totalCards: Int
)
