/*
 * Ties a book and a course to their Location list, last activity and update time.
 */
package com.dratetia.aqua.bookShelf.model

data class UserLocation(
    val bookId: String,
    val courseId: String,
    val id: String,
    val lastActivity: String,
    val updatedTime: Long,
    val locations: List<Location>
)
