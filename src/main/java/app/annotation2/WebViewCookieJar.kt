/*
 * Both reading and writing go through the shared WebView CookieManager, so this HTTP client and
 * any WebView send the same cookies. Loading splits the stored "a=b; c=d" string on ";" and parses
 * each piece against the request url. Pieces that Cookie.parse rejects are dropped.
 */
package app.annotation2

import android.webkit.CookieManager
import java.io.IOException
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Bridges OkHttp cookie jar with Android WebView.
 */
class WebViewCookieJar : CookieJar {
    private val cookieManager: CookieManager = CookieManager.getInstance()

    @Throws(IOException::class)
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val urlString = url.toString()
        val cookiesString = cookieManager.getCookie(urlString)
        if (!cookiesString.isNullOrEmpty()) {
            val cookies: Array<String> =
                cookiesString.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return cookies.mapNotNull { Cookie.parse(url, it) }
        }
        return emptyList()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val urlString = url.toString()
        // Each cookie is written in its Set-Cookie string form under the response url.
        for (cookie: Cookie in cookies) {
            cookieManager.setCookie(urlString, cookie.toString())
        }
    }
}
