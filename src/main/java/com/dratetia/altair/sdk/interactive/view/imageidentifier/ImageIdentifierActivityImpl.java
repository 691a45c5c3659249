/*
 * Runs the image identifier screen. createIntent packs the identifier, the book and page fields
 * and the data set into the launch intent's extras. When the base class asks for its data through
 * loadDataSet, readExtras unpacks them back into fields. logEvent forwards user actions, tagged
 * with those book and page fields, to the reader event listener fetched in onCreate. The string
 * keys in createIntent and readExtras must stay identical.
 */
package com.dratetia.altair.sdk.interactive.view.imageidentifier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.activity.content.ImageIdActivity;
import app.analytics.AnalyticsEvent;
import app.callbacks2.ReaderEventListener;
import app.dalvolor.InteractiveLocation;
import di.AppContext;
import app.markup.parse.ContentType2;
import app.markup.parse.OrientationLock;

import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.quiz.imageid.data.ImageIdDataSet;

/**
 * Activity for the image identifier widget type.
 *
 */
public class ImageIdentifierActivityImpl extends ImageIdActivity {

    private ReaderEventListener presenter;

    private String identifierId;
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;

    public static Intent createIntent(Context context,
                                      String identifierId,
                                      String bookId,
                                      String bookTitle,
                                      String pageUrn,
                                      String pageTitle,
                                      ImageIdDataSet dataSet) {
        Intent intent = new Intent(context, ImageIdentifierActivityImpl.class);

        Bundle bundle = new Bundle();
        bundle.putString("IMAGEIDENTIFIER_ID", identifierId);
        bundle.putString("bookId", bookId);
        // bookTitle and pageTitle go straight into the intent, while the other values go into the
        // bundle. putExtras then merges the bundle in, so all six values end up in the same extras
        // that readExtras reads back.
        intent.putExtra("bookTitle", bookTitle);
        bundle.putString("pageUrn", pageUrn);
        intent.putExtra("pageTitle", pageTitle);
        bundle.putParcelable("IMAGEIDENTIFIER_DATA", dataSet);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Sets the identifier, book and page fields as a side effect and returns the parcelled data
     * set. With no extras, the fields stay null and null is returned.
     */
    private ImageIdDataSet readExtras() {

        // initialize these from the extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            identifierId = extras.getString("IMAGEIDENTIFIER_ID");
            bookId = extras.getString("bookId");
            bookTitle = extras.getString("bookTitle");
            pageUrn = extras.getString("pageUrn");
            pageTitle = extras.getString("pageTitle");
            return extras.getParcelable("IMAGEIDENTIFIER_DATA");
        }

        return null;

    }

    @Override
    public void logEvent(UserAction action, Bundle details, AnalyticsEvent analyticsEvent) {
        // Events are dropped while presenter is null, as they are before onCreate assigns it.
        if (presenter != null) {
            presenter.onAudioItemSelected(ContentType2.IMAGEIDENTIFIER, action, analyticsEvent, details, new InteractiveLocation(bookId, bookTitle, pageUrn, pageTitle, null));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        presenter = AppContext.get().getReaderEventListener();
    }

    @Override
    protected ImageIdDataSet loadDataSet() {
        return readExtras();
    }

}
