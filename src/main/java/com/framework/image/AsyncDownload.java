package com.framework.image;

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

/**
 * Downloads sourceUrl into destination, resuming after totalDownloadedSize bytes, and reports to
 * the callback from the main thread.
 */
public class AsyncDownload extends AsyncTask<String, Integer, Boolean>
{
	public static final int ERROR_OUTOFDISKSPACE = 111;
	public static final int ERROR_NETWORK_CONNECTIVITY = 112;
	/**
	 * 500 * 1024 * 1024 = 524,288,000 bytes; the download stops once free space drops below this.
	 */
	public static final int FREESPACE_BUFFER = 500 * 1024 * 1024;

	//Redirect count.
	private static final int MAX_REDIRECT_COUNT = 12;
	//Auth cookie header key.
	private static final String COOKIE = "Cookie";
	//Partial download header key.
	private static final String RANGE = "Range";
	//Logging tag.
	private static final String TAG = "AsyncDownload";

	private String sourceUrl;
	private String destination;
	private DownloadCallback callback;
	private String ssoCookie;
	private InputStream inStream=null;
	private FileOutputStream outStream=null;
	private HttpURLConnection connection = null;
	public long lengthOfFile=0;
	/**
	 * Set only for low disk space or an unknown host; other failures leave it 0 and end in
	 * onDownloadComplete with false.
	 */
	public int errorCode = 0;
	public long totalDownloadedSize;

	public AsyncDownload(String sourceUrl, String destination, long totalDownloadedFileSize, DownloadCallback callback,String ssoCookie) {
		super();
		this.sourceUrl = sourceUrl;
		this.totalDownloadedSize = totalDownloadedFileSize;
		this.destination = destination;
		this.callback = callback;
		this.ssoCookie = ssoCookie;
	}

	private long getFreeSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Both factors are widened to long before multiplying so large volumes don't overflow int.
		return (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		try {
			//Encode the url if it is not already encoded.
			String uri = sourceUrl;
			// A URL that decodes to itself has no percent escapes yet; rebuilding it through the
			// multi-argument URI constructor quotes illegal characters, e.g. a space becomes %20.
			if (uri.equals(URLDecoder.decode(uri, "UTF-8"))) {
				URL urlObject = new URL(uri);
				URI uriObject = new URI(urlObject.getProtocol(), urlObject.getUserInfo(), urlObject.getHost(), urlObject.getPort(), urlObject.getPath(), urlObject.getQuery(), urlObject.getRef());
				uri = uriObject.toString();
			}

			boolean isRedirect = false;
			int redirectCount = 0;
			byte buffer[]=new byte[4096];
			do {
				// Send request and open connection.
				connection = (HttpURLConnection)new URL(uri).openConnection();
				connection.setDoInput(true);
				//Set the range to resume the download if connection broke inbetween.
				connection.setRequestProperty(RANGE,"bytes="+totalDownloadedSize+"-");
				//Cookie based authentication.
				connection.setRequestProperty(COOKIE, ssoCookie);

				connection.connect();
				int responseCode=connection.getResponseCode();
				// Only 301, 302 and 303 are followed, each time with the same Range and Cookie
				// headers; the 13th redirect gives up.
				isRedirect = responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER;
				if (isRedirect == true) {
					redirectCount++;
					if (redirectCount > MAX_REDIRECT_COUNT) {
						Log.e(TAG,"Too many redirects");
						return Boolean.valueOf(false);
					}
					uri = connection.getHeaderField("Location");
					connection.disconnect();
				}
			} while (isRedirect);

			//Get length of file.
			lengthOfFile=connection.getContentLength();
			Log.e(TAG,"Downloading file of size "+lengthOfFile+", space remaining "+getFreeSpace());
			inStream=connection.getInputStream();
			File destinationFile = new File(destination);
			if (destinationFile.exists() == false) {
				destinationFile.createNewFile();
			}
			// Opened in append mode so resumed bytes follow those an earlier download already
			// wrote.
			// A 200 answer to a ranged request carries the whole file, so it replaces what is on disk.
			boolean rangeIgnored = totalDownloadedSize > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			if (rangeIgnored) {
				totalDownloadedSize = 0;
			}
			outStream=new FileOutputStream(destinationFile,!rangeIgnored);
			// Content length covers only the bytes still to come; -1 when the server does not send it.
			long expectedSize = lengthOfFile < 0 ? -1 : lengthOfFile + totalDownloadedSize;
			int readCount;
			//read all the bytes and append them to the file, after any bytes an earlier download already wrote.
			while((readCount=inStream.read(buffer)) > 0 && !isCancelled()){
				//Check for free space. If less, raise error and cancel download.
				if (getFreeSpace() < FREESPACE_BUFFER) {
					Log.e(TAG,"Out of disk space");
					errorCode = ERROR_OUTOFDISKSPACE;
					return Boolean.valueOf(false);
				}
                // E.g. 1000 bytes already on disk plus a 4096-byte read gives 5096, which is what
                // onDownloadPaused later reports.
                totalDownloadedSize += readCount;

				// E.g. 500 bytes of 1000 gives progress 50.
				if (expectedSize > 0) {
					int progress = (int) ((totalDownloadedSize * 100) / expectedSize);
					publishProgress(progress);
				}
				outStream.write(buffer, 0, readCount);

			}
		}catch(UnknownHostException e){
			errorCode = ERROR_NETWORK_CONNECTIVITY;
			return Boolean.valueOf(false);
		}catch (Exception e) {
			Log.e(TAG,"Error downloading file. "+ e.getMessage());
			return Boolean.valueOf(false);
		}finally{
			// Runs on every exit path; the streams are nulled so onCancelled does not close them
			// again.
			try{
				if(connection != null) {
					connection.disconnect();
					connection = null;
				}
				if(inStream != null) {
					inStream.close();
					inStream = null;
				}
				if(outStream != null) {
					outStream.close();
					outStream = null;
				}
			}catch (Exception e) {
				Log.e(TAG,"Error downloading file. "+ e.getMessage());
				return Boolean.valueOf(false);
			}
		}
		return Boolean.valueOf(true);
	}

	@Override
	protected void onCancelled(Boolean result) {
		super.onCancelled(result);
		// Passes the bytes written so far, which the caller can hand back as
		// totalDownloadedFileSize to resume.
		callback.onDownloadPaused(sourceUrl, totalDownloadedSize, lengthOfFile);
		try{
			if(inStream != null) {
				inStream.close();
			}
			if(outStream != null) {
				outStream.close();
			}
		}catch(Exception e){
			Log.e(TAG,"Error:"+e.getMessage());
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(result.booleanValue()) {
			callback.onDownloadComplete(sourceUrl, true, null);
		}else {
			// Only the two known error codes go to onDownloadError; everything else is a failed
			// completion.
			switch(errorCode) {
				case ERROR_OUTOFDISKSPACE:
					callback.onDownloadError(sourceUrl, errorCode, "Out of disk space");
					break;
				case ERROR_NETWORK_CONNECTIVITY:
					callback.onDownloadError(sourceUrl, errorCode, "Network connectivity");
					break;
				default:
					callback.onDownloadComplete(sourceUrl, false, "Download Failed");
					break;
			}
		}

	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		callback.onDownloadProgress(sourceUrl, values[0].intValue());
	}
	@Override
	protected void onPreExecute() {
		// Runs on the main thread before doInBackground starts.
		callback.onDownloadStarted(sourceUrl);
	}
}
