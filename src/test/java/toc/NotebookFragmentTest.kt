package toc

import android.app.DownloadManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import annotation.sync.AnnotationSyncManager
import app.annotation2.RepositoryProvider
import app.reader2.NotesViewModel
import com.dratetia.ada.notebook.model.Color
import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType
import com.melvivik.android.readerplus.R
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Screens
import testing.ServedAppTest
import testing.SignedInReader
import java.time.Duration
import java.util.concurrent.Executors

/**
 * J30 notebook: the reader's notes (stored as the reader stores a highlight with a note) are listed in the notebook
 * (NotebookFragment / NotesViewModel), a colour filter narrows the list, and the export button asks the annotation
 * service for an export of them (the stand-in server) and, once ready, its PDF is handed to the system's DownloadManager.
 */
@RunWith(RobolectricTestRunner::class)
class NotebookFragmentTest : ServedAppTest() {
    @Before
    fun signIn() {
        SignedInReader.signIn(app, server)
    }

    private fun note(color: String, page: Int, text: String) = Annotations.convertAnnotationToLocalDbSchema(Highlight().apply {
        annotationType = "Highlight"; this.color = color; note = text; highlightText = "Highlighted on page $page"
        sourceId = "nb-book"; bookType = 12; pageId = "$page"; pageIndex = page; mainPageTitle = "Chapter 1"; pageTitle = "$page"
        created = page.toLong(); modified = page.toLong()
    })

    @Test
    fun notesAreListedFilteredAndExported() {
        AnnotationSyncManager.syncAnnotations(app)
        DataManager.productId = "nb-book"; DataManager.bookType = 12; DataManager.legacyBookId = ""; DataManager.courseId = ""
        val store = RepositoryProvider.provideStateStore(app)
        Executors.newSingleThreadExecutor().submit {
            store.insertAnnotationOrBookmark(note("Green", 1, "Light is fast"), false)
            store.insertAnnotationOrBookmark(note("Yellow", 2, "Photons carry energy"), false)
        }.get()

        val fragment = NotebookFragment().newInstance(null, "nb-book", "Book", "", false)
        val activity = Screens.show(fragment)
        val notes = ViewModelProvider(fragment)[NotesViewModel::class.java]
        fun shown() = notes.state().value?.notes?.mapNotNull { it.note?.note }?.sorted()
        SignedInReader.waitFor { shown() == listOf("Light is fast", "Photons carry energy") }
        assertEquals(listOf("Light is fast", "Photons carry energy"), shown())

        notes.fetchFilters(mutableListOf(FilterItem(null, "Green", 0, FilterType.COLORS, Color.Green.color)), FilterType.COLORS)
        SignedInReader.waitFor { shown() == listOf("Light is fast") }
        assertEquals(listOf("Light is fast"), shown())

        // The notebook's export button, online: the filtered notes are exported.
        Screens.online(app)
        activity.findViewById<View>(R.id.notebook_export_status_image).performClick()
        val status = activity.findViewById<TextView>(R.id.export_status_text)
        SignedInReader.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            status.text.toString() == activity.getString(R.string.notebook_export_pdf_available)
        }
        activity.findViewById<View>(R.id.action_download).performClick()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        val request = (0L..3L).mapNotNull { downloads.getRequest(it) }.single()
        val url = shadowOf(request).uri.toString()
        assertEquals(200, OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.code })
    }
}
