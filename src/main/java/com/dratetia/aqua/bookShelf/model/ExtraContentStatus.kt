/*
 * Pairs an item id with a multimedia button label string.
 */
package com.dratetia.aqua.bookShelf.model

data class ExtraContentStatus(
    val id: String,
    val multimediaButtonLabel: String
)
