/*
 * Launches the delete-confirmation screen for a batch selection from the notebook view's banner,
 * passing the selection size, the banner's boolean and the theme name, with no single note and a
 * null course or book id.
 */
package toc

import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.view.DeleteNoteActivity
import com.dratetia.ada.notebook.ui.widget.MojoNotebookView
import com.dratetia.study.model.enums.StudyThemeMode

class DeleteNotesHandler(
    private val view: MojoNotebookView,
    private val fragment: NotebookFragment
) : Function2<Int, Boolean, Unit> {

    override fun invoke(size: Int, delete: Boolean) {
        val currentTheme = when(DataManager.currentTheme) {
            1 -> StudyThemeMode.LIGHT.name
            2 -> StudyThemeMode.SEPIA.name
            3 -> StudyThemeMode.DARK.name
            else -> StudyThemeMode.LIGHT.name
        }
        val intent = DeleteNoteActivity.newInstance(view.context, size, delete, currentTheme, courseOrBookId = null)
        // Uses the same request code 5 as the single-note delete.
        fragment.activity?.startActivityForResult(intent, 5)
    }
}
