/*
 * Read-along mode and three colors, with value equality over all four fields. Each color defaults
 * to Color.WHITE.
 */
package sylevik

import android.graphics.Color

class ReadAlongParams(
    var readAlongTypes: ReadAlongType = ReadAlongType.WORD_HIGHLIGHT,
    var sentenceColor: Int = Color.WHITE,
    var wordColor: Int = Color.WHITE,
    var elementColor: Int = Color.WHITE
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadAlongParams) return false

        if (readAlongTypes != other.readAlongTypes) return false
        if (sentenceColor != other.sentenceColor) return false
        if (wordColor != other.wordColor) return false
        if (elementColor != other.elementColor) return false

        return true
    }

    /**
     * Combines the same four fields that equals compares, so equal instances hash equally. The
     * multiplication by 31 wraps on overflow. All fields are var, so mutating an instance stored
     * in a hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = readAlongTypes.hashCode()
        result = 31 * result + sentenceColor
        result = 31 * result + wordColor
        result = 31 * result + elementColor
        return result
    }

    override fun toString(): String {
        // The printed label reads SyleVikParams rather than the class name.
        return "SyleVikParams(syleVikTypes=$readAlongTypes, sentenceColor=$sentenceColor, wordColor=$wordColor, elementColor=$elementColor)"
    }
}
