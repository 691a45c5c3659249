/*
 * Declares v1 suspending Retrofit calls for replies nested under a post: paging through a post's
 * replies, and getting, adding, replacing and deleting a single reply. Each single-reply call puts
 * both the post id and the reply id into the path.
 */
package com.melvivik.sdk.mojo.social.network.api.v1

import com.melvivik.sdk.mojo.social.base.network.models.reply.AllReplies
import com.melvivik.sdk.mojo.social.base.network.models.reply.Reply
import com.melvivik.sdk.mojo.social.base.network.models.reply.ReplyInput
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface RepliesApiV1 {

    @GET("v1/posts/{postId}/replies")
    suspend fun getReplies(
            @Path("postId") postId: Long,
            @Query("cursor") cursor: Int? = null
    ): AllReplies

    @GET("v1/posts/{postId}/replies/{replyId}")
    suspend fun getReply(
            @Path("postId") postId: Long,
            @Path("replyId") replyId: Long
    ): Reply

    @POST("v1/posts/{postId}/replies")
    suspend fun addReply(
            @Path("postId") postId: Long,
            @Body input: ReplyInput
    ): Reply

    /**
     * Declares no return type, so the response body is ignored. A failed status still surfaces, as
     * an exception thrown by the suspend call.
     */
    @DELETE("v1/posts/{postId}/replies/{replyId}")
    suspend fun deleteReply(
            @Path("postId") postId: Long,
            @Path("replyId") replyId: Long
    )

    @PUT("v1/posts/{postId}/replies/{replyId}")
    suspend fun updateReply(
            @Path("postId") postId: Long,
            @Path("replyId") replyId: Long,
            @Body input: ReplyInput
    ): Reply
}
