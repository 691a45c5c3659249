/*
 * Passes post operations (create, fetch, list by link, update, delete, report, vote, favorite and
 * unfavorite) to five API clients. Each call runs as a block inside the shared
 * errorHandler.handleError, so failures are handled in one place. The class keeps no state of its
 * own, so its methods are independent and can be called in any order.
 */
package com.melvivik.sdk.mojo.social.network.services.post

import com.melvivik.sdk.mojo.social.base.errors.ErrorHandler
import com.melvivik.sdk.mojo.social.base.models.post.PostsMarkup
import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.AllPosts
import com.melvivik.sdk.mojo.social.base.network.models.post.PostAddOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostFilter
import com.melvivik.sdk.mojo.social.base.network.models.post.PostGet
import com.melvivik.sdk.mojo.social.base.network.models.post.PostInput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostOutput
import com.melvivik.sdk.mojo.social.base.network.models.post.PostSort
import com.melvivik.sdk.mojo.social.base.network.services.post.PostNetworkServiceV1
import com.melvivik.sdk.mojo.social.network.api.v1.FavoritesApi
import com.melvivik.sdk.mojo.social.network.api.v1.LinksApi
import com.melvivik.sdk.mojo.social.network.api.v1.PostsApiV1
import com.melvivik.sdk.mojo.social.network.api.v1.ReportApi
import com.melvivik.sdk.mojo.social.network.api.v1.VotesApi

internal class PostNetworkServiceImplV1(
    private val postsApi: PostsApiV1,
    private val linksApi: LinksApi,
    private val reportApi: ReportApi,
    private val voteApi: VotesApi,
    private val favoritesApi: FavoritesApi,
    private val errorHandler: ErrorHandler
) : PostNetworkServiceV1 {
    override suspend fun addPost(tenantId: Long, post: PostInput): PostAddOutput = errorHandler.handleError {
        postsApi.addPost(tenantId, post)
    }

    override suspend fun favoritePost(postId: Long): Unit = errorHandler.handleError {
        favoritesApi.favoritePost(postId)
    }

    /**
     * The posts API is always called with true as its second argument, so callers of this method
     * cannot choose that value.
     */
    override suspend fun getPost(postId: Long): PostGet = errorHandler.handleError {
        postsApi.getPost(postId, true)
    }

    /**
     * Listing goes through linksApi rather than postsApi; a null page is passed on unchanged.
     */
    override suspend fun getPosts(tenantId: Long, link: String, page: Long?, sort: PostSort, filter: PostFilter): AllPosts =
        errorHandler.handleError {
            linksApi.getPostsByLink(tenantId, link, page, sort, filter)
        }

    /**
     * Deleting needs the tenant as well as the post id, while updatePost takes only the post id.
     */
    override suspend fun removePost(tenant: Long, postId: Long): PostsMarkup = errorHandler.handleError {
        postsApi.deletePost(tenant, postId)
    }

    override suspend fun reportPost(postId: Long): Unit = errorHandler.handleError {
        reportApi.reportPost(postId)
    }

    /**
     * This is the counterpart of favoritePost and calls the same favorites API.
     */
    override suspend fun unfavoritePost(postId: Long): Unit = errorHandler.handleError {
        favoritesApi.unFavoritePost(postId)
    }

    override suspend fun updatePost(postId: Long, post: PostInput): PostOutput = errorHandler.handleError {
        postsApi.updatePost(postId, post)
    }

    /**
     * Both the post id and the chosen vote id are sent in one call.
     */
    override suspend fun votePost(postId: Long, voteId: Long): VoteOutput = errorHandler.handleError {
        voteApi.votePost(postId, voteId)
    }
}
