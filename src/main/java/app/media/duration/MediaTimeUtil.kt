/*
 * Formats millisecond durations as zero-padded clock strings and reads a media item's duration
 * through MediaMetadataRetriever, falling back to 0 when the source can't be read.
 */
package app.media.duration

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.assessment2.DisplayUtils

class MediaTimeUtil {

    companion object {
        @JvmStatic
        @SuppressLint("DefaultLocale")
        fun formatMinSec(msec: Long): String {
            // The sub-second remainder is dropped and minutes are not capped, so 125500 gives
            // "02:05" and 3600000 gives "60:00".
            val sec = msec / 1000
            return String.format("%02d", sec / 60) + ":" + String.format("%02d", (sec % 60))
        }

        @SuppressLint("DefaultLocale")
        fun formatHourMinSec(msec: Long): String {
            // For 3725000, sec is 3725 and min is 62, which gives "01:02:05".
            val sec = msec / 1000
            val min = sec / 60
            return String.format("%02d", min / 60) + ":" + String.format("%02d", min % 60) + ":" + String.format(
                "%02d",
                (sec % 60)
            )
        }

        @JvmStatic
        fun getMediaDuration(context: Context, mediaUrl: String): Long {
            var msec = "0"
            // Any URL starting with "http", https included, is read only while the network is
            // connected; offline it returns 0 without opening a retriever.
            if (!mediaUrl.startsWith("http") || DisplayUtils.isNetworkConnected(context)) {
                val retriever = MediaMetadataRetriever()
                try {
                    if (mediaUrl.startsWith("http")) {
                        retriever.setDataSource(mediaUrl, HashMap<String?, String?>())
                    } else {
                        retriever.setDataSource(context, Uri.parse(mediaUrl))
                    }
                    msec = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?: msec // Giving Default value incase of object is null.
                } catch (e: RuntimeException) {
                    // Keep the default value when the source cannot be read.
                } finally {
                    // Released on every path, including after a failed setDataSource.
                    retriever.release()
                }
            }
            return msec.toLong()
        }
    }
}
