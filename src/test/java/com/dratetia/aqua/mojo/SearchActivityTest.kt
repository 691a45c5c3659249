package com.dratetia.aqua.mojo

import android.accounts.AccountManager
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import com.melvivik.android.readerplus.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.ServedAppTest
import testing.SignedInReader

/**
 * Global search (SearchActivity, which no screen of the app starts): the backend's search page
 * loads in the WebView with the signed-in user's headers once the sign-in's session cookie is set;
 * without a session cookie nothing loads.
 */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest : ServedAppTest() {
    private fun cookies(value: String?) {
        val am = AccountManager.get(app)
        am.setUserData(am.getAccountsByType(app.getString(R.string.auth_account_type)).single(), "pi.cookies", value)
    }

    @Test
    fun theSearchPageLoadsForTheSignedInUser() {
        val userId = SignedInReader.signIn(app, server)
        // as the sign-in stores the answer's Set-Cookie headers
        cookies("[PiAuthSession=rt-1; Path=/]|")
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.web_view))
        assertEquals(server.baseUrl() + "search", web.lastLoadedUrl)
        assertEquals(userId, web.lastAdditionalHttpHeaders["X-UserId"])
        assertEquals(SignedInReader.token(app), web.lastAdditionalHttpHeaders["X-Authorization"])
    }

    @Test
    fun withoutASessionCookieNothingLoads() {
        SignedInReader.signIn(app, server)
        cookies(null)
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertNull(shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.findViewById<ProgressBar>(R.id.progressBar).visibility)
    }
}
