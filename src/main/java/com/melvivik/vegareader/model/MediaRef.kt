/*
 * Mutable holder for one chapter: id, title, number and its pages.
 */
package com.melvivik.vegareader.model

class MediaRef(
    var chapterId: String,
    var chapter: String,
    var chapterNumber: Int,
    var pageData: List<PageDatum>
)
