/*
 * Static media helpers that turn millisecond durations into clock text and localized spelled-out
 * text, parse clock strings back to milliseconds, scale bitmaps, read a meta-data value from the
 * app manifest, pull a video id out of YouTube links, and rewrite stream URIs by adding fixed
 * query parameters, usually after dropping the existing query. The methods hold no state. Most URI
 * builders catch any exception, log it through Logger2 and return null in place of a result.
 */
package app.media3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.dratetia.aquila.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MediaHelper {
    /**
     * Returns one half of formatDurationBoth: the clock form when returnTime is true, otherwise
     * the spelled-out form.
     */
    public static String formatDuration(Context c, long duration, String defaultValue, boolean returnTime) {
        Pair<String, String> p = formatDurationBoth(c, duration, defaultValue);
        return returnTime ? p.first : p.second;
    }

    /**
     * Returns a pair of clock text and spelled-out text, and a negative duration gives
     * defaultValue for both. Example: 3,725,000 ms is 1 hour, 2 minutes and 5 seconds, so the
     * clock form is "01:02:05". Under one hour the hour field is left out, so 65,000 ms gives
     * "01:05".
     */
    public static Pair<String, String> formatDurationBoth(Context c, long duration, String defaultValue) {
        if (duration < 0) {
            return new Pair<String, String>(defaultValue, defaultValue);
        }

        duration = Math.abs(duration);
        int hours = (int) (duration / (1000 * 60 * 60));
        // Milliseconds past the last whole hour, then turned into whole minutes.
        int minutes = (int) (duration % (1000 * 60 * 60));
        minutes = minutes > 0 ? (minutes / (1000 * 60)) : 0;
        // Milliseconds past the last whole minute, reduced to whole seconds; leftover milliseconds
        // are dropped, so 59,999 ms shows as 59 seconds.
        int seconds = (int) (duration % (1000 * 60));
        seconds = seconds > 0 ? (seconds % 60000) : 0;
        seconds = seconds > 0 ? (seconds / 1000) : 0;

        String formattedTime = "";
        String formattedDuration = "";
        formattedTime = String.format(
                Locale.getDefault(),
                "%s%02d:%02d",
                (hours > 0) ? String.format(Locale.getDefault(), "%02d:", hours) : "",
                minutes, seconds
        );

        // Builds the spelled-out form from localized plural resources and leaves out each unit
        // that is zero, so a zero duration gives an empty string.
        StringBuilder sb = new StringBuilder();
        Resources res = c.getResources();
        if (hours > 0) {
            sb.append(res.getQuantityString(R.plurals.hours, hours, hours));
        }

        if (minutes > 0) {
            if (hours > 0) {
                sb.append(" ");
                // The "and" word goes between hours and minutes only when no seconds follow, so it
                // always joins the last two parts.
                sb.append((seconds > 0) ? "" : res.getString(R.string.and));
            }

            sb.append(res.getQuantityString(R.plurals.minutes, minutes, minutes));
        }

        if (seconds > 0) {
            // Seconds are preceded by a space and the "and" word whenever a larger unit comes
            // before them.
            if (hours > 0 || minutes > 0) {
                sb.append(" ");
                sb.append(res.getString(R.string.and));
            }
            sb.append(res.getQuantityString(R.plurals.seconds, seconds, seconds));
        }

        formattedDuration = sb.toString();

        return new Pair<String, String>(formattedTime, formattedDuration);
    }

    /**
     * Returns srcUri without its query string; a failure such as a null srcUri is logged and gives
     * null.
     */
    public static Uri clearQuery2(Uri srcUri) {
        Uri result = null;
        try {
            result = srcUri.buildUpon().clearQuery().build();
        } catch (Exception e) {
            Logger2.logErrorWithCause("MediaHelper", "Exception", e);
        }
        return result;
    }

    /**
     * Parse a duration in the format "HH:mm:ss:SSS" to milliseconds.
     */
    public static long parseDurationToMillis(final String value) {
        // Parsing in UTC makes the Date's epoch milliseconds equal the time of day itself, so
        // "00:01:30:500" gives 90,500; text that cannot be parsed leaves the result at 0.
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        long duration = 0;
        try {
            date = sdf.parse(value);
            if (date != null) {
                duration = date.getTime();
            }
        } catch (ParseException e) {}

        return duration;
    }

  public static String formatDurationClock(Context context, long duration, String defaultValue) {
    return formatDuration(context, duration, defaultValue, true);
  }

  /**
   * Fits the bitmap inside a dstSize square while keeping its aspect ratio, with the longer side
   * becoming dstSize. Example: 400x200 with dstSize 100 has ratio 2 and gives 100x50; a square
   * image takes the else branch and becomes dstSize on both sides.
   */
  public static Bitmap scaleBitmap(Bitmap srcBitmap, int dstSize) {
        final float ratio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
        int dstWidth = dstSize;
        int dstHeight = dstSize;
        if (ratio > 1) {
          dstHeight = (int) (dstSize / ratio);
        } else {
          dstWidth = (int) (dstSize * ratio);
        }

        return Bitmap.createScaledBitmap(srcBitmap, dstWidth, dstHeight, true);
    }

    /**
     * Reads the string under a fixed meta-data key from this app's manifest application entry; it
     * returns null when there is no meta-data, the key is absent, or the lookup throws.
     */
    public static String getYoutubeApiKey(Context context) {
        String apiKey = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                apiKey = bundle.getString("com.dratetia.aquila.key.youtube");
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("MediaHelper", "Exception", e);
        }

        return apiKey;
    }

    /**
     * Returns null for a null or empty string; any throwable from parsing is swallowed without
     * logging and also gives null.
     */
    public static Uri parseUri(final String url) {
        Uri uri = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
            }
        } catch (Throwable e) {
        }
        return uri;
    }

    /**
     * Returns null unless the URL parses and has both a scheme and a host; otherwise the id
     * depends on the host, and an unmatched host or URL shape gives null.
     */
    public static String extractYoutubeVideoId(String youtubeUrl) {
        String videoId = null;
        try {
            Uri uri = parseUri(youtubeUrl);
            if (uri != null) {
                if (TextUtils.isEmpty(uri.getScheme())) {
                    return null;
                }

                String host = uri.getHost();
                if (TextUtils.isEmpty(host)) {
                    return null;
                }

                host = host.trim().toLowerCase();
                String lastSegment = uri.getLastPathSegment();
                // On hosts ending in youtube.com, a URL containing "watch" uses the v query
                // parameter, but only when the last path segment is exactly "watch"; otherwise a
                // URL containing "embed" uses its last path segment.
                if (host.endsWith("youtube.com")) {
                    if (youtubeUrl.contains("watch")) {
                        if ("watch".equalsIgnoreCase(lastSegment)) {
                            videoId = uri.getQueryParameter("v");
                        }
                    } else if (youtubeUrl.contains("embed")) {
                        videoId = lastSegment;
                    }
                } else if (host.endsWith("youtu.be")) {
                    videoId = lastSegment;
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("MediaHelper", "Exception", e);
        }

        return videoId;
    }

    public static Uri buildMp4ProbeUri(Context context, Uri srcUri) {
        Uri result = null;
        try {
            Uri.Builder builder = srcUri.buildUpon().clearQuery();
            builder.appendQueryParameter("mimeType", "mpeg4");
            builder.appendQueryParameter("size", "1");

            result = builder.build();
        } catch (Exception e) {
            Logger2.logErrorWithCause("MediaHelper", "Exception", e);
        }

        return result;
    }

  /**
   * Replaces the whole query with just mimeType=m3u.
   */
  public static Uri buildM3u8Uri(Uri srcUri) {
        Uri result = null;
        try {
            Uri.Builder builder = srcUri.buildUpon().clearQuery();
            builder.appendQueryParameter("mimeType", "m3u");

            result = builder.build();
        } catch (Exception e) {
            Logger2.logErrorWithCause("MediaHelper", "Exception", e);
        }

        return result;
    }

    /**
     * Gives null when the string is empty or fails to parse.
     */
    public static Uri buildM3u8UriFromString(String uriStr) {
        Uri uri = parseUri(uriStr);
        return (uri != null) ? buildM3u8Uri(uri) : null;
    }

    /**
     * Replaces the query with mimeType=m3u and videoType=description.
     */
    public static Uri buildDescriptionM3u8Uri(Uri srcUri) {
        Uri result = null;
        try {
            Uri.Builder builder = srcUri.buildUpon().clearQuery();
            builder.appendQueryParameter("mimeType", "m3u");
            builder.appendQueryParameter("videoType", "description");

            result = builder.build();
        } catch (Exception e) {
            Logger2.logErrorWithCause("MediaHelper", "Exception", e);
        }
        return result;
    }

    public static Uri buildDescriptionM3u8UriFromString(String uriStr) {
        Uri uri = parseUri(uriStr);
        return (uri != null) ? buildDescriptionM3u8Uri(uri) : null;
    }

    /**
     * Unlike the other builders, this keeps the existing query and appends videoType=description
     * after it, so a second call adds the parameter again.
     */
    public static Uri buildDescriptionUri(Uri uri) {
        Uri result = null;
        try {
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("videoType", "description");

            result = builder.build();
        } catch (Exception e) {
            Logger2.logErrorWithCause("MediaHelper", "Exception", e);
        }

        return result;
    }
}
