/*
 * Builds launch intents for a video player that picks a YouTube, progressive (mp4/m4v) or HLS
 * source from a URL, and records the URL and chapter name when the screen starts. Both public
 * getStartIntent overloads call the private one, which chooses the source and adds the source,
 * thumbnail and finish-on-completion extras. They then add URL and chapter-name extras, which
 * onCreate copies into companion fields shared by every instance. The String-title overload also
 * rewrites local paths and attaches a Cookie header taken from the WebView cookie store for a
 * fixed URL.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.webkit.CookieManager
import app.media3.MediaHelper
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.video.VideoPlayerActivity
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.source.ExtractorSource
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.YouTubeSource
import java.util.regex.Pattern

class ResourceVideoPlayerActivity : VideoPlayerActivity() {

    companion object {
        private const val YOUTUBE_ID = "youtubeId"
        private const val NON_YOUTUBE_VIDEO_ID = "nonYoutubeVideoId"
        private const val MEDIA_SSO_SMS_CHECK_URL = "http://media.publisher.example/media/access/sms/check"
        val PICOOKIE_HEADER = "Cookie"
        /**
         * Companion state is shared across instances and is overwritten by each onCreate.
         */
        private var videoURL: String? = null
        private var currentChapterName: String? = null
        private const val keyVideoUrl = "key_video"
        private const val keyCurrentChapterName = "key_chapter"
        // This regex helps identify the file type.
        private const val H264_VIDEO_PATTERN = "([^\\s]+(\\.(?i)(m4v|mp4))$)"
        private var bookTitle = ""
        private var bookId = ""

        /**
         * Returns a one-entry map of headerName to the cookie stored for url, for example
         * {"Cookie": "a=1"}. The elvis return leaves the whole function, so the result is null
         * rather than an empty map when no cookie exists.
         */
        private fun getHeaders(headerName: String, url: String): Map<String, String>? = HashMap<String, String>().also {
            it[headerName] = getSsoSmsCookie(url) ?: return null
        }

        /**
         * The content is passed through as the title. The explicit class is set again, and the URL
         * and the given chapter name are added for onCreate to read.
         */
        @JvmStatic
        fun getStartIntent(
            context: Context, mediaUrl: String, title: Content, thumbnailUrl: String,
            currentChapterName: String, requestHeaders: Map<String, String>?
        ) = getStartIntent(context, mediaUrl, title, thumbnailUrl, requestHeaders).apply {
            setClass(context, ResourceVideoPlayerActivity::class.java)
            putExtra(keyVideoUrl, mediaUrl)
            putExtra(keyCurrentChapterName, currentChapterName)
        }

        /**
         * If mediaUrl is null, this returns a bare intent with no source extras. Otherwise YouTube
         * wins over the mp4 pattern, and everything else is treated as HLS.
         */
        private fun getStartIntent(
            context: Context, mediaUrl: String?, content: Content?, thumbnailUrl: String?,
            requestHeaders: Map<String, String>?
        ): Intent = Intent(context, ResourceVideoPlayerActivity::class.java).also { intent ->
            mediaUrl?.let { url ->
                val youtubeId = MediaHelper.extractYoutubeVideoId(url)
                // isEmpty is true for both null and "", so a YouTube result implies a non-null id,
                // which is why the !! below cannot fail on the id.
                val isYoutube = !TextUtils.isEmpty(youtubeId)
                val matcher = Pattern.compile(H264_VIDEO_PATTERN).matcher(url)
                val isH264Video = matcher.matches()
                val source: VideoSource = if (isYoutube) {
                    val id = youtubeId!!
                    // A null parse result throws a NullPointerException here, so no intent is
                    // returned.
                    val videoUrl = MediaHelper.parseUri(url)!!
                    YouTubeSource(id = id, content = content, src = videoUrl)
                } else if (isH264Video) {
                    val videoUrl = MediaHelper.parseUri(url)!!
                    ExtractorSource(
                        id =  NON_YOUTUBE_VIDEO_ID,
                        content = content,
                        src = videoUrl,
                        headers = requestHeaders
                    )
                } else {
                    val videoUrl = MediaHelper.buildM3u8UriFromString(url)!!
                    // Start and end positions are unset, and duration and offset are zero.
                    HlsSource(
                        id = NON_YOUTUBE_VIDEO_ID,
                        content = content,
                        src = videoUrl,
                        startPosition = C_TIME_UNSET, durationMs = 0L, endPosition = C_TIME_UNSET, defaultOffset = 0L,
                        headers = requestHeaders
                    )
                }
                // These three extras are written only when a URL was given.
                intent.putExtra("VideoPlayerActivity.SOURCE", source)
                intent.putExtra("VideoPlayerActivity.THUMBNAIL_URL", thumbnailUrl)
                intent.putExtra("VideoPlayerActivity.FINISH_ON_COMPLETION", true)
            }
        }

        /** ExtractorSource's default for an unset position (ExoPlayer's C.TIME_UNSET). */
        private const val C_TIME_UNSET = -9223372036854775807L

        @JvmStatic
        fun getStartIntent(context: Context, mediaUrl: String, title: String): Intent = (
            if (!mediaUrl.startsWith("http")) mediaUrl
                .replace("file://","")
                .replace(" ", "%20")
            else mediaUrl)
            .let { url ->
                getStartIntent(context, url, Content().apply {
                    text = title
                    type = "VIDEO"
                }, url, getHeaders(PICOOKIE_HEADER, MEDIA_SSO_SMS_CHECK_URL)).apply {
                    setClass(context, ResourceVideoPlayerActivity::class.java)
                    putExtra(keyVideoUrl, url)
                    // This is the companion field, so it carries the chapter name stored by the
                    // last onCreate, or null if none has run.
                    putExtra(keyCurrentChapterName, currentChapterName)
                }
            }

        /**
         * Reads the cookie string the WebView cookie store holds for that URL, or null when there
         * is none.
         */
        private fun getSsoSmsCookie(cookieUrl: String): String? = CookieManager.getInstance().getCookie(cookieUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.apply {
            extras?.let {
                // Missing extras become "" rather than null, and nothing is stored when the intent
                // has no extras bundle.
                videoURL = getStringExtra(keyVideoUrl) ?: ""
                currentChapterName = getStringExtra(keyCurrentChapterName) ?: ""
            }
        }
    }
}
