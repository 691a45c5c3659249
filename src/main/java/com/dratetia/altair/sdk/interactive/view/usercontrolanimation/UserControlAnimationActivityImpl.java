/*
 * Plays a user-controlled animation whose data is either passed in the intent or fetched by id,
 * and reports open, playback and close events to the reader event listener. onCreate reads ids,
 * titles and book and page fields from the extras, and the animation data from saved state when
 * recreated. loadAnimationData returns null on every path and instead binds data itself: a passed
 * parcel is bound 100 ms later, and fetched data is bound when the observer receives it. Every
 * event uses a bundle whose title and id are never null.
 */
package com.dratetia.altair.sdk.interactive.view.usercontrolanimation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.analytics.AnalyticsEvent;
import app.inject.InjectableFragment;
import app.callbacks2.ReaderEventListener;
import app.dalvolor.InteractiveLocation;
import com.dratetia.altair.sdk.R;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.media.uca.data.UserControlAnimationData;
import di.AppContext;
import app.interactive.UserControlAnimationLoader;
import media.uca.ui.UserControlAnimationActivity;
import app.markup.parse.CiteLogger;
import app.markup.parse.ContentType2;
import app.markup.parse.OrientationLock;

public class UserControlAnimationActivityImpl extends UserControlAnimationActivity {
    /**
     * Tag used when logging fetch failures.
     */
    private static final String CMP = "UserControlAnimationActivityImpl";
    private String bookId;
    private String bookTitle;
    private String pageUrn;
    private String pageTitle;
    private String contentId = null;
    private UserControlAnimationData animationData2;
    private UserControlAnimationDataFragment dataFragment;
    private ReaderEventListener tracker;
    private AnalyticsEvent contentKey;
    private String contentTitle;

    /**
     * Null or empty values become empty strings; for example, a null contentTitle yields
     * "content_title" = "".
     */
    private Bundle createAnalyticsBundle() {
        Bundle data = new Bundle();
        String vcTitle = !TextUtils.isEmpty(contentTitle) ? contentTitle : "";
        String vcId = !TextUtils.isEmpty(contentId) ? contentId : "";
        data.putString("content_title", vcTitle);
        data.putString("content_id", vcId);
        data.putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value);
        return data;
    }

    /**
     * animationData may be null; then the activity fetches the data by id.
     */
    public static Intent createIntent(Context context, String id, String title, String bookId, String bookTitle, String pageUrn, String pageTitle, UserControlAnimationData animationData) {
        Intent intent = new Intent(context, UserControlAnimationActivityImpl.class);
        Bundle data = new Bundle();
        data.putString("KEY_UCA_ID", id);
        data.putString("KEY_UCA_TITLE", title);
        data.putString("bookId", bookId);
        data.putString("bookTitle", bookTitle);
        data.putString("pageUrn", pageUrn);
        data.putString("pageTitle", pageTitle);
        data.putParcelable("KEY_UCA_DATA", animationData);
        intent.putExtras(data);
        return intent;
    }

    private void trackEvent(UserAction action) {
        // contentKey is null until data has been bound, so early events carry no key; a new
        // location object is built for each event.
        if (tracker != null) {
            tracker.onAudioItemSelected(ContentType2.UCA, action, contentKey, createAnalyticsBundle(), new InteractiveLocation(bookId, bookTitle, pageUrn, pageTitle, null));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationLock.applyOrientation(this);
        tracker = AppContext.getInstance().getReaderEventListener();
        getSupportFragmentManager();
        // Every creation reads the id, titles and book and page fields from the extras. After
        // recreation the animation data comes back from saved state instead.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contentId = extras.getString("KEY_UCA_ID");
            contentTitle = extras.getString("KEY_UCA_TITLE");
            animationData2 = extras.getParcelable("KEY_UCA_DATA");
            bookId = extras.getString("bookId");
            bookTitle = extras.getString("bookTitle");
            pageUrn = extras.getString("pageUrn");
            pageTitle = extras.getString("pageTitle");
        }
        if (savedInstanceState != null) {
            // Saved state replaces the parcel from the extras. Data delivered by a fetch is never
            // stored in animationData2, so after recreation such content is fetched again by id.
            animationData2 = savedInstanceState.getParcelable("KEY_UCA_DATA");
        }
    }

    @Override
    protected void trackPlayback(UserAction action, Bundle values, AnalyticsEvent analyticsEvent) {
        trackEvent(action);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tracker != null) {
            trackEvent(UserAction.CLOSE);
        }
    }


    @Override
    protected UserControlAnimationData loadAnimationData() {
        if (animationData2 != null) {

            // The Handler uses the current thread's looper, so binding runs 100 ms later rather
            // than inside this call.
            new Handler().postDelayed(this::reload, 100);
            getSupportActionBar().setTitle(animationData2.getTitle());
            this.contentKey = AnalyticsEvent.createSimple(animationData2.getTitle(), animationData2.getId());
            trackEvent(UserAction.OPEN);
        }

        // No data was passed in: fetch it by id through the retained fragment.
        if (animationData2 == null && contentId != null) {
            // A new fragment is created on each call and used only to reach its loader through
            // fetchData.
            dataFragment = UserControlAnimationDataFragment.newInstance(contentId);

            dataFragment.fetchData(new io.reactivex.observers.DisposableObserver<UserControlAnimationData>() {
                @Override
                public void onNext(UserControlAnimationData ucaData) {
                    // Null data is skipped: nothing is bound and no OPEN event is sent.
                    if (ucaData != null) {
                        contentKey = AnalyticsEvent.createSimple(ucaData.getTitle(), ucaData.getId());
                        bindAnimationData(ucaData);
                        trackEvent(UserAction.OPEN);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // A failure is logged with its cause and the user sees the no-contents
                    // warning.
                    CiteLogger.errorWithCause(CMP, "Exception", throwable);
                    showMessage(R.string.warning_no_contents);
                }

                @Override
                public void onComplete() {

                }
            });
        }

        // The base class gets null on every path; the data is bound through bindAnimationData
        // instead.
        return null;
    }

    private void reload() {
        bindAnimationData(animationData2);
    }

    public static class UserControlAnimationDataFragment extends InjectableFragment {
        protected String fetchId;
        protected UserControlAnimationLoader dataSource;

        public static UserControlAnimationDataFragment newInstance(String fetchId) {
            UserControlAnimationDataFragment f = new UserControlAnimationDataFragment();
            f.setRetainInstance(true);
            f.fetchId = fetchId;
            f.dataSource = new UserControlAnimationLoader(fetchId);
            return f;
        }

        /**
         * Synchronized, so concurrent calls on one fragment start their loads one at a time.
         */
        public synchronized void fetchData(io.reactivex.observers.DisposableObserver<UserControlAnimationData> dataObserver) {
            dataSource.load(dataObserver);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only passed-in or restored data is saved; fetched data is not kept in this field.
        outState.putParcelable("KEY_UCA_DATA", this.animationData2);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
