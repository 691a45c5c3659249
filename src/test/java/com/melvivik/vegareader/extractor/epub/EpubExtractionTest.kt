/*
 * Writes small EPUB zips into the cache directory and runs each one through EpubManager.createBook
 * and EpubExtractorService.onHandleWork under Robolectric. extract registers a callback, runs the
 * service's work directly, and then waits until a callback ends it. The tests check the parsed
 * Epub, which caller receives a book when several are waiting, and that an encrypted package is
 * refused. Extracted files land under filesDir/lib/books/<bookId>, where "lib" comes from
 * setupService.
 */
package com.melvivik.vegareader.extractor.epub

import android.content.Intent
import android.os.Environment
import com.melvivik.android.gutenberg.epub.BookInfo
import com.melvivik.android.gutenberg.model.Epub
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import testing.SignedInReader
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Extraction: a downloaded EPUB is unzipped by EpubExtractorService and parsed by EpubManager into the app's
 * book model; an encrypted package without a password is refused.
 */
@RunWith(RobolectricTestRunner::class)
class EpubExtractionTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set by the callbacks of the latest extract call and read by the assertions.
     */
    private var created: Epub? = null
    private var error: String? = null

    /**
     * The container points at OEBPS/content.opf. The spine lists nav as non-linear, then c1, then
     * an item whose href leaves OEBPS by two levels, then c2 in text/. nav.xhtml holds a nested
     * table of contents and a page-list.
     */
    private val entries = mapOf(
        "META-INF/container.xml" to """<container xmlns="urn:oasis:names:tc:opendocument:xmlns:container"><rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles></container>""",
        "OEBPS/content.opf" to """<package xmlns="http://www.idpf.org/2007/opf" xmlns:dc="http://purl.org/dc/elements/1.1/"><metadata><dc:identifier>isbn-1</dc:identifier><dc:title>Tiny Book</dc:title><meta property="media:active-class">-active</meta></metadata>
            <manifest><item id="nav" href="nav.xhtml" media-type="application/xhtml+xml" properties="nav"/>
            <item id="c1" href="ch1.xhtml" media-type="application/xhtml+xml"/><item id="c2" href="text/ch2.xhtml" media-type="application/xhtml+xml"/>
            <item id="out" href="../../escape.xhtml" media-type="application/xhtml+xml"/></manifest>
            <spine><itemref idref="nav" linear="no"/><itemref idref="c1"/><itemref idref="out"/><itemref idref="c2"/></spine></package>""",
        "OEBPS/nav.xhtml" to """<html><body><nav id="toc"><ol><li><a href="ch1.xhtml">One</a><ol><li><a href="text/ch2.xhtml#s1">Two</a></li></ol></li></ol></nav>
            <nav epub:type="page-list"><ol><li><a href="text/ch2.xhtml">ii</a></li></ol></nav></body></html>""",
        "OEBPS/ch1.xhtml" to "<html><body>1</body></html>",
        "OEBPS/text/ch2.xhtml" to "<html><body>2</body></html>")

    @Before
    fun setUp() {
        // Reports a large amount of free space for the data directory to the service's space
        // check.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000)
        EpubExtractorService.setupService(context, "lib", null, null, null)
    }

    /**
     * Counts the onEpubCreated deliveries across extract calls.
     */
    private var handed = 0

    private fun extract(book: BookInfo) {
        var done = false
        EpubManager.createBook(context, book, false, object : EpubManager.EpubManagerCallback {
            override fun onEpubCreated(book: Epub) { created = book; handed++; done = true }
            override fun onEpubError(message: String) { error = message; done = true }
            // Setting error here also ends the wait in extract.
            override fun onOutOfSpaceErrorExtract() { error = "space" }
        })
        // The work that queueExtract enqueued, run as the system runs it.
        val service = Robolectric.buildService(EpubExtractorService::class.java).create().get()
        // Hands over the same book info with the "extract" operation, which stands for the work
        // queued by createBook.
        service.onHandleWork(Intent(context, EpubExtractorService::class.java)
            .putExtra(EpubExtractorService.BOOK_INFO, book).putExtra("operation", "extract"))
        // Polls until onEpubCreated has run or an error has been recorded.
        SignedInReader.waitFor { done || error != null }
    }

    @Test
    fun epubIsExtractedAndParsedIntoTheBookModel() {
        val file = File(context.cacheDir, "b42.epub")
        ZipOutputStream(file.outputStream()).use { zip ->
            entries.forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) }
        }
        extract(BookInfo().apply { bookId = "b42"; bookFile = file })

        val bookDir = File(context.filesDir, "lib/books/b42")
        // The marker file <bookId>.extracted shows that the unzip finished.
        assertTrue(File(bookDir, "b42.extracted").exists())
        val epub = created!!
        assertEquals("b42", epub.id)
        assertEquals("Tiny Book", epub.title)
        // Taken from the media:active-class meta in the package metadata.
        assertEquals("-active", epub.moActiveClass)
        // the non-linear nav and the item outside the book folder are no pages
        assertEquals(listOf("file://$bookDir/OEBPS/ch1.xhtml", "file://$bookDir/OEBPS/text/ch2.xhtml"), epub.pages.map { it.uri })
        val one = epub.toc.tocItems.single()
        // pageno is the index into pages. ch1 is 0 and ch2 is 1, so the sub-entry below gets 1
        // too.
        assertEquals("One" to 0, one.label to one.pageno)
        val two = one.subItems.single()
        assertEquals("Two" to 1, two.label to two.pageno)
        // The sub-entry keeps its #s1 fragment after its path is resolved.
        assertTrue(two.uri.endsWith("OEBPS/text/ch2.xhtml#s1"))
        // Gives one label per page, and ch2 takes "ii" from the page-list.
        assertEquals(listOf("1", "ii"), epub.pageLabelList)
    }

    @Test
    fun aLaterBookIsHandedOnlyToItsOwnCaller() {
        val opened = mutableListOf<String>()
        // The caller for b1 waits on a file that is never written or extracted.
        EpubManager.createBook(context, BookInfo().apply { bookId = "b1"; bookFile = File(context.cacheDir, "b1.epub") }, false,
            object : EpubManager.EpubManagerCallback {
                override fun onEpubCreated(book: Epub) { opened += book.id }
                override fun onEpubError(message: String) {}
                override fun onOutOfSpaceErrorExtract() {}
            })
        val file = File(context.cacheDir, "b43.epub")
        ZipOutputStream(file.outputStream()).use { zip ->
            entries.forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) }
        }
        extract(BookInfo().apply { bookId = "b43"; bookFile = file })

        assertEquals("b43", created!!.id)
        // When b43 finished, the b1 callback received nothing.
        assertEquals(emptyList<String>(), opened)
    }

    @Test
    fun aBookOpenedAgainIsHandedOnlyToItsNewCaller() {
        val file = File(context.cacheDir, "b44.epub")
        ZipOutputStream(file.outputStream()).use { zip ->
            entries.forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) }
        }
        // The same book is extracted twice, each time with a new createBook callback. handed
        // reaching 2 shows that each call got its own delivery.
        extract(BookInfo().apply { bookId = "b44"; bookFile = file })
        extract(BookInfo().apply { bookId = "b44"; bookFile = file })

        assertEquals(2, handed)
    }

    @Test
    fun encryptedPackageWithoutPasswordIsRefused() {
        val source = File(context.cacheDir, "ch1.xhtml").apply { writeText("<html/>") }
        val file = File(context.cacheDir, "b7.epub")
        // zip4j encrypts the single entry with ZIP_STANDARD under a password. BookInfo carries no
        // password.
        ZipFile(file, "secret".toCharArray()).addFile(source,
            ZipParameters().apply { isEncryptFiles = true; encryptionMethod = EncryptionMethod.ZIP_STANDARD })
        extract(BookInfo().apply { bookId = "b7"; bookFile = file })

        assertEquals("The epub cannot be converted into a book", error)
        // No marker file is left behind after the refusal.
        assertTrue(!File(context.filesDir, "lib/books/b7/b7.extracted").exists())
    }
}
