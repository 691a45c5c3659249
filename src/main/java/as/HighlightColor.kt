/*
 * Three highlight colors, plus NOCOLOR for the case where none applies.
 */
package `as`

enum class HighlightColor {
    GREEN,
    YELLOW,
    PINK,
    NOCOLOR
}
