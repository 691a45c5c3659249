/*
 * An inline image for a glossary entry, with an optional position.
 */
package com.dratetia.ada.glossary.model

import com.google.gson.annotations.SerializedName

data class GlossaryImage @JvmOverloads constructor(
    @SerializedName("imagedata")
    var imagedata: GlossaryInlineImageData,
    var charAt: Int? = null
)
