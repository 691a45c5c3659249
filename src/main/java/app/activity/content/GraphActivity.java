/*
 * Graph screen on AbstractGraphActivity: its onCreate just runs the parent's setup, its loadGraph
 * returns null as the graph, and its logEvent discards each event.
 */
package app.activity.content;

import android.os.Bundle;

import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.common.UserAction;

import app.analytics.AnalyticsEvent;
import app.graph.AbstractGraphActivity;

public class GraphActivity extends AbstractGraphActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Graph loadGraph() {
        return null;
    }

    @Override
    public void logEvent(UserAction event, Bundle params, AnalyticsEvent mask) {

    }
}
