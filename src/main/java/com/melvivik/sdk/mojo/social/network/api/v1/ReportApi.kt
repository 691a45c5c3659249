/*
 * Declares suspending Retrofit POST calls that report a post, or a reply within a post, by id,
 * with no request body and no returned value.
 */
package com.melvivik.sdk.mojo.social.network.api.v1

import retrofit2.http.POST
import retrofit2.http.Path

interface ReportApi {

    @POST("v1/posts/{postId}/report")
    suspend fun reportPost(@Path("postId") postId: Long)

    @POST("v1/posts/{postId}/replies/{replyId}/report")
    suspend fun reportReply(
        @Path("postId") postId: Long,
        @Path("replyId") replyId: Long
    )
}
