/*
 * Hosts a note editor view for creating or editing one note and reports all of its events to the
 * host activity. newInstance puts the note, launch mode and legacy flag into the arguments.
 * onViewCreated reads them, sets up the editor, works out a chapter for it and routes each editor
 * event to a NoteCreateEditCallback method. onDestroyView saves the editor's rebuilt note in the
 * fragment, and the next onViewCreated uses that note instead of the argument. The activity must
 * implement both NoteCreateEditCallback and ChapterProvider, because it is cast to each.
 */
package com.dratetia.ada.notebook.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import app.notebook.ChapterRepository as ChapterProvider
import com.dratetia.ada.notebook.ui.widget.MojoNoteEditorView
import notebook.ui.SettingsStore as MediaCallback

class MojoNoteCreateEditFragment : Fragment() {

    /**
     * Contract for the host activity: every editor event is forwarded through one of these
     * methods, and screenInfoList supplies the layout data the editor applies.
     */
    interface NoteCreateEditCallback {
        fun onKeyboardHidden()
        fun onMediaRequested()
        fun onNoteCreated(note: Note, launchMode: NotebookLaunchMode)
        fun onNoteUpdated(note: Note, launchMode: NotebookLaunchMode)
        fun onNoteSelected(note: Note)
        fun onEditorDismissed()
        val screenInfoList: NotebookScreenInfoList
    }
    
    /**
     * This is not stored in the arguments, so only an instance built by newInstance or set by the
     * caller has it; onViewCreated hands whatever value is current to the editor.
     */
    var mediaCallback: MediaCallback? = null

    private lateinit var mojoNoteEditorView: MojoNoteEditorView

    /**
     * Starts null. It is filled from the arguments the first time, and afterwards by
     * onDestroyView, so edits survive when the view is recreated.
     */
    private var note: Note? = null
    private var chapterItem: ChapterItem? = null
    private var legacyCustomNote = false

    private lateinit var screenInfoList: NotebookScreenInfoList

    private var launchMode : NotebookLaunchMode = NotebookLaunchMode.CREATE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_note_create_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // The elvis operator keeps a note already saved by onDestroyView rather than resetting
            // to the original argument.
            note = note ?: it.getParcelable(KEY_NOTE_DATA)
            // A missing or null launch mode falls back to CREATE.
            launchMode = (it.getSerializable(KEY_NOTE_LAUNCH_MODE) as NotebookLaunchMode?) ?: NotebookLaunchMode.CREATE
            legacyCustomNote = it.getBoolean(KEY_LEGACY_CUSTOM_NOTE)
        }

        // Throws ClassCastException if the activity does not implement NoteCreateEditCallback.
        screenInfoList = (activity as NoteCreateEditCallback).screenInfoList

        mojoNoteEditorView = view.findViewById(R.id.createNoteView)
        mojoNoteEditorView.launchMode = launchMode
        mojoNoteEditorView.applyScreenInfo(screenInfoList)
        mojoNoteEditorView.setLegacyCustomNote(legacyCustomNote)
        mojoNoteEditorView.setFromNotebookTour(false)
        note?.let { mojoNoteEditorView.bindNote(it) }
        mojoNoteEditorView.chapterProvider = activity as ChapterProvider
        // The chapter is worked out only once per fragment instance, and later view recreations
        // reuse it. A title of "Blank" or "" gives a "No chapter" item. A title "Work" with id 7
        // gives ChapterItem(7, "Work"). With no note at all, the else branch yields null.
        if (chapterItem == null) {
            chapterItem = if (note?.chapterTitle == "Blank" || note?.chapterTitle?.isEmpty() == true) {
                ChapterItem(title = "No chapter") // default chapter item
            } else {
                note?.let { ChapterItem(it.chapterId, it.chapterTitle) }
            }
        }
        mojoNoteEditorView.setChapterItem(chapterItem)
        mojoNoteEditorView.mediaCallback = mediaCallback
        // Back hides the soft keyboard first, then tells the activity.
        mojoNoteEditorView.setOnBackListener {
            val imm = mojoNoteEditorView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mojoNoteEditorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            (activity as NoteCreateEditCallback).onKeyboardHidden()
        }
        // A finished tour is reported as onEditorDismissed; a skipped tour, below, as
        // onMediaRequested.
        mojoNoteEditorView.setOnTourFinishListener {
            (activity as NoteCreateEditCallback).onEditorDismissed()
        }
        mojoNoteEditorView.setOnTourSkipListener {
            (activity as NoteCreateEditCallback).onMediaRequested()
        }
        // The editor's close event is reported as onNoteCreated and its save event as
        // onNoteUpdated, each passing the note and launch mode the editor supplies.
        mojoNoteEditorView.setOnCloseListener { note, launchMode ->
            (activity as NoteCreateEditCallback).onNoteCreated(note, launchMode)
        }
        mojoNoteEditorView.setOnSaveListener { note, launchMode ->
            (activity as NoteCreateEditCallback).onNoteUpdated(note, launchMode)
        }
        // A delete event reaches the activity as onNoteSelected with the affected note.
        mojoNoteEditorView.setOnDeleteListener { note ->
            (activity as NoteCreateEditCallback).onNoteSelected(note)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView() // Always call super for cleanup
        // Looks up the editor through view rather than the lateinit field, so when view is null
        // the save is simply skipped.
        val editor = view?.findViewById<MojoNoteEditorView>(R.id.createNoteView)
        editor?.let {
            // Saves the edited content; onViewCreated picks it up instead of the argument note
            // when the view is rebuilt.
            note = it.buildNote()
        }
    }


    companion object {
        // Define unique keys for arguments
        const val KEY_NOTE_DATA = "NoteCreateEditFragment.noteData"
        const val KEY_NOTE_LAUNCH_MODE = "NoteCreateEditFragment.noteLaunchMode"
        const val KEY_LEGACY_CUSTOM_NOTE = "NoteCreateEditFragment.legacycustomnote"
        /**
         * The note, mode and flag go into the arguments and survive recreation; mediaCallback is
         * set only on this instance.
         */
        fun newInstance(
            note: Note,
            launchMode: NotebookLaunchMode,
            legacycustomnote : Boolean,
            mediaCallback: MediaCallback? = null
        ): MojoNoteCreateEditFragment {
            val fragment = MojoNoteCreateEditFragment()
            val args = Bundle()
            args.putParcelable(KEY_NOTE_DATA, note)
            args.putSerializable(KEY_NOTE_LAUNCH_MODE, launchMode)
            args.putBoolean(KEY_LEGACY_CUSTOM_NOTE, legacycustomnote)
            fragment.arguments = args
            fragment.mediaCallback = mediaCallback
            return fragment
        }
    }

}
