/*
 * Clears shown notifications through both the compat manager and the platform manager. Separately,
 * it deletes a stored notification file under the app's data directory after logging its contents.
 */
package app.notify

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.util5.DeviceInfo2
import timber.log.Timber
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

class NotificationCleaner {

    fun cancelAllNotifications(context: Context) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        NotificationManagerCompat.from(context).cancelAll()
        notificationManager.cancelAll()
    }

    fun purgeStoredNotifications(context: Context?) {
        val pathToFile = buildStoragePath(context)
        val lastContent = readFileContents(pathToFile)
        Timber.tag("Existing notifications").d("Content $lastContent")
        // A null result means the file was absent. A read error still returns the text read so
        // far, so in that case the file is still deleted.
        if (lastContent != null) {
            DeviceInfo2.deleteFile(pathToFile)
        }
    }

    private fun buildStoragePath(context: Context?): String {
        // If the context is null, the path starts with the text null instead of a directory.
        return StringBuilder().append(context?.applicationInfo?.dataDir).append(
            File.separator
        ).append("Aqua").append(File.separator).append("SR_NOTIFICATION.json")
            .toString()
    }

    private fun readFileContents(file: String): String? {
        var fileContent: String? = null
        Timber.d("readFile(): %s", file)
        if (DeviceInfo2.fileExists(file)) {
            val buffer = File(file)
            val sb = StringBuilder()
            try {
                val br = BufferedReader(FileReader(buffer))
                var line: String? = br.readLine()
                // Every line gets a trailing newline, so file text "a\nb" comes back as "a\nb\n".
                while (line != null) {
                    sb.append(line)
                    sb.append('\n')
                    line = br.readLine()
                }
                br.close()
            } catch (e: IOException) {
                Timber.tag("Notification#readFile").e(e)
            }
            fileContent = sb.toString()
        }
        return fileContent
    }
}
