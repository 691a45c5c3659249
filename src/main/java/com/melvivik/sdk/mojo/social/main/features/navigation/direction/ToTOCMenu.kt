package com.melvivik.sdk.mojo.social.main.features.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.models.TOCMenuFromType
import com.melvivik.sdk.mojo.social.base.models.TOCMenuSelectionData
import com.melvivik.sdk.mojo.social.base.navigation.args.tocMenuFromType
import com.melvivik.sdk.mojo.social.base.navigation.args.tocMenuSelectionData
import com.melvivik.sdk.mojo.social.main.MainNavigationDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

/**
 * Destination to TOC menu screen
 *
 * @property tocMenuSelectionData the selection data for the TOC menu
 * @property tocMenuFromType the type of screen the TOC menu is opened from
 */
data class ToTOCMenu(
    private val tocMenuSelectionData: TOCMenuSelectionData,
    private val tocMenuFromType: TOCMenuFromType,
) : NavGraphDirection(
    direction = MainNavigationDirections.toTocMenu(),
    arguments = withArgs {
        /**
         * Both values are written into the arguments once, at construction. The from-type records
         * which screen opened the TOC menu, so callers must pass the type of the actual opener.
         */
        it.tocMenuSelectionData = tocMenuSelectionData
        it.tocMenuFromType = tocMenuFromType
    }
)
