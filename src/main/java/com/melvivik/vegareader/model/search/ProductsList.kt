/*
 * Describes one search hit, pairing its Source and MatchedFields with an optional score.
 */
package com.melvivik.vegareader.model.search

data class ProductsList(
    val id: String?,
    val uuid: String?,
    val source: Source?,
    val matchedFields:MatchedFields?,
    val score:Double?,
)
