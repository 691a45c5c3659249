package com.melvivik.sdk.mojo.social.main.features.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.models.EditPostInfo
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.navigation.args.editPostInfo
import com.melvivik.sdk.mojo.social.base.navigation.args.postSelectionData
import com.melvivik.sdk.mojo.social.main.MainNavigationDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

/**
 * Destination to edit post screen
 *
 * @property postSelectionData the setting item for post selection screen
 * @property editPostInfo the info for editing post
 */
data class ToEditPost(
    val postSelectionData: PostSelectionData,
    val editPostInfo: EditPostInfo
) : NavGraphDirection(
    direction = MainNavigationDirections.toEditPost(),
    arguments = withArgs {
        /**
         * The arguments are written once, while the superclass is being constructed, from the
         * constructor values. The post selection settings and the edit info always travel together
         * to the edit post screen.
         */
        it.postSelectionData = postSelectionData
        it.editPostInfo = editPostInfo
    }
)
