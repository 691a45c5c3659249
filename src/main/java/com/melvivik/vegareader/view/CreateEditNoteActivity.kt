/*
 * Hosts the notebook editor fragment for one note and turns its callbacks into a result for the
 * caller. onCreate reads the note, launch mode, id and legacy flag from saved state or the intent.
 * It maps the mode number to a NotebookLaunchMode, adds the fragment on first creation and starts
 * a background lookup of the note's annotation. An update returns the note with RESULT_OK, a
 * creation just closes, and a selection opens the delete screen, whose OK result is passed back
 * with action 3.
 */
package com.melvivik.vegareader.view

import analytics3.AnalyticsEvents
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.notebook.ChapterRepository
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import com.dratetia.study.model.enums.StudyThemeMode
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.dratetia.ada.notebook.ui.fragments.MojoNoteCreateEditFragment
import app.annotation3.AnnotationRepository
import app.annotation2.BookReaderUtils
import app.annotation2.CiteBookUtils

open class CreateEditNoteActivity : AppCompatActivity(), ChapterRepository, MojoNoteCreateEditFragment.NoteCreateEditCallback {

    /**
     * Set in onCreate, which throws if neither saved state nor the intent holds a note, so later
     * callbacks can rely on it.
     */
    private lateinit var note: Note
    /**
     * Raw mode number from the caller; onCreate maps 1 to 5 to specific launch modes and any other
     * value to CREATE.
     */
    private var launchMode = 0
    /**
     * Tags the delete-screen launch so onActivityResult reacts only to that screen's result.
     */
    private val requestCode = 1
    var themeMode: String? = null
    /**
     * Filled by the IO coroutine started in onCreate; it stays null until that lookup completes,
     * and for good if it throws, so events sent before then carry null.
     */
    private var annotations : Annotations? = null

    override val screenInfoList: NotebookScreenInfoList
        get() = NotebookScreenInfoList(emptyList(), null, null, null, null, -1, -1, -1, -1, -2, -1, -1, -1, -1)

    override fun onMediaRequested() = Unit

    override fun onKeyboardHidden() {
        fetchChapters()
    }

    override fun onEditorDismissed() = Unit

    /**
     * Wraps the chapter list read at call time, so each subscriber receives that one snapshot and
     * then completion.
     */
    override fun fetchChapters(): Observable<Chapters> {
        return Observable.just(BookReaderUtils.getChapters())
    }

