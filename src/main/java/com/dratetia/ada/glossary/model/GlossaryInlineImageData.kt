package com.dratetia.ada.glossary.model

import android.graphics.Bitmap

/**
 * charAt has no default, so every generated Java overload still requires it. bitmap is the decoded
 * image, kept out of the JSON (transient).
 */
data class GlossaryInlineImageData @JvmOverloads constructor(
    var path: String? = null,
    var imageid: String? = null,
    var alttext: String? = null,
    var height: Int = 0,
    var width: Int = 0,
    var schema: String? = null,
    var charAt: Int,
    @Transient var bitmap: Bitmap? = null
)
