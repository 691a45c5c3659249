package app.ui.sorting;

import android.os.Bundle;

import com.dratetia.assessment.models.TotData;

/**
 * The host app's analytics: bundles of assessment events, and time-on-task reports.
 */
public interface AnalyticsListener {
    void logBundle(Bundle bundle, String screenName, String eventName);

    void report(TotData totData, AnalyticsConstants.TotEvent totEvent);
}
