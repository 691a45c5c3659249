package app.media

import java.util.Locale

/**
 * Tells a media URL's stream type from its name: 0 DASH (.mpd), 1 SmoothStreaming (.ism,
 * .isml, .ism/manifest), 2 HLS (.m3u8), 3 anything else (a progressive file).
 */
object ContentTypeUtil {
    const val TYPE_DASH = 0
    const val TYPE_SS = 1
    const val TYPE_HLS = 2
    const val TYPE_OTHER = 3

    @JvmStatic
    fun inferContentType(fileName: String?): Int {
        val name = fileName?.lowercase(Locale.US) ?: return TYPE_OTHER
        return when {
            name.endsWith(".mpd") -> TYPE_DASH
            name.endsWith(".m3u8") -> TYPE_HLS
            name.endsWith(".ism") || name.endsWith(".isml") || name.endsWith(".ism/manifest") || name.endsWith(".isml/manifest") -> TYPE_SS
            else -> TYPE_OTHER
        }
    }
}
