/*
 * Glossary section: a title plus its list of glossary items.
 */
package com.dratetia.ada.glossary.model

import com.google.gson.annotations.SerializedName

data class GlossaryContainer(
    var title: Title?,
    @SerializedName("items")
    var glossaryItems: ArrayList<GlossaryItem>
)
