/*
 * Screen on ImageIdentifierActivity: onCreate defers to the parent and loadDataSet returns null as
 * the data set. Both logEvent and the platform's pointer-capture callback do nothing when called.
 */
package app.activity.content;

import android.os.Bundle;

import com.dratetia.aquila.quiz.imageid.data.ImageIdDataSet;
import com.dratetia.aquila.common.UserAction;

import app.analytics.AnalyticsEvent;
import imageid.ImageIdentifierActivity;

public class ImageIdActivity extends ImageIdentifierActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ImageIdDataSet loadDataSet() {
        return null;
    }

    @Override
    public void logEvent(UserAction event, Bundle params, AnalyticsEvent mask) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
