/*
 * Declares a Retrofit endpoint that fetches the answer correctness distribution for one try of one
 * attempt on a part interaction, and returns it as an RxJava Single with an untyped body.
 */
package com.dratetia.assessment.citeassessment.service

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface AnalysisApiService {

    @GET("performance/item_analytics/v1/products/GLP/course_sections/{courseSectionId}/assessments/{assessmentId}/assessment_items/{assessmentItemId}/parts/{partId}/interactions/{partInteractionId}/attempt/{attemptNumber}/try/{tryNumber}/answer_correctness_distribution")
    fun getAnswerCorrectnessDistribution(@Path("courseSectionId") courseSectionId: String,
                                         @Path("assessmentId") assessmentId: String,
                                         @Path("assessmentItemId") assessmentItemId: String,
                                         @Path("partId") partId: String,
                                         @Path("partInteractionId") partInteractionId: String,
                                         @Path("attemptNumber") attemptNumber: String,
                                         @Path("tryNumber") tryNumber: String): Single<Any>


}
