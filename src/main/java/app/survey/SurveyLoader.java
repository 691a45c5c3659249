/*
 * Fetches a survey by id and then each of its questions, keeping the survey and a list of question
 * details for later reads. loadSurvey builds one cached observable whose doOnNext step runs
 * loadQuestions on the io scheduler, so the question fetches block there while the observer
 * receives the survey on the Android main thread. Later loadSurvey calls reuse the cached stream
 * and replay the survey instead of fetching it again. getSurvey and questionDetails hold data only
 * after that step has run.
 */
package app.survey;

import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.altair.sdk.interactive.view.survey.QuestionDetails;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.basics.survey.data.SurveyContent;
import com.dratetia.aquila.common.data.Content;

import app.inject.InjectionTarget;

import app.markup.parse.CiteLogger;

import io.reactivex.Observable;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class SurveyLoader extends InjectionTarget {
    private Observable<Survey> surveyObservable;
    private Survey survey;
    protected List<QuestionDetails> questionDetails = new ArrayList<>();
    private String surveyId;

    public SurveyLoader(final String surveyId) {
        this.surveyId = surveyId;
    }

    private void loadQuestions(final InteractiveApi aquilaService,
                               final Survey survey1) throws Exception {
        survey = survey1;
        List<SurveyContent> questions = (survey != null) ? survey.questions() : null;

        if (questions != null) {
            for (Content content : questions) {
                Question question = null;
                try {
                    // Blocks until the first question is emitted. This runs inside the survey
                    // stream's doOnNext, so it holds an io thread rather than the main thread.
                    question = aquilaService.fetchSurveyQuestion(content.urn).blockingFirst();
                } catch (Exception e) {
                    CiteLogger.errorWithCause("SurveyWorker", "Exception", e);
                } finally {
                    // Runs in finally so a failed fetch still adds an entry with a null question,
                    // keeping one entry per survey content in the survey's order.
                    questionDetails.add(new QuestionDetails(content.urn, question));
                }
            }
        }
    }

    /**
     * Synchronized so callers that run at the same time see and store the same cached observable
     * instead of each building its own.
     */
    public synchronized void loadSurvey(final DisposableObserver<Survey> observer) {
        InteractiveApi aquilaService = retrofit.create(InteractiveApi.class);
        Observable<Survey> observable = this.surveyObservable;
        if (observable == null) {
            observable = aquilaService.fetchSurvey(surveyId)
                    .doOnNext(survey -> loadQuestions(aquilaService, survey))
                    .cache();
        }
        this.surveyObservable = observable;
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public Survey getSurvey() {
        return survey;
    }
}
