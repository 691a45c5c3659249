/*
 * Theme modes whose value is the integer id that ThemeResources matches on.
 */
package theme

enum class ThemeMode(val value: Int) {
    LIGHT_MODE(1),
    SEPHIA_MODE(2),
    DARK_MODE(3)
}
