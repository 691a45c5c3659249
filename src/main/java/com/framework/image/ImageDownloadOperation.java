/*
 * Fetches one image URL on an AsyncTask worker thread, decodes it into a Bitmap and reports the
 * result through the callback given at construction. Calling execute() starts it, and the callback
 * runs on the worker thread because doInBackground calls it directly.
 */
package com.framework.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.framework.util.PSNLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageDownloadOperation extends AsyncTask<Void, Void, Void> {
	
	public interface ImageDownloadOperationCallback {
		public void onImageDownloaded(String imageURL, Bitmap bitmap, String failureReason);
	}
	
	String url;
	ImageDownloadOperationCallback callback;

	public ImageDownloadOperation(String imageLocation, ImageDownloadOperationCallback callback) {
		this.callback = callback;
		this.url = imageLocation;
	}

	@Override
	protected void onPreExecute() {
	}

	private void downloadImage() {
		
		Bitmap bitmap = null;
		InputStream stream = null;
		try {
			// The result of URL.getContent is cast to InputStream; any other content type throws
			// ClassCastException, which the catch below turns into a failed result.
			stream = (InputStream) new URL(this.url).getContent();
			bitmap = BitmapFactory.decodeStream(stream);
			
			PSNLog.print("ImageUtil", bitmap != null ? "bitmap available" : "not available");
		} catch (Exception e) {
			PSNLog.print("ImageUtil", e.getLocalizedMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
		}

		// failureReason is null exactly when a bitmap was decoded.
		this.callback.onImageDownloaded(this.url, bitmap, bitmap != null ? null : "Image Download Error");
	}

	@Override
	protected Void doInBackground(Void... params) {
		downloadImage();
		return null;
	}
}
