package com.dratetia.aqua.bookShelf.model

/** Where a title's extra content comes from, as stored in multimedia.type. */
enum class MultimediaType(val value: Int) {
    /** a chapter's hotspot media (audio, video, files linked from its pages) */
    HOTSPOT(0),
    /** a custom basket item of the table of contents */
    CUSTOM_BASKET(1)
}
