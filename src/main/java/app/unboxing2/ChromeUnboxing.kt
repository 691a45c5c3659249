/*
 * Bundles the items of an unboxing sequence with its close text, drawables and colors. Every field
 * except the item list has a default, and unlike Unboxing there is no skip text.
 */
package app.unboxing2

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dratetia.unboxing.R

data class ChromeUnboxing(
    val chromeUnboxingItems : List<ChromeBookUnBoxingItem>,
    val closeText: String = "Explore",
    @DrawableRes val actionBackground: Int = R.drawable.ic_mojo_action_bkgd,
    @DrawableRes val backgroundImage: Int = R.drawable.bg_unboxing,
    @DrawableRes val closeIcon: Int = R.drawable.ic_unboxing_close_18dp,
    @ColorRes val textColor: Int = R.color.unboxing_text,
    @ColorRes val primaryColor: Int = R.color.unboxing_primary_color,
    @ColorRes val secondaryColor: Int = R.color.unboxing_secondary_color
)
