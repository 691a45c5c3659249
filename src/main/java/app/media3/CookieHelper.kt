/*
 * Stores one cookie for a URL in the shared WebView cookie store, allows third-party cookies for
 * the given WebView and flushes through CookieSyncManager, which createInstance sets up before
 * getInstance.
 */
package app.media3

import android.content.Context
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView

class CookieHelper {

    companion object {
        fun setWebCookie(webView: WebView, cookieUrl: String, cookie: String, context: Context) {
            CookieSyncManager.createInstance(context)
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(webView, true)
            cookieManager.setCookie(cookieUrl, cookie)
            CookieSyncManager.getInstance().sync()
        }
    }
}
