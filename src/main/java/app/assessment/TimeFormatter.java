package app.assessment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Time labels and video addresses for the video quiz screens: playback times as "mm:ss" (or
 * "h:mm:ss" from one hour on), YouTube ids and URIs of the media, and the player's user agent.
 */
public final class TimeFormatter {

    /** The user agent that the video player sends with its media requests. */
    public static String userAgent = "ReaderPlus (Linux; Android " + Build.VERSION.RELEASE + ")";

    /** The application meta-data entry that holds the key for the YouTube player. */
    public static final String YOUTUBE_API_KEY = "youtube_api_key";

    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/))([\\w-]{11})");
    private static final Pattern BARE_ID = Pattern.compile("[\\w-]{11}");

    private TimeFormatter() {
    }

    /** The time as "mm:ss" or "h:mm:ss"; the fallback when the time is not positive. */
    public static String format(Context context, long millis, String fallback) {
        if (millis <= 0) {
            return fallback;
        }
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static String formatTime(Context context, long millis, String fallback) {
        return format(context, millis, fallback);
    }

    /** The time as "mm:ss" or "h:mm:ss"; empty when the time is not positive. */
    public static String format(long millis) {
        return format(null, millis, "");
    }

    /** The 11-character id of a YouTube video from its address (or the id itself); null if none. */
    public static String extractVideoId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Matcher matcher = YOUTUBE_ID.matcher(url);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return BARE_ID.matcher(url).matches() ? url : null;
    }

    /** The address as a Uri; null when it is empty. */
    public static Uri toUri(String address) {
        return TextUtils.isEmpty(address) ? null : Uri.parse(address);
    }

    /** The address as a Uri when it is absolute (has a scheme); null otherwise. */
    public static Uri toAbsoluteUri(String address) {
        Uri uri = toUri(address);
        return uri != null && uri.isAbsolute() ? uri : null;
    }

    /** The YouTube player key from the application's meta-data; null when none is set. */
    public static String getYouTubeApiKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString(YOUTUBE_API_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
