/*
 * Runs SyncConfigurator.initialize with a header and a fake host, then checks the started sync
 * service and the values copied into AppConfig and DataManager. Next it checks that the getters
 * answer through the host and that a one-time sync restarts the service with a flag. Finally
 * clearConfiguration must disable sync and cut off the host.
 */
package app.config

import app.annotation2.AppConfig
import com.melvivik.vegareader.auth.DataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Background annotation sync: the host's set-up starts the sync service and hands the reader
 * its headers, user id and books; sign-out forgets them.
 */
@RunWith(RobolectricTestRunner::class)
class SyncConfiguratorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val errors = mutableListOf<Int>()

    /**
     * getValue answers "user-1" only for READER_PLUS and "guest" otherwise, so the result shows
     * which client app was passed through. Each error code is recorded in errors.
     */
    private val host = object : SyncConfigurator.AuthInterface {
        override fun getDownloadIds() = arrayListOf("course-1")
        override fun getValue(clientApp: String?) = if (clientApp == "READER_PLUS") "user-1" else "guest"
        override fun onErrorResponse(error: Int, message: String?) { errors.add(error) }
        override fun getLocalMap() = hashMapOf("course-1" to "RUMBA")
        override fun getHeaderMap() = hashMapOf("X-Authorization" to "token-1")
        override fun getBookName(bookId: String): String? = "cdn-$bookId"
    }

    @Test
    fun setUpStartsTheSyncAndSignOutForgetsTheHost() {
        val header = SyncConfigurator.HeaderData().apply {
            endpointType = SyncConfigurator.ApiType.PI
            environment = "QA"
            clientApp = "READER_PLUS"
            tenantId = "tenant-1"
            xRole = "student"
        }
        SyncConfigurator.initialize(app, header, host)

        // The first service started after initialize is the background sync; its one_time_sync
        // extra must be absent or false.
        val started = shadowOf(app).nextStartedService
        assertEquals("com.melvivik.vegareader.sync.AnnotationSyncService", started.component!!.className)
        assertFalse(started.getBooleanExtra("one_time_sync", false))
        assertEquals(SyncConfigurator.Environment.QA, AppConfig.serverEndpoint)
        assertEquals(SyncConfigurator.ApiType.PI, DataManager.serverEndPoint)
        assertEquals("tenant-1", DataManager.tenantId)
        assertEquals("student", DataManager.xRole)
        assertEquals(SyncConfigurator.AppType.READER_PLUS, DataManager.applicationType)
        assertEquals("token-1", SyncConfigurator.getHeaders()!!["X-Authorization"])
        assertEquals("user-1", SyncConfigurator.getValue("READER_PLUS"))
        assertEquals(listOf("course-1"), SyncConfigurator.getDownloadIds())
        assertEquals("RUMBA", SyncConfigurator.getLocalMap()["course-1"])
        // "cdn-b1" can only come from host.getBookName("b1"), so the CDN token is taken from the
        // book name.
        assertEquals("cdn-b1", SyncConfigurator.getCdnAuthToken("b1"))
        // logError forwards only the code to the host's onErrorResponse.
        SyncConfigurator.logError(1001, "Missing Authentication Token")
        assertEquals(listOf(1001), errors)

        SyncConfigurator.requestOneTimeSync(app)
        // A one-time request starts the service again, this time with one_time_sync true.
        assertTrue(shadowOf(app).nextStartedService.getBooleanExtra("one_time_sync", false))

        SyncConfigurator.clearConfiguration(app)
        assertFalse(SyncConfigurator.isEnabled())
        assertNull(SyncConfigurator.getHeaders())
        // An empty string rather than "guest" shows the host is no longer asked once the
        // configuration is cleared.
        assertEquals("", SyncConfigurator.getValue("READER_PLUS"))
        assertTrue(SyncConfigurator.getDownloadIds().isEmpty())
    }
}
