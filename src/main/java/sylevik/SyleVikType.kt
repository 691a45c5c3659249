package sylevik

/**
 * Single and paired highlight modes; SyleVikParams defaults to WORD_HIGHLIGHT.
 */
enum class SyleVikType {
    WORD_HIGHLIGHT,
    LINE_HIGHLIGHT,
    ELEMENT_HIGHLIGHT,
    WORD_LINE_HIGHLIGHT,
    WORD_ELEMENT_HIGHLIGHT,
    LINE_ELEMENT_HIGHLIGHT
}
