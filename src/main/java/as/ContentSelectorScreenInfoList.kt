/*
 * Bundles the item list with screen-wide styling: background and divider colors, highlight tints
 * per color, and title and description text with their colors and fonts. Only the list and the
 * background and divider colors are required; every other Int defaults to -1 and every other
 * reference to null.
 */
package `as`

import android.graphics.Typeface

data class ContentSelectorScreenInfoList(
    val contentScreenItemInfoList: List<ContentSelectorItemInfo>,
    val backgroundColor: Int,
    val dividerColor: Int,
    val highLightGreenTintColor: Int = -1,
    val highLightYellowTintColor: Int = -1,
    val highLightPinkTintColor: Int = -1,
    val highLightGreenBottomTintColor: Int = -1,
    val highLightYellowBottomTintColor: Int = -1,
    val highLightPinkBottomTintColor: Int = -1,
    val highlightTickColor: Int = -1,
    val highlighterSelectedYellowIcon: Int = -1,
    val highlighterSelectedGreenIcon: Int = -1,
    val highlighterSelectedPinkIcon: Int = -1,
    val titleText: String? = null,
    val descriptionText: String? = null,
    val titleTextColor: Int = -1,
    val descriptionTextColor: Int = -1,
    val titleTextFontFamily: Typeface? = null,
    val descriptionTextFontFamily: Typeface? = null,
    val closeIcon: Int = -1,
    val closeIconTintColor: Int = -1,
    val toggleOnIcon: Int = -1,
    val toggleOffIcon: Int = -1
)
