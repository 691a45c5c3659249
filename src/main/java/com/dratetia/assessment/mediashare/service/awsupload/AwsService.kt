/*
 * Declares one Retrofit POST to the relative path media. It sends an API key, a tenant id, a user
 * agent and a media token as headers, and returns the Media record the server creates.
 */
package com.dratetia.assessment.mediashare.service.awsupload

import com.dratetia.assessment.mediashare.service.models.aws.Media
import com.dratetia.assessment.mediashare.service.models.aws.MediaSendingObject

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AwsService {
    /**
     * Retrofit skips a header whose value is null, so a null apiKey sends no x-api-key header. The
     * sectionId value travels as the x-tenant-id header.
     */
    @POST("media")
    fun postAwsMediaSubmission(
            @Header("x-api-key") apiKey: String?,
            @Header("x-tenant-id") sectionId: String,
            @Header("User-Agent") userAgent: String,
            @Header(value = "X-MediaAuthToken") mediaAuthToken: String,
            @Body mediaSendingObject: MediaSendingObject
    ): Observable<Media>
}
