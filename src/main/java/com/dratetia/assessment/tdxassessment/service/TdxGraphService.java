/*
 * Declares one Retrofit POST that sends an InteractiveServiceRequest to the animate-plot command
 * and emits the reply as a raw JSON object through an RxJava Single.
 */
package com.dratetia.assessment.tdxassessment.service;

import com.google.gson.JsonObject;
import com.dratetia.assessment.models.interactivegraph.InteractiveServiceRequest;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TdxGraphService {

    @POST("activity/command/interactionAnimatePlot")
    Single<JsonObject> getUpdatedGraph(@Body InteractiveServiceRequest requestBody);

}
