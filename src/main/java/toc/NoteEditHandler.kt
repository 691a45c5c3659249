/*
 * Handles opening a note from the notebook list. Popup create and edit modes go straight to the
 * note editor. Other modes open the editor for notes without highlight content or from the legacy
 * book, and otherwise jump to the highlight in the book content through
 * NotebookFragment.openAnnotationInContent. Editor launches go through the host activity with
 * request code 2 or 3, which the fragment's onActivityResult reads back.
 */
package toc

import android.text.TextUtils
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.view.CreateEditNoteActivity
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.ui.widget.MojoNotebookView
import com.dratetia.study.model.enums.StudyThemeMode

class NoteEditHandler(
    private val view: MojoNotebookView,
    private val fragment: NotebookFragment
) : (String?, Note, NotebookLaunchMode) -> Unit {
    override fun invoke(courseOrBookId : String?, note: Note, launchMode: NotebookLaunchMode) {
        // A note counts as legacy only when the course or book id is non-empty and matches
        // DataManager.legacyBookId exactly, case included.
        val isLegacyAnnotation = if (!TextUtils.isEmpty(courseOrBookId)) courseOrBookId.equals(DataManager.legacyBookId, false) else false
        if(launchMode != NotebookLaunchMode.CREATE_FROM_POPUP && launchMode != NotebookLaunchMode.EDIT_FROM_POPUP) {

            val isFromNote = note.highlightContent == null || isLegacyAnnotation
            if (isFromNote) {
                val currentTheme = when (DataManager.currentTheme) {
                    1 -> StudyThemeMode.LIGHT.name
                    2 -> StudyThemeMode.SEPIA.name
                    3 -> StudyThemeMode.DARK.name
                    else -> StudyThemeMode.LIGHT.name
                }
                // Legacy notes get mode 5 in view-note launches and 4 otherwise; other notes get 1
                // when they have text and 0 when empty.
                val mode = if (isLegacyAnnotation) {
                    if (launchMode == NotebookLaunchMode.MODE_VIEW_NOTE) 5 else 4
                } else {
                    if (TextUtils.isEmpty(note.note)) 0 else 1
                }
                val intent = CreateEditNoteActivity.createIntent(
                    view.context,
                    note, mode, currentTheme,
                    isLegacyAnnotation, courseOrBookId
                )
                // Only a legacy note with empty text uses request code 2; every other case uses 3.
                val requestCode = if (isLegacyAnnotation == false || !TextUtils.isEmpty(note.note)) 3 else 2
                fragment.activity?.startActivityForResult(intent, requestCode)
            } else {
                if (!TextUtils.isEmpty(note.id)) {
                    // The content jump needs a numeric id, since openAnnotationInContent parses it
                    // to a Long; a non-numeric id does nothing.
                    if (note.id.toIntOrNull() != null) {
                        fragment.openAnnotationInContent(note)
                    }
                }
            }
        }else{
            val currentTheme = when (DataManager.currentTheme) {
                1 -> StudyThemeMode.LIGHT.name
                2 -> StudyThemeMode.SEPIA.name
                3 -> StudyThemeMode.DARK.name
                else -> StudyThemeMode.LIGHT.name
            }
            // Popup modes pass the launch mode's enum ordinal as the editor mode and always use
            // request code 3.
            val intent = CreateEditNoteActivity.createIntent(view.context, note, launchMode.ordinal,
                currentTheme, isLegacyAnnotation, courseOrBookId)
            fragment.activity?.startActivityForResult(intent, 3)
        }
    }
}
