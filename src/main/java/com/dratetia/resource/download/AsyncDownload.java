/*
 * Downloads one URL to a local file on a background thread and can resume from a byte offset with
 * an HTTP Range request. It reports start, progress, completion, errors and pause to a
 * DownloadCallback. doInBackground encodes the URL when needed, follows up to 12 redirects by
 * hand, then streams 4 KB chunks into the file and checks free space before each write.
 * onPostExecute reads its Boolean result and the errorCode field, both set on the worker thread,
 * to choose which callback to fire. The connection and both streams are kept in fields so that the
 * finally block and onCancelled can both close them.
 */
package com.dratetia.resource.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;

public class AsyncDownload extends AsyncTask<String, Integer, Boolean> {

    /**
     * Expected total size in bytes. It stays 0 until a response arrives and is -1 when the server
     * sends no length; in either case no progress is published.
     */
    public long lengthOfFile=0;
    private static final String COOKIE = "Cookie";
    private static final String RANGE = "Range";
    private static final int MAX_REDIRECT_COUNT = 12;

    public static final int ERROR_OUTOFDISKSPACE = 111;
    public static final int ERROR_NETWORK_CONNECTIVITY = 112;
    /**
     * 500 × 1024 × 1024 = 524,288,000 bytes, which still fits in an int.
     */
    public static final int FREESPACE_BUFFER =500 * (1024 * 1024); //free disk space, 500 in MB

    /**
     * 0 means no specific error, so a false result then maps to the generic "Download Failed"
     * completion.
     */
    public int errorCode = 0;

    private String sourceUrl;
    private DownloadCallback callback;

    private String destination;


    private String ssoCookie;

    /**
     * Starts at the caller's resume offset and grows by each chunk written. onDownloadPaused
     * reports it so that a later task can resume from there.
     */
    public long totalDownloadedSize;

    private static final String TAG = "AsyncDownload";
    private InputStream inStream  = null;
    private FileOutputStream outStream = null;
    private HttpURLConnection connection = null;

    public AsyncDownload(String url, String destinationFile, long downloadedSize, DownloadCallback callback, String cookie) {
        super();
        this.sourceUrl = url;
        this.totalDownloadedSize = downloadedSize;
        this.destination = destinationFile;
        this.callback = callback;
        this.ssoCookie = cookie;
    }

    /**
     * The product is taken in long, so 1,000,000 blocks × 4096 bytes = 4,096,000,000 does not
     * overflow.
     */
    private long getFreeSpace(){
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableBlocks = statFs.getAvailableBlocks();
        long blockSizes =  statFs.getBlockSize();
        long freeBytes = availableBlocks * blockSizes;

        return freeBytes;
    }

