package app.network

import app.util5.BookShelfUtility
import com.dratetia.aqua.auth.model.CdnResponse
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.ServedAppTest
import testing.SignedInReader

/**
 * Content access: a 401 from the CDN is retried with a fresh CDN token, which the licence
 * server hands out; the stand-in licence server refuses, so nothing is retried and the stored token stays.
 */
@RunWith(RobolectricTestRunner::class)
class CdnTokenAuthenticatorTest : ServedAppTest() {
    private fun unauthorized(token: String?): Response {
        val request = Request.Builder().url(server.baseUrl() + "books/sample-epub/content.opf")
            .apply { token?.let { header("etext-cdn-token", it) } }.build()
        return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").build()
    }

    @Test
    fun aRefusedTokenRefreshRetriesNothing() {
        val utility = BookShelfUtility()
        assertNull(auth().authenticate(null, unauthorized("old")))
        assertEquals("t2", utility.handleCdnResponse(app, Resource.Success(CdnResponse("etext-cdn-token", "t2"), null)))

        // the request carried a token: a new one is asked for, and the licence server refuses
        assertNull(auth().authenticate(null, unauthorized("t1")))
        assertNull(auth().authenticate(null, unauthorized("t2")))
        assertEquals("t2", utility.getCdnTokenPair(app).second)
        // no token header on the request: nothing to refresh
        assertNull(auth().authenticate(null, unauthorized(null)))
    }

    private fun auth() = CdnTokenAuthenticator(app, "sample-epub")
}
