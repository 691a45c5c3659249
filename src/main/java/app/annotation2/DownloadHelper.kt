/*
 * Hands a single file download to the system DownloadManager, which saves it under the app's
 * external Downloads folder, naming it by the url's last path segment. The notification stays
 * visible after the download completes. The returned id is the one DownloadManager assigns, and it
 * is the only handle a caller gets for querying or removing the download.
 */
package app.annotation2

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

object DownloadHelper {

    fun enqueue(
        context: Context,
        url: String,
        headers: Map<String, String>? = null,
        title: String = "Downloading PDF"
    ): Long {
        val downloadUri = Uri.parse(url)
        val downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        // Every header in the map is sent with the request. This is how auth or cookie headers
        // reach a server that the system downloader calls on the app's behalf.
        val request = DownloadManager.Request(downloadUri).apply {
            // Apply dynamic headers if provided
            headers?.forEach { (key, value) ->
                addRequestHeader(key, value)
            }

            setTitle(title)
            setDestinationInExternalFilesDir(
                context,
                Environment.DIRECTORY_DOWNLOADS,
                downloadUri.lastPathSegment
            )
            setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            )
        }

        return downloadManager.enqueue(request)
    }
}
