/*
 * Bundles the unboxing items with the skip and close labels, drawables and colors used to present
 * them. Every field except unboxingItems has a default, so callers can override only what differs.
 */
package app.unboxing2

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dratetia.unboxing.R

data class Unboxing(
    val unboxingItems: List<UnboxingItem>,
    val skipText: String = "Skip these tips",
    val closeText: String = "Explore",
    @DrawableRes val actionBackground: Int = R.drawable.ic_mojo_action_bkgd,
    @DrawableRes val backgroundImage: Int = R.drawable.bg_unboxing,
    @DrawableRes val closeIcon: Int = R.drawable.ic_unboxing_close_18dp,
    @ColorRes val textColor: Int = R.color.unboxing_text,
    @ColorRes val primaryColor: Int = R.color.unboxing_primary_color,
    @ColorRes val secondaryColor: Int = R.color.unboxing_secondary_color
)
