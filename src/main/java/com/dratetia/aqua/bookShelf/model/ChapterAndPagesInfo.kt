/*
 * Groups a chapter's id and title with its page strings; none may be null.
 */
package com.dratetia.aqua.bookShelf.model

data class ChapterAndPagesInfo(
    val chapterId :  String,
    val title : String,
    val pages : List<String>
)
