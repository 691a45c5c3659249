package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.models.solbevo.PlayBackDetail;
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.solbevo.VideoQuizDetails;
import com.dratetia.assessment.mediashare.service.response.solbevo.VideoQuizGrade;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

@SuppressWarnings({"WeakerAccess", "HardCodedStringLiteral", "unused"})
public interface VideoQuizService {
    /**
     * Method used to fetch quiz details associated with an assignment
     *
     * @param courseId     - courseId of the course
     * @param assignmentId - assignmentId of the assignment
     * @return - {@link Observable} object containing {@link VideoQuizDetails} object
     */
    @GET("mobile/sections/{sectionId}/solbevo/{assignmentId}/quizdetails")
    Observable<VideoQuizDetails> getQuizInfo
    (@Path("sectionId") String courseId,
     @Path("assignmentId") String assignmentId);

    /**
     * Method used to fetch status of an assignment
     *
     * @param courseId     - courseId of the course
     * @param assignmentId - assignmentId of the assignment
     * @return - {@link Observable} object containing {@link MediaShareAssignmentStatus} object
     */
    @GET("mobile/sections/{sectionId}/assignments/{assessmentId}")
    Observable<MediaShareAssignmentStatus> getAssignmentInfo
    (@Path("sectionId") String courseId,
     @Path("assessmentId") String assignmentId);

    /**
     * Method used to submit user responses to the quiz
     *
     * @param courseId     - courseId of the course
     * @param assignmentId - assignmentId of the assignment
     * @return - {@link Observable} object containing {@link VideoQuizGrade} object
     */
    @PUT("mobile/sections/{sectionId}/solbevo/{assignmentId}/submit")
    Observable<VideoQuizGrade> submitQuiz
    (@Path("sectionId") String courseId,
     @Path("assignmentId") String assignmentId,
     @Body VideoQuizGrade videoQuizGrade);

    /**
     * Method used to save user responses to the quiz
     *
     * @param courseId     - courseId of the course
     * @param assignmentId - assignmentId of the assignment
     * @param quizData     - Encapsulates the user response
     * @return - {@link Observable} object containing {@link SaveQuiz} object
     */
    @PUT("mobile/sections/{sectionId}/solbevo/{assignmentId}/answers")
    Observable<SaveQuiz> saveQuizAnswer(
            @Path("sectionId") String courseId,
            @Path("assignmentId") String assignmentId,
            @Body SaveQuiz quizData);
    /**
     * Method used to save the playback position of the last viewed question
     *
     * @param courseId     - courseId of the course
     * @param assignmentId - assignmentId of the assignment
     * @param quizData     - Encapsulates the playback detail
     * @return - {@link Observable} object containing the raw {@link Response}
     */
    @PUT("mobile/sections/{sectionId}/solbevo/{assignmentId}/playbacktime")
    Observable<Response<Void>> saveLastViewedQuestion(
            @Path("sectionId") String courseId,
            @Path("assignmentId") String assignmentId,
            @Body PlayBackDetail quizData);
}
