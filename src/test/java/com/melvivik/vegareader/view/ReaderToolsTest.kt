package com.melvivik.vegareader.view

import android.app.Activity
import android.view.View
import app.bookshelf.data.BookShelfRepository
import app.util5.BookShelfUtility
import com.dratetia.resource.db.entities.Resources
import com.dratetia.resource.repository.ResourceDataRepository
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.melvivik.vegareader.auth.DataManager
import data.maintenance.ReaderManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Screens
import testing.ServedAppTest
import testing.SignedInReader
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * J42/J45: the reader's tools as its feature bar opens them on a phone: the tool's screen
 * (ComponentContainerActivity) comes up with the reader's study decks or the title's course resources.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderToolsTest : ServedAppTest() {
    @After
    fun clear() {
        // the shelf and resource databases outlive the test: leave no title or resource behind for later tests
        BookShelfRepository(app).deleteAll()
        ResourceDataRepository.getInstance(app).deleteAllResources()
    }

    /** A sample title granted through [source], downloaded and opened in the reader, as OpenBookTest does. */
    private fun openReader(title: String, files: List<String>, source: String): VegaReaderActivity {
        val (viewModel, id) = SignedInReader.loadShelf(app, server, title, source)
        val books = BookShelfRepository(app)
        val row = books.getBookById(id)!!
        val folder = BookShelfUtility().getBookDownloadPath(app, row.bookId)
        for (name in files) {
            File(folder, name).apply { parentFile!!.mkdirs() }
                .writeBytes(javaClass.classLoader!!.getResourceAsStream("stubdata/$title/$name")!!.readBytes())
        }
        books.updateWhenDownloadComplete(row.bookId, row.bookId, true, folder)
        // the bookshelf screen's listener hands the reader its book data, and its observer starts the reader
        viewModel.registerPageListener()
        val shelf = Robolectric.buildActivity(Activity::class.java).setup().get()
        viewModel.openBook(row.id, false, false)
        SignedInReader.waitFor { viewModel.getReaderConfigLiveData().value != null }
        assertTrue(ReaderManager.getInstance().startReader(shelf, viewModel.getReaderConfigLiveData().value!!, 333))
        return Robolectric.buildActivity(VegaReaderActivity::class.java,
            shadowOf(shelf).nextStartedActivityForResult.intent).setup().get()
    }

    /**
     * The reader's own launch of a tool's screen on a phone (what its feature bar's icon does once the
     * book's pages are set up; the test does not wait for them) and that screen started.
     */
    private fun openTool(reader: VegaReaderActivity, tool: ToolLayoutView.ToolOption): ComponentContainerActivity {
        reader.openToolOnActivity(tool)
        val intent = shadowOf(reader).nextStartedActivityForResult.intent
        assertEquals(ComponentContainerActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ComponentContainerActivity::class.java, intent).setup().get()
    }

    private fun shows(screen: Activity, text: String): Boolean {
        val root = screen.findViewById<View>(android.R.id.content)
        SignedInReader.waitFor { text in Screens.texts(root) }
        return text in Screens.texts(root)
    }

    private val pxe = listOf("mimetype", "META-INF/container.xml", "OPS/metadata.opf", "OPS/toc.ncx", "OPS/section1.xhtml")

    @Test
    fun theStudyToolListsTheReadersDecksOfTheBook() {
        // study tools are offered for titles outside Reader+ (an eText entitlement)
        val reader = openReader("sample-pxe", pxe, "ETEXT")
        app.getSharedPreferences(StudyPrepViewModel.PREFERENCES, 0).edit()
            .putString(StudyPrepViewModel.BASE_URL_SETTING, server.baseUrl() + "aggregation/").commit()
        val deck = """{"decks":[{"title":"Optics","userId":"${DataManager.userId}","bookOrProductId":"${DataManager.productId}"}]}"""
        (URL(server.baseUrl() + "aggregation/api/v2/decks/multiple").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            doOutput = true
            outputStream.write(deck.toByteArray())
            inputStream.close()
        }
        assertTrue(DataManager.isBelviVioEnabled)
        val tool = openTool(reader, ToolLayoutView.ToolOption.STUDY_GUIDE)
        assertTrue(shows(tool, "Optics"))
    }

    @Test
    fun theResourcesToolListsTheTitlesResources() {
        // the title's resources as the download job stores them (ResourceProvider's flat rows)
        ResourceDataRepository.getInstance(app).deleteAllResources()
        ResourceDataRepository.getInstance(app).insertAllResources(listOf(Resources(bookId = "sample-pxe",
            label = "Chapter 1 slides", contentType = Resources.DOCUMENT, fileType = "pdf", resourceId = "r1",
            remoteUrl = server.baseUrl() + "data/sample-pdf/sample.pdf", resourceRole = Resources.ROLE_STUDENT, pageNo = "1")))
        val reader = openReader("sample-pxe", pxe, "READER_PLUS")
        // the title's resources turn the reader's resources tool on
        assertTrue(DataManager.isResourceViewEnabled)
        val tool = openTool(reader, ToolLayoutView.ToolOption.RESOURCE)
        assertTrue(shows(tool, "Chapter 1 slides"))
    }
}
