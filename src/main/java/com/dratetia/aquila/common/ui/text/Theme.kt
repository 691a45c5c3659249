/*
 * Chooses which palette and style stack SpannableRenderer uses while highlighting.
 */
package com.dratetia.aquila.common.ui.text

enum class Theme {
    LightTheme,
    DarkTheme,
}
