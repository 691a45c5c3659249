/*
 * Reader themes, each carrying its string with the case as written.
 */
package ui

enum class Theme (val theme: String) {
    LIGHT("light"),
    DARK("Dark"),
    SEPIA("Sepia");
}
