/*
 * Room table row for one multimedia item of a chapter, tied to a course and a book, with a type, a
 * count, a download status and an optional page list. Room stores only the constructor's column
 * fields; isSelected and urlList are @Ignore, so they live only in memory and come back unset from
 * the database.
 */
package com.dratetia.aqua.bookShelf.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign a new key on insert. Room builds rows through the secondary
 * constructor because urlList has no default value.
 */
@Entity
data class MultimediaEntity(
	@PrimaryKey(autoGenerate = true) var id: Int = 0,
	val chapterId: String,
	val courseId: String,
	val bookId: String,
	val title: String,
	val type: Int,
	val count: Int,
	val downloadStatus: Int,
	val pageList: String?,
	@Ignore
	var isSelected: Boolean = false,
	@Ignore
	val urlList: MutableList<MultimediaUrlsEntity>?,
){
	// Builds an entity from the stored columns only; selection and URLs start unset.
	constructor(
		id: Int,
		chapterId: String,
		courseId: String,
		bookId: String,
		title: String,
		type: Int,
		count: Int,
		downloadStatus: Int,
		pageList: String?,
	) : this(
		id = id,
		chapterId = chapterId,
		courseId = courseId,
		bookId = bookId,
		title = title,
		type = type,
		count = count,
		downloadStatus = downloadStatus,
		pageList = pageList,
		isSelected = false,
		urlList = null
	)
}
