package app.network

import androidx.lifecycle.z_2
import com.dratetia.aqua.bookShelf.model.Progress
import dx.c0_2
import dx.f_2
import dx.h_2
import dx.k_2
import dx.p_2
import ow.e0_2
import ow.x_2

class ProgressResponseBody(private val upstream : e0_2?, val id: String, val progress : z_2<Progress> ) : e0_2() {
    private var cachedSource: h_2? = null

    @Suppress("NAME_SHADOWING")
    override fun source(): h_2 {
        // The source is wrapped once and cached, so repeated source() calls share one stream and
        // one byte counter. A null upstream throws here.
        if (cachedSource == null) {
            cachedSource = p_2.d(wrapSource(upstream!!.source()))
        }

        return cachedSource!!
    }

    private fun wrapSource(source: c0_2): c0_2 {
        return ProgressSource(source);
    }

    override fun contentLength(): Long {
        return upstream?.contentLength() ?: 0L
    }

    override fun contentType(): x_2? {
        return upstream?.contentType() ?: null
    }

    inner class ProgressSource(delegate: c0_2) : k_2(delegate) {
        private var bytesRead = 0L

        override fun read(sink: f_2, byteCount: Long): Long {
            val bytesRead = super.read(sink, byteCount)
            val readCount = if(bytesRead != -1L) bytesRead else 0L
            this.bytesRead += readCount

            if(contentLength() > 0) {
                // Scaled to 0..99. For example, 500 of 1000 bytes gives 500 * 99 / 1000 = 49.
                // Values 0 and 1 are not posted, and with an unknown length each read posts 10.
                val localProgress = (this.bytesRead * 99) / contentLength()
                if (localProgress > 1)
                    progress.m(Progress(id, localProgress))
            } else {
                progress.m(Progress(id, 10L))
            }
            return bytesRead
        }
    }
}
