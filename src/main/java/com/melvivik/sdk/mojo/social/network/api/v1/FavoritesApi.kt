/*
 * Declares suspending Retrofit calls that mark or unmark a post as a favorite, using PUT and
 * DELETE on the same path.
 */
package com.melvivik.sdk.mojo.social.network.api.v1

import retrofit2.http.DELETE
import retrofit2.http.PUT
import retrofit2.http.Path

interface FavoritesApi {

    @PUT("v1/posts/{postId}/favorite")
    suspend fun favoritePost(@Path("postId") postId: Long)

    @DELETE("v1/posts/{postId}/favorite")
    suspend fun unFavoritePost(@Path("postId") postId: Long)
}
