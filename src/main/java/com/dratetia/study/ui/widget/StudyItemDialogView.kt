/*
 * A popup shows either a note or a deck, together with edit, delete and view-in-content actions.
 * The init block inflates the layout, finds the child views and connects each action to a private
 * handler. Each handler calls the callback that was registered through the matching setter.
 * Assigning note or deck shows one item view and hides the other, sets the action labels and their
 * visibility from editable, and posts a delayed scroll. Taps on the scroll area or the parent
 * layout dismiss the popup. They also hide the view-in-content row until termDefValue or
 * showViewInContent is set again.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.model.Note
import com.dratetia.study.model.StudyDeck
import ui2.StudyActionButtonDelegate

class StudyItemDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var noteItemView: StudyCardEditItemView? = null
    private var deckItemView: StudyDeckLongPressView? = null

    /**
     * Called on an edit click with the legacy flag and the current termDefValue; no note or deck
     * is passed.
     */
    private var onValueChanged: ((isLegacyNote: Boolean, TermDef?) -> Unit)? = null
    private var onDeleteClick: (() -> Unit)? = null
    private var onViewInContentClick: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    private val scrollView: NestedScrollView
    private val dividerView: View
    private val viewInContent: AppCompatTextView
    /**
     * Set only through setLegacyNote and read only when the edit action is clicked.
     */
    private var legacyNote = false

    var termDefValue: TermDef? = null
        set(value) {
            field = value
            // The row shows only when showViewInContent is true and the card type equals "Auto"; a
            // null termDefValue hides it.
            if (showViewInContent && field?.cardType.equals("Auto")) {
                viewInContent.visibility = View.VISIBLE
                dividerView.visibility = View.VISIBLE
            } else {
                viewInContent.visibility = View.GONE
                dividerView.visibility = View.GONE
            }
        }

    var note: Note? = null
        set(value) {
            field = value
            // Expects a non-null note: value!! throws whenever noteItemView was found in the
            // layout.
            noteItemView?.bind(value!!, false, null)
            deckItemView?.visibility = GONE
            noteItemView?.visibility = VISIBLE
            // A note whose editable is null counts as editable, so edit and delete both stay
            // visible.
            val editable = value?.editable ?: true
            editNoteView.text = editNoteView.resources.getString(R.string.study_card_list_edit_flashcard)
            editNoteView.visibility = if (editable) VISIBLE else GONE
            deleteNoteView.visibility = if (editable) VISIBLE else GONE
            // The scroll runs from the scroll view's message queue 100 ms later, not inside the
            // setter.
            scrollView.postDelayed({ scrollNoteIntoView() }, 100)
        }

    var deck: StudyDeck? = null
        set(value) {
            field = value
            // Binds the deck the same way the note setter binds a note, then swaps which item view
            // is visible and uses deck labels for both actions.
            deckItemView?.bindDeck(value!!, false)
            deckItemView?.visibility = VISIBLE
            noteItemView?.visibility = GONE
            val editable = note?.editable ?: true
            editNoteView.text = editNoteView.resources.getString(R.string.study_card_list_edit_deck)
            editNoteView.visibility = if (editable) VISIBLE else GONE
            deleteNoteView.text = deleteNoteView.resources.getString(R.string.study_card_list_delete_deck)
            deleteNoteView.visibility = if (editable) VISIBLE else GONE
            scrollView.postDelayed({ scrollDeckIntoView() }, 100)
        }

    private val editNoteView: AppCompatTextView
    private val deleteNoteView: AppCompatTextView

    var showViewInContent: Boolean = true
        set(value) {
            field = value
            // This ignores cardType, so whichever of this setter and termDefValue's setter runs
            // last decides the row's visibility.
            if (field) {
                viewInContent.visibility = View.VISIBLE
                dividerView.visibility = View.VISIBLE
            } else {
                viewInContent.visibility = View.GONE
                dividerView.visibility = View.GONE
            }
        }

    /**
     * The vals declared without initializers get their values here. Each action button gets a
     * StudyActionButtonDelegate for accessibility and a click handler.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_card_popup, this, true)
        noteItemView = findViewById(R.id.noteItemView)
        deckItemView = findViewById(R.id.deckItemView)
        scrollView = findViewById(R.id.scrollView)
        dividerView = findViewById(R.id.divider_viewInContent)
        viewInContent = findViewById(R.id.viewInContent)
        ViewCompat.setAccessibilityDelegate(viewInContent, StudyActionButtonDelegate(viewInContent))
        viewInContent.setOnClickListener { handleViewInContentClick(it) }
        editNoteView = findViewById(R.id.editNote)
        ViewCompat.setAccessibilityDelegate(editNoteView, StudyActionButtonDelegate(editNoteView))
        editNoteView.setOnClickListener { handleEditClick(it) }
        deleteNoteView = findViewById(R.id.deleteNote)
        ViewCompat.setAccessibilityDelegate(deleteNoteView, StudyActionButtonDelegate(deleteNoteView))
        deleteNoteView.setOnClickListener { handleDeleteClick(it) }
        scrollView.setOnClickListener { handleScrimClick(it) }
        findViewById<LinearLayout>(R.id.parent_layout).setOnClickListener { handleParentClick(it) }
    }

    /**
     * Dismisses the popup and hides the row; handleParentClick does the same for taps on the
     * parent layout.
     */
    private fun handleScrimClick(view: View) {
        onDismiss?.invoke()
        viewInContent.visibility = View.GONE
        dividerView.visibility = View.GONE
    }

    private fun handleParentClick(view: View?) {
        onDismiss?.invoke()
        viewInContent.visibility = View.GONE
        dividerView.visibility = View.GONE
    }

    /**
     * This helper and scrollNoteIntoView make the same full scroll and run only from the delayed
     * posts in the deck and note setters.
     */
    private fun scrollDeckIntoView() {
        scrollView.fullScroll(130)
    }

    private fun scrollNoteIntoView() {
        scrollView.fullScroll(130)
    }

    private fun handleDeleteClick(view: View) {
        onDeleteClick?.invoke()
    }

    private fun handleViewInContentClick(view: View) {
        onViewInContentClick?.invoke()
    }

    private fun handleEditClick(view: View) {
        onValueChanged?.invoke(legacyNote, termDefValue)
    }

    /**
     * Each setter replaces the single stored callback; until one is set, the matching click does
     * nothing.
     */
    fun setOnDismissListener(action: () -> Unit) {
        onDismiss = action
    }

    fun setOnDeleteListener(action: () -> Unit) {
        onDeleteClick = action
    }

    fun setOnValueChangedListener(action: (isLegacyNote: Boolean, TermDef?) -> Unit) {
        onValueChanged = action
    }

    fun setOnViewInContentListener(action: () -> Unit) {
        onViewInContentClick = action
    }

    fun setLegacyNote(legacyNote: Boolean) {
        this.legacyNote = legacyNote
    }

    /**
     * Goes through the termDefValue setter, so the view-in-content row is updated at once.
     */
    fun setValue(termDefValue: TermDef) {
        this.termDefValue = termDefValue
    }

    companion object
}
