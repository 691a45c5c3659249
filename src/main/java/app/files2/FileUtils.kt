/*
 * Copies content referenced by a Uri into the app's cache directory under the content's display
 * name, returning the copied File or null. copyUriToCache reads the bytes through a file
 * descriptor from the ContentResolver, names the target through the queryDisplayName extension,
 * and copies the bytes with ByteStreams.
 */
package app.files2

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import app.assessment2.AddLogger
import com.google.common.io.ByteStreams
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileUtils {

    private val TAG: String = FileUtils::class.java.simpleName

    /**
     * Copy a file from a given URI into the application's cache directory.
     */
    fun copyUriToCache(context: Context?, uri: Uri?): File? {
        // This stays null when context or uri is null and is reset to null on any failure, so
        // callers treat null as no copy.
        var outputFile: File? = null
        if (context != null && uri != null) {
            var `is`: InputStream? = null
            var os: FileOutputStream? = null
            try {
                val contentResolver = context.contentResolver
                val parcelFileDescriptor = contentResolver?.openFileDescriptor(uri, "r", null)
                val fileDescriptor = parcelFileDescriptor!!.fileDescriptor
                `is` = FileInputStream(fileDescriptor)
                val cacheDir = context.cacheDir
                // Wrapping the display name in File(...).name keeps only its last path segment.
                val target = File(cacheDir, File(context.contentResolver.queryDisplayName(uri)).name)
                // Comparing canonical paths rejects any name whose resolved location is not
                // directly inside the cache directory, such as "..", before anything is written.
                if (target.canonicalFile.parentFile != cacheDir.canonicalFile) {
                    throw IOException("Invalid file name")
                }
                outputFile = target
                os = FileOutputStream(outputFile)
                ByteStreams.copy(`is`, os)
            } catch (e: Exception) {
                AddLogger.error(TAG, "File not found.Please try with another file")
                outputFile?.delete()
                outputFile = null
            } finally {
                // The streams are flushed and closed whether or not the copy succeeded.
                os?.flush()
                `is`?.close()
                os?.close()
            }
        }
        return outputFile
    }

    /**
     * Query the [ContentResolver] for the display name of the file at a given URI.
     */
    fun ContentResolver.queryDisplayName(fileUri: Uri): String {
        var displayName: String = ""
        // Queries all columns and reads DISPLAY_NAME from the first row.
        val fileCursor = query(fileUri, null, null, null, null)
        if (fileCursor != null) {
            val columnIndex = fileCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            fileCursor.moveToFirst()
            displayName = fileCursor.getString(columnIndex)
            fileCursor.close()
        }
        return displayName
    }

}
