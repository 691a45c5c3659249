package com.dratetia.ada.glossary.model

import sc.c_2

/**
 * Java callers must always pass title, definition, id and urn; type defaults to XML.
 */
data class GlossaryItem @JvmOverloads constructor(
    @c_2(value = "term", alternate = ["title"])
    var title: GlossaryContent?,
    var definition: GlossaryContent?,
    var id: String,
    @c_2(value = "itemid", alternate = ["urn"])
    var urn : String?,
    var isAudioActive: Boolean = false,
    val type: GlossaryType = GlossaryType.XML,
    var header: String? = null
)
