/*
 * Declares Retrofit POST endpoints for flashcard work: deck activity and activity submission
 * return Call objects the caller must execute or enqueue, while recommendations return an RxJava
 * Single that sends its request when subscribed. Two endpoints fill a source path segment, and
 * only the deck activity call sets a JSON content type header explicitly.
 */
package com.melvivik.vegareader.belvivio.worker

import com.melvivik.vegareader.belvivio.model.KeyTermDeckActivityRequest
import com.melvivik.vegareader.belvivio.model.KeyTermDeckActivityResponse
import com.melvivik.vegareader.belvivio.model.PlaActivityRequest
import com.melvivik.vegareader.belvivio.model.PlaActivityResponse
import com.melvivik.vegareader.belvivio.model.PlaRecommendation
import com.melvivik.vegareader.belvivio.model.RecommendationRequest

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit generates the implementation, and the relative paths resolve against the client's base
 * URL.
 */
interface StudyGuideApi {

    /** Fetch key term deck activity */
    @Headers("Content-Type: application/json")
    @POST("api/1.0/flashcards/mmi/deckActivity")
    fun fetchKeyTermDeckActivity(
        @Body request: KeyTermDeckActivityRequest
    ): Call<KeyTermDeckActivityResponse>

    /** Submit flashcard activity results for the given source */
    @POST("v1/flashcards/{source}/activity")
    fun submitActivities(
        @Path("source") source: String,
        @Body body: PlaActivityRequest
    ): Call<PlaActivityResponse>

    /** Request flashcard recommendations for the given source */
    @POST("v1/flashcards/{source}/recommendation")
    fun getRecommendations(
        @Path("source") source: String,
        @Body body: RecommendationRequest
    ): Single<PlaRecommendation>

}
