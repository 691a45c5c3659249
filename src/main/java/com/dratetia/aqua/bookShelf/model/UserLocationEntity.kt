/*
 * Mirrors UserLocation without courseId: only id is required, and locations is held as one String.
 */
package com.dratetia.aqua.bookShelf.model

data class UserLocationEntity(
    val id: String,
    val lastActivity: String? = null,
    val bookId: String? = null,
    val updatedTime: Long? = null,
    val locations: String? = null
)
