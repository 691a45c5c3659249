/*
 * Implements PostsFilterRouter by splitting moves between two collaborators. Post details, create
 * post, exit paragraph mode and back are built as direction objects and sent to the Navigator. The
 * TOC menu, reply, image and edit moves are delegated to GlobalRouter. The only data conversion is
 * in toCreateReply, which builds a PostInfo from the PostV2 and userId with PostV2Mapper. The
 * class holds nothing beyond its two injected references.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.navigation

import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.EditPostInfo
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.PostSelectionData
import com.melvivik.sdk.mojo.social.base.models.TOCMenuFromType
import com.melvivik.sdk.mojo.social.base.models.TOCMenuSelectionData
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostV2Mapper
import com.melvivik.sdk.mojo.social.main.features.comments.navigation.direction.PostsFilterToToCreatePost
import com.melvivik.sdk.mojo.social.main.features.comments.navigation.direction.PostsFilterToViewPost
import com.melvivik.sdk.mojo.social.main.features.navigation.GlobalRouter
import com.melvivik.sdk.mojo.social.main.features.navigation.Navigator
import com.melvivik.sdk.mojo.social.main.features.navigation.direction.MojoSDKToPostsFiltersExitParagraphMode
import com.melvivik.sdk.mojo.social.main.features.navigation.directions.NavigateBack

internal class PostsFilterRouterImpl(
    private val navigator: Navigator,
    private val globalRouter: GlobalRouter
) : PostsFilterRouter {

    /**
     * Packs the post id, annotation link and label into one PostsFilterToViewPost direction for
     * the Navigator.
     */
    override fun toPostDetails(postId: Long, link: AnnotationLink, postLabel: PostLabel) {
        navigator.navigate(
            PostsFilterToViewPost(
                postId = postId,
                link = link,
                postLabel = postLabel
            )
        )
    }

    override fun toCreatePost(postSelectionData: PostSelectionData) {
        navigator.navigate(
            PostsFilterToToCreatePost(
                postSelectionData = postSelectionData
            )
        )
    }

    override fun toPostFiltersExitParagraphMode(link: AnnotationLink) {
        navigator.navigate(
            MojoSDKToPostsFiltersExitParagraphMode(
                link = link
            )
        )
    }

    /**
     * Passes the TOC selection and its origin type to GlobalRouter unchanged.
     */
    override fun toTOCMenu(tocMenuSelectionData: TOCMenuSelectionData, tocMenuFromType: TOCMenuFromType) {
        globalRouter.toTocMenu(tocMenuSelectionData, tocMenuFromType)
    }

    override fun toCreateReply(
        userId: String,
        postLabel: PostLabel,
        post: PostV2,
        postSelectionData: PostSelectionData
    ) {
        // GlobalRouter takes a PostInfo rather than a PostV2, so the conversion is done here with
        // the current userId.
        globalRouter.toCreateReply(
            postLabel,
            PostV2Mapper.postV2ToPostInfo(
                userId,
                post
            ),
            postSelectionData
        )
    }

    override fun toImageView(imageUrl: String) {
        globalRouter.toImageView(imageUrl)
    }

    override fun toEditPost(postSelectionData: PostSelectionData, editPostInfo: EditPostInfo) {
        globalRouter.toEditPost(postSelectionData, editPostInfo)
    }

    override fun back() {
        // Back goes through the Navigator as a direction rather than through GlobalRouter, and the
        // flag passed is false.
        navigator.navigate(NavigateBack(false))
    }
}
