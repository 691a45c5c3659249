/*
 * Static front for FirebaseAnalytics. init keeps the context weakly and gets the Firebase
 * instance. logInteraction adds action type, content type, GMT time, local offset, network type
 * and a label to a bundle, then logs one "component_interaction" event. logEvent uses an
 * AnalyticsEvent's JSON as that label. init must run first; until then every log call is dropped
 * with an error log.
 */
package analytics2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AnalyticsManager2 {

    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Held weakly so this static field does not keep the context alive; once it is collected,
     * network_type is logged as null.
     */
    private static WeakReference<Context> contextRef;

    // region PRIVATE FUNCTIONS

    private static String getNetworkType() {
        // Each step falls through to null, so the result is null before init, after the context is
        // collected, or when no network is active; otherwise it is a type name such as "WIFI".
        Context context = contextRef != null ? contextRef.get() : null;
        ConnectivityManager connMgr = context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo info = connMgr != null ? connMgr.getActiveNetworkInfo() : null;
        return info != null ? info.getTypeName() : null;
    }

    private static String getGmtTimestamp() {
        Calendar c = Calendar.getInstance();
        // "HH" is the 0 to 23 hour field, so five past midnight GMT comes out as "00:05:00 GMT",
        // not "24:05:00 GMT".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Only the time of day is sent, with no date, for example "14:03:27 GMT".
        return format.format(c.getTime()) + " GMT";
    }

    private static String getTimeZoneOffset() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("ZZZZ", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        String offset = format.format(c.getTime());
        // Any "GMT" text the formatter emits is removed so the result reads "UTC " plus the
        // offset, for example GMT+05:30 becomes "UTC +05:30".
        offset = offset.replace("GMT", "");

        return "UTC " + offset;
    }

    // endregion

    // region PUBLIC FUNCTIONS

    public static void init(Context context) {
        // A second init replaces both the context reference and the Firebase instance.
        contextRef = new WeakReference<>(context);
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logInteraction(String interactionType, String elementType, String interactionTarget, Bundle extras) {

        if (firebaseAnalytics == null) {
            Log.e("AnalyticsManager", "No Firebase Analytics instance found!");
            return;
        }

        // A caller's extras bundle is filled in place, and these six keys overwrite any entries of
        // the same name it already held.
        Bundle bundle = extras != null ? extras : new Bundle();
        bundle.putString("action_type", interactionType);
        bundle.putString("content_type", elementType);
        bundle.putString("timestamp", getGmtTimestamp());
        bundle.putString("time_zone", getTimeZoneOffset());
        bundle.putString("network_type", getNetworkType());
        bundle.putString("event_label", interactionTarget);
        firebaseAnalytics.logEvent("component_interaction", bundle);
    }

    public static void logEvent(String interactionType, String elementType, AnalyticsEvent event, Bundle extras) {
        // A null event gives an empty label. Otherwise the label is built from the event's own
        // extras plus Title and ID, not from the extras passed here.
        String name = event != null ? event.toString() : "";
        logInteraction(interactionType, elementType, name, extras);
    }
    
    // endregion
}
