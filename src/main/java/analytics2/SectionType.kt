/*
 * Enumerates section kinds, each carrying a display label string.
 */
package analytics2

enum class SectionType(val label: String) {
    AUDIOBOOK("Audiobook"),
    PLAYLIST("Playlist"),
    EMBEDDED_AUDIO("Embedded Audio"),
    HEAD_SPACE_AUDIO("Headspace"),
    TOC("TOC")
}
