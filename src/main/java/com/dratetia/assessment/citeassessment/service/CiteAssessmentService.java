/*
 * Declares the Retrofit endpoints for an assessment attempt: loading attempt items and their
 * questions, paging discussion posts, compiling and running code answers, saving and submitting
 * responses, fetching earlier tries and correct answers, and opening, skipping, closing or
 * submitting learning aids. Each method returns an RxJava Observable whose request runs when it is
 * subscribed, with relative paths resolved against the base URL of the Retrofit instance that
 * creates the service. Most calls address one item within an attempt by attempt id plus item id or
 * urn. Several methods share one endpoint and differ only in name or in how the response is typed.
 */
package com.dratetia.assessment.citeassessment.service;

import com.google.gson.JsonElement;
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer;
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

public interface CiteAssessmentService {

  /**
   * POST starts an attempt on the item and returns the raw JSON;
   * fetchAttemptAssessmentQuestionDetails posts to the same URL but parses the reply into
   * AssessmentQuestionsResponse.
   */
  @POST("api/attempt/{attemptId}/item/{urn}/attempt")
  Observable<JsonElement> fetchCiteAttemptAssessmentDetails(@Path("attemptId") String attemptId, @Path
      ("urn") String urn);

  /**
   * GET reads the item without starting an attempt; fetchAssessmentQuestionDetails below calls the
   * identical endpoint with the identical return type.
   */
  @GET("api/attempt/{attemptId}/item/{urn}")
  Observable<JsonElement> fetchCiteAssessmentDetails(@Path("attemptId") String attemptId, @Path
      ("urn") String urn);

  @GET("api/attempt/{attemptId}/item/{urn}")
  Observable<JsonElement> fetchAssessmentQuestionDetails(@Path("attemptId") String attemptId, @Path
      ("urn") String urn);
  /**
   * Typed twin of fetchCiteAttemptAssessmentDetails: same POST URL, but Retrofit's converter maps
   * the body to AssessmentQuestionsResponse.
   */
  @POST("api/attempt/{attemptId}/item/{urn}/attempt")
  Observable<AssessmentQuestionsResponse> fetchAttemptAssessmentQuestionDetails(@Path("attemptId") String attemptId, @Path
      ("urn") String urn);

  /**
   * Pages the posts under one parent content item, with offset and limit sent as query parameters;
   * for example, offset 20 and limit 10 asks for the third page of ten.
   */
  @GET("api/attempt/{attemptId}/item/{urn}/contentItem/{parentItemId}/posts")
  Observable<JsonElement> fetchMorePost(@Path("attemptId") String attemptId,
                                                    @Path("urn") String urn, @Path
                                                    ("parentItemId") String parentItemId, @Query("offset") int offset, @Query("limit") int limit);

  /**
   * Unlike the attempt calls, this posts a CiteAssessmentRequest body to the assessment path and
   * maps the reply to AssessmentSummaryResponse.
   */
  @POST("api/assessment/{assessment_id}")
  Observable<AssessmentSummaryResponse> fetchCiteAssessmentSummary(@Path("assessment_id") String assessmentId,
      @Body CiteAssessmentRequest assessmentRequest);

  /**
   * Sends code for one question to the executable endpoint, with the compile request serialized as
   * the JSON body.
   */
  @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/executable")
  Observable<JsonElement> submitCodeCompileData(@Path("attempt_id")String attemptId,
      @Path("attempt_item_id") String attemptItemId, @Path
      ("question_id")String questionId, @Body CodeCompileRequestItem catalogResponseModel);

  /**
   * Posts a PostBodyRequest to skip the learning aid named by learningAidType for this item.
   */
  @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/skip")
  Observable<JsonElement> learningAidSkip(@Path
      ("attempt_id") String attemptId, @Path
      ("attempt_item_id") String attemptItemId,
      @Path
          ("learning_aid_type") String learningAidType,
      @Body PostBodyRequest feedBackBodyRequest);

  @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/run")
  Observable<JsonElement> submitCodeCompileRunData(@Path("attempt_id")
      String attemptId, @Path("attempt_item_id") String attemptItemId,
      @Path
          ("question_id") String questionId,
      @Body CodeRunRequestItem codeCompileRunRequestItem);

  @PATCH("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/run")
  Observable<JsonElement> submitCodeCompileRunDataUserInput(@Path("attempt_id")
      String attemptId, @Path("attempt_item_id") String attemptItemId,
      @Path
          ("question_id") String questionId,
      @Body CodeRunRequestItem codeCompileRunRequestItem);

