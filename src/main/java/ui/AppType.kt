/*
 * Distinguishes the two app variants carried by ThemeConfig.
 */
package ui

enum class AppType {
    MOJO,STANDARD
}
