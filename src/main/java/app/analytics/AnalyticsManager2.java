/*
 * Sends Firebase Analytics events, always under the name "component_interaction", and adds the
 * action, content type, label, GMT time, UTC offset and network type to each one. init must run
 * first: it stores the FirebaseAnalytics instance and a weak reference to the Context in static
 * fields shared by all calls, and without it logEvent only logs an error. logInteraction turns an
 * AnalyticsEvent into the JSON label and delegates to logEvent.
 */
package app.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import app.media3.Logger2;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AnalyticsManager2 {
   private static FirebaseAnalytics analytics;
   /**
    * Weak, so holding the Context here does not keep it alive; once it is collected the network
    * type becomes null.
    */
   private static WeakReference<Context> contextRef;

   /**
    * Walks from Context to ConnectivityManager to the active NetworkInfo; any missing step, such
    * as no active network, yields null, which is then stored as "network_type".
    */
   private static String currentNetworkType() {
      Context context = null;
      if (contextRef !=null) {
         context = contextRef.get();
      }

      ConnectivityManager conn = null;
      if (context != null) { 
         conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      }

      NetworkInfo networkInfo = null;
      if (conn != null) {
         networkInfo = conn.getActiveNetworkInfo();
      }

      return networkInfo != null ? networkInfo.getTypeName(): null;
   }

   private static String currentGmtTime() {
      Calendar cal = Calendar.getInstance();
      // "HH" is the hour field from 0 to 23, so just after midnight prints as 00:05:00 GMT.
      // Locale.US keeps the digits ASCII.
      SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
      sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
      return sdf.format(cal.getTime()) + " GMT";
   }

   private static String currentTimeZone() {
      Calendar cal = Calendar.getInstance();
      SimpleDateFormat sdf = new SimpleDateFormat("ZZZZ", Locale.US);
      sdf.setTimeZone(TimeZone.getDefault());
      // Every "GMT" in the formatted offset is removed and "UTC " is put in front, so a text such
      // as "GMT+05:30" becomes "UTC +05:30".
      return "UTC " + sdf.format(cal.getTime()).replace("GMT", "");
   }

   public static void init(Context context) {
      contextRef = new WeakReference<>(context);
      analytics = FirebaseAnalytics.getInstance(context);
   }

   public static void logEvent(String action, String contentType, String label,
   Bundle params) {
      // Without a prior init the event is dropped and only an error is logged.
      if (analytics == null) {
         Logger2.logError("AnalyticsManager", "No Firebase Analytics instance found!");
      } else {
         // A caller's Bundle is filled in place, so it comes back holding these six keys, and any
         // caller keys with the same names are overwritten.
         if (params == null) {
            params = new Bundle();
         }

         params.putString("action_type", action);
         params.putString("content_type", contentType);
         params.putString("timestamp", currentGmtTime());
         params.putString("time_zone", currentTimeZone());
         params.putString("network_type", currentNetworkType());
         params.putString("event_label", label);
         analytics.logEvent("component_interaction", params);
      }
   }

   public static void logInteraction(String interactionType, String contentType, AnalyticsEvent data,
   Bundle extras) {
      // With no AnalyticsEvent the label is an empty string rather than null.
      String eventLabel = "";
      if (data != null) {
         eventLabel = data.toString();
      }

      logEvent(interactionType, contentType, eventLabel, extras);
   }
}
