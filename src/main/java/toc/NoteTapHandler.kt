/*
 * Handles a tap on a note in the notebook list. It logs the tap, then either opens the note editor
 * for notes without highlight content or from the legacy book, or jumps to the highlight in the
 * book content. Unlike the open handler, it gives popup launch modes no separate path, so every
 * tap follows the same choice.
 */
package toc

import android.text.TextUtils
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.view.CreateEditNoteActivity
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.ui.widget.MojoNotebookView
import com.dratetia.study.model.enums.StudyThemeMode
import analytics3.AnalyticsEvents
import analytics3.AnalyticsEvents.EventLocation
import analytics3.AnalyticsEvents.NotebookEventAction

class NoteTapHandler(
    private val view: MojoNotebookView,
    private val fragment: NotebookFragment
) : (String?, Note, NotebookLaunchMode) -> Unit {
    override fun invoke(courseOrBookId: String?, note: Note, launchMode: NotebookLaunchMode) {
        // Tracked before any branching, so each tap is logged even when nothing opens.
        AnalyticsEvents.trackNotebookAction(
            NotebookEventAction.TAP_ON_NOTE_IN_NOTEBOOK_LIST,
            "Tap",
            location = EventLocation.NOTEBOOK,
            noteText = note.note,
            noteType = AnalyticsEvents.annotationNoteType(note)
        )
        // Legacy requires a non-empty courseOrBookId equal to the legacy book id.
        val isLegacyAnnotation = !TextUtils.isEmpty(courseOrBookId) &&
            courseOrBookId.equals(DataManager.legacyBookId, false)
        // Example: a note with highlight content from a non-legacy book goes to the content jump;
        // the same note with the legacy id opens the editor.
        val isFromHighlight = note.highlightContent == null || isLegacyAnnotation
        if (isFromHighlight) {
            val currentTheme = when (DataManager.currentTheme) {
                1 -> StudyThemeMode.LIGHT.name
                2 -> StudyThemeMode.SEPIA.name
                3 -> StudyThemeMode.DARK.name
                else -> StudyThemeMode.LIGHT.name
            }
            // The initial value is always replaced by the branch below.
            var mode = if (isLegacyAnnotation) 4 else 0
            if (isLegacyAnnotation) {
                mode = if (launchMode == NotebookLaunchMode.MODE_VIEW_NOTE) 5 else 4
            } else {
                mode = if (!TextUtils.isEmpty(note.note)) 1 else 0
            }
            val intent = CreateEditNoteActivity.createIntent(
                view.context,
                note, mode,
                currentTheme,
                isLegacyAnnotation,
                courseOrBookId
            )
            // Request code 2 is used only for a legacy note with empty text, otherwise 3, matching
            // the fragment's editor-result branch.
            val requestCode = if (!isLegacyAnnotation || !TextUtils.isEmpty(note.note)) 3 else 2
            fragment.activity?.startActivityForResult(intent, requestCode)
        } else {
            // The content jump needs a non-empty id and a non-null result from toIntOrNull.
            if (!TextUtils.isEmpty(note.id)) {
                    if(note.id.toIntOrNull()!=null)  {
                        fragment.openAnnotationInContent(note)
                    }
            }
        }
    }
}
