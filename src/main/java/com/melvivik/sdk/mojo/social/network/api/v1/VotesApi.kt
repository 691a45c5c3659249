/*
 * Declares suspending Retrofit PUT calls that cast a vote, identified by voteId, on a post or on a
 * reply within a post. Both return a VoteOutput. The reply call takes voteId as an Int, while the
 * post call takes a Long.
 */
package com.melvivik.sdk.mojo.social.network.api.v1

import com.melvivik.sdk.mojo.social.base.network.models.VoteOutput
import retrofit2.http.PUT
import retrofit2.http.Path

interface VotesApi {

    @PUT("v1/posts/{postId}/votes/{voteId}")
    suspend fun votePost(
            @Path("postId") postId: Long,
            @Path("voteId") voteId: Long
    ): VoteOutput

    @PUT("v1/posts/{postId}/replies/{replyId}/votes/{voteId}")
    suspend fun voteReply(
            @Path("postId") postId: Long,
            @Path("replyId") replyId: Long,
            @Path("voteId") voteId: Int
    ): VoteOutput
}
