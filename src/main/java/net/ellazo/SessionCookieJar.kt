/*
 * Cookie jar that sends no cookies and only copies session cookies from responses into
 * EnvironmentConfig.
 */
package net.ellazo

import auth.env.EnvironmentConfig
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class SessionCookieJar : CookieJar {

    override fun loadForRequest(url: HttpUrl) = ArrayList<Cookie>()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Matches when the configured URL string contains the response host; stores the ssosession
        // value, or null if absent.
        if (EnvironmentConfig.loginCanadianSSOUrl.contains(url.host)) {
            EnvironmentConfig.storedState =
                cookies.firstOrNull { it.name.equals("ssosession", ignoreCase = true) }?.value
        }

        if (EnvironmentConfig.loginCanadianPISessionUrl.contains(url.host)) {
            val authCookie = cookies.firstOrNull() { it.name.equals("PiAuthSession", ignoreCase = true) }

            // Stored as "[name=value]", or a single space when no such cookie came back.
            EnvironmentConfig.sessionData = authCookie?.let {
                "[${it.name}=${it.value}]"
            } ?: " "

            return
        }
    }
}
