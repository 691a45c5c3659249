package app.reader2

import app.annotation2.RepositoryProvider
import com.dratetia.ada.notebook.model.Note
import com.melvivik.vegareader.auth.DataManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/**
 * Notes through the reader's own notebook (NotesViewModel over the app's Room store, as NotebookFragment builds it):
 * a note written for a chapter is stored, listed in the notebook and deleted (the delete answers its id). Room refuses the main thread,
 * so the calls run on a worker, as the notebook's own do.
 */
@RunWith(RobolectricTestRunner::class)
class NotesViewModelTest {

    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun aNoteIsStoredListedAndDeleted() {
        val app = RuntimeEnvironment.getApplication()
        DataManager.productId = "p-notes"
        DataManager.bookToc = null   // no open title's TOC (an earlier reader test leaves one)
        DataManager.citeExpandableItemToc = null
        val notebook = NotesViewModel(app, RepositoryProvider.provideStateStore(app)).provider()

        val added = io {
            notebook.addNote("p-notes", Note(id = "", timestamp = 1L, chapterId = "c1", chapterTitle = "Chapter 1",
                title = "Waves", note = "Waves carry energy", color = "Yellow")).blockingFirst()
        }
        val listed = io { notebook.fetchNotes("p-notes", null, 0, 20).blockingFirst() }
        assertEquals(listOf(added.id to "Waves carry energy"), listed.map { it.id to it.note })

        assertEquals(listOf(added.id), io { notebook.deleteNotes("p-notes", listOf(added.id), null, null, null).blockingFirst() })
    }
}
