/*
 * Declares the Retrofit calls on the mobile path root for assignments and their media. They read
 * assignment status, list submissions page by page, read, post and update submissions, delete
 * media or documents, and fetch the Kaltura configuration. Each call returns an Observable of the
 * parsed reply.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaConfig;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;
import com.dratetia.assessment.mediashare.service.response.submissions.Submission;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MediaShareAggregationService {
    @GET("mobile/sections/{courseId}/assignments/{assessmentId}")
    Observable<MediaShareAssignmentStatus> getMediaShareAssessmentStatus(@Path("courseId") String courseId, @Path("assessmentId") String assessmentId);

    /**
     * size and page choose which slice of submissions comes back. The argument named sortOrder is
     * sent as the filter query value.
     */
    @GET("mobile/sections/{courseId}/assignments/{assessmentId}/submissions/")
    Observable<ArrayList<Submission>> getMediaShareSubmissions(@Path("courseId") String courseId, @Path("assessmentId") String assessmentId, @Query("size") int size, @Query("page") int page, @Query("filter") String sortOrder);

    /**
     * The sectionId path segment is filled from the parameter named courseId here and in the calls
     * below.
     */
    @GET("mobile/sections/{sectionId}/medias/{mediaId}")
    Observable<Medium> getMediaStatus(@Path("sectionId") String courseId, @Path("mediaId") String mediaId);

    @POST("mobile/sections/{sectionId}/submissions")
    Observable<PostSubmission> postMediaSubmission(@Path("sectionId") String courseId, @Body PostSubmission PostSubmission);

    @PUT("mobile/sections/{sectionId}/submissions/{submissionId}")
    Observable<PostSubmission> updateMediaSubmission(@Path("sectionId") String courseId, @Path("submissionId") String submissionId, @Body PostSubmission submission);

    /**
     * Both delete calls parse the reply as a Medium, one on the medias path and one on the docs
     * path.
     */
    @DELETE("mobile/sections/{sectionId}/medias/{mediaId}")
    Observable<Medium> deleteVideo(@Path("sectionId") String courseId, @Path("mediaId") String mediaId);

    @DELETE("mobile/sections/{sectionId}/docs/{documentId}")
    Observable<Medium> deleteDocument(@Path("sectionId") String courseId, @Path("documentId") String mediaId);

    /**
     * KalturaSessionProviderImpl calls this with blocking to get the partner id and admin secret
     * before it opens a Kaltura session.
     */
    @GET("mobile/kaltura/configs")
    Observable<KalturaConfig> getKalturaConfiguration();
}
