/*
 * Pairs a name with an Int icon, and is not parcelable, unlike Content.
 */
package com.dratetia.ada.notebook.model

data class CreatePdf(
    val name: String,
    val icon: Int
)
