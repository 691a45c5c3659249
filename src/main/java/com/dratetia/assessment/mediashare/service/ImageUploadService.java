/*
 * Declares one PUT upload that sends a raw request body to a full URL given on each call, with a
 * caller-supplied Content-Disposition header.
 */
package com.dratetia.assessment.mediashare.service;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ImageUploadService {

    //use dynamic url
    @PUT
    Observable<ResponseBody> uploadImage(@Url String url , @Header("Content-Disposition") String contentDisposition, @Body RequestBody requestBody);
}
