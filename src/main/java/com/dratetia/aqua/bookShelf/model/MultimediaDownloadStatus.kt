package com.dratetia.aqua.bookShelf.model

/** The download state of a title's extra content, as stored in multimedia.downloadStatus. */
enum class MultimediaDownloadStatus(val value: Int) {
    MULTIMEDIA_NOT_DOWNLOADED(0),
    MULTIMEDIA_DOWNLOADED(1),
    MULTIMEDIA_PARTIAL_DOWNLOAD(2)
}
