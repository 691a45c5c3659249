/*
 * Reports a book's progress value, with error and update flags defaulting to false.
 */
package com.dratetia.aqua.bookShelf.model

data class Progress(
    val bookId: String?,
    val progress: Long,
    val error: Boolean = false,
    val update: Boolean = false,
    val progressMsg: String = ""
)
