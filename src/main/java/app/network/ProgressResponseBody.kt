/*
 * Wraps a response body so that reading it posts download progress, tagged with id, to a LiveData.
 * source() wraps the upstream stream once. ProgressSource counts bytes as they pass through and
 * scales the count to a value from 0 to 99.
 */
package app.network

import androidx.lifecycle.MutableLiveData
import com.dratetia.aqua.bookShelf.model.Progress
import okio.Source
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okhttp3.ResponseBody
import okhttp3.MediaType

class ProgressResponseBody(private val upstream : ResponseBody?, val id: String, val progress : MutableLiveData<Progress> ) : ResponseBody() {
    private var cachedSource: BufferedSource? = null

    @Suppress("NAME_SHADOWING")
    override fun source(): BufferedSource {
        // Caching keeps repeated source() calls on one stream and one byte counter; a null
        // upstream makes the !! throw here.
        if (cachedSource == null) {
            cachedSource = wrapSource(upstream!!.source()).buffer()
        }

        return cachedSource!!
    }

    private fun wrapSource(source: Source): Source {
        return ProgressSource(source);
    }

    override fun contentLength(): Long {
        // A null upstream reports 0, which ProgressSource treats as unknown length.
        return upstream?.contentLength() ?: 0L
    }

    override fun contentType(): MediaType? {
        return upstream?.contentType() ?: null
    }

    inner class ProgressSource(delegate: Source) : ForwardingSource(delegate) {
        private var bytesRead = 0L

        override fun read(sink: Buffer, byteCount: Long): Long {
            val bytesRead = super.read(sink, byteCount)
            // The -1 returned at end of stream is counted as 0 so the total does not shrink.
            val readCount = if(bytesRead != -1L) bytesRead else 0L
            this.bytesRead += readCount

            if(contentLength() > 0) {
                // Example: 500 of 1000 bytes gives 500 * 99 / 1000 = 49, and a full read gives 99;
                // values 0 and 1 are not posted.
                val localProgress = (this.bytesRead * 99) / contentLength()
                if (localProgress > 1)
                    progress.postValue(Progress(id, localProgress))
            } else {
                // With unknown length, every read posts a fixed 10.
                progress.postValue(Progress(id, 10L))
            }
            return bytesRead
        }
    }
}
