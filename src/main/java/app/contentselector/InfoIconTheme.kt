/*
 * Picks an info-icon style for the theme mode and inflates the info vector drawable against that
 * style's theme, so the icon's themed colors follow the mode.
 */
package app.contentselector

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.dratetia.contentselector.R
import theme.ThemeMode

internal fun View.setInfoIconTheme(infoIcon: ImageView, currentTheme: ThemeMode) {
    // Any mode other than sepia or dark, including light, falls back to the light style.
    val customStyle = when (currentTheme) {
        ThemeMode.SEPHIA_MODE -> R.style.InfoIconSepiaTheme
        ThemeMode.DARK_MODE -> R.style.InfoIconDarkTheme
        else -> R.style.InfoIconLightTheme
    }
    val contextWrapper = ContextThemeWrapper(infoIcon.context, customStyle)
    infoIcon.setImageDrawable(
        VectorDrawableCompat.create(
            this.resources,
            R.drawable.ic_content_selector_info,
            contextWrapper.theme
        )
    )
}
