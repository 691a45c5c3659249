/*
 * Maps an integer theme id to the content selector's drawable or style for that theme. Each
 * function checks the sepia and dark values and falls back to the light resource for any other id,
 * including 1 and unknown ids such as 0.
 */
package theme

import com.dratetia.contentselector.R

internal object ThemeResources {
    fun backgroundRes(themeId: Int): Int = when (themeId) {
        ThemeMode.SEPHIA_MODE.value -> R.drawable.bg_content_selector_sephia
        ThemeMode.DARK_MODE.value -> R.drawable.bg_content_selector_dark
        else -> R.drawable.bg_content_selector
    }

    fun iconHighlightTheme(themeId: Int): Int = when (themeId) {
        ThemeMode.SEPHIA_MODE.value -> R.style.IconHighlightedThemeSephai
        ThemeMode.DARK_MODE.value -> R.style.IconHighlightedThemeDark
        else -> R.style.IconHighlightedTheme
    }

    fun yellowHighlightRes(themeId: Int): Int = when (themeId) {
        // Sepia shares the light yellow drawable and only dark mode has its own; green and pink
        // follow the same pattern.
        ThemeMode.SEPHIA_MODE.value -> R.drawable.ic_cs_highlight_yellow
        ThemeMode.DARK_MODE.value -> R.drawable.ic_cs_highlight_yellow_dark
        else -> R.drawable.ic_cs_highlight_yellow
    }

    fun greenHighlightRes(themeId: Int): Int = when (themeId) {
        ThemeMode.SEPHIA_MODE.value -> R.drawable.ic_cs_highlight_green
        ThemeMode.DARK_MODE.value -> R.drawable.ic_cs_highlight_green_dark
        else -> R.drawable.ic_cs_highlight_green
    }

    fun pinkHighlightRes(themeId: Int): Int = when (themeId) {
        ThemeMode.SEPHIA_MODE.value -> R.drawable.ic_cs_highlight_pink
        ThemeMode.DARK_MODE.value -> R.drawable.ic_cs_highlight_pink_dark
        else -> R.drawable.ic_cs_highlight_pink
    }

    /**
     * Toggles distinguish only dark mode; ids 1, 2 and any other id get the shared light and sepia
     * drawable.
     */
    fun toggleOnRes(themeId: Int): Int = when (themeId) {
        ThemeMode.DARK_MODE.value -> R.drawable.bg_toggle_on_dark_theme
        else -> R.drawable.bg_toggle_on_light_sepia_theme
    }

    fun toggleOffRes(themeId: Int): Int = when (themeId) {
        ThemeMode.DARK_MODE.value -> R.drawable.bg_toggle_off_dark_theme
        else -> R.drawable.bg_toggle_off_light_sepia_theme
    }
}
