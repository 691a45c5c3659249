/*
 * Audio reference with a path, id and character position.
 */
package com.dratetia.ada.glossary.model

data class GlossaryAudio @JvmOverloads constructor(
    var path: String?,
    var charAt: Int = 0,
    var id: String?
)
