/*
 * Display data for one content selector item; only itemType is required, and each omitted Int
 * defaults to -1.
 */
package `as`

import android.graphics.Typeface

data class ContentSelectorItemInfo(
    val name: String? = null,
    val iconTintColor: Int = -1,
    val itemType: ItemType,
    val textColor: Int = -1,
    val icon: Int = -1,
    val fontFamily: Typeface? = null,
    val infoIcon: Int = -1,
    val infoIconTintColor: Int = -1,
    val infoMessage: String? = null
)
