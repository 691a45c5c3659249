/*
 * Describes a saved position; offset and audioIndex are strings, while updatedTime is a Long.
 */
package com.dratetia.aqua.bookShelf.model

data class Location(
    val activity: String,
    val displayTitle: String,
    val id: String,
    val type: String,
    val updatedTime: Long,
    val offset: String,
    val audioIndex: String,

)
