/*
 * Declares two image calls. One asks for an AmazonUrlDetail for a file name and context, and the
 * other posts a Document record to a section.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.response.submissions.AmazonUrlDetail;
import com.dratetia.assessment.mediashare.service.response.submissions.Document;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MediaImageService {
    @POST("mobile/sections/{sectionId}/docs")
    Observable<Document> postImageSubmission(@Path("sectionId") String sectionId, @Body Document videoSubmission);

    @GET("mobile/signedurl")
    Observable<AmazonUrlDetail> getImageUrlDetail(@Query("fileName") String fileName, @Query("contextType") String contextType, @Query("contextId") String contextId);
}
