package toc

import android.app.DownloadManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import annotation.sync.AnnotationSyncManager
import app.annotation2.RepositoryProvider
import app.reader2.NotesViewModel
import com.melvivik.vegareader.auth.DataManager
import app.reader2.ReaderViewModel
import com.melvivik.android.readerplus.R
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.bar.FeatureBar
import com.dratetia.ada.notebook.ui.widget.MojoNoteItemView
import com.melvivik.vegareader.view.ComponentContainerActivity
import com.melvivik.vegareader.view.CreateEditNoteMobActivity
import com.melvivik.vegareader.view.DeleteNoteMobActivity
import com.melvivik.vegareader.view.VegaReaderActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.OpenedTitle
import testing.Screens
import testing.ServedAppTest
import testing.SignedInReader
import java.time.Duration
import java.util.concurrent.Executors

/**
 * Notebook, opened from the reader's feature bar: the reader's notes are listed in the notebook
 * (NotebookFragment / NotesViewModel), the chapter filter lists the book's chapters and narrows the list to the one
 * ticked, and the export button asks the annotation service for an export of them (the stand-in server) and, once
 * ready, its PDF is handed to the system's DownloadManager.
 */
@RunWith(RobolectricTestRunner::class)
class NotebookFragmentTest : ServedAppTest() {
    /** The notebook's screen as the reader's feature bar opens it on a phone. */
    private fun openNotebook(reader: VegaReaderActivity): ComponentContainerActivity {
        reader.findViewById<FeatureBar>(R.id.featureBar).findCachedView(R.id.sidePanelNotesPanel)!!.performClick()
        return Robolectric.buildActivity(ComponentContainerActivity::class.java,
            shadowOf(reader).nextStartedActivityForResult.intent).setup().get()
    }

    /** The chapter filter's rows, after a tap on the toolbar's chapter filter. */
    private fun chapterRows(tool: ComponentContainerActivity, count: Int): List<View> {
        tool.findViewById<View>(R.id.txt_filter_chapter).performClick()
        fun rows() = Screens.views(Screens.laidOut(tool)).filter { it.javaClass.simpleName == "MojoNoteFilterByChapterItemView" }
        SignedInReader.waitFor { rows().size == count }
        return rows()
    }

    private fun title(row: View) = row.findViewById<TextView>(R.id.chapter_title).text.toString()

