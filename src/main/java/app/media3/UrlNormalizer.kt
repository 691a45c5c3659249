/*
 * Coerces a possibly null URL into a String that uses https.
 */
package app.media3

import android.text.TextUtils

class UrlNormalizer {

    companion object {
        fun normalizeUrl(url: String?): String {
            var url: String? = url

            if (url == null) {
                url = ""
            } else if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http") && !url.startsWith("file")) {
                    url = "https:$url"
                } else if (!url.startsWith("file") && !url.contains("https:")) {
                    url = url.replace("http:", "https:")
                }
            }

            return url
        }

        fun normalize(url: String?): String = normalizeUrl(url)
    }
}
