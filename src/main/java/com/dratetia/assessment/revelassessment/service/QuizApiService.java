/*
 * Declares Retrofit endpoints for one activity inside a course's assignment: loading the activity,
 * reading its discussion posts, submitting an answer and posting a comment. Every path starts with
 * the course, assignment and activity ids. Every call sends the caller's status value in the
 * content-status header. Each method returns an RxJava Observable whose body is converted into the
 * shown model types.
 */
package com.dratetia.assessment.revelassessment.service;

import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.revelassessment.model.writing.CommentSubmission;
import com.dratetia.assessment.revelassessment.model.writing.DiscussionResponse;
import com.dratetia.assessment.revelassessment.model.writing.PostCommentsResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Interface that defines the API end points to Quiz Question Interactions
 */
public interface QuizApiService {

    /**
     * The caller then reads the resulting Activity through getPrompt, and marks its choices with
     * applyChoiceSubmissionStates.
     */
    @GET("courses/{courseId}/assignments/{assessmentId}/activities/{activityId}")
    Observable<Activity> getActivity(@Path("courseId") String courseId,
                                        @Path("assessmentId") String assessmentId,
                                        @Path("activityId") String activityId,
                                        @Header("content-status") String status);

    /**
     * Posts belong to a topic within the activity, so this call needs topicId on top of the three
     * ids.
     */
    @GET("courses/{courseId}/assignments/{assessmentId}/activities/{activityId}/topic/{topicId}/posts")
    Observable<DiscussionResponse> getPosts(@Path("courseId") String courseId,
                                               @Path("assessmentId") String assessmentId,
                                               @Path("activityId") String activityId,
                                               @Path("topicId") String topicId,
                                               @Header("content-status") String status);

    /**
     * The Submission goes out as the request body. Its nodeId comes from its constructor, and
     * setKey or setEntry fill the nested studentSubmission. The reply is parsed into the quiz
     * Response type.
     */
    @POST("courses/{courseId}/assignments/{assessmentId}/activities/{activityId}/submissions")
    Observable<com.dratetia.assessment.revelassessment.model.quiz.Response> submitAnswer(@Path("courseId") String courseId,
                                                                                          @Path("assessmentId") String assessmentId,
                                                                                          @Path("activityId") String activityId,
                                                                                          @Header("content-status") String status,
                                                                                          @Body Submission submission);



    /**
     * A comment targets one post, named by topicId and postId after the activity path. The
     * CommentSubmission goes out as the body, and the reply becomes a PostCommentsResponse.
     */
    @POST("courses/{courseId}/assignments/{assessmentId}/activities/{activityId}/topic/{topicId}/posts/{postId}/comments")
    Observable<PostCommentsResponse> submitComment(@Path("courseId") String courseId,
                                                     @Path("assessmentId") String assessmentId,
                                                     @Path("activityId") String activityId,
                                                     @Path("topicId") String topicId,
                                                     @Path("postId") String postId,
                                                 @Header("content-status") String status,
                                                 @Body CommentSubmission commentSubmission);
}
