/*
 * Runs the annotation endpoints of AnnotationSyncApi through Retrofit and Gson against a
 * StubServer. The server is started on port 0, so it takes any free port, and each test gets a
 * fresh server and client. The test saves one highlight and takes the id the server gives it. That
 * id must then show up in the owner's sync, and the highlight must be missing from a later sync
 * and from another user's sync. It must come back as a Deleted row after deleteHighlight.
 */
package com.melvivik.vegareader.api

import com.melvivik.vegareader.sync.model.AnnotationRequestPayload
import com.melvivik.vegareader.sync.model.ServerAnnotation
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.StubServer

/**
 * Annotation sync: a saved highlight comes back to the user's next sync, a sync since its
 * server time brings nothing new, and a deletion is synced as a Deleted row; other users see none of it.
 */
class AnnotationSyncApiTest {
    private lateinit var server: StubServer
    private lateinit var api: AnnotationSyncApi

    @Before
    fun start() {
        server = StubServer.start(0)
        api = Retrofit.Builder().baseUrl(server.baseUrl()).client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(AnnotationSyncApi::class.java)
    }

    @After
    fun stop() = server.stop()

    /**
     * Always asks from offset 0 for up to 100 rows. The two !! make an empty body or a missing
     * response fail the test.
     */
    private fun sync(user: String, since: String) =
        api.getAnnotationsByUserIdV4("RUMBA", user, since, 0, 100).execute().body()!!.response!!.asJsonArray

    @Test
    fun savedAndDeletedHighlightsReachTheNextSync() {
        val note = ServerAnnotation().apply { annotationType = "highlight"; offlineId = "off-1"; bookId = "book-1" }
        val saved = api.addHighlightOrBookmark(AnnotationRequestPayload().apply { notes = listOf(note) },
            uuId = "user-1").execute().body()!!
        assertEquals("off-1", saved.successResults!!.single().offlineId)
        // The server-assigned id ties together the saved note, the synced row and the delete call.
        val id = saved.successResults!!.single().id!!

        val first = sync("user-1", "0").single().asJsonObject
        assertEquals(id, first["noteId"].asString)
        assertEquals("Active", first["status"].asString)
        // A since value equal to the row's own serverUpdatedTime returns nothing, so a row stamped
        // exactly at that time is not sent again.
        assertTrue(sync("user-1", first["serverUpdatedTime"].asString).isEmpty)
        assertTrue(sync("user-2", "0").isEmpty)

        assertEquals("success", api.deleteHighlight(id, "bm", "RUMBA", "user-1").execute().body()!!.status)
        // A sync from "0" still returns the one row after the delete, now with status Deleted,
        // instead of leaving it out.
        assertEquals("Deleted", sync("user-1", "0").single().asJsonObject["status"].asString)
    }
}
