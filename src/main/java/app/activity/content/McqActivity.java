/*
 * Screen on McqBaseActivity: its onCreate only runs the parent's setup, its loadDataSet yields
 * null as the data, and its logEvent ignores every event passed to it.
 */
package app.activity.content;

import android.os.Bundle;

import com.dratetia.aquila.quiz.mcq.data.McqDataSet;
import com.dratetia.aquila.common.UserAction;

import app.analytics.AnalyticsEvent;
import app.mcq.McqBaseActivity;

public class McqActivity extends McqBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected McqDataSet loadDataSet() {
        return null;
    }

    @Override
    public void logEvent(UserAction event, Bundle params, AnalyticsEvent mask) {

    }
}
