/*
 * Pairs a nullable list of book ids with an optional, nullable course id.
 */
package com.dratetia.aqua.bookShelf.model

data class BookIds(
    val bookIds: List<String>?,
    val courseId: String?
)
