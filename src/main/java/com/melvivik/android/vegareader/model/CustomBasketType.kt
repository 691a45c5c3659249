package com.melvivik.android.vegareader.model

/**
 * What a custom-basket (glossary and hotspot) element opens: an image, a video, an audio, a media
 * item, a page inside the book, an external link, another book or a replica page.
 */
enum class CustomBasketType {
    IMAGE,
    VIDEO,
    AUDIO,
    MEDIA,
    INTERNAL_LINKS,
    EXTERNAL_LINKS,
    BOOK,
    REPLICA_PAGE,
}
