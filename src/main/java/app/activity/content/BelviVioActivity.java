package app.activity.content;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.dratetia.aquila.common.UserAction;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.belvivio.CardAction;
import com.dratetia.aquila.belvivio.data.Recommendation;

/**
 * The manifest names this class, so it keeps its name; the study tools screen is its parent StudyToolsActivity.
 */
public class BelviVioActivity extends app.belvivio.fragment.StudyToolsActivity {
    @Override
    public LiveData<TermDefSet> getTermDefSetLiveData() {
        return null;
    }

    @Override
    protected void sendScreenEvent(Bundle params) { /** no op **/ }

    @Override
    protected void sendTrackingEvent(String category, UserAction action, String item, Bundle params) { /** no op **/ }

    @Override
    public LiveData<Recommendation> getRecommendationLiveData(boolean force, boolean isStart) {
        return null;
    }

    @Override
    public void onTermStudyStateChanged(TermDef term, CardAction action, int position) { /** no op **/ }
}
