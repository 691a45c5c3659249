/*
 * Declares a post API in which every call suspends. It lists a tenant's posts page by page with
 * sort and filter, and fetches, adds, updates and removes single posts. It also votes on posts,
 * and reports, favorites and unfavorites them, and these last three return nothing.
 */
package com.melvivik.sdk.mojo.social.base.network.services.post

import com.melvivik.sdk.mojo.social.base.models.post.PostsMarkup
import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.AllPosts
import com.melvivik.sdk.mojo.social.base.network.models.post.PostAddOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostGet
import com.melvivik.sdk.mojo.social.base.network.models.post.PostInput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort

interface PostNetworkServiceV1 {
    /**
     * page is nullable, so a listing may be requested without a page number; excludePostId is a
     * String although the other post ids are Long.
     */
    suspend fun getPosts(
        tenantId: Long,
        excludePostId: String,
        page: Long?,
        postSort: PostSort,
        postFilter: PostFilter
    ): AllPosts

    suspend fun getPost(postId: Long): PostGet

    suspend fun addPost(tenantId: Long, postInput: PostInput): PostAddOutput

    /**
     * The post to remove is passed as a Long named postInput, and the result is PostsMarkup rather
     * than a post.
     */
    suspend fun removePost(tenantId: Long, postInput: Long): PostsMarkup

    suspend fun updatePost(postId: Long, postUpdateInput: PostInput): PostOutput

    /**
     * isUpVote is typed Long, not Boolean, so the vote direction is sent as a number.
     */
    suspend fun votePost(postId: Long, isUpVote: Long): VoteOutput

    suspend fun reportPost(postId: Long)

    suspend fun favoritePost(postId: Long)

    suspend fun unfavoritePost(postId: Long)
}
