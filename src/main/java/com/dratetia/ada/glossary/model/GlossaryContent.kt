/*
 * Glossary entry text, with optional math, semantics, audio and image lists attached.
 */
package com.dratetia.ada.glossary.model

import com.google.gson.annotations.SerializedName

data class GlossaryContent @JvmOverloads constructor(
    @SerializedName(value = "text", alternate = ["content"])
    var content: String?,
    @SerializedName(value = "mathml", alternate = ["math"])
    var math: List<GlossaryMathMl>?=null,
    var semantics: List<Semantics>?=null,
    var audio: List<GlossaryAudio>?=null,
    var images: List<GlossaryImage>?=null
)
