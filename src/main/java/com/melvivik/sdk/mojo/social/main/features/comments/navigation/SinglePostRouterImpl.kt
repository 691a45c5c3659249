/*
 * Implements SinglePostRouter with the same routing as the matching PostsFilterRouterImpl methods.
 * Reply, edit and image viewing are delegated to GlobalRouter, and back() sends
 * NavigateBack(false) through the Navigator. Only toCreateReply changes data, converting the
 * PostV2 and userId into a PostInfo with PostV2Mapper.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.navigation

import com.melvivik.sdk.mojo.social.base.models.EditPostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostV2Mapper
import com.melvivik.sdk.mojo.social.main.features.navigation.GlobalRouter
import com.melvivik.sdk.mojo.social.main.features.navigation.Navigator
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavigateBack

internal class SinglePostRouterImpl(
    private val navigator: Navigator,
    private val globalRouter: GlobalRouter
) : SinglePostRouter {

    override fun toCreateReply(
        userId: String,
        postLabel: PostLabel,
        post: PostV2,
        postSelectionData: PostSelectionData
    ) {
        // PostV2Mapper.postV2ToPostInfo receives the userId together with the post, and
        // GlobalRouter sees only the resulting PostInfo.
        globalRouter.toCreateReply(
            postLabel,
            PostV2Mapper.postV2ToPostInfo(
                userId,
                post
            ),
            postSelectionData
        )
    }

    override fun back() {
        navigator.navigate(NavigateBack(false))
    }

    /**
     * Forwards the selection and edit info to GlobalRouter unchanged.
     */
    override fun toEditPost(postSelectionData: PostSelectionData, editPostInfo: EditPostInfo) {
        globalRouter.toEditPost(postSelectionData, editPostInfo)
    }

    override fun toImageView(imageUrl: String) {
        globalRouter.toImageView(imageUrl)
    }
}
