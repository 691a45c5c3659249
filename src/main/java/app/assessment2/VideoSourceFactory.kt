/*
 * Chooses a VideoSource for a media URL. URLs that yield a YouTube id become a YouTubeSource.
 * Other URLs become an HlsSource or an ExtractorSource, depending on the content type inferred
 * from the URL's file extension, or from the whole URL when it has no extension.
 */
package app.assessment2

import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap
import app.media.ContentTypeUtil
import app.media3.MediaHelper
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.source.ExtractorSource
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.YouTubeSource

object VideoSourceFactory {

    @JvmStatic
    fun createVideoSource(
        mediaId: String?,
        mediaUrl: String,
        isVideoDownloaded: Boolean = false
    ): VideoSource? {
        val youtubeId = MediaHelper.extractYoutubeVideoId(mediaUrl)
        // On the YouTube path, mediaId is not used, and a null result from parseUri throws.
        return if (!TextUtils.isEmpty(youtubeId)) {
            YouTubeSource(youtubeId!!, Content.from(" ")!!, MediaHelper.parseUri(mediaUrl)!!)
        } else {
            // An empty or null mediaId falls back to Content.from with a single space.
            val content =
                if (!TextUtils.isEmpty(mediaId)) Content.from(mediaId) else Content.from(" ")
            // When Content.from returns null, the function returns null instead of a source.
            if (content != null) {
                // getFileExtensionFromUrl drops any query and fragment, so "media/clip.mp4?t=5"
                // gives "mp4", and inferContentType then receives ".mp4".
                val extension = getFileExtension(mediaUrl)
                val mimeType =
                    if (TextUtils.isEmpty(extension)) ContentTypeUtil.inferContentType(mediaUrl) else ContentTypeUtil.inferContentType(
                        ".$extension"
                    )

                // A value of 2 from inferContentType selects HlsSource, and any other value
                // selects ExtractorSource.
                if (mimeType == 2) {
                    HlsSource(
                        "NO MDEIA ID EXIST", content, Uri.parse(
                            mediaUrl
                        ), -9223372036854775807L, 0L, -9223372036854775807L, 0L, null
                    )
                } else {
                    ExtractorSource(
                        "NO MDEIA ID EXIST", content, Uri.parse(
                            mediaUrl
                        ), null, -9223372036854775807L, 0L, -9223372036854775807L
                    )
                }
            } else {
                null
            }
        }
    }

    @JvmStatic
    fun getFileExtension(mediaUrl: String): String? {
        return MimeTypeMap.getFileExtensionFromUrl(mediaUrl)
    }

}
