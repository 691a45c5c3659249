/*
 * Declares one Retrofit GET that returns a student's view-assignment data as a
 * ViewAssignmentResponse through an RxJava Single.
 */
package com.dratetia.assessment.tdxassessment.service;

import com.dratetia.assessment.tdxassessment.response.ViewAssignmentResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PayloadService {

    /**
     * Arguments fill the path placeholders by name, not by position, so sourceId, listed last,
     * lands first in the URL.
     */
    @GET("las-lti/source/{sourceId}/course/{courseId}/assignment/{assessmentId}/student/{studentId}/user/{userId}/viewassignment/")
    Single<ViewAssignmentResponse> getServiceData(
            @Path(value = "courseId") String courseId,
            @Path(value = "assessmentId") String assessmentId,
            @Path(value = "studentId") String studentId,
            @Path(value = "userId") String userId,
            @Path(value = "sourceId") String sourceId

    );
}
