/*
 * Mutable holder for a text span with a color, start and end indices, and a selection flag.
 */
package sylevik

class HighlightElement {
    var text: String? = null

    var color: Int = 0

    var endIndex: Int = 0

    var startIndex: Int = 0

    var selected = false
}
