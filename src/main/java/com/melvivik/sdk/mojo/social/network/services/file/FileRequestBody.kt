/*
 * Wraps a local file as an OkHttp request body that streams its bytes and reports progress after
 * each chunk.
 */
package com.melvivik.sdk.mojo.social.network.services.file

import android.webkit.MimeTypeMap
import okio.BufferedSink
import okio.source
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import java.io.File

internal class FileRequestBody(
    private val file: File,
    var mediaType: MediaType? = null,
    private val progressListener: ((progress: Long, total: Long) -> Unit)? = null
) : RequestBody() {

    /**
     * An explicit mediaType wins. Otherwise the MIME type comes from the file extension, which
     * gives null for unknown extensions.
     */
    override fun contentType() = mediaType ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)?.toMediaType()

    /**
     * This is read once at construction, so progress totals use the file size at that moment.
     */
    private val size: Long = file.length()

    // Streams the file straight into the sink's buffer, reporting progress after each chunk.
    override fun writeTo(sink: BufferedSink) {
        var totalWrote = 0L
        file.source().use { source ->
            while (true) {
                // Each pass moves at most 8192 bytes. A 20,000-byte file read in full chunks
                // reports 8192, 16384, then 20000.
                val read = source.read(sink.buffer, 8 * 1024)
                if (read == -1L) break
                totalWrote += read
                sink.flush()
                progressListener?.invoke(totalWrote, size)
            }
        }
    }
}
