/*
 * Declares the Retrofit calls behind an assessment session: launching an assignment, loading
 * questions and activities, sending answers and node results, learning-aid events, continue and
 * similar-exercise commands, saving for later and finishing. Each call serializes its request
 * object as the body and emits one response through an RxJava Single, which runs the call only
 * when subscribed. Calls typed as JsonElement hand back the raw JSON tree, so the caller picks out
 * the fields; the rest map to response classes.
 */
package com.dratetia.assessment.tdxassessment.service;

import com.google.gson.JsonElement;
import com.dratetia.assessment.models.ContinueServiceRequest;
import com.dratetia.assessment.models.LearningAidData;
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.ActivityRequestBody;
import com.dratetia.assessment.tdxassessment.response.AssignmentLaunch;
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.FinishRequest;
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.LaunchScript;
import com.dratetia.assessment.tdxassessment.response.LoadQuestionRequest;
import com.dratetia.assessment.tdxassessment.response.LoadQuestionResponse;
import com.dratetia.assessment.tdxassessment.response.McqResponse;
import com.dratetia.assessment.tdxassessment.response.NodeResult;
import com.dratetia.assessment.tdxassessment.response.NodeResultRequest;
import com.dratetia.assessment.tdxassessment.response.NodeResultResponse;
import com.dratetia.assessment.tdxassessment.response.SaveForLater;
import com.dratetia.assessment.tdxassessment.response.SequenceNodeRequest;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface TdxAssessmentService {

    /**
     * This is a PUT, not a POST, and the untyped result leaves all parsing of the activity to the
     * caller.
     */
    @PUT("activity")
    Single<JsonElement> loadActivity(@Body ActivityRequestBody requestBody);

    @POST("assignment/command/loadquestion")
    Single<LoadQuestionResponse> loadQuestion(@Body LoadQuestionRequest requestBody);

    /**
     * Returns the same LoadQuestionResponse type as loadQuestion, as saveForLater does too.
     */
    @POST("assignment/command/noderesult")
    Single<LoadQuestionResponse> nodeResult(@Body NodeResult requestBody);

    @POST("activity/command/noderesultrequest")
    Single<NodeResultResponse> nodeResultRequest(@Body NodeResultRequest requestBody);

    /**
     * Three methods post to this same endpoint and differ only by body type; Retrofit treats each
     * as its own call, and Java picks the checkAnswer overload from the argument's static type,
     * while graph answers go through submitGraph.
     */
    @POST("activity/command/checkAnswer")
    Single<JsonElement> checkAnswer(@Body CheckAnswerRequest requestBody);

    /**
     * The four learning-aid calls share the LearningAidData body and differ only in their command
     * path.
     */
    @POST("activity/command/sampleproblemclosed")
    Single<JsonElement> sampleProblemClosed(@Body LearningAidData requestBody);

    @POST("activity/command/guidedsolutionclosed")
    Single<JsonElement> guidedSolutionClosed(@Body LearningAidData requestBody);

    @POST("activity/command/learningaid")
    Single<JsonElement> learningAid(@Body LearningAidData requestBody);

    @POST("activity/command/close")
    Single<JsonElement> learningAidClose(@Body LearningAidData requestBody);

    @POST("assignment/command/saveforlater")
    Single<LoadQuestionResponse> saveForLater(@Body SaveForLater requestBody);

    @POST("assignment/command/finish")
    Single<McqResponse> finishAssessment(@Body FinishRequest requestBody);

    @POST("activity/command/checkAnswer")
    Single<JsonElement> checkAnswer(@Body AccountTableCheckAnswerRequest requestBody);

    @POST("activity/command/checkAnswer")
    Single<JsonElement> submitGraph(@Body GraphCheckAnswerRequest requestBody);


    @POST("activity/command/continue")
    Single<JsonElement> continueQuestion(@Body ContinueServiceRequest requestBody);

    @POST("activity/command/similarexercise")
    Single<JsonElement> similarQuestion(@Body NodeResultRequest requestBody);

    @POST("assignment/launch")
    Single<AssignmentLaunch> launch(@Body LaunchScript requestBody);

    /**
     * node travels as a query parameter beside the body; a SequenceNodeRequest emitted by
     * ConceptCheckService.getConceptCheck has the matching type for this body.
     */
    @PUT("SequenceNode")
    Single<JsonElement> sequenceNode(@Query("node") String node, @Body SequenceNodeRequest requestBody);
}
