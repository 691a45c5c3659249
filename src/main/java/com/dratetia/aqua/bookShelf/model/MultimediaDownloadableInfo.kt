/*
 * Ties a numeric id to a URL and a file path.
 */
package com.dratetia.aqua.bookShelf.model

data class MultimediaDownloadableInfo(
    val id: Int,
    val url: String,
    val filePath: String,


    )
