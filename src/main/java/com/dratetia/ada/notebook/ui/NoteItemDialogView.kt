/*
 * A popup that inflates a note layout, shows one note in an embedded MojoNoteItemView, and offers
 * view-content, edit and delete rows whose handlers the host registers through the doOn* methods.
 * Assigning `note` binds it and recomputes which rows are visible from highlightContent, editable,
 * note emptiness and isLegacyNote. The setter reads isLegacyNote and mediaCallback, so both should
 * be set before `note`. Escape on any wired child hides the whole view. The visibility of the
 * three rows survives state saving through the private SavedState parcel.
 */
package com.dratetia.ada.notebook.ui

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.ui.widget.MojoNoteItemView
import app.ui3.ActionButtonAccessibilityDelegate
import notebook.ui.SettingsStore

class NoteItemDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var scrollView: NestedScrollView
    private lateinit var divider: View
    private lateinit var viewInContent: AppCompatTextView
    private lateinit var editNoteView: AppCompatTextView
    private lateinit var deleteNoteView: AppCompatTextView
    private var noteItemView: MojoNoteItemView? = null

    private var editNoteAction: ((Boolean) -> Unit)? = null
    private var deleteNoteAction: (() -> Unit)? = null
    private var viewContentAction: (() -> Unit)? = null
    private var scrollAction: (() -> Unit)? = null

    var mediaCallback: SettingsStore? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_note_popup, this, true)

        // The container takes no focus itself; Escape is handled only by the children wired with
        // setUpKeyListener below.
        isFocusable = false

        noteItemView = findViewById<MojoNoteItemView>(R.id.noteItemView).apply {
            setUpKeyListener()
        }

        scrollView = findViewById(R.id.scrollView)

        divider = findViewById(R.id.divider_viewInContent)

        viewInContent = findViewById(R.id.viewInContent)
        ViewCompat.setAccessibilityDelegate(viewInContent, ActionButtonAccessibilityDelegate(viewInContent))
        viewInContent.setOnClickListener { viewContentAction?.invoke() }
        viewInContent.setUpKeyListener()

        editNoteView = findViewById(R.id.editNote)
        ViewCompat.setAccessibilityDelegate(editNoteView, ActionButtonAccessibilityDelegate(editNoteView))
        // isLegacyNote is read when the click happens, not when the listener is attached.
        editNoteView.setOnClickListener { editNoteAction?.invoke(isLegacyNote) }
        editNoteView.setUpKeyListener()

        deleteNoteView = findViewById(R.id.deleteNote)
        ViewCompat.setAccessibilityDelegate(deleteNoteView, ActionButtonAccessibilityDelegate(deleteNoteView))
        deleteNoteView.setOnClickListener { deleteNoteAction?.invoke() }
        deleteNoteView.setUpKeyListener()

        // The scroll area and the parent layout both trigger the same scrollAction.
        scrollView.setOnClickListener { scrollAction?.invoke() }
        scrollView.setUpKeyListener()

        findViewById<LinearLayout>(R.id.parent_layout).apply {
            setOnClickListener { scrollAction?.invoke() }
            setUpKeyListener()
        }
    }

    var note: Note? = null
        set(value) {
            field = value

            // Binding happens only for a non-null note; setting null leaves the previous content
            // in the item view.
            value?.let { noteItemView?.bind(it, false, mediaCallback) }
            noteItemView?.hideOptionButton()

            // The view-content row and its divider appear only for a non-legacy note with non-null
            // highlightContent. A legacy note or a null note hides both.
            value?.highlightContent?.let {
                if (!isLegacyNote) {
                    viewInContent.visibility = View.VISIBLE
                    divider.visibility = View.VISIBLE
                } else {
                    viewInContent.visibility = View.GONE
                    divider.visibility = View.GONE
                }
            } ?: run {
                viewInContent.visibility = View.GONE
                divider.visibility = View.GONE
            }

            (value?.editable ?: true).let { editable ->
                val empty = value?.note?.isEmpty()

                // A null note counts as editable, and its `empty` is null, so it is treated like
                // an empty note. A legacy note gets a "view note" label shown only when its text
                // is non-empty, whatever `editable` says. A non-legacy note is labeled "new note"
                // when empty or null, otherwise "edit mode", and is visible only when editable.
                when (isLegacyNote) {
                    true -> {
                        if (empty == false) {
                            editNoteView.visibility = View.VISIBLE
                            editNoteView.text = editNoteView.resources.getString(R.string.mojo_notebook_view_note)
                        } else {
                            editNoteView.visibility = View.GONE
                        }
                    }

                    else -> {
                        editNoteView.text = if (empty != false)
                            editNoteView.resources.getString(R.string.mojo_notebook_new_note)
                        else
                            editNoteView.resources.getString(R.string.mojo_notebook_edit_mode)
                        editNoteView.visibility = if (!editable) GONE else VISIBLE
                    }
                }

                // Delete visibility depends only on `editable` in both branches, so a null note
                // shows it.
                deleteNoteView.visibility = if (!editable) GONE else VISIBLE
            }

            // The scroll is deferred by 100 ms so it runs after this setter returns and the new
            // content can be laid out. Each assignment queues another scroll.
            scrollView.postDelayed({ scrollDown() }, 100)

        }

    /**
     * Only these four view types get the listener; any other view is left unchanged. Escape is
     * consumed and hides the view without notifying any handler. Other keys return false and pass
     * on.
     */
    private fun View.setUpKeyListener() {
        if (this is AppCompatTextView ||
            this is NestedScrollView ||
            this is LinearLayout ||
            this is MojoNoteItemView) {
            // Escape hides the dialog
            this.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    this@NoteItemDialogView.visibility = View.GONE
                    return@setOnKeyListener true
                }

                false
            }
        }
    }

    private fun scrollDown() {
        // FOCUS_DOWN scrolls to the bottom of the content.
        scrollView.fullScroll(NestedScrollView.FOCUS_DOWN)
    }

    /**
     * Changing this does not re-run the note setter, so visibility only reflects it after `note`
     * is assigned again.
     */
    var isLegacyNote: Boolean = false

    /**
     * Each doOn* call replaces the previous handler. Clicks before registration do nothing.
     */
    fun doOnScrollAreaClick(action: () -> Unit) {
        scrollAction = action
    }

    fun doOnDeleteNote(action: () -> Unit) {
        deleteNoteAction = action
    }

    fun doOnEditNote(action: (Boolean) -> Unit) {
        editNoteAction = action
    }

    fun doOnViewContent(action: () -> Unit) {
        viewContentAction = action
    }

    /**
     * Only row visibility is restored, not the note itself. The divider follows the view-content
     * flag.
     */
    override fun onRestoreInstanceState(stateLocal: Parcelable) {
        val state = stateLocal as SavedState
        super.onRestoreInstanceState(state.parentState)
        viewInContent.visibility = if (state.viewContentVisible) VISIBLE else GONE
        divider.visibility = if (state.viewContentVisible) VISIBLE else GONE
        editNoteView.visibility = if (state.editVisible) VISIBLE else GONE
        deleteNoteView.visibility = if (state.deleteVisible) VISIBLE else GONE
    }

    /**
     * Only VISIBLE is recorded as true, so an INVISIBLE row comes back as GONE.
     */
    override fun onSaveInstanceState(): Parcelable? {
        return SavedState(
            super.onSaveInstanceState()!!,
            viewInContent.visibility == VISIBLE,
            editNoteView.visibility == VISIBLE,
            deleteNoteView.visibility == VISIBLE
        )
    }

    /**
     * This is a no-op when the item view was not found.
     */
    fun focusContent() {
        noteItemView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    companion object

    private class SavedState(
        val parentState: Parcelable,
        val viewContentVisible: Boolean,
        val editVisible: Boolean,
        val deleteVisible: Boolean,
    ) : BaseSavedState(parentState) {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order (parent, view-content, edit, delete, with booleans as 1 or 0) must match
         * the read order in createFromParcel.
         */
        override fun writeToParcel(out: Parcel, i: Int) {
            out.writeParcelable(parentState, i)
            out.writeInt(if (viewContentVisible) 1 else 0)
            out.writeInt(if (editVisible) 1 else 0)
            out.writeInt(if (deleteVisible) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                // Any non-zero int reads back as true.
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(
                        `in`.readParcelable<Parcelable>(SavedState::class.java.classLoader)!!,
                        `in`.readInt() != 0,
                        `in`.readInt() != 0,
                        `in`.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
