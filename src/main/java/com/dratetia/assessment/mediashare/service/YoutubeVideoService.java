/*
 * Declares one GET on the videos endpoint with the video id, API key, part and fields selectors as
 * query values. It returns a YouTube object.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

@SuppressWarnings("ALL")
public interface YoutubeVideoService {

    @GET("videos")
    Observable<YouTube> youtube(
            @Query("id") String id,
            @Query("key") String key,
            @Query("part") String part,
            @Query("fields") String fields);
}
