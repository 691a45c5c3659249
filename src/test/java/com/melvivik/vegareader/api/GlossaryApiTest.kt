package com.melvivik.vegareader.api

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
 * Glossary: the reader downloads a title's glossary (term and definition per item) by its index id;
 * an index id the service does not know answers no items.
 */
class GlossaryApiTest {
    private lateinit var server: StubServer
    private lateinit var api: GlossaryApi

    @Before
    fun start() {
        server = StubServer.start(0)
        api = Retrofit.Builder().baseUrl(server.baseUrl()).client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(GlossaryApi::class.java)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun aTitlesGlossaryComesWithItsTerms() {
        val glossary = api.getCiteGlossary("cite", "idx-cite").execute().body()!!
        assertEquals("idx-cite", glossary.indexId)
        assertEquals(listOf("wave", "amplitude"), glossary.items!!.map { it.word })
        val item = glossary.items!!.first()
        assertEquals("A disturbance that carries energy.", item.definition?.text)

        assertTrue(api.getCiteGlossary("cite", "idx-none").execute().body()!!.items.isNullOrEmpty())
    }
}
