/*
 * Checks analytics through ServedAppTest's app and server. Firebase events are read back from
 * Robolectric's ShadowLog under the FirebaseAnalytics tag, and the Autobahn post is read from
 * server.analyticsPosted. The Autobahn tracker singleton is cleared around each test, so no
 * tracker built from another config carries over.
 */
package com.dratetia.aqua.autobhan

import android.accounts.AccountManager
import com.dratetia.assessment.common.view.CiteAssessmentBrowserActivity
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.melvivik.android.readerplus.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testing.ServedAppTest
import testing.SignedInReader

/**
 * Analytics: a screen's product event and the assessment browser's open event reach the Firebase
 * stand-in (its log), and an event that
 * Tag Manager hands to the app's custom tag (GTMHandler) reaches the Autobahn collector, the
 * stand-in server's analytics/autobahn.
 */
@RunWith(RobolectricTestRunner::class)
class TelemetryTest : ServedAppTest() {
    /**
     * One method serves as both setup and teardown.
     */
    @Before
    @After
    fun noTracker() {
        AutobahnProducerSDK.trackerInstance = null
    }

    @Test
    fun theSignInScreensViewReachesFirebase() {
        // With an authenticator registered and no account, the splash screen takes its signed-out
        // path, where the Login screen view is logged.
        shadowOf(AccountManager.get(app)).addAuthenticator(app.getString(R.string.auth_account_type))
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        // A lambda, so the log is searched again on each call: once per poll inside waitFor, and
        // once more for the assertion.
        val viewed = { ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("event screenview") && "screen_name=Login" in it.msg } }
        SignedInReader.waitFor(viewed)
        assertEquals(true, viewed())
    }

    @Test
    fun theAssessmentBrowsersOpenReachesFirebase() {
        val intent = CiteAssessmentBrowserActivity.createIntent(app, server.baseUrl() + "notes", "Unit 3 notes", null)
        Robolectric.buildActivity(CiteAssessmentBrowserActivity::class.java, intent).setup()
        // No wait here: the open event is expected to be logged by the time setup() returns.
        assertEquals(true, ShadowLog.getLogsForTag("FirebaseAnalytics").any {
            it.msg.startsWith("event component_interaction") && "content_title=Unit 3 notes" in it.msg })
    }

    @Test
    fun aTagManagerEventReachesTheCollector() {
        val config = JSONObject(mapOf("environment" to "PROD", "appOrigin" to "reader", "trackingId" to "T-1",
            "userTelemetryPageActivityMessageVersion" to "1.2.0", "offlineSupport" to "false", "synchMode" to "true"))
        GTMHandler().execute(mutableMapOf("absdk_config" to config.toString(), "absdk_event" to "contentview",
            "originatingSystemCode" to "ETEXT", "messageTypeCode" to "ContentView", "AB_INT_pageNumber" to "4"))
        // single() fails on zero posts and on more than one post to that path.
        val posted = server.analyticsPosted("autobahn/absdk_data").single().getAsJsonObject("data")
        assertEquals("ETEXT", posted.get("originatingSystemCode").asString)
        val event = posted.getAsJsonArray("absdk_data").single().asJsonObject
        assertEquals("ContentView", event.get("messageTypeCode").asString)
        // The string parameter AB_INT_pageNumber "4" arrives as the numeric payload field
        // pageNumber, without the prefix.
        assertEquals(4.0, event.getAsJsonObject("payload").get("pageNumber").asDouble, 0.0)
    }
}