    @Test
    fun theNotesOfAnEpubAreFilteredByChapterAndExported() {
        val reader = OpenedTitle.open(app, server, OpenedTitle.epub)
        // two notes, one in each chapter, as the page hands the reader a highlight with a note (on a worker: Room
        // refuses the main thread)
        val model = ViewModelProvider(reader)[ReaderViewModel::class.java]
        for ((page, text) in listOf("Light is fast", "Colour is light").withIndex()) {
            val uri = model.book.getPage(page).uri
            Executors.newSingleThreadExecutor().submit { model.onHighlightTaken(Highlight().apply {
                pageId = uri; pageIndex = page; color = "Yellow"; note = text; highlightText = text }) }.get()
        }
        // the reader's sync sends them to the annotation service, which gives each its id there
        AnnotationSyncManager.syncAnnotations(app)
        val store = RepositoryProvider.provideStateStore(app)
        SignedInReader.waitFor { store.getProductAnnotations(DataManager.productId).count { it.highlightId != null } == 2 }
        val tool = openNotebook(reader)
        val notebook = tool.supportFragmentManager.fragments.filterIsInstance<NotebookFragment>().single()
        val notes = ViewModelProvider(notebook)[NotesViewModel::class.java]
        fun shown() = notes.state().value?.notes?.mapNotNull { it.note?.note }?.sorted()
        SignedInReader.waitFor { shown() == listOf("Colour is light", "Light is fast") }
        assertEquals(listOf("Colour is light", "Light is fast"), shown())

        // the chapter filter lists the book's two chapters; the second, ticked and applied, narrows the list
        val rows = chapterRows(tool, 2)
        assertEquals(listOf("chapter1", "chapter2"), rows.map { title(it) })
        rows[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tool.findViewById<View>(R.id.applyButton).performClick()
        SignedInReader.waitFor { shown() == listOf("Colour is light") }
        assertEquals(listOf("Colour is light"), shown())

        // the export button offline: an alert, and no export asked for
        Screens.online(app, false)
        tool.findViewById<View>(R.id.notebook_export_status_image).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val alert = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.no_internet), alert.findViewById<TextView>(android.R.id.message).text.toString())
        alert.dismiss()
        // online: the filtered notes are exported and the PDF downloaded
        Screens.online(app)
        tool.findViewById<View>(R.id.notebook_export_status_image).performClick()
        val status = tool.findViewById<TextView>(R.id.export_status_text)
        SignedInReader.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            status.text.toString() == tool.getString(R.string.notebook_export_pdf_available)
        }
        tool.findViewById<View>(R.id.action_download).performClick()
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        val request = (0L..20L).mapNotNull { downloads.getRequest(it) }.single { "export" in shadowOf(it).uri.toString() }
        val url = shadowOf(request).uri.toString()
        assertEquals(200, OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.code })
    }

    @Test
    fun theChapterFilterOfAPdfListsItsOutline() {
        val reader = OpenedTitle.open(app, server, emptyList(), "sample-pdf")
        val tool = openNotebook(reader)
        // no note yet: the outline's chapters are listed, and none takes a tick
        val rows = chapterRows(tool, 2)
        assertEquals(listOf("Light", "Colour"), rows.map { title(it) })
        rows[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rows[0].alpha < 1f)
    }

    @Test
    fun aHighlightsNoteIsEditedAndDeletedFromItsDialog() {
        val reader = OpenedTitle.open(app, server, OpenedTitle.epub)
        val model = ViewModelProvider(reader)[ReaderViewModel::class.java]
        val uri = model.book.getPage(0).uri
        Executors.newSingleThreadExecutor().submit { model.onHighlightTaken(Highlight().apply {
            pageId = uri; pageIndex = 0; color = "Green"; note = "Light is fast"; highlightText = "Light" }) }.get()
        val tool = openNotebook(reader)
        val notes = ViewModelProvider(tool.supportFragmentManager.fragments.filterIsInstance<NotebookFragment>().single())[NotesViewModel::class.java]
        fun shown() = notes.state().value?.notes?.mapNotNull { it.note?.note }
        SignedInReader.waitFor { shown() == listOf("Light is fast") }
        val dialog = tool.findViewById<View>(R.id.noteItemDialogView)
        /** The note's card in the list tapped on its text: the note dialog opens on it. */
        fun openDialog(text: String) {
            Screens.views(Screens.laidOut(tool)).filter { it is MojoNoteItemView && it.id != R.id.noteItemView }
                .flatMap { Screens.views(it) }.filterIsInstance<TextView>().first { it.text.toString() == text }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, dialog.visibility)
            assertTrue(Screens.texts(dialog).toString(), text in Screens.texts(dialog))
        }
        /** [screen] closed as the system closes a finished screen, its result handed back for [intent]. */
        fun close(screen: org.robolectric.android.controller.ActivityController<*>, caller: android.app.Activity, intent: android.content.Intent) {
            screen.pause().stop().destroy()
            shadowOf(caller).receiveResult(intent, shadowOf(screen.get()).resultCode, shadowOf(screen.get()).resultIntent)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // the dialog's edit opens the editor on the note, its highlight's colour ticked; the text changed and saved
        openDialog("Light is fast")
        dialog.findViewById<View>(R.id.editNote).performClick()
        val started = shadowOf(tool).nextStartedActivityForResult.intent
        val editor = Robolectric.buildActivity(CreateEditNoteMobActivity::class.java, started).setup()
        assertTrue(editor.get().findViewById<RadioButton>(R.id.rdGreen).isChecked)
        editor.get().findViewById<EditText>(R.id.markdown_edit_text).setText("Light is very fast")
        editor.get().findViewById<View>(R.id.saveButton).performClick()
        close(editor, tool, started)
        SignedInReader.waitFor { shown() == listOf("Light is very fast") }
        assertEquals(listOf("Light is very fast"), shown())
        assertTrue(dialog.visibility != View.VISIBLE || "Light is fast" !in Screens.texts(dialog))

        // the dialog opened on the new text; its delete, once confirmed, takes the note off and the dialog away
        openDialog("Light is very fast")
        dialog.findViewById<View>(R.id.deleteNote).performClick()
        val asked = shadowOf(tool).nextStartedActivityForResult.intent
        val delete = Robolectric.buildActivity(DeleteNoteMobActivity::class.java, asked).setup()
        delete.get().findViewById<View>(R.id.imgdeleteNote).performClick()
        close(delete, tool, asked)
        SignedInReader.waitFor { shown() == emptyList<String>() }
        assertEquals(emptyList<String>(), shown())
        assertTrue(dialog.visibility != View.VISIBLE)
    }
}
