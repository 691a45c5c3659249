/*
 * Maps the reader's current theme number to a Mojo SDK display mode.
 */
package app.annotation2

import com.melvivik.sdk.mojo.social.base.providers.display.DisplayMode
import com.melvivik.sdk.mojo.social.base.providers.display.DisplaySettingsProvider
import com.melvivik.vegareader.auth.DataManager

class MojoDisplaySettingsProvider : DisplaySettingsProvider {
    override fun getDisplayMode(): DisplayMode {
        // 1 gives LIGHT and 2 gives SEPIA; every other value, such as 0 or 3, gives DARK.
        return when (DataManager.currentTheme) {
            1 -> DisplayMode.LIGHT
            2 -> DisplayMode.SEPIA
            else -> DisplayMode.DARK
        }
    }
}
