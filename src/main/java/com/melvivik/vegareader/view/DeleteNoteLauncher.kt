/*
 * Opens the delete-note screen for one note that is not part of a select-all, passing a theme mode
 * name taken from the current theme, and waits for its result under request code 335.
 */
package com.melvivik.vegareader.view

import app.contentselector.ContentSelectorPopup
import com.melvivik.vegareader.auth.DataManager
import com.dratetia.ada.notebook.model.NotebookThemeMode

/**
 * Delete note action.
 * Resolves theme mode from current theme and launches DeleteNoteActivity for result.
 */
internal class DeleteNoteLauncher(
    private val builder: ContentSelectorPopup.Builder,
    private val activity: VegaReaderActivity
) : Function0<Unit> {
    fun launchDeleteNote() {
        // Themes 1, 2 and 3 map to light, sepia and dark; any other value falls back to light.
        val themeMode = when (DataManager.currentTheme) {
            1 -> NotebookThemeMode.LIGHT.name
            2 -> NotebookThemeMode.SEPIA.name
            3 -> NotebookThemeMode.DARK.name
            else -> NotebookThemeMode.LIGHT.name
        }
        val intent = DeleteNoteActivity.newInstance(
            context = builder.context,
            selectedNotes = 1,
            allNotesSelected = false,
            themeMode = themeMode
        )
        activity.startActivityForResult(intent, 335)
    }
    override fun invoke(): Unit = launchDeleteNote()
}