    /**
     * The varargs are ignored; the URL always comes from the constructor.
     */
    protected Boolean doInBackground(String... sUrl) {
        try {
            boolean handleRedirect;
            String urlString;

            //Encode the source Url if it is not already encoded.
            if (sourceUrl.equals(URLDecoder.decode(sourceUrl,"UTF-8"))) {
                // If decoding leaves the string unchanged, it has no escapes, so the
                // multi-argument URI constructor quotes illegal characters such as a space to %20.
                // An already-escaped URL is used as is, so it is not encoded twice.
                URL url = new URL(sourceUrl);
                URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                        url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                urlString = uri.toString();
            }
            else
                urlString = sourceUrl;

            byte data[] = new byte[4096];
            int count;
            int nRedirectCount = 0;

            do {
                handleRedirect = false;
                // Each pass opens a fresh connection and sends Range and Cookie again, so a
                // redirect target also receives the resume offset and the cookie.
                connection = (HttpURLConnection) new URL(urlString).openConnection();
                connection.setDoInput(true);
                connection.setRequestProperty(RANGE, "bytes=" + totalDownloadedSize + "-");
                connection.setRequestProperty(COOKIE, ssoCookie);
                connection.connect();

                int statusCode = connection.getResponseCode();
                // Only 301, 302 and 303 are followed. Any other status ends the loop and is
                // treated as the final response.
                handleRedirect = ((statusCode == 301) || (statusCode == 302) || (statusCode == 303));
                if (handleRedirect) {
                    // The count is incremented before the comparison, so 12 redirects are followed
                    // and the 13th fails with errorCode still 0.
                    if (++nRedirectCount > MAX_REDIRECT_COUNT) {
                        Log.e(TAG, "Too many redirects");
                        return false;
                    }

                    urlString = connection.getHeaderField("Location");

                    connection.disconnect();
                }
            } while (handleRedirect);


            lengthOfFile = connection.getContentLength();
            // For a 206 response the content length covers only the remaining bytes. For example,
            // offset 1000 plus 4000 remaining gives 5000, so percentages cover the whole file. Any
            // other response restarts the count at 0.
            boolean resumed = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (!resumed)
                totalDownloadedSize = 0;
            else if (lengthOfFile > 0)
                lengthOfFile += totalDownloadedSize;

            Log.e(TAG, "Downloading file of size " + this.lengthOfFile + ", space remaining " + getFreeSpace());

            inStream = connection.getInputStream();

            File destinationFile = new File(destination);

            if (!destinationFile.exists())
                destinationFile.createNewFile();

            // Append mode only when the server honoured the range, so resumed bytes follow the ones already on disk.
            outStream = new FileOutputStream(destinationFile, resumed);

            // The loop ends at end of stream, where read returns -1, or on cancellation. A
            // cancelled task still reaches return true, but AsyncTask then calls onCancelled
            // instead of onPostExecute.
            while ((count = inStream.read(data)) > 0 && !isCancelled()) {

                //check for free disk space.
                if (getFreeSpace() < FREESPACE_BUFFER) {
                    // The check runs before the chunk is counted or written, so on this path
                    // totalDownloadedSize still matches the bytes on disk.
                    Log.e(TAG, "Out of disk space");
                    errorCode = ERROR_OUTOFDISKSPACE;
                    return false;
                }

                // The progress percentage is computed in long, so 2500 × 100 / 5000 gives 50
                // without overflow on large files.
                totalDownloadedSize += count;

                // publishing the progress....
                if (lengthOfFile > 0)
                    publishProgress((int) (totalDownloadedSize * 100 / lengthOfFile));

                // writing data to file
                outStream.write(data, 0, count);
            }
        }
        catch(UnknownHostException uhe) {
            //Device has no network connectivity
            errorCode = ERROR_NETWORK_CONNECTIVITY;
            // UnknownHostException has to be caught before the general Exception, because it would
            // otherwise be swallowed there.
            return false;
        }
        catch (Exception e) {
            Log.e(TAG,"Error downloading file. " + e.getMessage());
            return false;

        } finally {
            // This block runs on every exit, including the early returns. If closing throws, its
            // return false replaces whatever the method was about to return.
            try {
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }

                if (inStream != null) {
                    inStream.close();
                    inStream = null;
                }

                if (outStream != null) {
                    outStream.close();
                    outStream = null;
                }

            } catch (Exception e) {
                Log.e(TAG,"Error downloading file. " + e.getMessage());
                return false;
            }
        }
        return true;
    }


    protected void onCancelled(Boolean result) {
        super.onCancelled(result);
        // Reports the current offset and total so that the caller can resume later. The fields are
        // nulled only in the finally block of doInBackground, so they may already be null here.
        this.callback.onDownloadPaused(sourceUrl, totalDownloadedSize, lengthOfFile);
        try {
            if (inStream != null)
                inStream.close();

            if (outStream != null)
                outStream.close();

        }  catch (Exception e){
            Log.e(TAG,"Error:" + e.getMessage());
        }
    }

    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // False is split by errorCode: the two known codes go to onDownloadError and everything
        // else to a failed onDownloadComplete.
        if (result) {
            callback.onDownloadComplete(sourceUrl, true, null);
        }
        else {
            //There is an error downloading the file
            if (errorCode == ERROR_OUTOFDISKSPACE) {
                callback.onDownloadError(sourceUrl, errorCode, "Out of disk space");
            }
            else if (errorCode == ERROR_NETWORK_CONNECTIVITY) {
                callback.onDownloadError(sourceUrl, errorCode, "Network connectivity");
            }
            else {
                callback.onDownloadComplete(sourceUrl, false, "Download Failed");
            }
        }
    }

    protected void onProgressUpdate(Integer... progress) {
        // progress[0] is the single percentage passed by publishProgress.
        this.callback.onDownloadProgress(sourceUrl, progress[0]);
    }

    @Override
    protected void onPreExecute() {
        // AsyncTask calls this on the main thread before doInBackground starts.
        callback.onDownloadStarted(sourceUrl);
    }
}
