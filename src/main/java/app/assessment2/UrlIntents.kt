/*
 * Turns a link into an Intent: tel: links open the dialer, mailto: links build a send intent, and
 * all other links build a view intent.
 */
package app.assessment2

import android.content.Intent
import android.net.Uri
import android.text.TextUtils

/**
 * Intent resolution for tel:, mailto: and other links.
 */
internal object UrlIntents {
    @JvmStatic
    fun intentForUrl(url: String): Intent? {
        return when (UrlScheme.of(url)) {
            UrlScheme.TEL -> {
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse(url)
                callIntent
            }
            UrlScheme.MAILTO -> {
                // The recipient is everything after the first colon, so "mailto:abc" gives "abc".
                // For "mailto:" the colon is the last character, so mailId is null and no intent
                // is returned.
                val index = url.indexOf(':')
                val mailId = if (index > -1 && index < (url.length - 1)) {
                    url.substring(index + 1)
                } else {
                    null
                }
                if (!TextUtils.isEmpty(mailId)) {
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.setType("plain/text")
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailId))
                    emailIntent
                } else {
                    null
                }
            }
            else -> {
                val webIntent = Intent(Intent.ACTION_VIEW)
                webIntent.data = Uri.parse(url)
                webIntent
            }
        }
    }
}
