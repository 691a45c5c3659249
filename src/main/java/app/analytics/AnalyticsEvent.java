/*
 * Holds an analytics event's id, title and optional Bundle of extras, and renders them as a flat
 * JSON string whose values are all strings. create and createSimple fill the public fields.
 * toString passes the stored extras through toJson, and that string becomes the event label in
 * AnalyticsManager2.logInteraction.
 */
package app.analytics;

import android.os.Bundle;

import org.json.JSONObject;

public class AnalyticsEvent {
   public String id;
   public Bundle extras;
   public String title;

   public static AnalyticsEvent create(String id, String title, Bundle extras) {
      AnalyticsEvent event = new AnalyticsEvent();
      event.id = id;
      event.title = title;
      event.extras = extras;
      return event;
   }

   /**
    * Each non-null Bundle value is stored through toString, so nested Bundles or arrays become
    * their string form, and null values are dropped. "Title" and "ID" are put last, so they
    * overwrite any extras key with the same name; a null title or id removes that key instead.
    */
   public final String toJson(Bundle bundle) {
      JSONObject jsonObj = new JSONObject();
      if (bundle != null) {
         for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
               continue;
            }

            try {
               jsonObj.put(key, value.toString());
            } catch (Exception e) {
            }
         }
      }

      try {
         jsonObj.put("Title", this.title);
         jsonObj.put("ID", this.id);
      } catch (Exception e) {
      }

      return jsonObj.toString();
   }

   public static AnalyticsEvent createSimple(String id, String title) {
      return create(id, title, null);
   }

   @Override
   public String toString() {
      return toJson(this.extras);
   }
}
