/*
 * Shows a confirmation fragment for deleting notes and returns the user's choice to the caller as
 * an activity result. newInstance builds the launch Intent and picks the tablet or phone subclass
 * from the is_tablet resource. Those subclasses apply the theme and then call this onCreate, which
 * reads the extras, preferring a saved state bundle, and adds the fragment. The fragment then
 * calls onDeleteConfirmed or onDeleteCancelled. On confirm, the passed note, if any, and the
 * course or book id go back with RESULT_OK. On cancel the activity only finishes, so the caller
 * gets the default canceled result.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.annotation2.CiteBookUtils
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import com.dratetia.ada.notebook.ui.fragments.MojoNoteDeleteFragment

open class DeleteNoteActivity : AppCompatActivity(), MojoNoteDeleteFragment.DeleteNoteCallback {

    private var selectedNotes: Int = 0
    private var allNotesSelected: Boolean = false
    private var themeMode: String? = null
    private var note: Note? = null
    private var courseOrBookId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CiteBookUtils.setOrientationForDevice(this)
        window.setDimAmount(0f)

        setContentView(R.layout.activity_delete)

        // Each value is read from the saved state bundle first, then the launch extras, then a
        // default: with no extra, one note is counted as selected and not all.
        selectedNotes = savedInstanceState?.getInt(KEY_SELECTED_NOTES)
                ?: intent?.getIntExtra(KEY_SELECTED_NOTES, 1)
                        ?: 1

        allNotesSelected = savedInstanceState?.getBoolean(KEY_ALL_NOTES_SELECTED)
                ?: intent?.getBooleanExtra(KEY_ALL_NOTES_SELECTED, false)
                        ?: false

        // The safe cast turns a Parcelable that is not a Note into null instead of throwing.
        note = savedInstanceState?.getParcelable<android.os.Parcelable>(KEY_NOTE) as? Note
                ?: intent?.getParcelableExtra<android.os.Parcelable>(KEY_NOTE) as? Note

        courseOrBookId = savedInstanceState?.getString(KEY_COURSE_OR_BOOK_ID)
                ?: intent?.getStringExtra(KEY_COURSE_OR_BOOK_ID)

        // The fragment is only added on first creation, because after recreation the fragment
        // manager restores it and replacing it again would discard its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(
                            R.id.activity_delete_container,
                            MojoNoteDeleteFragment.newInstance(
                                    selectedNotes,
                                    allNotesSelected,
                                    DataManager.isIllustrationEnabled))
                    .commit()
        }
    }

    /**
     * This list is built anew on each read from fixed values and does not depend on any field of
     * this activity.
     */
    override val screenInfoList: NotebookScreenInfoList
        get() = NotebookScreenInfoList(
                emptyList(),
                null,
                null,
                null,
                null,
                -1,
                -1,
                -1,
                -1,
                -2,
                -1,
                -1,
                -1,
                -1)

    /**
     * Subclasses set this before calling super.onCreate to choose a theme; this class only stores
     * it.
     */
    open fun getThemeMode(): String? {
        return themeMode
    }

    open fun setThemeMode(themeMode: String?) {
        this.themeMode = themeMode
    }

    /**
     * The fragment calls this when deletion is confirmed. The note is added under the result key
     * only when one was passed in, while the id extra is always added, even when it is null.
     */
    override fun onDeleteConfirmed() {
        val result = Intent()
        note?.let {
            result.putExtra(KEY_RESULT, it)
        }
        result.putExtra(KEY_COURSE_OR_BOOK_ID, courseOrBookId)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onDeleteCancelled() {
        finish()
    }

    companion object {
        private const val KEY_SELECTED_NOTES = "DeleteNoteActivity.KEY_SELECTED_NOTES"
        private const val KEY_ALL_NOTES_SELECTED = "DeleteNoteActivity.KEY_ALL_NOTES_SELECTED"
        /**
         * This key is internal so the phone and tablet subclasses can read the same extra; the
         * other keys are only written and read here.
         */
        internal const val KEY_THEME_MODE = "DeleteNoteActivity.KEY_THEME_MODE"
        private const val KEY_NOTE = "DeleteNoteActivity.KEY_NOTE"
        private const val KEY_COURSE_OR_BOOK_ID = "DeleteNoteActivity.KEY_COURSE_OR_BOOK_ID"
        private const val KEY_RESULT = "DeleteNoteActivity.KEY_RESULT"

        fun newInstance(context: Context,
                        selectedNotes: Int,
                        allNotesSelected: Boolean,
                        themeMode: String,
                        note: Note? = null,
                        courseOrBookId: String? = null): Intent {
            // A boolean resource decides the target, so devices whose resources mark them as
            // tablets get the tablet subclass, and this base class is never launched directly.
            val intentClass = if (context.resources.getBoolean(R.bool.is_tablet)) DeleteNoteTabActivity::class.java else DeleteNoteMobActivity::class.java
            return Intent(context, intentClass).apply {
                putExtra(KEY_SELECTED_NOTES, selectedNotes)
                putExtra(KEY_ALL_NOTES_SELECTED, allNotesSelected)
                putExtra(KEY_THEME_MODE, themeMode)
                putExtra(KEY_NOTE, note)
                putExtra(KEY_COURSE_OR_BOOK_ID, courseOrBookId)
            }
        }
    }
}
