/*
 * Declares the Retrofit HTTP endpoints for assessment attempts: question items, summaries,
 * learning aids, saves, submissions, code runs, discussion posts and earlier tries. Each method
 * fills its path placeholders from its @Path arguments, resolves the relative URL against the
 * Retrofit base URL and returns an RxJava Observable that makes the request when subscribed.
 * Methods that return JsonElement leave parsing of the response to the caller. Several methods
 * share one endpoint and differ only in return type, so callers choose between raw JSON and a
 * typed response.
 */
package com.dratetia.assessment.citeassessment.service;

import com.google.gson.JsonElement;
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer;
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem;
import com.dratetia.assessment.citeassessment.model.codeinput.CodeRunRequestItem;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.Part;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.SubmitAssessment;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ACSApiService {
    /**
     * Same GET as fetchCiteAssessmentDetails; both return the item as unparsed JSON.
     */
    @GET("api/attempt/{attemptId}/item/{urn}")
    Observable<JsonElement> fetchAssessmentQuestionDetails(@Path("attemptId") String attemptId, @Path("urn") String urn);

    /**
     * Posts to the same path as fetchAssessmentSummary, with the request body serialised by the
     * Retrofit converter; the response is read as AssessmentSummaryResponse instead of
     * ACSAssessmentSummaryResponse.
     */
    @POST("api/assessment/{assessment_id}")
    Observable<AssessmentSummaryResponse> fetchCiteAssessmentSummary(@Path("assessment_id") String assessmentId, @Body CiteAssessmentRequest citeAssessmentRequest);

    @POST("api/assessment/{assessmentId}")
    Observable<ACSAssessmentSummaryResponse> fetchAssessmentSummary(@Path("assessmentId") String assessmentId, @Body CiteAssessmentRequest citeAssessmentRequest);

    @GET("api/attempt/{attemptId}/item/{urn}")
    Observable<JsonElement> fetchCiteAssessmentDetails(@Path("attemptId") String attemptId, @Path("urn") String urn);

    /**
     * Sends a POST with no body to the item's attempt endpoint and returns raw JSON;
     * fetchAttemptAssessmentQuestionDetails calls the same endpoint and returns a typed response.
     */
    @POST("api/attempt/{attemptId}/item/{urn}/attempt")
    Observable<JsonElement> fetchCiteAttemptAssessmentDetails(@Path("attemptId") String attemptId, @Path("urn") String urn);

    @POST("api/attempt/{attemptId}/item/{urn}/attempt")
    Observable<AssessmentQuestionsResponse> fetchAttemptAssessmentQuestionDetails(@Path("attemptId") String attemptId, @Path("urn") String urn);

    /**
     * The learning aid type string is placed into the path as it is given, so it selects which
     * learning aid resource is fetched.
     */
    @GET("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}")
    Observable<AssessmentQuestionsResponse> learningAid(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Path("learning_aid_type") String learningAidType);

    /**
     * Same submission endpoint as learningAidSubmission, but the response is parsed into
     * AssessmentQuestionsResponse instead of returned as raw JSON.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/submission")
    Observable<AssessmentQuestionsResponse> learningAidContinue(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Path("learning_aid_type") String learningAidType, @Body PostBodyRequest postBodyRequest);

    /**
     * Sends a POST with no body, so the URL alone tells the server which learning aid to close.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/close")
    Observable<AssessmentQuestionsResponse> learningAidClose(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Path("learning_aid_type") String learningAidType);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/submission")
    Observable<JsonElement> learningAidSubmission(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Path("learning_aid_type") String learningAidType, @Body PostBodyRequest postBodyRequest);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/skip")
    Observable<JsonElement> learningAidSkip(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Path("learning_aid_type") String learningAidType, @Body PostBodyRequest postBodyRequest);

    /**
     * saveAttempt, saveUserResponse and saveDraftJournal send the same request to the same save
     * endpoint with the same signature.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/save")
    Observable<JsonElement> saveAttempt(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Body PostBodyRequest postBodyRequest);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/save")
    Observable<JsonElement> saveUserResponse(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Body PostBodyRequest postBodyRequest);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/save")
    Observable<JsonElement> saveDraftJournal(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Body PostBodyRequest postBodyRequest);

    /**
     * Same submission endpoint and signature as submitMultiPartData.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/submission")
    Observable<JsonElement> submitData(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Body PostBodyRequest postBodyRequest);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/submission")
    Observable<JsonElement> submitMultiPartData(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Body PostBodyRequest postBodyRequest);

    /**
     * Posts the code to the item's executable endpoint; the run endpoint below takes a
     * CodeRunRequestItem instead.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/executable")
    Observable<JsonElement> submitCodeCompileData(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Path("question_id") String questionId, @Body CodeCompileRequestItem codeCompileRequestItem);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/run")
    Observable<JsonElement> submitCodeCompileRunData(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Path("question_id") String questionId, @Body CodeRunRequestItem codeRunRequestItem);

    @PATCH("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/run")
    Observable<JsonElement> submitCodeCompileRunDataUserInput(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Path("question_id") String questionId, @Body CodeRunRequestItem codeRunRequestItem);

    /**
     * The answer is parsed into ShowAnswer rather than returned as raw JSON.
     */
    @GET("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/answer")
    Observable<ShowAnswer> fetchCodeCompileGetAnswer(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Path("question_id") String questionId);

    /**
     * Offset and limit are ints and are always added as query parameters, so offset 20 with limit
     * 10 requests the path followed by ?offset=20&limit=10.
     */
    @GET("api/attempt/{attemptId}/item/{urn}/contentItem/{parentItemId}/posts")
    Observable<JsonElement> fetchMorePost(@Path("attemptId") String attemptId, @Path("urn") String urn, @Path("parentItemId") String parentItemId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Posts one Comment and reads back a list of comments.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/post/{post_id}/comment")
    Observable<List<Comment>> submitComment(@Path("attempt_id") String attemptId, @Path("attempt_item_id") String attemptItemId, @Path("post_id") String postId, @Body Comment postBodyRequest);

    /**
     * Submits at attempt level: the path has no item id, unlike the item submission endpoints
     * above.
     */
    @POST("api/attempt/{attempt_id}/submission")
    Observable<JsonElement> submitAssessment(@Path("attempt_id") String attemptId, @Body SubmitAssessment submitAssessment);

    /**
     * The query offset=0 is fixed in the path string, so this call always asks for tries starting
     * at offset 0.
     */
    @GET("api/attempt/{attemptId}/item/{attempt_item_id}/parts/{part_id}/tries?offset=0")
    Observable<ArrayList<Part>> fetchPreviousAttempts(@Path("attemptId") String attemptId, @Path("attempt_item_id") String attemptItemId, @Path("part_id") String partId);

    /**
     * Returns a single Part holding the correct answer for the given part id.
     */
    @GET("api/attempt/{attemptId}/item/{attempt_item_id}/parts/{part_id}/correct")
    Observable<Part> fetchPreviousAttemptCorrectAnswer(@Path("attemptId") String attemptId, @Path("attempt_item_id") String attemptItemId, @Path("part_id") String partId);
}
