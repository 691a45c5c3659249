package tracker;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * What TrackerFactory hands the app: one EventTracker for the config. Data goes out under the
 * key absdk_data, events under absdk_events. When the setting ServiceBaseUrl (preferences
 * com.dratetia.auth.pref) is set and the config names no collector, the collector is that
 * server's analytics/autobahn.
 */
public class TrackerHandle {

    public static final String PREFERENCES = "com.dratetia.auth.pref";
    public static final String BASE_URL_SETTING = "ServiceBaseUrl";

    private final EventTracker tracker;

    public TrackerHandle(JSONObject config, Context ctxt) throws Exception {
        if (ctxt != null && !config.has("collectorUrl")) {
            String root = ctxt.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                    .getString(BASE_URL_SETTING, null);
            if (root != null) {
                config.put("collectorUrl", (root.endsWith("/") ? root : root + "/") + "analytics/autobahn");
            }
        }
        tracker = new EventTracker(config, ctxt);
    }

    public EventTracker getTracker() {
        return tracker;
    }

    public void track(JSONObject payload, JSONObject options) throws JSONException, IOException {
        tracker.sendMessage("absdk_data", payload, options);
    }

    public void trackEvent(JSONObject payload, JSONObject options) throws JSONException, IOException {
        tracker.sendMessage("absdk_events", payload, options);
    }
}
