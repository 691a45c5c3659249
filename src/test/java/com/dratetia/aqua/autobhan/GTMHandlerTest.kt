/*
 * Runs GTMHandler.execute directly against a MockWebServer collector, pointing the tracker at it
 * through the TrackerHandle base-url preference, then reads each posted body back to check payload
 * fields. Responses are queued on the server before the tag call that needs them, and requests are
 * taken in arrival order. In the session case the geo answer is queued before the empty answer for
 * the data post, because the geo request arrives first. The tracker singleton is cleared before
 * each test so the first tag call builds it from this test's config.
 */
package com.dratetia.aqua.autobhan

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tracker.TrackerHandle

/**
 * GTM→Autobahn: the Tag Manager tag starts the tracker from its config, and each tag's event
 * reaches the collector (the setting ServiceBaseUrl + analytics/autobahn): page errors in a
 * telemetry envelope, a user's identity in the later events, the geo look-up in the session context.
 */
@RunWith(RobolectricTestRunner::class)
class GTMHandlerTest {
    private val collector = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built once as a JSON string because absdk_config is passed as a string value; its version
     * 2.0.0 comes back as messageVersion below.
     */
    private val config = JSONObject().put("environment", "stg").put("appOrigin", "etext")
        .put("userTelemetryPageActivityMessageVersion", "2.0.0").put("offlineSupport", "false")
        .put("synchMode", "true").put("trackingId", "T-1").toString()

    @Before
    fun start() {
        collector.start()
        // commit() writes synchronously, so the collector URL is stored before the first tag call
        // reads it.
        app.getSharedPreferences(TrackerHandle.PREFERENCES, 0).edit()
            .putString(TrackerHandle.BASE_URL_SETTING, collector.url("/").toString()).commit()
        AutobahnProducerSDK.appContext = app
        // Cleared so the next tag call creates the tracker from this test's config and URL rather
        // than reusing one from elsewhere.
        AutobahnProducerSDK.trackerInstance = null
    }

    @After
    fun stop() = collector.shutdown()

    /**
     * Every call carries absdk_config; the given pairs are spread into the same map as the tag's
     * other parameters.
     */
    private fun tag(vararg params: Pair<String, Any>) =
        GTMHandler().execute(hashMapOf<String, Any>("absdk_config" to config, *params))

    /**
     * takeRequest blocks until the next request arrives, so each call consumes exactly one post;
     * the payload is the first entry of data.absdk_data.
     */
    private fun sent(): JSONObject {
        val request = collector.takeRequest()
        assertEquals("/analytics/autobahn/absdk_data", request.path)
        return JSONObject(request.body.readUtf8()).getJSONObject("data").getJSONArray("absdk_data")
            .getJSONObject(0).getJSONObject("payload")
    }

    @Test
    fun tagsReachTheCollector() {
        collector.enqueue(MockResponse())
        tag("absdk_event" to "telemetrypageerror", "loginSessionId" to "s1", "personId" to "p1",
            "applicationPlatformCode" to "Android", "gaClientId" to "g1", "errorMessage" to "no page")
        val envelope = sent()
        assertEquals("UserTelemetryPageActivity", envelope.getString("messageTypeCode"))
        assertEquals("2.0.0", envelope.getString("messageVersion"))
        assertEquals("p1", envelope.getString("personId"))
        val error = envelope.getJSONArray("userTelemetryPageErrors").getJSONObject(0)
        assertEquals("no page", error.getString("errorMessage"))
        // 13 digits is the length of a millisecond count since the epoch, not a 10-digit seconds
        // count.
        assertEquals(13, error.getString("errorUnixTimestamp").length)

        // a UserTelemetry message identifies the user; later events carry the identity
        collector.enqueue(MockResponse())
        // Identifies the user once; the PageView below has no person id of its own, yet it carries
        // c1.
        tag("messageTypeCode" to "UserTelemetry", "communication_person_id" to "c1", "loggedin" to "true")
        assertEquals("c1", sent().getString("communication_person_id"))
        collector.enqueue(MockResponse())
        tag("messageTypeCode" to "PageView")
        assertEquals("c1", sent().getString("communication_person_id"))

        // the session context asks the collector where the device is
        collector.enqueue(MockResponse().setBody("""{"response":{"ipv4":"10.0.0.2","ipv6":"::2","geo":{"continent":"EU",
            "country":"FR","subdivision":"IDF","city":"Paris","latitude":"48.8","longitude":"2.3","country_code":"FR"}}}"""))
        // Empty answer for the data post that follows the geo look-up.
        collector.enqueue(MockResponse())
        tag("absdk_event" to "usersessionenvironmentcontext", "messageTypeCode" to "UserSessionEnvironmentContext")
        // The geo request is taken first, which shows the look-up happens before the session event
        // is posted.
        assertEquals("/analytics/autobahn/geo", collector.takeRequest().path)
        val session = sent()
        assertEquals("10.0.0.2", session.getString("internetProtocolVer4Addr"))
        assertEquals("Paris", session.getString("geoNetworkCityName"))
        // At least 13 characters, so a millisecond timestamp.
        assertFalse(session.getString("sessionCreatedAtUnixTimestamp").length < 13)
    }
}
