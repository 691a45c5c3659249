/*
 * Fill-in-the-blank screen on FillInBlankBaseActivity: its onCreate only defers to the parent, its
 * loadBlank hands back null as the blank data, and its logEvent drops every event it receives.
 */
package app.activity.content;

import android.os.Bundle;

import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;

import app.analytics.AnalyticsEvent;
import fillinblank.FillInBlankBaseActivity;

public class FillInBlankActivity extends FillInBlankBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected FillInBlank loadBlank() {
        return null;
    }

    @Override
    public void logEvent(UserAction event, Bundle params, AnalyticsEvent mask) {

    }
}
