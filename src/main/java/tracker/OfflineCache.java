/*
 * Keeps payloads while offline, one JSON array per data key stored as text in a preferences file.
 * store appends, size counts, and uploadCached posts each payload on the calling thread and writes
 * back only those the collector refused.
 */
package tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payloads kept while the device is offline, one JSON array per data key (absdk_data,
 * absdk_events, absdk_activities) in the preferences "AutobahnTrackerCache"; uploadCached posts
 * them to the collector and keeps those that were not accepted.
 */
public class OfflineCache {

    private final Context context;
    private final SharedPreferences prefs;

    public OfflineCache(Context ctxt, JSONObject config) {
        context = ctxt.getApplicationContext() != null ? ctxt.getApplicationContext() : ctxt;
        prefs = context.getSharedPreferences("AutobahnTrackerCache", Context.MODE_PRIVATE);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that isn't connected, counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Reads, appends and rewrites the whole array, and the lock keeps two stores on this instance
     * from losing each other's entry.
     */
    public synchronized void store(String key, JSONObject payload) throws JSONException {
        JSONArray stored = load(key);
        stored.put(payload);
        prefs.edit().putString(key, stored.toString()).apply();
    }

    public synchronized int size(String key) throws JSONException {
        return load(key).length();
    }

    public synchronized void uploadCached(JSONObject config, String key) throws JSONException {
        JSONArray stored = load(key);
        // An empty key returns before a connector is made.
        if (stored.length() == 0) return;
        SocketConnector connector = new SocketConnector(config);
        JSONArray left = new JSONArray();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject payload = stored.getJSONObject(i);
            // Posts run one by one in stored order, and refused payloads keep that order in the
            // array written back.
            if (!connector.post(key, payload.toString())) {
                left.put(payload);
            }
        }
        prefs.edit().putString(key, left.toString()).apply();
    }

    private JSONArray load(String key) throws JSONException {
        // A key never stored reads as "[]", an empty array; stored text that isn't a JSON array
        // throws JSONException.
        return new JSONArray(prefs.getString(key, "[]"));
    }
}
