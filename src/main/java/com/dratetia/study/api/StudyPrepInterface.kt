/*
 * Declares the Retrofit endpoints for study decks, flashcards and learning-analytics activity,
 * each a suspend function whose reply comes back typed as ApiResult of the response model. All
 * thirteen methods send the x-tenantId and x-tenantKey headers, so callers must supply both on
 * every call. Methods with a path in their HTTP annotation resolve it against the client's base
 * URL, while those taking @Url get the whole address, ids included, from the caller.
 */
package com.dratetia.study.api

import com.dratetia.study.model.prep.StudyPrepActivityRequest
import com.dratetia.study.model.prep.StudyPrepActivityResponse
import com.dratetia.study.model.prep.StudyPrepCardFavourites
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepDeckActivities
import com.dratetia.study.model.prep.StudyPrepDeckModel
import com.dratetia.study.model.prep.StudyPrepDecks
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepProgress
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.prep.StudyPrepRecommendationRequest
import com.dratetia.study.model.prep.StudyPrepRecommendationResponse

import network.ApiResult

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface StudyPrepInterface {

    /**
     * Sends a StudyPrepDecks body to the fixed multiple-decks path and reads back a
     * StudyPrepDeckModel. This is a different type from the request, unlike the flashcard create
     * call, which returns its own request type.
     */
    @POST("api/v2/decks/multiple")
    suspend fun createDeck(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body deckRequest: StudyPrepDecks
    ): ApiResult<StudyPrepDeckModel>

    @POST("api/v2/questions/multiple")
    suspend fun createFlashCard(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body flashCardRequest: StudyPrepFlashCard
    ): ApiResult<StudyPrepFlashCard>

    @PUT
    suspend fun editFlashCard(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body flashCardRequest: StudyPrepFlashCard
    ): ApiResult<StudyPrepFlashCard>

    /**
     * Favorite changes go out as a POST to a caller-built URL, separate from the PUT that edits
     * the card itself.
     */
    @POST
    suspend fun editFlashCardFavorite(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body flashCardRequest: StudyPrepCardFavourites
    ): ApiResult<StudyPrepCardFavourites>

    /**
     * Decks are edited with PATCH and a StudyPrepDeck body, while cards use PUT.
     */
    @PATCH
    suspend fun editDeck(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body deckRequest: StudyPrepDeck
    ): ApiResult<StudyPrepDeck>

    /**
     * Both delete calls send no body and read the reply as a Boolean.
     */
    @DELETE
    suspend fun deleteCard(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
    ): ApiResult<Boolean>

    @DELETE
    suspend fun deleteDeck(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
    ): ApiResult<Boolean>

    @GET
    suspend fun fetchQuestionsByDeck(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
    ): ApiResult<StudyPrepFlashCard>

    @GET
    suspend fun fetchQuestionsByQuestionID(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
    ): ApiResult<StudyPrepQuestion>


    /**
     * includeProgress and includeRecentProgress default to true, so callers can omit them, but the
     * later arguments must then be passed by name. Retrofit expands the List query into one pair
     * per element. For example, ["a","b"] becomes bookOrProductIds=a&bookOrProductIds=b, and an
     * empty list adds no pair.
     */
    @GET
    suspend fun fetchDecksByUser(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Query("includeProgress") includeProgress: Boolean = true,
        @Query("includeRecentProgress") includeRecentProgress: Boolean = true,
        @Query("productId") productId: String,
        @Query("bookId") bookId: String,
        @Query("bookOrProductIds") bookOrProductIds: List<String>,
        @Query("deckType") deckType: String,
    ): ApiResult<ArrayList<StudyPrepDeck>>

    @POST("api/learninganalytics/activities")
    suspend fun submitPrepActivity(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Body deckRequest: StudyPrepActivityRequest
    ): ApiResult<StudyPrepActivityResponse>

    /**
     * Deck progress is read with a POST whose StudyPrepProgress body carries the request, and the
     * reply is a StudyPrepDeckActivities.
     */
    @POST("api/learninganalytics/deck-activities")
    suspend fun fetchDeckActivities(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body deckRequest: StudyPrepProgress
    ): ApiResult<StudyPrepDeckActivities>

    @POST("api/learninganalytics/recommendations")
    suspend fun fetchStudyPrepRecommendation(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Body deckRequest: StudyPrepRecommendationRequest
    ): ApiResult<StudyPrepRecommendationResponse>
}
