/*
 * Describes one formatted character range; omitted offsets default to zero.
 */
package com.dratetia.ada.glossary.model

data class Semantics(var charStart: Int = 0, var charEnd: Int = 0, var type: SemanticsType) {
    constructor(charStart: Int, type: SemanticsType) : this(charStart, 0, type)
    constructor(type: SemanticsType) : this(0, 0, type)
}
