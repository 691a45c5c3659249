/*
 * Describes navigation through the main graph's toReply action to create a reply. It packs the
 * post label, post info and selection data into one argument set.
 */
package com.melvivik.sdk.mojo.social.main.features.navigation.direction

import com.melvivik.sdk.mojo.social.base.addons.withArgs
import com.melvivik.sdk.mojo.social.base.models.PostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.reply.ReplyScreenType
import com.melvivik.sdk.mojo.social.base.navigation.args.postInfo
import com.melvivik.sdk.mojo.social.base.navigation.args.postLabel
import com.melvivik.sdk.mojo.social.base.navigation.args.postSelectionData
import com.melvivik.sdk.mojo.social.base.navigation.args.screenType
import com.melvivik.sdk.mojo.social.main.MainNavigationDirections
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavGraphDirection

/**
 * All three values are non-null by type, so every reply direction carries each argument.
 */
data class ToCreateReply(val postLabel: PostLabel, val postInfo: PostInfo, val postSelectionData: PostSelectionData) : NavGraphDirection(
    MainNavigationDirections.toReply(),
    withArgs { bundle ->
        bundle.postLabel = postLabel
        bundle.postInfo = postInfo
        bundle.postSelectionData = postSelectionData
        /**
         * The screen type is fixed to CREATE and is not a constructor parameter, so this direction
         * always opens the reply screen in creation mode.
         */
        bundle.screenType = ReplyScreenType.CREATE
    }
)
