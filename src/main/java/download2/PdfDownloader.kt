package download2

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

/**
 * All state lives in the companion, so every caller shares one manager and one last download ID.
 */
class PdfDownloader {
    companion object {
        // ID of the last enqueued download
        private var downloadId: Long = 0

        /**
         * Assigned only inside enqueueDownload; reading it before the first call throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var downloadManager: DownloadManager
        private val downloadDirectory: String = Environment.DIRECTORY_DOWNLOADS

        /**
         * Enqueues a download request using the DownloadManager.
         *
         * @param context The context from which the method is called.
         * @param url The URL of the file to be downloaded.
         * @param headers Extra request headers to send with the download.
         * @param title The title of the download, displayed in the notification.
         * @param directory The directory where the file will be saved.
         * @param fileName The name of the file to be saved.
         * @return Download ID.
         */
         fun enqueueDownload(context: Context, url: String, headers: Map<String, String>?, title: String?, directory: String?, fileName: String?): Long {
             // Convert the download URL to a Uri object
             val downloadUri = Uri.parse(url)

             // Set default values if parameters are null
             val downloadTitle = title ?: "Downloading PDF"
             // The right side still reads the companion's Downloads directory name; from here on
             // the local name hides it.
             val downloadDirectory = directory ?: downloadDirectory
             val downloadFileName = fileName ?: downloadUri.lastPathSegment

             // Create a download request with the provided download URL
             downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
             val request = DownloadManager.Request(downloadUri)

             // Add custom headers to the request
             headers?.let {
                 // Headers are added in the map's iteration order.
                 for ((key, value) in it) {
                     request.addRequestHeader(key, value)
                 }
             }

             // Set additional properties for the download
             request.apply {
                 // Set the title of the download notification
                 setTitle(downloadTitle)

                 // Set the destination file details (directory and filename)
                 setDestinationInExternalFilesDir(context, downloadDirectory, downloadFileName)

                 // Keep the download notification visible, also after completion
                 setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
             }

             // Enqueue the download request and store the download ID
             downloadId = downloadManager.enqueue(request)
             // Also kept in the companion; the next call overwrites it.
             return downloadId
        }
    }
}
