/*
 * Links a user identity to a book id and a downloaded month-year string.
 */
package com.dratetia.aqua.bookShelf.model

data class DownloadCapEntity(
    val id: String,
    val userIdentity: String,
    val bookId: String? = null,
    val downloadedMonthYear: String? = null
)
