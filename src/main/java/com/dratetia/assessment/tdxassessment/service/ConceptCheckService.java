/*
 * Declares one Retrofit GET that fetches a sequence node and emits it once as a
 * SequenceNodeRequest through an RxJava Single, which runs the call only when subscribed.
 */
package com.dratetia.assessment.tdxassessment.service;

import com.dratetia.assessment.tdxassessment.response.SequenceNodeRequest;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ConceptCheckService {

    /**
     * The path is relative to the Retrofit base URL, and every argument becomes a header or a
     * query parameter; assessmentEdit is a primitive boolean, so it is always sent as true or
     * false.
     */
    @GET("las-paf/sd/paf-service/lti/sequencenode")
    Single<SequenceNodeRequest> getConceptCheck(
            @Header("Authorization") String oauth,
            @Header("Content-Type") String contentType,
            @Query("actvityBinding") String actvityBinding,
            @Query("assignmentId") String assignmentId,
            @Query("courseId") String courseId,
            @Query("lasApiKey") String lasApiKey,
            @Query("lasAuthToken") String lasAuthToken,
            @Query("environment") String environment,
            @Query("identityId") String identityId,
            @Query("contentId") String contentId,
            @Query("containerContentId") String containerContentId,
            @Query("timezone") String timezone,
            @Query("assessmentEdit") boolean assessmentEdit,
            @Query("bookCategory") String bookCategory,
            @Query("productId") String productId,
            @Query("source") String source,
            @Query("studentId") String studentId,
            @Query("flowType") String flowType
    );

}
