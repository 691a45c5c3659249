/*
 * Copies attachments into the app's cache directory as files: bitmaps are written as PNG, and
 * content URIs are streamed into a file named after the provider's display name. When no usable
 * name exists, names come from the TimeService clock plus an extension that getFileExtension maps
 * from the URI's MIME type. cacheFileFor keeps any chosen name inside the cache directory.
 * clearCache wipes and recreates the same directory that every write goes into.
 */
package com.melvivik.sdk.mojo.social.base.utils.files

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

import com.melvivik.sdk.mojo.social.base.utils.time.TimeService

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

internal class AttachmentsTempCache(
    private val context: Context,
    private val timeService: TimeService = TimeService
) {
    private val mimeTypeMap: MimeTypeMap = MimeTypeMap.getSingleton()
    private val cacheDir = context.cacheDir
    private val contentResolver = context.contentResolver

    @Throws(IOException::class)
    fun bitmapToFile(bitmap: Bitmap): File {
        val file = File(cacheDir, timeService.systemTimeMillis.toString() + ".$EXTENSION_PNG")
        file.createNewFile()
        lateinit var byteOutputStream: ByteArrayOutputStream
        lateinit var outputStream: OutputStream
        try {
            byteOutputStream = ByteArrayOutputStream()
            outputStream = FileOutputStream(file)
            // PNG is lossless, so the quality argument 0 has no effect, and a false return becomes
            // an IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteOutputStream)) {
                throw IOException("Bitmap compression failed")
            }
            // The whole PNG is buffered in memory and then written to the file in one call.
            outputStream.write(byteOutputStream.toByteArray())
            outputStream.flush()
        } catch (e: Exception) {
            // Failures are printed, the file is deleted and the error is rethrown.
            e.printStackTrace()
            file.delete()
            // Exceptions that are not IO exceptions are wrapped, so callers only ever see
            // IOException, as the @Throws declares.
            throw if (e is IOException) e else IOException(e)
        } finally {
            byteOutputStream.close()
            outputStream.close()
        }
        return file
    }

    fun getFileName(uri: Uri): String {
        var result: String? = null
        // Only content URIs are queried, and other schemes go straight to the timestamp fallback;
        // a null scheme compares as not equal.
        if (uri.scheme.equals(ContentResolver.SCHEME_CONTENT, ignoreCase = true)) {
            contentResolver.query(uri, null, null, null, null).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    // A missing DISPLAY_NAME column (index -1) leaves result null.
                    result = if (index < 0) null else cursor.getString(index)
                }
            }
        }
        // Fall back to a timestamp name with the extension derived from the MIME type
        return result ?: (timeService.systemTimeMillis.toString() + EXTENSION_DELIMITER + (getFileExtension(uri) ?: ""))
    }

    fun uriToFile(uri: Uri): File {
        val originalFileName = getFileName(uri)
        // cacheFileFor picks the real path; if a file with that name already exists, createNewFile
        // returns false and FileOutputStream overwrites it.
        val file = cacheFileFor(originalFileName, uri)
        file.createNewFile()
        lateinit var outputStream: OutputStream
        var inputStream: InputStream? = null
        try {
            val buffer = ByteArray(BUFF_SIZE)
            outputStream = FileOutputStream(file)
            inputStream = contentResolver.openInputStream(uri)
            var reading = true
            // Copies in BUFF_SIZE chunks until read returns -1.
            while (reading) {
                val len = inputStream?.read(buffer)
                if (len != -1) {
                    outputStream.write(buffer, 0, len!!)
                } else {
                    reading = false
                }
            }
            outputStream.flush()
        } catch (e: Exception) {
            // Copy errors are only printed, and the file is still returned, possibly partial or
            // empty.
            e.printStackTrace()
        } finally {
            inputStream?.close()
            outputStream.close()
        }
        return file
    }

    fun clearCache() {
        // Deletes every cached attachment, including files handed out earlier, then recreates the
        // empty directory so later writes still have a target.
        cacheDir.deleteRecursively()
        cacheDir.mkdirs()
    }

    private fun cacheFileFor(fileName: String, uri: Uri): File {
        // Taking File(name).name strips any directory part, e.g. "a/b/c.txt" becomes "c.txt".
        val baseName = File(fileName).name
        val candidate = File(cacheDir, baseName)
        // An empty name, a dot name, or a name whose canonical parent is not the cache directory
        // gets a timestamp name instead, e.g. "12345.pdf", or "12345." when the MIME type is
        // unknown.
        if (baseName.isEmpty() || baseName == "." || baseName == ".." ||
            candidate.canonicalFile.parentFile != cacheDir.canonicalFile
        ) {
            return File(cacheDir, timeService.systemTimeMillis.toString() + EXTENSION_DELIMITER + (getFileExtension(uri) ?: ""))
        }
        return candidate
    }

    fun getFileExtension(uri: Uri): String? {
        // Returns null when the provider reports no type or the type has no known extension.
        return mimeTypeMap.getExtensionFromMimeType(contentResolver.getType(uri))
    }
}
