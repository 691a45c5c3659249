package tracker;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * What TrackerFactory hands the app: one EventTracker for the config. Data goes out under the
 * key absdk_data, events under absdk_events. When the setting ServiceBaseUrl (preferences
 * com.dratetia.auth.pref) is set and the config names no collector, the collector is that
 * server's analytics/autobahn. User properties (setUserProperty, identify) go into every later
 * message that does not carry the key itself; page actions and errors (trackTelemetry) go out in a
 * UserTelemetryPageActivity envelope.
 */
public class TrackerHandle {

    public static final String PREFERENCES = "com.dratetia.auth.pref";
    public static final String BASE_URL_SETTING = "ServiceBaseUrl";

    private final EventTracker tracker;
    private final JSONObject userProperties = new JSONObject();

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
        tracker.sendMessage("absdk_data", withUser(payload), options);
    }

    public void trackEvent(JSONObject payload, JSONObject options) throws JSONException, IOException {
        tracker.sendMessage("absdk_events", withUser(payload), options);
    }

    /**
     * One page action ("event") or page error ("error") in a UserTelemetryPageActivity envelope,
     * whose session fields (loginSessionId, personId, gaClientId, applicationPlatformCode) come
     * from the payload over the config.
     */
    public void trackTelemetry(String type, JSONObject payload) throws JSONException, IOException {
        JSONObject fields = TelemetryUtils.merge(new JSONObject(tracker.config.toString()), withUser(payload));
        JSONObject envelope = TelemetryUtils.buildEnvelope(fields);
        envelope.getJSONArray("error".equals(type) ? TelemetryKeys.PAGE_ERRORS : TelemetryKeys.PAGE_ACTIONS).put(payload);
        JSONObject options = new JSONObject();
        options.put(TelemetryKeys.NAMESPACE, TelemetryKeys.TELEMETRY_NAMESPACE);
        options.put(TelemetryKeys.MESSAGE_VERSION, envelope.getString(TelemetryKeys.MESSAGE_VERSION));
        tracker.sendMessage("absdk_data", envelope, options);
    }

    public void setUserProperty(String key, String value) throws JSONException {
        synchronized (userProperties) {
            userProperties.put(key, value);
        }
    }

    /** The user's identity: it replaces the user properties set before. */
    public void identify(JSONObject identity) throws JSONException {
        synchronized (userProperties) {
            for (String key : new java.util.ArrayList<>(jsonKeys(userProperties))) {
                userProperties.remove(key);
            }
            for (String key : jsonKeys(identity)) {
                userProperties.put(key, identity.get(key));
            }
        }
    }

    /** The collector's geo look-up of this device's address ({response: {ipv4, ipv6, geo}}), or null. */
    public JSONObject fetchGeo() {
        String answer = tracker.getSocket().get("geo");
        try {
            return answer == null ? null : new JSONObject(answer);
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONObject withUser(JSONObject payload) throws JSONException {
        synchronized (userProperties) {
            for (String key : jsonKeys(userProperties)) {
                if (!payload.has(key)) {
                    payload.put(key, userProperties.get(key));
                }
            }
        }
        return payload;
    }

    private static java.util.List<String> jsonKeys(JSONObject o) {
        java.util.List<String> keys = new java.util.ArrayList<>();
        o.keys().forEachRemaining(keys::add);
        return keys;
    }
}
