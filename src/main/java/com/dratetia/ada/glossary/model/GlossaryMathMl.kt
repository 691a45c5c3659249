/*
 * Places a MathML source at a character position; width and height default to zero.
 */
package com.dratetia.ada.glossary.model

data class GlossaryMathMl @JvmOverloads constructor(
    var src: String,
    var charAt: Int,
    var width: Int = 0,
    var height: Int = 0
)
