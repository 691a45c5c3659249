/*
 * Launches the delete-confirmation screen for one note chosen in the notebook view, passing the
 * note, its course or book id and a theme name.
 */
package toc

import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.view.DeleteNoteActivity
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.ui.widget.MojoNotebookView
import com.dratetia.study.model.enums.StudyThemeMode

class DeleteNoteHandler(
    private val view: MojoNotebookView,
    private val fragment: NotebookFragment
) : Function2<String?, Note, Unit> {

    override fun invoke(courseOrBookId : String?, note: Note) {
         // Theme numbers 1, 2 and 3 map to light, sepia and dark; any other value falls back to
         // light.
         val currentTheme =  when(DataManager.currentTheme) {
            1 -> StudyThemeMode.LIGHT.name
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> StudyThemeMode.LIGHT.name
        }
        val intent = DeleteNoteActivity.newInstance(
            view.context,selectedNotes =  listOf(note).size,
            allNotesSelected =  false, themeMode = currentTheme, note = note,
            courseOrBookId =  courseOrBookId
        )
        // Code 5 is the one NotebookFragment.onActivityResult treats as a delete result; nothing
        // is launched when the fragment has no activity.
        fragment.activity?.startActivityForResult(intent, 5)
    }
}
