/*
 * Holds one glossary entry: its term and definition content, id, urn, and audio state.
 */
package com.dratetia.ada.glossary.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads title from either "term" or "title", and urn from either "itemid" or "urn".
 */
data class GlossaryItem @JvmOverloads constructor(
    @SerializedName(value = "term", alternate = ["title"])
    var title: GlossaryContent?,
    var definition: GlossaryContent?,
    var id: String,
    @SerializedName(value = "itemid", alternate = ["urn"])
    var urn : String?,
    var isAudioActive: Boolean = false,
    val type: GlossaryType = GlossaryType.XML,
    var header: String? = null
)
