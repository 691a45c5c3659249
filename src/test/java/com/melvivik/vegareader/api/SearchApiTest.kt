package com.melvivik.vegareader.api

import com.melvivik.vegareader.model.AutocompleteReqBody
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.StubServer

/**
 * Search history: a query the reader records comes back newest first in the book's history,
 * and clearing one entry or the whole history removes it. The reader records the plain index id and asks
 * for "indexId:<id>"; the history is the caller's (here no token: the guest), not the opened hit's uuid.
 */
class SearchApiTest {
    private lateinit var server: StubServer
    private lateinit var api: SearchApi

    @Before
    fun start() {
        server = StubServer.start(0)
        api = Retrofit.Builder().baseUrl(server.baseUrl()).client(OkHttpClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(SearchApi::class.java)
    }

    @After
    fun stop() = server.stop()

    private fun history() = api.getSearchHistory("indexId:book-1", "guest", "10", "app")
        .blockingGet().searchResults.orEmpty().map { it.source?.search_Query_Terms }

    @Test
    fun recordedQueriesMakeTheHistory() {
        for (query in listOf("cell", "membrane")) {
            assertEquals(200, api.putSearchHistory(AutocompleteReqBody(query, "book-1", "r1", "page", "hit-1"), "app").execute().code())
        }
        assertEquals(listOf("membrane", "cell"), history())

        api.clearSearchHistoryItem("indexId:book-1", "cell", "app").blockingAwait()
        assertEquals(listOf("membrane"), history())
        api.clearSearchHistory("indexId:book-1", "guest", "app").blockingAwait()
        assertEquals(emptyList<String>(), history())
    }
}
