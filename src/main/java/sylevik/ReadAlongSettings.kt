/*
 * Mutable bag of read-along status, position, counts and titles; elements stays null until
 * assigned.
 */
package sylevik

class ReadAlongSettings {
    var active = false

    var totalPages: Int = 0

    var currentPosition: Int = 0

    var subtitle: String? = null

    var title: String? = null

    var elementCount: Int = 0

    var wordCount: Int = 0

    var sentenceCount: Int = 0

    var elements: ArrayList<HighlightElement>? = null
}
