/*
 * Declares Retrofit GET requests that fetch interactive content documents. Every method except
 * fetchFIB requests interactive/{id}.json relative to the client's base URL, so the same document
 * path is parsed into whichever model type the called method declares. Most methods return RxJava
 * Observables, fetchUca returns a Single and getFlashcardItems returns a plain Call holding a raw
 * Gson JsonObject. The Retrofit instance therefore needs an RxJava call adapter and a converter
 * that can build these types.
 */
package com.dratetia.altair.sdk.interactive.api;

import com.dratetia.altair.sdk.interactive.view.journal.model.AssessmentSummaryResponse;
import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.basics.timeline.data.Timeline;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.aquila.media.gallery.data.VideoItem;
import com.dratetia.aquila.media.uca.data.UserControlAnimationData;
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * The interactives of a CITE title, each one JSON document under interactive/ of the content
 * server (as CiteInteractiveApi reads them), fetched by the interactive's id.
 */
public interface InteractiveApi {

    /**
     * Retrofit puts the id into the path as one URL-encoded segment, so an id that contains a
     * slash does not add a directory level.
     */
    @GET("interactive/{id}.json")
    Observable<Graph> fetchGraph(@Path("id") String graphId);

    @GET("interactive/{id}.json")
    Observable<Timeline> getTimelineItems(@Path("id") String timelineId);

    @GET("interactive/{id}.json")
    Observable<TermDefSet> getMatchingGameItems(@Path("id") String gameId);

    @GET("interactive/{id}.json")
    Observable<TermDefSet> getTextInputItems(@Path("id") String id);

    @GET("interactive/{id}.json")
    Observable<VideoQuiz> fetchVideoQuiz(@Path("id") String quizId);

    @GET("interactive/{id}.json")
    Observable<AssessmentSummaryResponse> fetchMCQAssessmentSummaryQuestion(@Path("id") String questionId);

    @GET("interactive/{id}.json")
    Observable<Gallery<ImageItem>> getImageGalleryItems(@Path("id") String galleryId);

    @GET("interactive/{id}.json")
    Observable<Gallery<VideoItem>> getVideoGalleryItems(@Path("id") String galleryId);

    @GET("interactive/{id}.json")
    Observable<Survey> fetchSurvey(@Path("id") String surveyId);

    @GET("interactive/{id}.json")
    Observable<Question> fetchSurveyQuestion(@Path("id") String questionUrn);

    /**
     * A Single emits the parsed document once or fails; it does not stream the way the Observable
     * methods do.
     */
    @GET("interactive/{id}.json")
    Single<UserControlAnimationData> fetchUca(@Path("id") String ucaId);

    /**
     * Nothing is sent until the caller executes or enqueues the Call, and the body is left as a
     * JsonObject tree for the caller to read.
     */
    @GET("interactive/{id}.json")
    Call<JsonObject> getFlashcardItems(@Path("id") String flashcardId);

    /**
     * The fill-in-the-blank document is fetched by its full URL.
     */
    @GET
    Observable<FillInBlank> fetchFIB(@Url String url);
}
