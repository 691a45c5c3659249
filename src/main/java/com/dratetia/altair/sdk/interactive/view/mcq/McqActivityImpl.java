/*
 * Shows a multiple-choice quiz whose data set comes as a parcelable in the launching intent, not
 * from loadDataSet, and reports quiz events tagged with the book and page the quiz belongs to.
 * createIntent packs the quiz id, label, book and page strings and the data set into extras.
 * onPostCreate reads them back, fetches the event listener and passes the data set to showDataSet.
 * logEvent depends on those fields, so events are forwarded only after onPostCreate has run.
 */
package com.dratetia.altair.sdk.interactive.view.mcq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dratetia.aquila.quiz.mcq.data.McqDataSet;

import app.activity.content.McqActivity;

import app.analytics.AnalyticsEvent;

import app.markup.parse.OrientationLock;

import app.callbacks2.ReaderEventListener;

import app.markup.parse.ContentType2;

import com.dratetia.aquila.common.UserAction;

import app.dalvolor.InteractiveLocation;

import di.AppContext;

public class McqActivityImpl extends McqActivity {

    private ReaderEventListener tracker;
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;

    /**
     * The bundle entries and the direct extras are merged into one extras set by putExtras, so
     * every key here can be read through either getStringExtra or getExtras.
     */
    public static Intent createIntent(Context context, String mcqId, String mcqLabel, String bookId, String bookTitle, String pageUrn, String pageTitle, McqDataSet mcqDataSet) {
        Intent intent = new Intent(context, McqActivityImpl.class);

        Bundle bundle = new Bundle();
        bundle.putString("MCQ_ID", mcqId);
        bundle.putString("MCQ_LABEL", mcqLabel);
        bundle.putString("bookId", bookId);
        intent.putExtra("bookTitle", bookTitle);
        bundle.putString("pageUrn", pageUrn);
        intent.putExtra("pageTitle", pageTitle);

        bundle.putParcelable("MCQ_DATA", mcqDataSet);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    public void logEvent(UserAction action, Bundle bundle, AnalyticsEvent analyticsEvent) {
        // The tracker stays null until onPostCreate assigns it, so events that arrive earlier are
        // dropped. Quiz locations carry no fifth value.
        if (tracker != null) {
            tracker.onAudioItemSelected(ContentType2.MCQ, action, analyticsEvent, bundle, new InteractiveLocation(bookId, bookTitle, pageUrn, pageTitle,null));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        tracker = AppContext.getInstance().getEventListener();
        Intent intent = getIntent();
        // The data set and location fields are loaded only when the intent has extras. Without
        // extras, showDataSet is never called and the location fields stay null.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bookId = intent.getStringExtra("bookId");
                bookTitle = intent.getStringExtra("bookTitle");
                pageUrn = intent.getStringExtra("pageUrn");
                pageTitle = intent.getStringExtra("pageTitle");
                McqDataSet mcqDataSet = bundle.getParcelable("MCQ_DATA");
                showDataSet(mcqDataSet);
            }
        }
    }

    @Override
    protected McqDataSet loadDataSet() {
        return null;
    }

}
