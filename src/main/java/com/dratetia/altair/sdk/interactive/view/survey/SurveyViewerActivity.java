/*
 * Shows a survey and gets its data from three places, tried in order. First comes a Survey passed
 * in the launch Intent or restored from saved state. Next comes a survey already held by a
 * retained DataFetcherFragment. Last, it subscribes to that fragment's SurveyLoader and hands the
 * result to loadSurvey later. The book and page fields stored at creation are saved across
 * recreation and passed with each analytics event to the ReaderEventListener.
 */
package com.dratetia.altair.sdk.interactive.view.survey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.dratetia.altair.sdk.R;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.common.UserAction;

import app.survey.ui.SurveyActivity;
import app.analytics.AnalyticsEvent;
import app.callbacks2.ReaderEventListener;
import app.dalvolor.InteractiveLocation;
import app.inject.InjectableFragment;
import app.markup.parse.ContentType2;
import app.markup.parse.OrientationLock;
import app.survey.SurveyLoader;
import di.AppContext;

import java.util.ArrayList;
import java.util.Iterator;

public class SurveyViewerActivity extends SurveyActivity {

	private String surveyId = null;
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;
    private Survey survey2;

    // DataFetcherFragment that gets SURVEY_DETAILS
    private DataFetcherFragment dataFetcher;
    private ArrayList<Question> questions;
    private ReaderEventListener surveyRequester;

    /**
     * Helper method to get intent to create SurveyViewerActivity
     *
     * @param context  context
     * @param title    title
     * @param surveyId surveyId
     * @return intent to launch SurveyViewerActivity
     */

