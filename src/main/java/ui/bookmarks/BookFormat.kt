/*
 * Enumerates the book formats, each paired with the Int code it is compared against.
 */
package ui.bookmarks

internal enum class BookFormat(val value: Int) {
    EPUB(10),
    PDF(11),
    CITE(12),
    PXE(13),
    EPUB3(14)
}
