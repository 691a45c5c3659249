/*
 * Declares two Retrofit calls for one section: reading its settings and requesting a media token.
 * Each returns an RxJava Observable, and Retrofit puts the sectionId argument into the {sectionId}
 * segment of the relative URL.
 */
package com.dratetia.assessment.mediashare.service

import com.dratetia.assessment.mediashare.service.models.authentication.AuthToken
import com.dratetia.assessment.mediashare.service.models.aws.Setting
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface MediaSettingService {

    @GET("sections/{sectionId}/settings")
    fun getAwsSetting(@Path("sectionId") sectionId: String):
            Observable<Setting>

    /**
     * The AuthToken is serialized as the JSON request body, and the reply is parsed into an
     * AuthResponse.
     */
    @POST("sections/{sectionId}/media/generate-token")
    fun generateAuthToken(@Path("sectionId") sectionId: String,
                          @Body authToken: AuthToken):Observable<AuthResponse>
}
