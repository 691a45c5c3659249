/*
 * Carries an event's id, title and optional extras Bundle, and turns them into a flat JSON object
 * string; AnalyticsManager2.logEvent sends that string as the event label.
 */
package analytics2;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.Set;

public class AnalyticsEvent {

    public String title;
    public String id;
    public Bundle extras;

    public static AnalyticsEvent create(String id, String title, Bundle bundle) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.title = title;
        event.id = id;
        event.extras = bundle;
        return event;
    }

    public static AnalyticsEvent create(String id, String title) {
        return AnalyticsEvent.create(id, title, null);
    }

    /**
     * Each non-null bundle value is stored as its toString() text, so an int 3 becomes "3".
     * "Title" and "ID" are put after the bundle entries, so they overwrite any bundle keys with
     * those names. A failed put is swallowed and only that entry is skipped.
     */
    public final String toJson(Bundle bundle) {

        JSONObject json = new JSONObject();

        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object value = bundle.get(key);
                if (value == null) {
                    continue;
                }

                try {
                    json.put(key, value.toString());

                } catch (Exception e) {
                }
            }
        }

        try {
            json.put("Title", title);
            json.put("ID", id);
        } catch (Exception e) {
        }

        return json.toString();
    }


    @Override
    public String toString() {
        return toJson(extras);
    }
}