  /**
   * Reads the answer for a code question, parsed into a ShowAnswer.
   */
  @GET("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/answer")
  Observable<ShowAnswer> fetchCodeCompileGetAnswer(@Path("attempt_id")
      String attemptId, @Path("attempt_item_id") String attemptItemId, @Path
      ("question_id") String questionId);

  // Fetch Previous Attempt Feedback
  @GET("api/attempt/{attemptId}/item/{attempt_item_id}/parts/{part_id}/tries?offset=0")
  Observable<ArrayList<Part>> fetchPreviousAttempts(@Path("attemptId") String attemptId,
      @Path("attempt_item_id") String itemId, @Path("part_id") String partId);

  /**
   * Submit Feedback data API
   */
  @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/submission")
  Observable<JsonElement> submitData(@Path("attempt_id") String attemptId,
      @Path("attempt_item_id") String itemId, @Body PostBodyRequest feedbackBodyRequest);

  /**
   * saveUserResponse, saveAttempt and saveDraftJournal all POST a PostBodyRequest to this same
   * save URL.
   */
  @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/save")
  Observable<JsonElement> saveUserResponse(@Path("attempt_id") String attemptId,
      @Path("attempt_item_id") String itemId, @Body PostBodyRequest feedbackBodyRequest);

  /**
   * Posts one Comment on a post and parses the response as a list of comments.
   */
  @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/post/{post_id}/comment")
  Observable<List<Comment>> submitComment(@Path("attempt_id") String attemptId,
      @Path("attempt_item_id") String itemId,@Path("post_id") String post_id, @Body Comment feedbackBodyRequest);

  @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/save")
  Observable<JsonElement> saveAttempt(@Path("attempt_id") String attemptId,
      @Path("attempt_item_id") String itemId, @Body PostBodyRequest feedbackBodyRequest);

  /**
   * Save journal draft API
   */
  @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/save")
  Observable<JsonElement> saveDraftJournal(@Path("attempt_id") String attemptId,
      @Path("attempt_item_id") String itemId, @Body PostBodyRequest feedbackBodyRequest);

  /**
   * Submit MultiPart Feedback data API
   */
  @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/submission")
  Observable<JsonElement> submitMultiPartData(@Path("attempt_id") String attemptId,
      @Path("attempt_item_id") String itemId, @Body PostBodyRequest feedbackBodyRequest);

  // Fetch Correct Answers
  @GET("api/attempt/{attemptId}/item/{attempt_item_id}/parts/{part_id}/correct")
  Observable<Part> fetchPreviousAttemptCorrectAnswer(@Path("attemptId") String topicId,
      @Path("attempt_item_id") String itemId, @Path("part_id") String partId);

  /**
   * Submits the whole attempt rather than one item, so only the attempt id is in the path.
   */
  @POST("api/attempt/{attempt_id}/submission")
  Observable<JsonElement> submitAssessment(@Path("attempt_id") String attemptId, @Body
      SubmitAssessment submitAssessment);

  // Learning Aid API
  @GET("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}")
  Observable<AssessmentQuestionsResponse> learningAid(@Path
  ("attempt_id") String attemptId, @Path
  ("attempt_item_id") String attemptItemId,
                                  @Path
                                      ("learning_aid_type") String learningAidType);
  /**
   * POST to the close sub-path of the learning aid, with no body, returning the reply as
   * AssessmentQuestionsResponse.
   */
  @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/close")
  Observable<AssessmentQuestionsResponse>  learningAidClose(@Path
  ("attempt_id") String attemptId, @Path
  ("attempt_item_id") String attemptItemId,
                                         @Path
                                             ("learning_aid_type") String learningAidType);

  /**
   * learningAidSubmission and learningAidContinue post to the same submission URL; this one
   * returns raw JSON, while learningAidContinue parses the reply as AssessmentQuestionsResponse.
   */
  @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/submission")
  Observable<JsonElement> learningAidSubmission(@Path
      ("attempt_id") String attemptId, @Path
      ("attempt_item_id") String attemptItemId,
      @Path
          ("learning_aid_type") String learningAidType,
      @Body PostBodyRequest feedBackBodyRequest);

  @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/submission")
  Observable<AssessmentQuestionsResponse>  learningAidContinue(@Path
  ("attempt_id") String attemptId, @Path
  ("attempt_item_id") String attemptItemId,
                                         @Path
                                             ("learning_aid_type") String learningAidType, @Body PostBodyRequest feedBackBodyRequest);
}
