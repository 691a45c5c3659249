/*
 * Downloads resource rows from a stub content server through the resource manager and extracts
 * zipped ones with the extractor service, reading each outcome back from the repository by row id.
 * Downloads are awaited on the row's status. Extraction is run by calling the service's work
 * handler directly, so its result is in place when the call returns.
 */
package com.dratetia.resource.download

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.repository.ResourceDataRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import android.os.Environment
import stubs.server.StubServer
import testing.SignedInReader
import java.io.File
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A course resource is downloaded from the content server into the resource folder, and a zipped one is unzipped. */
@RunWith(RobolectricTestRunner::class)
class ResourceDownloadTest {
    private lateinit var server: StubServer
    private val context = RuntimeEnvironment.getApplication()
    private val repository get() = ResourceDataRepository.getInstance(context)

    @Before
    fun start() {
        server = StubServer.start(0)
        // The download and the unzip each stop below 500 MB of free external storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000)
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Inserts the row and stores the returned row id on the object; the resource id is derived
     * from the URL's hash, so each URL used here gets its own id.
     */
    private fun row(remoteUrl: String, downloadLink: String? = null) = Resources(
        bookId = "sample-pdf", contentType = Resources.DOCUMENT, label = "Slides", remoteUrl = remoteUrl,
        downloadLink = downloadLink, resourceId = "res-" + remoteUrl.hashCode(), downloadAllowed = 1, pageNo = "1"
    ).also { it.id = repository.insertResources(it)!!.toInt() }

    /** Runs the main looper until the row leaves the queued/downloading states. */
    private fun awaitStatus(id: Int): Resources {
        SignedInReader.waitFor { repository.getResourceByRowId(id)!!.resourceDownloadStatus in listOf(Resources.DOWNLOADED, Resources.FAILED) }
        return repository.getResourceByRowId(id)!!
    }

    @Test
    fun downloadsAResourceFromTheContentServer() {
        val resource = row(server.baseUrl() + "content/sample-pdf/sample.pdf")
        ResourceManager.getInstance(context).downloadResource(context, resource)

        val done = awaitStatus(resource.id)
        assertEquals(Resources.DOWNLOADED, done.resourceDownloadStatus)
        // The local URL carries the manager's file prefix, which is stripped to get a path on
        // disk.
        val file = File(done.localUrl!!.removePrefix(ResourceManager.LOCAL_FILE_PREFIX))
        assertTrue(file.exists())
        // A PDF file begins with the bytes %PDF.
        assertTrue(String(file.readBytes().copyOf(5)).startsWith("%PDF"))
    }

    @Test
    fun aMissingResourceEndsFailed() {
        val resource = row(server.baseUrl() + "content/sample-pdf/missing.pdf")
        ResourceManager.getInstance(context).downloadResource(context, resource)
        // A path the server does not have ends in FAILED, which also ends the wait.
        assertEquals(Resources.FAILED, awaitStatus(resource.id).resourceDownloadStatus)
    }

    @Test
    fun unzipsADownloadedZip() {
        val zip = File(context.filesDir, "res/slides.zip").apply { parentFile!!.mkdirs() }
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("index.html")); it.write("<p>slides</p>".toByteArray()); it.closeEntry()
        }
        val resource = row("https://example.invalid/slides", downloadLink = "https://example.invalid/slides.zip")
        // The row is pointed at the zip on disk and saved, as a finished download would leave it.
        resource.localUrl = zip.absolutePath
        repository.updateResources(resource)

        val intent = Intent().putExtra(ResourceExtractorService.RESOURCE_INFO, resource).putExtra("operation", "extract")
        // onHandleWork runs on the test thread, so the extraction is done when it returns.
        Robolectric.buildService(ResourceExtractorService::class.java).create().get().onHandleWork(intent)

        // The archive is extracted into a folder beside it, named after the zip without its
        // extension.
        val extracted = File(zip.parentFile, "slides")
        assertEquals("<p>slides</p>", File(extracted, "index.html").readText())
        assertTrue(ResourceExtractorService.isResourceExtracted(extracted, resource))
        assertEquals(Resources.EXTRACTED, repository.getResourceByRowId(resource.id)!!.resourceExtractionStatus)
    }

    @Test
    fun aDamagedZipIsNotMarkedExtracted() {
        val zip = File(context.filesDir, "res/notes.zip").apply { parentFile!!.mkdirs() }
        val text = "<p>notes</p>".toByteArray()
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("index.html").apply {
                // A stored entry is written uncompressed and must have its size and CRC set before
                // writing, so the text appears unchanged in the file.
                method = ZipEntry.STORED; size = text.size.toLong(); crc = CRC32().apply { update(text) }.value
            })
            it.write(text); it.closeEntry()
        }
        // one byte of the entry changed on the way, so its checksum no longer matches
        val bytes = zip.readBytes()
        // ISO-8859-1 maps each byte to one char, so the index of "notes" in the string is its byte
        // offset, and its first byte becomes m.
        bytes[String(bytes, Charsets.ISO_8859_1).indexOf("notes")] = 'm'.code.toByte()
        zip.writeBytes(bytes)
        val resource = row("https://example.invalid/notes", downloadLink = "https://example.invalid/notes.zip")
        resource.localUrl = zip.absolutePath
        repository.updateResources(resource)

        val intent = Intent().putExtra(ResourceExtractorService.RESOURCE_INFO, resource).putExtra("operation", "extract")
        Robolectric.buildService(ResourceExtractorService::class.java).create().get().onHandleWork(intent)

        // The entry fails its checksum, so the folder is not reported extracted and the row is
        // marked EXTRACT_FAILED.
        assertFalse(ResourceExtractorService.isResourceExtracted(File(zip.parentFile, "notes"), resource))
        assertEquals(Resources.EXTRACT_FAILED, repository.getResourceByRowId(resource.id)!!.resourceExtractionStatus)
    }
}
