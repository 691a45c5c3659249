/*
 * Declares Retrofit endpoints on the assessment scoring and item-status services. Each call
 * returns an RxJava Observable, so the request runs when it is subscribed to. getItemStatus
 * returns the raw JSON object for the caller to parse, while the two score calls return typed
 * responses.
 */
package com.dratetia.assessment.revelassessment.service;

import com.google.gson.JsonObject;
import com.dratetia.assessment.revelassessment.response.ActivityStatus;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface AssessmentService {

    /**
     * The caller supplies the Content-Type header value. Every other argument becomes a query
     * parameter under its annotation's name, so identityId carries userId and flowType carries
     * itemType. Retrofit leaves out a query parameter whose value is null.
     */
    @GET("las-paf/sd/paf-service/itemstatus")
    Observable<JsonObject> getItemStatus(@Header("Content-Type") String contentType,
                                      @Query("actvityBinding") String activityBinding,
                                      @Query("assignmentUrl") String assignmentUrl,
                                      @Query("isEmbeddedTdx") boolean isEmbeddedTdx,
                                      @Query("courseId") String courseId,
                                      @Query("lasApiKey") String lasApiKey,
                                      @Query("lasAuthToken") String lasAuthToken,
                                      @Query("environment") String environment,
                                      @Query("identityId") String userId,
                                      @Query("contentId") String contentId,
                                      @Query("containerContentId") String contentContainerId,
                                      @Query("timezone") String timezone,
                                      @Query("assessmentEdit") boolean isAssessment,
                                      @Query("bookCategory") String bookCategory,
                                      @Query("productId") String productId,
                                      @Query("source") String source,
                                      @Query("studentId") String studentId,
                                      @Query("flowType") String itemType);

    /**
     * assessmentEdit=false is fixed in the path, and the three query arguments are appended after
     * it. The result is parsed into ActivityStatus.
     */
    @GET("las-asm/api/gbs/assessments/score?assessmentEdit=false")
    Observable<ActivityStatus> getActivityStatus(@Query("courseId") String courseId,
                                             @Query("assessmentId") String assessmentId,
                                             @Query("activityId") String activity);

    /**
     * Uses the same path as getActivityStatus, but without the fixed assessmentEdit flag or an
     * activity, and parses into the quiz Response type.
     */
    @GET("las-asm/api/gbs/assessments/score")
    Observable<com.dratetia.assessment.revelassessment.model.quiz.Response> getAssessmentStatus(@Query("courseId") String courseId,
                                                                                             @Query("assessmentId") String assessmentId);
}