    /**
     * The list holds only this note, so count is 1. Theme 1, 2 and 3 map to light, sepia and dark,
     * and any other value to light; for example, 3 passes "DARK". The delete screen is started for
     * a result so onActivityResult can pass on a confirmed deletion.
     */
    override fun onNoteSelected(note: Note) {
        val highlights = listOf(note)
        val count = highlights.size
        val themeMode = when (DataManager.currentTheme) {
            1 -> StudyThemeMode.LIGHT
            2 -> StudyThemeMode.SEPIA
            3 -> StudyThemeMode.DARK
            else -> StudyThemeMode.LIGHT
        }
        val intent = DeleteNoteActivity.Companion.newInstance(this, count, false, themeMode.name, note,
            course_id)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Logs the save for the mode, then hands the note back under KEY_RESULT with RESULT_OK and
     * closes.
     */
    override fun onNoteUpdated(note: Note, mode: NotebookLaunchMode) {
        log(note, mode)
        val resultIntent = Intent()
        resultIntent.putExtra("CreateNoteActivity.KEY_RESULT", note)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Closes without setResult, so the caller receives the default RESULT_CANCELED and no note.
     */
    override fun onNoteCreated(note: Note, mode: NotebookLaunchMode) {
        AnalyticsEvents.trackNoteEvent(AnalyticsEvents.NotebookEventAction.CLOSE_NOTEBOOK, "X")
        finish()
    }

    /**
     * Only an OK result from the delete screen is handled. It returns the note, action code 3 and
     * the stored id to this screen's caller, sends the delete event and finishes. Any other result
     * leaves the editor open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            val output = Intent()
            output.putExtra("CreateNoteActivity.KEY_RESULT", note)
            output.putExtra("CreateNoteActivity.KEY_ACTION", 3)
            output.putExtra("CreateNoteActivity.KEY_COURSE_OR_BOOK_ID", course_id)
            setResult(Activity.RESULT_OK, output)
            AnalyticsEvents.trackNoteEvent(AnalyticsEvents.NotebookEventAction.DELETE_NOTE,
                                           eventLocation = AnalyticsEvents.EventLocation.NOTEBOOK,
                                           annnotations = annotations,
                                           hascomment = AnalyticsEvents.hasGptNoteTag(note))
            finish()
            return
        }
    }

    /**
     * Subclasses set themeMode and the theme before calling this, because the layout is inflated
     * here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CiteBookUtils.setOrientationForDevice(this)
        window.setDimAmount(0f)
        setContentView(R.layout.activity_create_note)
        // Saved state is checked before the intent; with a note in neither, the activity fails at
        // once.
        note = savedInstanceState?.getParcelable("CreateNoteActivity.KEY_NOTE") as? Note ?: intent?.getParcelableExtra("CreateNoteActivity.KEY_NOTE") as? Note
                ?: throw IllegalStateException("Note cannot be null")
        // When saved state is present, its int is used as is; only without saved state is the
        // intent extra read, defaulting to 0.
        launchMode = savedInstanceState?.getInt("CreateNoteActivity.KEY_MODE") ?: intent?.getIntExtra("CreateNoteActivity.KEY_MODE", 0) ?: 0
        // Kept on the companion, where onNoteSelected and onActivityResult read it later.
        course_id = savedInstanceState?.getString("CreateNoteActivity.KEY_COURSE_OR_BOOK_ID") ?: intent?.getStringExtra("CreateNoteActivity.KEY_COURSE_OR_BOOK_ID")
        val islegacy = savedInstanceState?.getBoolean("is_legacy_note", false) ?: intent?.getBooleanExtra("is_legacy_note", false)?: false
        // Unknown mode values open the editor in create mode
        val mode = when (launchMode) {
            1 -> NotebookLaunchMode.EDIT
            2 -> NotebookLaunchMode.CREATE_FROM_POPUP
            3 -> NotebookLaunchMode.EDIT_FROM_POPUP
            4 -> NotebookLaunchMode.VIEW_FROM_POPUP
            5 -> NotebookLaunchMode.MODE_VIEW_NOTE
            else -> NotebookLaunchMode.CREATE
        }
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // first creation avoids a second copy replacing its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.activity_create_container, MojoNoteCreateEditFragment.newInstance(note, mode, islegacy)).commit()
        }
        // Looks up the stored annotation of this note for the analytics events; failures are ignored
        GlobalScope.launch(Dispatchers.IO) {
            try {
                annotations = AnnotationRepository.instance.getAnnotationByRowId(note.id.toLong())
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Sends save analytics by mode. CREATE and EDIT each send a note event plus a content-selector
     * action, the popup edit and create modes send one note event, and the two view modes send
     * nothing.
     */
    private fun log(note: Note, mode: NotebookLaunchMode) {
        if (mode == NotebookLaunchMode.CREATE) {
            // A case-insensitive "NoColor" is tracked as a custom note with its chapter id; any
            // other colour is tracked as a content note.
            if (note.color.equals("NoColor", true)) {
                AnalyticsEvents.trackNoteEvent(AnalyticsEvents.NotebookEventAction.CREATE_NOTE,
                                               noteType = AnalyticsEvents.NoteType.CUSTOM_NOTE.itemName,
                                               eventLocation = AnalyticsEvents.EventLocation.NOTEBOOK,
                                               chapter_id = note.chapterId)

            } else {
                // The content sent is the text of the first highlight entry, or null when there is
                // no list or its first entry is null.
                AnalyticsEvents.trackNoteEvent(AnalyticsEvents.NotebookEventAction.CREATE_NOTE, eventLocation = AnalyticsEvents.EventLocation.NOTEBOOK, annnotations = annotations, noteContent = if (note.highlightContent != null && (note.highlightContent)
                        ?.get(0) != null) note.highlightContent?.get(0)?.text else null,
                                               noteText = note.note)
                AnalyticsEvents.trackNotebookAction(AnalyticsEvents.NotebookEventName.CONTENT_SELECTOR,
                                                    AnalyticsEvents.NotebookNoteAction.INITIATE_CREATE_CONTENT_NOTE,
                                                    annnotations = annotations)
            }

        }
        if (mode == NotebookLaunchMode.EDIT) {
            AnalyticsEvents.trackNoteEvent(AnalyticsEvents.NotebookEventAction.EDIT_NOTE,
                                           eventLocation = AnalyticsEvents.EventLocation.NOTEBOOK,
                                           annnotations = annotations,
                                           noteText = note.note,
                                           hascomment = AnalyticsEvents.hasGptNoteTag(note))
            AnalyticsEvents.trackNotebookAction(AnalyticsEvents.NotebookEventName.CONTENT_SELECTOR,
                                                AnalyticsEvents.NotebookNoteAction.INITIATE_EDIT_CONTENT_NOTE,
                                                annnotations = annotations)
        }
        if (mode == NotebookLaunchMode.EDIT_FROM_POPUP) {
            AnalyticsEvents.trackNoteEvent(AnalyticsEvents.NotebookEventAction.EDIT_NOTE,
                                           eventLocation = AnalyticsEvents.EventLocation.NOTEBOOK,
                                           annnotations = annotations,
                                           noteText = note.note,
                                           hascomment = AnalyticsEvents.hasGptNoteTag(note))
        } else if (mode == NotebookLaunchMode.CREATE_FROM_POPUP) {
            AnalyticsEvents.trackNoteEvent(AnalyticsEvents.NotebookEventAction.CREATE_NOTE,
                                           null,
                                           null,
                                           AnalyticsEvents.EventLocation.NOTEBOOK,
                                           annotations,
                                           null,
                                           null,
                                           null,
                                           null,
                                           null,
                                           note.note,
                                           false)
        }
    }

    companion object {

        /**
         * One value for the class rather than for each instance; each onCreate overwrites it from
         * saved state or the intent.
         */
        private var course_id : String? = null
        /**
         * Creates an intent that opens the note screen for the given note,
         * using the tablet or the phone activity depending on the device.
         *
         * @param context [android.content.Context] to operate in
         * @param note    [Note] to create, edit or view
         * @param mode    launch mode of the note screen
         * @return [Intent] that can be passed to [Context.startActivity]
         */
        fun createIntent(context: Context, note: Note, mode: Int, themeMode: String, isLegacy: Boolean, course_id : String? = null): Intent {
            // The is_tablet resource picks the tablet or phone subclass, which differ in theme
            // styles and, on tablets, a window without a title.
            val activity = if(context.resources.getBoolean(R.bool.is_tablet)) CreateEditNoteTabActivity::class.java else CreateEditNoteMobActivity::class.java
            return Intent(context, activity).apply {
                // These keys match those read in onCreate and in the subclasses' theme lookup, so
                // renaming one side breaks the hand-off.
                putExtra("CreateNoteActivity.KEY_NOTE", note)
                putExtra("CreateNoteActivity.KEY_MODE", mode)
                putExtra("CreateNoteActivity.KEY_THEME_MODE", themeMode)
                putExtra("enable_non_mojo", DataManager.isIllustrationEnabled)
                putExtra("is_legacy_note", isLegacy)
                putExtra("CreateNoteActivity.KEY_COURSE_OR_BOOK_ID", course_id)
            }
        }
    }
}
