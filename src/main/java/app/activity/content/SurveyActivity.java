/*
 * Survey screen whose parent has the same simple name, which is why the superclass is written
 * fully qualified. onCreate defers to that parent, readSurvey and getQuestion return null for any
 * input, and logEvent does nothing.
 */
package app.activity.content;

import android.os.Bundle;

import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.common.UserAction;

import app.analytics.AnalyticsEvent;

public class SurveyActivity extends app.survey.ui.SurveyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Survey readSurvey() {
        return null;
    }


    @Override
    public void logEvent(UserAction event, Bundle params, AnalyticsEvent mask) {

    }

    @Override
    public Question getQuestion(String questionId) {
        return null;
    }
}
