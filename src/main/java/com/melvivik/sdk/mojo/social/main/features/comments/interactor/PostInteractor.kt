/*
 * Wraps the post repository for the comments feature, turning network outputs into post models
 * through mappers. Reads go from repository to mapper: a single post, a page of posts found by an
 * annotation link's path, or a batch built from a links table; both list reads return posts keyed
 * by label. Removing, reporting, voting and favoriting pass straight through to the repository.
 * Unset sort and filter fall back to NEW and ALL, and groupId defaults to 1 where a default is
 * given.
 */
package com.melvivik.sdk.mojo.social.main.features.comments.interactor

import com.melvivik.sdk.mojo.social.base.helpers.annotationlink.AnnotationLinkPathHelper
import com.melvivik.sdk.mojo.social.base.models.AnnotationLink
import com.melvivik.sdk.mojo.social.base.models.LinksTable
import com.melvivik.sdk.mojo.social.base.models.PostLabel
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostDataV2
import com.melvivik.sdk.mojo.social.base.models.v2.post.PostV2
import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.models.v2.post.PostsMarkupV2
import com.melvivik.sdk.mojo.social.base.repositories.post.PostRepository
import com.melvivik.sdk.mojo.social.base.repositories.user.UserRepository
import com.melvivik.sdk.mojo.social.base.storage.user.UserStorage
import com.melvivik.sdk.mojo.social.main.common.interactors.UserInteractor
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.bookorder.PostsBatchMapper
import com.melvivik.sdk.mojo.social.main.features.comments.mappers.post.PostV2Mapper

/**
 * Extends UserInteractor, handing it the user repository and storage, and keeps only the post
 * repository for itself.
 */
internal class PostInteractor(
    private val postRepository: PostRepository,
    userRepository: UserRepository,
    userStorage: UserStorage
) : UserInteractor(userRepository, userStorage) {

    suspend fun getPost(
        groupId: Long = 1L,
        postId: Long
    ): PostV2 {
        return PostV2Mapper.postOutputV2ToPostV2(postRepository.getPost(groupId, postId))
    }

    suspend fun getPosts(
        groupId: Long = 1L,
        postsLink: AnnotationLink,
        sort: PostSort? = null,
        filter: PostFilter? = null,
        pageNumber: Int? = null,
        isRetrieveAll: Boolean? = null
    ): Map<PostLabel, PostDataV2> {
        // Builds the search path from the link with the flag set to true; that path is sent to the
        // repository as the search term.
        val path = AnnotationLinkPathHelper.getPath(postsLink, true)
        // isRetrieveAll is sent as onlyFollowed, and a null page or flag is passed on unchanged
        // rather than replaced with a default.
        val postOutputDataV2 = postRepository.getPosts(
            groupId = groupId,
            search = path,
            onlyFollowed = isRetrieveAll,
            page = pageNumber,
            sort = sort ?: PostSort.NEW,
            filter = filter ?: PostFilter.ALL
        )

        // The same postsLink is handed to the mapper along with the output, so the mapper's result
        // is built from both.
        return PostV2Mapper.postOutputDataV2ToPostDataV2(postsLink, postOutputDataV2)
    }

    suspend fun getPostsBatch(
        groupId: Long = 1L,
        linksTable: LinksTable,
        postFilter: PostFilter? = null
    ): Map<PostLabel, PostDataV2> {
        // The links table is used twice: first to build the batch request, then again to split the
        // returned outputs into label-keyed post data.
        val batch = PostsBatchMapper.map(
            toc = linksTable,
            filter = postFilter ?: PostFilter.ALL
        )
        return PostsBatchMapper.getPostBatches(
            toc = linksTable,
            postOutputs = postRepository.getPostsBatch(groupId, batch)
        )
    }

    /**
     * Returns the markup the repository sends back after the removal.
     */
    suspend fun removePost(groupId: Long = 1L, postId: Long): PostsMarkupV2 =
        postRepository.removePost(groupId = groupId, postId = postId)

    /**
     * Reporting, favoriting and unfavoriting take only a post id, with no group id.
     */
    suspend fun reportPost(postId: Long) {
        postRepository.reportPost(postId)
    }

    /**
     * Unlike the reads and removePost, groupId has no default here, so every caller must supply
     * it.
     */
    suspend fun votePost(groupId: Long, postId: Long): VoteOutput =
        postRepository.votePost(groupId, postId)

    suspend fun favoritePost(postId: Long) {
        postRepository.favoritePost(postId)
    }

    suspend fun unfavoritePost(postId: Long) {
        postRepository.unfavoritePost(postId)
    }
}
