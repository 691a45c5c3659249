package tracker

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

/**
 * Telemetry: the Autobahn tracker posts each message to the collector (the stand-in's
 * analytics/ through the setting ServiceBaseUrl); messages kept offline go up on the next flush,
 * and stay while the collector does not take them.
 */
@RunWith(RobolectricTestRunner::class)
class TrackerFactoryTest {
    private lateinit var server: StubServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StubServer.start(0)
        app.getSharedPreferences(TrackerHandle.PREFERENCES, 0).edit()
            .putString(TrackerHandle.BASE_URL_SETTING, server.baseUrl()).commit()
    }

    @After
    fun stop() = server.stop()

    private fun config(vararg extra: Pair<String, Any>) = JSONObject().apply {
        put("environment", "stg"); put("synchMode", true); put("offlineSupport", false)
        extra.forEach { put(it.first, it.second) }
    }

    @Test
    fun aTrackerNeedsATrackingIdAndAnOriginatingSystem() {
        assertTrue(runCatching { TrackerFactory.create("", config(), app) }.exceptionOrNull() is Error)
        assertNull(TrackerFactory.create("T-1", config(), app))
        val handle = TrackerFactory.create("T-1", config("originatingSystemCode" to "ETEXT"), app)
        assertNotNull(handle)
        assertEquals(server.baseUrl().trimEnd('/') + "/analytics/autobahn", handle.tracker.config.getString("collectorUrl"))
        // a message without a type is refused
        assertTrue(runCatching { handle.track(JSONObject(), JSONObject()) }.exceptionOrNull() is Error)
        handle.track(JSONObject().put("messageTypeCode", "PageView"), JSONObject())
    }

    @Test
    fun cachedMessagesGoUpWhenTheCollectorTakesThem() {
        val cache = OfflineCache(app, config())
        cache.store("absdk_events", JSONObject().put("data", JSONObject().put("n", 1)))
        assertTrue(cache.isOnline())
        // a collector that answers 404 keeps them
        cache.uploadCached(config("collectorUrl" to server.baseUrl() + "nowhere"), "absdk_events")
        assertEquals(1, cache.size("absdk_events"))
        cache.uploadCached(config("collectorUrl" to server.baseUrl() + "analytics/autobahn"), "absdk_events")
        assertEquals(0, cache.size("absdk_events"))
    }
}