    public static Intent createIntent(Context context, String title, String surveyId, Survey survey, String bookId, String bookTitle, String pageUrn, String pageTitle, ArrayList<Question> question) {
        Intent intent = new Intent(context, SurveyViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TITLE", title);
        bundle.putString("KEY_ID", surveyId);

        // These four book and page values are used later by logEvent to build the
        // InteractiveLocation that goes with each event.
        bundle.putString("bookId", bookId);
        bundle.putString("bookTitle", bookTitle);
        bundle.putString("pageUrn", pageUrn);
        bundle.putString("pageTitle", pageTitle);

        // If a survey is supplied here, onCreate keeps it in survey2, and readSurvey returns it
        // without starting any fetch.
        bundle.putParcelable("SURVEY_DETAILS", survey);
        bundle.putParcelableArrayList("SURVEY_QUESTIONS", question);


        intent.putExtras(bundle);
        return intent;
    }

	/**
	 * Title of the activity
	 */
	String title = null;

	@Override
	public Question getQuestion(String questionId) {
		Question questionDetails = null;
		// The search is linear and returns the first question whose id matches questionId,
		// ignoring case. A null questionId matches nothing, so the result is null.
		Iterator itr = questions.iterator();
		while (itr.hasNext()) {
			questionDetails = (Question) itr.next();
			if(questionDetails != null && questionId != null && questionId.equalsIgnoreCase(questionDetails.getId())){
				return questionDetails;
			}
		}

		return null;
	}

	@Override
	protected Survey readSurvey() {
        // A survey taken from the Intent or from saved state takes priority over anything the
        // fetcher holds.
        if(survey2 != null)
            return survey2;

        // When the fetcher's loader has no survey yet, the method returns null at once and the
        // survey arrives later through loadSurvey. If there is no fetcher at all, no request is
        // made.
        if (dataFetcher == null || dataFetcher.repository == null|| dataFetcher.repository.getSurvey() == null) {
            if (dataFetcher != null && dataFetcher.repository != null) {
                dataFetcher.subscribe(new io.reactivex.observers.DisposableObserver<Survey>() {
                    @Override
                    public void onNext(Survey survey) {
                        // A null emission is routed through onError, so the screen gets
                        // loadSurvey(null), the same as on a failed load.
                        if (null == survey) {
                            onError(null);
                        } else {
                            loadSurvey(survey);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loadSurvey(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
            return null;
        }
        else
            return dataFetcher.repository.getSurvey();
	}

    @Override
    public void logEvent(UserAction action, Bundle marker, AnalyticsEvent event) {

        if (surveyRequester != null) {
            // Each survey action is reported as SURVEY content, with a location built from the
            // book and page fields of this activity. No event is sent if the app context gave no
            // listener.
            surveyRequester.onAudioItemSelected(ContentType2.SURVEY, action, event, marker, new InteractiveLocation(bookId, bookTitle, pageUrn, pageTitle, null));
        }

    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // The orientation is applied before super.onCreate, so the locked orientation is in place
        // before the base activity builds its screen.
        OrientationLock.applyOrientation(this);
		super.onCreate(savedInstanceState);
        surveyRequester = AppContext.getInstance().getReaderEventListener();
		Bundle bundle = getIntent().getExtras();
		FragmentManager manager = getSupportFragmentManager();
		if (savedInstanceState == null) {
			if (null != bundle) {
				title = bundle.getString("KEY_TITLE");
				surveyId = bundle.getString("KEY_ID");

                bookId = bundle.getString("bookId");
                bookTitle = bundle.getString("bookTitle");
                pageUrn = bundle.getString("pageUrn");
                pageTitle = bundle.getString("pageTitle");


                survey2 =  bundle.getParcelable("SURVEY_DETAILS");


               questions = bundle.getParcelableArrayList("SURVEY_QUESTIONS");

			}
		} else {
			// The fragment was retained across recreation, so looking it up by its tag gets back
			// the same loader and any survey it has already loaded.
			dataFetcher = (DataFetcherFragment) manager.findFragmentByTag("DATA_FETCHER");
			title = savedInstanceState.getString("KEY_TITLE");
			surveyId = savedInstanceState.getString("KEY_ID");
            bookId = savedInstanceState.getString("bookId");
            bookTitle = savedInstanceState.getString("bookTitle");
            pageUrn = savedInstanceState.getString("pageUrn");
            pageTitle = savedInstanceState.getString("pageTitle");
			//load saved survey
			survey2 = savedInstanceState.getParcelable("SURVEY_DETAILS");
            questions = savedInstanceState.getParcelableArrayList("SURVEY_QUESTIONS");

        }
        // A fetch starts only when no survey was supplied, no retained fetcher holds a loader and
        // an id is present. Otherwise dataFetcher may stay null.
        if(survey2 == null && (dataFetcher == null || dataFetcher.repository == null)) {
            if (!TextUtils.isEmpty(surveyId)) {

                // The fetcher is added without a view under the tag DATA_FETCHER, which is the tag
                // onCreate uses to find it again after recreation.
                dataFetcher = DataFetcherFragment.newInstance(surveyId);
                manager.beginTransaction().add(dataFetcher, "DATA_FETCHER").commit();
            }
        }
        // Until a title is known, the string resource for loading is shown in its place.
        String t = TextUtils.isEmpty(title) ? getString(R.string.loading) : title;
        setTitle(t);
	}

	//implement fragment class that will reconstruct itself with new contexts whenever needed
	public static class DataFetcherFragment extends InjectableFragment {
		protected String surveyId;
        protected SurveyLoader repository;

		public static DataFetcherFragment newInstance(String surveyId) {
			DataFetcherFragment f = new DataFetcherFragment();
			// Setting retain-instance keeps this fragment and its SurveyLoader alive through
			// configuration changes, so a load in progress is not restarted.
			f.setRetainInstance(true);
            f.repository = new SurveyLoader(surveyId);
			f.surveyId = surveyId;
			return f;
		}

		/**
		 * This is synchronized on the fragment instance, so subscriptions from more than one
		 * thread reach the loader one at a time.
		 */
		public synchronized void subscribe(io.reactivex.observers.DisposableObserver<Survey> subscriber) {
            repository.loadSurvey(subscriber);
		}
	}


	@Override
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putString("KEY_TITLE", title);
		bundle.putString("KEY_ID", surveyId);

        bundle.putString("bookId", bookId);
        bundle.putString("bookTitle", bookTitle);
        bundle.putString("pageUrn", pageUrn);
        bundle.putString("pageTitle", pageTitle);


        // The survey and the question list are stored so that readSurvey and getQuestion work
        // after recreation without another fetch.
        bundle.putParcelable("SURVEY_DETAILS", survey2);

        bundle.putParcelableArrayList("SURVEY_QUESTIONS",questions);

        super.onSaveInstanceState(bundle);
	}

}
