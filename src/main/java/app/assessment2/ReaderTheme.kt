/*
 * Lists three reader themes, LIGHT, DARK and SEPIA, as plain constants.
 */
package app.assessment2

enum class ReaderTheme {
    LIGHT,
    DARK,
    SEPIA
}
