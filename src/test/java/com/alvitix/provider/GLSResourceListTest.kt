/*
 * Runs the GLS providers against a stub server started fresh for each test. AlviTix is created
 * with the server's base URL and ServiceBuilder is initialized from it, so GLSAuthProvider and
 * GLSProductsProvider call that server. Results arrive through callbacks, so each test stores them
 * in a local and polls it with await. Besides the resource flow, it checks a 401 status for an
 * unknown token and that a user's product, once given a cover and book metadata, goes through Java
 * serialization.
 */
package com.alvitix.provider

import android.os.Environment
import com.alvitix.GLSEnvironment
import com.alvitix.data.BookMetaData
import com.alvitix.data.Product
import com.alvitix.request.AlviTix
import com.alvitix.request.ServiceBuilder
import com.dratetia.resource.ResourceInterface
import com.framework.web.WebDataError
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.repository.ResourceDataRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StubServer
import testing.SignedInReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectOutputStream

/**
 * Course resources as the bookshelf fetches them: a GLS sign-in, the title's course resource list from the resource
 * service, the rows stored, and those marked downloadable fetched into the resource folder.
 */
@RunWith(RobolectricTestRunner::class)
class GLSResourceListTest {
    private lateinit var server: StubServer
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StubServer.start(0)
        // the resource database outlives earlier tests, whose shelf downloads may have stored this title's resources
        ResourceDataRepository.getInstance(context).deleteAllResources()
        // Stats registered for the external storage directory give space queries there non-zero
        // sizes during downloads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
        // AlviTix is created first because ServiceBuilder.initialize takes its shared instance.
        AlviTix.create(server.baseUrl(), GLSEnvironment.V2_HEADER, "app", "key", "secret")
        ServiceBuilder.initialize(AlviTix.sharedInstance())
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Polls until read gives non-null, then reads once more for the return value, so read must
     * stay set once it is.
     */
    private fun <T> await(read: () -> T?): T? {
        SignedInReader.waitFor { read() != null }
        return read()
    }

    @Test
    fun courseResourcesAreListedStoredAndDownloaded() {
        var token: String? = null
        // Only the token passed to the callback is used; the error argument is ignored.
        GLSAuthProvider.sharedInstance().getAuthToken("reader1", "", "") { t, _ -> token = t }
        assertTrue(await { token }!!.isNotEmpty())

        var items: List<ResourceItem>? = null
        GLSProductsProvider.sharedInstance().getResourceList(token, "sample-epub") { list, _ -> items = list }
        // The names are compared as a list, so their order is checked as well as their content.
        assertEquals(listOf("Chapter 1 slides", "Light on the web", "Chapter 1 read aloud", "Prism in motion", "Optics lab", "Colour handout", "Lens notes"),
            await { items }!!.map { it.name })

        val rows = ResourceProvider().convertMultiLevelToFlat("sample-epub", items)
        // Rows are stored before autoDownloadResources, which works from what is stored for the
        // title.
        ResourceInterface.getInstance().insertAllResources(context, rows)
        ResourceInterface.getInstance().autoDownloadResources(context, "sample-epub")

        val repository = ResourceDataRepository.getInstance(context)
        val done = await {
            // single fails if the label appears twice, which the cleanup in start() prevents;
            // takeIf keeps the poll going until the row is DOWNLOADED.
            repository.getAllResources("sample-epub")?.single { it.label == "Chapter 1 slides" }?.takeIf { it.resourceDownloadStatus == Resources.DOWNLOADED }
        }
        assertNotNull(done)
        assertTrue(File(done!!.localUrl!!.removePrefix("file://")).length() > 0)
    }

    @Test
    fun anUnknownTokenGetsNoList() {
        var code: String? = null
        GLSProductsProvider.sharedInstance().getResourceList("gls-unknown", "sample-epub") { _, error -> code = error?.statusCode }
        // statusCode is a string here, hence "401".
        assertEquals("401", await { code })
    }

    @Test
    fun aUsersProductWithItsBookAndCoverCanBeSerialized() {
        // Granting the title first gives the user exactly one product, which single() requires.
        server.grantTitle("reader1", "sample-epub")
        var token: String? = null
        GLSAuthProvider.sharedInstance().getAuthToken("reader1", "", "") { t, _ -> token = t }
        var products: List<Product>? = null
        GLSProductsProvider.sharedInstance().getProductsForUser("reader1", await { token }, object : GLSProductsProvider.ProductsCallback {
            override fun onProductsSuccess(list: List<Product>, error: WebDataError?) { products = list }
            override fun onProductsError(statusCode: Int, stringBody: String?) = Unit
        })
        val product = await { products }!!.single()
        product.coverImage = Product.CoverImage().apply { url = "cover.png" }
        product.books.single().metadata = BookMetaData().apply { path = "sample-epub/" }
        // writeObject throws if any object reached from the product is not serializable; the test
        // passes by not throwing.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(product)
    }
}
