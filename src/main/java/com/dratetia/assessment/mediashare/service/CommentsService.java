/*
 * Declares the Retrofit calls for comments under a course section: list, create, edit and delete.
 * Each returns an RxJava Observable that emits the parsed server reply.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.response.comments.Comment;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommentsService {
    /**
     * The commentableType and commentableId query values pick which item's comments come back, and
     * courseId fills the path.
     */
    @GET("mobile/sections/{courseId}/comments")
    Observable<ArrayList<Comment>> getComments(@Path("courseId") String courseId, @Query("commentableType") String commentableType, @Query("commentableId") String commentableId);

    @POST("mobile/sections/{courseId}/comments")
    Observable<Comment> postComment(@Path("courseId") String courseId, @Body Comment comment);

    @PUT("mobile/sections/{courseId}/comments/{commentId}")
    Observable<Comment> updateComment(@Path("courseId") String courseId, @Path("commentId") String commentId, @Body Comment comment);

    /**
     * The delete call declares a Comment response type, so the reply is parsed as one.
     */
    @DELETE("mobile/sections/{courseId}/comments/{commentId}")
    Observable<Comment> deleteComment(@Path("courseId") String courseId, @Path("commentId") String commentId);
}
