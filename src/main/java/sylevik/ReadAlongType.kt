/*
 * Read-along highlight modes, single or combined; WORD_HIGHLIGHT is ReadAlongParams' default.
 */
package sylevik

enum class ReadAlongType {
    WORD_HIGHLIGHT,
    LINE_HIGHLIGHT,
    ELEMENT_HIGHLIGHT,
    WORD_LINE_HIGHLIGHT,
    WORD_ELEMENT_HIGHLIGHT,
    LINE_ELEMENT_HIGHLIGHT
}
