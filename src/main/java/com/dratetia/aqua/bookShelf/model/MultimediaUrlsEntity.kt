/*
 * Room table of media URLs, each tagged with its course, book, chapter and page.
 */
package com.dratetia.aqua.bookShelf.model

import androidx.room.Entity

/**
 * The url alone is the key, so a second row with the same url collides with the first.
 */
@Entity(primaryKeys = ["url"])
data class MultimediaUrlsEntity(
	val id : Int = 0,
	val courseId: String,
	val bookId: String,
	val chapterId: String,
	val url: String,
	val page: String,
	val isDownloaded: Boolean = false
)
