/*
 * Static helpers for date parsing and formatting, relative time labels, MIME lookup by file
 * extension, YouTube id extraction, HTML-to-Spanned conversion, ordinal suffixes, and a download
 * flow. In the download flow, downloadWithProgress shows a blocking dialog, then downloadTask runs
 * on an io thread: it reads the Content-Disposition header to get a file name and passes it to
 * enqueueDownload. enqueueDownload hands the request to DownloadManager and registers a receiver
 * that, on completion, dismisses the dialog and opens the file through a FileProvider. The flow
 * shares three static fields, so a new download replaces the dialog and file name of the one
 * before it.
 */
package app.assessment2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;

import com.dratetia.assessment.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {

    public static final String TAG = "i0";

    /**
     * Set by downloadWithProgress and reset to null by dismissProgressDialog, so a second dismiss
     * does nothing.
     */
    private static AlertDialog progressDialog;
    /**
     * Name of the file most recently passed to enqueueDownload from downloadTask; the completion
     * receiver opens its file only when its own name equals this, then clears it.
     */
    private static String downloadedFileName;
    /**
     * Reset to false when a download is enqueued and set to true by openDownloadedFile, so each
     * download is opened at most once.
     */
    private static boolean fileOpened = false;

    @SuppressLint("SimpleDateFormat")
    public static String convertIsoTimestamp(String date) {

        // Pattern letter Z parses a numeric offset such as +0530; input without milliseconds or an
        // offset fails to parse.
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        Date date1 = null;
        try {
            date1 = isoDateFormat.parse(date);
        } catch (ParseException e) {
            // On a parse failure date1 stays null and the method returns an empty string.
            AddLogger.error(TAG, e.getMessage());
        }
        // The 'Z' here is a literal character; the time fields are rendered in this formatter's
        // default time zone.
        SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        return date1 != null ? utcDateFormat.format(date1) : "";
    }

    @SuppressLint("SimpleDateFormat")
    public static String convertSlashDate(String date) {
        // The input has no zone, so it is read in the default time zone; the 'T' between date and
        // time must be present.
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("MM/dd/yyyy'T'HH:mm:ss.SSS", Locale.getDefault());
        Date date1 = null;
        try {
            date1 = isoDateFormat.parse(date);
        } catch (ParseException e) {
            AddLogger.error(TAG, e.getMessage());
        }
        SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        return date1 != null ? utcDateFormat.format(date1) : "";
    }

    /**
     * The dialog is not cancelable. It is dismissed by the completion receiver set up in
     * enqueueDownload, or when the download cannot be started.
     */
    public static void downloadWithProgress(String downloadUrl, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        // Dialog content comes from a layout rather than a message, and back presses cannot
        // dismiss it.
        builder.setView(R.layout.custom_progress_dialog);
        progressDialog = builder.create();
        progressDialog.show();
        // fromCallable ignores the returned Void; no error handler is passed because downloadTask
        // catches every exception itself.
        io.reactivex.Completable.fromCallable(() -> AppUtils.downloadTask(downloadUrl, context))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static Void downloadTask(String downloadUrl, Context context) {
        try {
            URL url = new URL(downloadUrl);
            URLConnection connection = url.openConnection();
            // Reading a header makes the connection connect, so this call does the network round
            // trip that fetches only the headers.
            String disposition = connection.getHeaderField("Content-Disposition");
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            // Example: `attachment; filename="report.pdf"` becomes `"report.pdf"` after the first
            // '=', then `report.pdf` once the surrounding quotes are stripped. A missing header
            // leaves disposition null, and the exception goes to the catch below.
            String fileName = disposition.substring(disposition.indexOf("=") + 1);
            fileName = fileName.replaceAll("^\"|\"$", "");
            // Keeps only the last path segment, so `../docs/a.pdf` becomes `a.pdf` and the file
            // stays inside Downloads.
            fileName = new File(fileName).getName();
            if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                throw new IllegalArgumentException("Invalid file name in Content-Disposition");
            }
            AppUtils.enqueueDownload(downloadUrl, fileName, context);
            downloadedFileName = fileName;
        } catch (Exception e) {
            AddLogger.debug(TAG, e.getMessage());
            // Dialogs must be touched on the main thread, so the dismiss is posted there instead
            // of running on this io thread.
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(AppUtils::dismissProgressDialog);
        }
        return null;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getRelativeDateLabel(Context context, Date date) {
        Calendar calendar = Calendar.getInstance();
        long currentTimeInMilli = calendar.getTimeInMillis();
        calendar.setTime(date);
        long lastUpdateTiMilli = calendar.getTimeInMillis();
        // Positive for past dates and negative for future ones; hours and minutes use the absolute
        // value, while days keep the sign.
        long diff = currentTimeInMilli - lastUpdateTiMilli;
        float daysDiff = diff / Float.valueOf(24 * 60 * 60 * 1000);
        long hoursDiff = Math.abs(diff) / (60 * 60 * 1000);
        long minutesDiff = Math.abs(diff) / (60 * 1000);

        String result;
        // Worked cases: 30 seconds or 1 minute gives "Just Now"; 45 minutes gives "45 minutes
        // ago"; 90 minutes gives hoursDiff 1, but minutesDiff 90 exceeds 60, so it falls to the
        // plural with 1.
        if (daysDiff < 1) {
            if (hoursDiff < 1 && minutesDiff <= 1) {
                result = "Just Now";
            } else if (hoursDiff <= 1 && minutesDiff <= 60) {
                result = minutesDiff + " minutes ago";
            } else if (hoursDiff < 24) {
                result = context.getResources().getQuantityString(R.plurals.assessment_date_format, (int) hoursDiff, (int) hoursDiff);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
                result = format.format(date).toUpperCase(Locale.getDefault());
            }

        } else if (daysDiff <= 2) {
            result = "Yesterday";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
            result = format.format(date);
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTimestamp() {
        // Uses the default locale and zone; z prints the short zone name and zzzz the long name in
        // brackets.
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss z [zzzz]");
        return format.format(Calendar.getInstance().getTime());
    }

    public static String getMimeType(String fileUrl) {
        // Takes the text after the last '.', or the whole string when there is no dot (-1 + 1 =
        // 0). A trailing query such as "a.pdf?x=1" yields "pdf?x=1" and matches nothing.
        String type = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
        StringBuilder retVal = new StringBuilder();
        if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg")) {
            retVal.append("image/jpeg");
        } else if (type.equalsIgnoreCase("png")) {
            retVal.append("image/png");
        } else if (type.equalsIgnoreCase("bmp")) {
            retVal.append("image/bmp");
        } else if (type.equalsIgnoreCase("gif")) {
            retVal.append("image/gif");
        } else if (type.equalsIgnoreCase("webp")) {
            retVal.append("image/webp");
        } else if (type.equalsIgnoreCase("pdf")) {
            retVal.append("application/pdf");
        } else if (type.equalsIgnoreCase("doc")) {
            retVal.append("application/msword");
        } else if (type.equalsIgnoreCase("docx")) {
            retVal.append("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        } else if (type.equalsIgnoreCase("xls")) {
            retVal.append("application/vnd.ms-excel");
        } else if (type.equalsIgnoreCase("xlsx")) {
            retVal.append("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        } else if (type.equalsIgnoreCase("ppt")) {
            retVal.append("application/vnd.ms-powerpoint");
        } else if (type.equalsIgnoreCase("pptx")) {
            retVal.append("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        }
        // Unknown extensions give an empty string, never null.
        return retVal.toString();
    }

    public static String formatUtcDate(Date date) {
        return formatDateInZone(date, "UTC");
    }

    public static String formatDateInZone(Date date, String zoneName) {
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // TimeZone.getTimeZone falls back to GMT for an unrecognised id rather than throwing.
        TimeZone timeZone = TimeZone.getTimeZone(zoneName);
        simpleDateFormat.setTimeZone(timeZone);
        return simpleDateFormat.format(date);
    }

    /* ---------- YouTube video id helpers ---------- */

    public static String getYoutubeApiKey(Context context) {
        // Stays null when the manifest has no meta-data, the entry is absent, or the package
        // lookup throws.
        String apiKey = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                apiKey = bundle.getString("com.dratetia.aquila.key.youtube");
            }
        } catch (Exception e) {
            AddLogger.error(TAG, e.getMessage());
        }
        return apiKey;
    }

    /**
     * Extracts the YouTube video id. Supports formats like:
     * - https://www.youtube.com/watch?v=ID
     * - https://youtu.be/ID
     * Returns null when input is invalid or not a YouTube URL.
     */

    public static String getYoutubeVideoId(String youtubeVideoUrl) {

        String youtubeId = null;
        try {
            // A scheme-less string like "youtu.be/abc" parses with no scheme or host, so it
            // returns null below.
            Uri uri = parseUri(youtubeVideoUrl);
            if (uri != null) {
                String scheme = uri.getScheme();

                if (TextUtils.isEmpty(scheme)) {
                    // no scheme, no YouTube parsing
                    return null;
                }

                String host = uri.getHost();
                if (TextUtils.isEmpty(host)) {
                    return null;
                }
                host = host.trim().toLowerCase();

                String lastPathSegment = uri.getLastPathSegment();

                // endsWith lets subdomains such as m.youtube.com match. For a watch URL the id is
                // the v query parameter, e.g. watch?v=abc gives "abc"; on youtu.be, "/abc" gives
                // "abc" as the last segment.
                if (host.endsWith("youtube.com")) {
                    if ("watch".equalsIgnoreCase(lastPathSegment)) {
                        youtubeId = uri.getQueryParameter("v");
                    }
                } else if (host.endsWith("youtu.be")) {
                    youtubeId = lastPathSegment;
                }
            }
        } catch (Exception e) {
            AddLogger.error(TAG, e.getMessage());
        }
        return youtubeId;
    }

    public static Uri parseUri(String url) {
        try {
            // Null or empty input returns null without calling Uri.parse.
            if (!TextUtils.isEmpty(url)) {
                return Uri.parse(url);
            }
        } catch (Throwable ignore) {
            // parsing errors yield null
        }
        return null;
    }


    /* ---------- File download helpers ---------- */

    public static void enqueueDownload(String url, String fileName, Context context) {
        fileOpened = false;
        // Creates the public Downloads directory if needed, because the request below targets it
        // by name.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        if (downloadManager != null) {
            try {
                // If enqueue throws, the dialog is dismissed and the method returns before any
                // receiver is registered.
                downloadManager.enqueue(request);
            } catch (Exception e) {
                AddLogger.debug(TAG, "Error occurred while downloading");
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(AppUtils::dismissProgressDialog);
                return;
            }
        }

        // This receiver reacts to the first completion broadcast it gets and does not compare
        // download ids; it unregisters itself at once, so it fires only once.
        BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    context.unregisterReceiver(this);
                    AppUtils.dismissProgressDialog();
                    // The name check stops a receiver from an earlier, replaced download from
                    // opening a file that is not the latest one.
                    if (!AppUtils.isFileOpened() && AppUtils.getDownloadedFileName().equals(fileName)) {
                        AppUtils.openDownloadedFile(fileName, ctxt);
                        // Clearing the name keeps any other pending receiver from opening the file
                        // again.
                        AppUtils.setDownloadedFileName(null);
                    }
                }
            }
        };

        // Registered on the caller's context, the same context the receiver later unregisters
        // from.
        context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public static void openDownloadedFile(String fileName, Context context) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + fileName);

        // The authority is the package name plus ".fileprovider.provider" and must match a
        // provider declared in the manifest, or this call throws.
        Uri uri = FileProvider.getUriForFile(
                context, context.getPackageName() + ".fileprovider.provider", file);

        String type = context.getContentResolver().getType(uri);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // Grants the viewing app temporary read access to the content URI; without it the viewer
        // cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            AlertDialog alertDialog = new AlertDialog.Builder(
                    new ContextThemeWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle)).create();
            alertDialog.setTitle("Alert!");
            alertDialog.setMessage("File cannot open with existing applications");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                    (dialog, which) -> dialog.dismiss());
            // An alert cannot be shown on a finishing or destroyed activity, so it is skipped
            // there; other contexts show it directly.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    alertDialog.show();
                }
            } else {
                alertDialog.show();
            }
        }
        // Set even when no viewer was found, so a later completion broadcast will not try again.
        fileOpened = true;
    }

    public static Spanned fromHtml(String source) {
        Spanned result;
        // Null or empty input returns an empty SpannableString. Otherwise flag 0 selects legacy
        // HTML mode, no image getter is given, and the tag handler built from the same source
        // receives tags the parser does not know.
        if (source != null && source.length() > 0) {
            PlaceholderTagHandler placeholderTagHandler =
                    new PlaceholderTagHandler(source);
            result = HtmlCompat.fromHtml(source, 0, null, placeholderTagHandler);
        } else {
            source = "";
            result = new SpannableString(source);
        }
        return result;
    }

    public static String getOrdinalSuffix(int day) {
        String[] suffixes =
                new String[]{"th ", "st ", "nd ", "rd ", "th ", "th ", "th ", "th ", "th ", "th "};
        // Examples: 1 gives "1st ", 22 gives "22nd ", 13 gives "13th ", and 111 (111 % 100 = 11)
        // gives "111th ". Each result ends with a space.
        switch (day % 100) {
            case 11:
            case 12:
            case 13:
                return day + "th ";
            default:
                // A negative day makes day % 10 negative, and the array lookup throws.
                return day + suffixes[day % 10];
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String getRelativeTimeLabel(Context context, Date date) {
        Calendar calendar = Calendar.getInstance();
        long currentTimeInMilli = calendar.getTimeInMillis();
        calendar.setTime(date);
        long lastUpdateTiMilli = calendar.getTimeInMillis();
        long diff = currentTimeInMilli - lastUpdateTiMilli;
        float daysDiff = diff / Float.valueOf(24 * 60 * 60 * 1000);
        long hoursDiff = Math.abs(diff) / (60 * 60 * 1000);
        long minutesDiff = Math.abs(diff) / (60 * 1000);

        String result;
        if (daysDiff < 1) {
            if (hoursDiff < 1 && minutesDiff < 1) {
                result = "Just now";
            } else if (hoursDiff <= 1 && minutesDiff <= 60) {
                result = minutesDiff + " minutes ago";
            } else if (hoursDiff < 24) {
                result = context.getResources().getQuantityString(R.plurals.assessment_date_format, (int) hoursDiff, (int) hoursDiff);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
                result = format.format(date).toUpperCase(Locale.getDefault());
            }

        } else if (daysDiff <= 2) {
            result = "Yesterday";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
            result = format.format(date);
        }
        return result;
    }

    static AlertDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Both callers post this to the main thread or already run there, because dialogs must be
     * dismissed on the UI thread.
     */
    private static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    static String getDownloadedFileName() {
        return downloadedFileName;
    }

    static boolean isFileOpened() {
        return fileOpened;
    }

    static void setDownloadedFileName(String downloadedFileName) {
        AppUtils.downloadedFileName = downloadedFileName;
    }
}
