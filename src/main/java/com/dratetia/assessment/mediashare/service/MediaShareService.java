/*
 * Declares calls on the document and media path roots rather than the mobile root. They edit a
 * document or video by id, post a YouTube video as a media item, and fetch one document by id.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.submissions.Document;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Turns off every compiler and lint warning for this interface.
 */
@SuppressWarnings("ALL")
public interface MediaShareService {

    @PUT("document/sections/{sectionId}/docs/{mediaId}")
    Observable<Document> editDocument(@Path("sectionId") String courseId, @Path("mediaId") String mediaId, @Body Document document);

    @PUT("media/sections/{sectionId}/medias/{mediaId}")
    Observable<MediaSummary> editVideo(@Path("sectionId") String courseId, @Path("mediaId") String mediaId, @Body MediaSummary videoMedium);

    /**
     * Sends a MediaSummary body and reads the reply as the submissions Medium, named in full here.
     */
    @POST("media/sections/{sectionId}/medias")
    Observable<com.dratetia.assessment.mediashare.service.response.submissions.Medium> submitYoutubeVideo(@Path("sectionId") String courseId, @Body MediaSummary youtubeUrl);

    @GET("document/sections/{sectionId}/docs/{documentId}")
    Observable<com.dratetia.assessment.mediashare.service.response.submissions.Document> getSingleDocument(@Path("sectionId") String courseId, @Path("documentId") String mediaId);
}
