/*
 * Rewrites playback URLs toward https: null becomes an empty string, empty input is returned
 * unchanged, and scheme-less input gains an "https:" prefix.
 */
package audiobook

import android.text.TextUtils

class UrlHelper {
    companion object {
        /***
         * Ensures url is in the proper format
         */
        fun normalizeUrl(thisurl: String?): String {
            var normalizedUrl = thisurl ?: return ""
            if (!TextUtils.isEmpty(normalizedUrl)) {
                if (
                    normalizedUrl.startsWith("http")
                    || normalizedUrl.startsWith("file")
                ) {
                    // File URLs and strings ending in "https:" are left alone; any other "http:"
                    // occurrence becomes "https:".
                    if (
                        !normalizedUrl.startsWith("file")
                        && !normalizedUrl.endsWith("https:")
                    ) {
                        normalizedUrl = normalizedUrl.replace("http:", "https:")
                    }
                } else {
                    normalizedUrl = "https:$normalizedUrl"
                }
            }
            return normalizedUrl
        }
    }
}
