/*
 * Shows a vertical list of study terms, with back and close icons and a note dialog that can
 * overlay the list. The host supplies the deck, the terms and the header info through properties,
 * and receives user actions through function-typed listeners. The adapter reports taps through the
 * Listener interface; this view either forwards them or, for long-click and more-action in custom
 * or AI decks, builds a Note and opens the dialog. While the dialog is open, the title and the
 * list are hidden from accessibility services, and each of the dialog's four callbacks restores
 * them. Popup state, the current term, the favourite filter spinner and the header view mode are
 * carried across recreation by SavedState.
 */
package com.dratetia.study.ui

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.model.Note
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.enums.CustomFlashcardActionMode
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.ui.widget.StudyCardHeaderView
import com.dratetia.study.ui.widget.StudyItemDialogView
import ui2.AccessibilityEventSender
import ui2.HeadingAccessibilityDelegate
import ui2.StudyActionButtonDelegate
import study.adapter.StudyCardHeaderAdapter
import study.holder.StudyCardHeaderViewHolder

class StudyCardListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), StudyCardHeaderAdapter.Listener {

    /**
     * Term the note popup was opened for. setPopupNote only shows the dialog when this is set, so
     * callers assign it first.
     */
    private var currentTermDef: TermDef? = null
    private var headerInfo: StudyCardHeaderInfo? = null
    /**
     * Last non-null note passed to setPopupNote. The dialog's value, delete and view-in-content
     * callbacks only notify the host while this is non-null.
     */
    private var popupNote: Note? = null
    /**
     * Adapter position that the list smooth-scrolls to 500 ms after a new term list is set. Null
     * means no scroll.
     */
    var selectedCard: Int? = null
    /**
     * Its deckType decides whether long-click and more-action open the note popup; only CUSTOM and
     * AI do.
     */
    var selectedDeck: StudyDeck? = null
    private var termDefs: ArrayList<TermDef>? = null
    private var backClickListener: (() -> Unit)? = null
    private var closeClickListener: (() -> Unit)? = null
    private var actionModeChangeListener: ((CustomFlashcardActionMode) -> Unit)? = null
    private var headerClickListener: ((Int, StudyCardHeaderView) -> Unit)? = null
    private var eventListener: ((String, TermDef, Boolean) -> Unit)? = null
    private var interactiveListener: ((StudyInteractive) -> Unit)? = null
    private var termDefPickListener: ((TermDef) -> Unit)? = null
    private var termDefActionListener: ((TermDef, Boolean) -> Unit)? = null
    private var termDefShownListener: ((TermDef) -> Unit)? = null
    private var termDefFavoriteListener: ((TermDef, Boolean) -> Unit)? = null
    private var termDefAddListener: ((TermDef) -> Unit)? = null
    private var termDefNoteListener: ((TermDef, Boolean) -> Unit)? = null
    private val keyTermList: RecyclerView
    private val titleLayout: ConstraintLayout
    private val titleView: AppCompatTextView
    private val noteDialogView: StudyItemDialogView
    private var visibilityListener: ((Boolean) -> Unit)? = null
    /**
     * Created on first access, which is setupKeyTermList in init, with this view as the adapter's
     * listener.
     */
    private val keyTermsAdapter by lazy { StudyCardHeaderAdapter(this) }
    private val backIcon: AppCompatImageView
    private val closeIcon: AppCompatImageView

    /**
     * Setting true finds the view holder for item id 0 and, if it is a StudyCardHeaderView, clicks
     * its terms control. Setting false only stores the value.
     */
    var showFavFilter: Boolean = false
        set(value) {
            field = value
            if (value) {
                (keyTermList.findViewHolderForItemId(0)?.itemView as? StudyCardHeaderView)?.performTermsClick()
            }
        }

    /**
     * A null assignment is ignored, as is a value equal to the current one under !=. Otherwise the
     * adapter receives the new info first, then refreshHeader updates the visible header row.
     */
    var studyCardHeaderInfo: StudyCardHeaderInfo?
        get() = headerInfo
        set(value) {
            value?.let {
                if (headerInfo != value) {
                    headerInfo = value
                    keyTermsAdapter.setHeaderInfo(value)
                    refreshHeader(value)
                }
            }
        }

    /**
     * A null assignment, or a list equal to the current one, changes nothing. A new list goes to
     * the adapter, then a 500 ms delayed post scrolls to selectedCard, giving the list time to lay
     * out the new items.
     */
    var termDefList: ArrayList<TermDef>?
        get() = termDefs
        set(value) {
            value?.let {
                if (termDefs != value) {
                    termDefs = value
                    setValues(value)
                    keyTermList.postDelayed({ scrollToSelectedCard(this) }, 500)
                }
            }
        }

    /**
     * Copied into the dialog at construction and each time the popup opens, so a change shows up
     * on the next popup.
     */
    var showViewInContentFlag: Boolean = true


    /**
     * Property initializers above run before this block, so showViewInContentFlag is already true
     * and currentTermDef null when the dialog is configured here.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_card_list, this, true)
        titleView = findViewById<AppCompatTextView>(R.id.title).apply {
            // API 28 and later expose isAccessibilityHeading directly; older versions get the same
            // heading role through a delegate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isAccessibilityHeading = true
            } else {
                ViewCompat.setAccessibilityDelegate(this, HeadingAccessibilityDelegate())
            }
        }

        titleLayout = findViewById<ConstraintLayout>(R.id.title_layout)

        keyTermList = findViewById(R.id.key_term_list)

        backIcon = findViewById<AppCompatImageView>(R.id.backIcon).apply {
            contentDescription = resources.getString(R.string.a11y_back)
            ViewCompat.setAccessibilityDelegate(this, StudyActionButtonDelegate(this))
            setOnClickListener { backClickListener?.invoke() }
        }

        closeIcon = findViewById<AppCompatImageView>(R.id.closeIcon).apply {
            contentDescription = resources.getString(R.string.a11y_close)
            ViewCompat.setAccessibilityDelegate(this, StudyActionButtonDelegate(this))
            setOnClickListener { closeClickListener?.invoke() }
        }
        // Runs before any term or header setter can reach the adapter, so the lazy adapter is
        // attached to the list first.
        setupKeyTermList()

        noteDialogView = findViewById<StudyItemDialogView>(R.id.noteItemDialogView).apply {

            visibility = GONE

            showViewInContent = showViewInContentFlag
            termDefValue = currentTermDef

            // The four dialog callbacks share one pattern. Each undoes the NO_HIDE_DESCENDANTS set
            // by showNotePopup, hides the dialog and reports visibility false. In between, each
            // may notify one host listener with whether the dialog's note came from the more
            // action.
            setOnValueChangedListener { action, value ->
                titleLayout.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
                keyTermList.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
                visibility = GONE
                // The term passed on here is the callback's own value, not the dialog's
                // termDefValue. Nothing is reported if either the value or popupNote is null.
                popupNote?.let {
                    value?.let { termDef ->
                        termDefActionListener?.invoke(termDef, note?.isFromMoreAction == true)
                    }
                }
                visibilityListener?.invoke(false)
            }

            // Reports the dialog's current term to termDefNoteListener.
            setOnDeleteListener {
                titleLayout.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
                keyTermList.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
                visibility = GONE
                this@StudyCardListView.popupNote?.let {
                    termDefValue?.let { termDef ->
                        termDefNoteListener?.invoke(termDef, note?.isFromMoreAction == true)
                    }
                }
                visibilityListener?.invoke(false)
            }

            // Reports the dialog's current term to termDefFavoriteListener.
            setOnViewInContentListener {
                titleLayout.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
                keyTermList.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
                visibility = GONE
                popupNote?.let {
                    termDefValue?.let { termDef ->
                        termDefFavoriteListener?.invoke(termDef, note?.isFromMoreAction == true)
                    }
                }
                visibilityListener?.invoke(false)
            }

            // Plain dismissal closes the dialog without notifying any term listener.
            setOnDismissListener {
                titleLayout.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
                keyTermList.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
                visibility = GONE
                visibilityListener?.invoke(false)
            }
        }
    }

    private fun setupKeyTermList() {
        // Declares that the list's size does not change with adapter contents, so RecyclerView can
        // skip re-measuring itself on item changes.
        keyTermList.setHasFixedSize(true)
        keyTermList.adapter = keyTermsAdapter
        keyTermList.layoutManager =
            LinearLayoutManager(keyTermList.context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * A null note changes nothing: neither popupNote nor the dialog is touched.
     */
    private fun setPopupNote(note: Note?) {
        note?.let { newPopupNote ->
            popupNote = newPopupNote
            currentTermDef?.let { showNotePopup(newPopupNote, it) }
        }
    }

    /**
     * Steps run in this order: the term is stored, the popup opens, termDefAddListener fires, and
     * finally the dialog's actual visibility is reported. That is visible whenever a non-null note
     * was shown.
     */
    private fun showNoteForTerm(note: Note?, termDef: TermDef) {
        currentTermDef = termDef
        setPopupNote(note)
        termDefAddListener?.invoke(termDef)
        visibilityListener?.invoke(noteDialogView.visibility == View.VISIBLE)
    }

    /**
     * Same sequence as showNoteForTerm, except termDefShownListener is notified instead of
     * termDefAddListener.
     */
    private fun showMoreActionNoteForTerm(note: Note?, termDef: TermDef) {
        currentTermDef = termDef
        setPopupNote(note)
        termDefShownListener?.invoke(termDef)
        visibilityListener?.invoke(noteDialogView.visibility == View.VISIBLE)
    }

    /**
     * For CUSTOM and AI decks, builds a Note from the term's id, term text and definition, passing
     * the positional arguments as written. Any other deck type, or no deck, leaves the long-click
     * without effect.
     */
    override fun onTermLongClicked(termDef: TermDef) {
        when (selectedDeck?.deckType) {
            DeckType.CUSTOM -> {
                showNoteForTerm(
                    Note(
                        id = termDef.id,
                        -1L,
                        "",
                        "",
                        title = termDef.term.toString(),
                        note = termDef.definition.toString()
                    ), termDef
                )
                currentTermDef = termDef
            }

            DeckType.AI -> {
                showNoteForTerm(
                    Note(
                        id = termDef.id,
                        -1L,
                        "",
                        "",
                        title = termDef.term.toString(),
                        note = termDef.definition.toString()
                    ), termDef
                )
                currentTermDef = termDef
            }

            else -> return
        }
    }

    /**
     * On detach the view is hidden and the list loses its adapter, so the adapter's rows are
     * released.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hide()
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Assumes the state is the SavedState produced by onSaveInstanceState; any other type
        // throws ClassCastException.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.parentState)
        // Restores currentTermDef before setPopupNote, so the saved note reopens the dialog. A
        // visible popup is saved together with its term, which the !! relies on.
        if (savedState.isPopupVisible) {
            currentTermDef = savedState.termDef
            noteDialogView.setValue(savedState.termDef!!)
            setPopupNote(savedState.note)
        }
        // Only the view mode is taken from the saved header, with 0 when none was saved. If no
        // header info is set yet, copy yields null and the setter ignores it.
        studyCardHeaderInfo =
            headerInfo?.copy(viewMode = savedState.headerInfo?.viewMode ?: 0)
        // Assigned last, so a restored true re-opens the terms control on the header view.
        showFavFilter = savedState.showFavFilter
    }

    override fun onSaveInstanceState(): Parcelable {
        // False when position 0 has no bound holder or its view is not a StudyCardHeaderView, for
        // example before the list is laid out.
        val showKlipviewFilter =
            (keyTermList.findViewHolderForAdapterPosition(0)?.itemView as? StudyCardHeaderView)?.favoriteFilterSpinnerOpen
                ?: false
        return SavedState(
            super.onSaveInstanceState()!!,
            popupNote,
            noteDialogView.visibility == View.VISIBLE,
            currentTermDef,
            showKlipviewFilter,
            headerInfo,
        )
    }

    /**
     * Holds the parent state and everything needed to reopen the popup and restore the header, in
     * the field order used by both writeToParcel and SavedStateCreator.
     */
    private class SavedState : BaseSavedState {
        val parentState: Parcelable
        val headerInfo: StudyCardHeaderInfo?
        val note: Note?
        val isPopupVisible: Boolean
        val termDef: TermDef?
        val showFavFilter: Boolean

        constructor(
            parentState: Parcelable,
            note: Note?,
            isPopupVisible: Boolean,
            termDef: TermDef?,
            isShowFavFilter: Boolean,
            headerInfo: StudyCardHeaderInfo?
        ) : super(parentState) {
            this.parentState = parentState
            this.note = note
            this.isPopupVisible = isPopupVisible
            this.termDef = termDef
            showFavFilter = isShowFavFilter
            this.headerInfo = headerInfo
        }

        override fun describeContents(): Int = 0

        /**
         * The write order must match createFromParcel exactly: parent state, note flag and note,
         * popup flag, term, filter flag, header flag and header. Note and header info are each
         * preceded by an int, 1 when present and 0 when absent, because their own writeToParcel
         * cannot express null.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(parentState, flags)
            note?.let {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            } ?: out.writeInt(0)
            out.writeInt(if (isPopupVisible) 1 else 0)
            // writeParcelable records null itself, so the term needs no separate presence flag.
            out.writeParcelable(termDef, flags)
            out.writeInt(if (showFavFilter) 1 else 0)
            headerInfo?.let {
                out.writeInt(1)
                it.writeToParcel(out, flags)
            } ?: out.writeInt(0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = SavedStateCreator()
        }

        class SavedStateCreator : Parcelable.Creator<SavedState> {
            /**
             * The constructor arguments are evaluated in order, which is what keeps the reads
             * aligned with the writes. For example, a popup-less state reads the ints 0 (no note),
             * 0 (hidden), a null term, then the filter flag and the header flag.
             */
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(
                    parcel.readParcelable(SavedState::class.java.classLoader)!!,
                    if (parcel.readInt() == 0) null else Note.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readParcelable(SavedState::class.java.classLoader),
                    parcel.readInt() != 0,
                    if (parcel.readInt() != 0) {
                        StudyCardHeaderInfo.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                )
            }

            /**
             * Returns an array of the requested size with every slot null, as Parcelable.Creator
             * requires.
             */
            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Hides both this view and the list, then detaches the adapter. Only init attaches one in this
     * class.
     */
    fun hide() {
        visibility = GONE
        keyTermList.visibility = GONE
        keyTermList.adapter = null
    }

    /**
     * deckType is dropped; the host's event listener receives only the source, the term and the
     * favourite flag.
     */
    override fun updateFavoriteState(
        eventSource: String, termDef: TermDef, shouldFav: Boolean, deckType: DeckType
    ) {
        eventListener?.invoke(eventSource, termDef, shouldFav)
    }

    /**
     * Mirrors onTermLongClicked, but marks the Note with isFromMoreAction = true. That flag later
     * reaches the dialog callbacks as their Boolean, and termDefShownListener fires instead of
     * termDefAddListener.
     */
    override fun onMoreClicked(termDef: TermDef) {
        when (selectedDeck?.deckType) {
            DeckType.CUSTOM -> {
                showMoreActionNoteForTerm(
                    Note(
                        id = termDef.id,
                        -1L,
                        "",
                        "",
                        title = termDef.term.toString(),
                        note = termDef.definition.toString(),
                        isFromMoreAction = true
                    ), termDef
                )
                currentTermDef = termDef
            }

            DeckType.AI -> {
                showMoreActionNoteForTerm(
                    Note(
                        id = termDef.id,
                        -1L,
                        "",
                        "",
                        title = termDef.term.toString(),
                        note = termDef.definition.toString(),
                        isFromMoreAction = true
                    ), termDef
                )
                currentTermDef = termDef
            }

            else -> return
        }
    }

    /**
     * The public overload only stores the deck. The private overload below takes the term list and
     * passes it to the adapter.
     */
    fun setValues(selectedDeck: StudyDeck) {
        this.selectedDeck = selectedDeck
    }

    private fun setValues(keyTerms: ArrayList<TermDef>) {
        keyTermsAdapter.updateTerms(keyTerms)
    }

    override fun onStudyInteractive(studyInteractive: StudyInteractive) {
        interactiveListener?.invoke(studyInteractive)
    }

    override fun onFavoriteFilterSelected(position: Int, headerView: StudyCardHeaderView) {
        headerClickListener?.invoke(position, headerView)
    }

    override fun onCustomFlashcardAction(flashcardActionMode: CustomFlashcardActionMode) {
        actionModeChangeListener?.invoke(flashcardActionMode)
    }

    override fun onTermClicked(termDef: TermDef) {
        termDefPickListener?.invoke(termDef)
    }

    /**
     * Each setter replaces the single stored callback. Passing null clears it, and the matching
     * event is then silently dropped.
     */
    fun setOnTermDefActionListener(listener: ((TermDef, Boolean) -> Unit)?) {
        termDefActionListener = listener
    }

    fun setOnTermDefShownListener(listener: ((TermDef) -> Unit)?) {
        termDefShownListener = listener
    }

    fun setOnTermDefFavoriteListener(listener: ((TermDef, Boolean) -> Unit)?) {
        termDefFavoriteListener = listener
    }

    fun setOnEventListener(listener: ((String, TermDef, Boolean) -> Unit)?) {
        eventListener = listener
    }

    fun setOnHeaderClickListener(listener: ((Int, StudyCardHeaderView) -> Unit)?) {
        headerClickListener = listener
    }

    fun setOnActionModeChangeListener(listener: ((CustomFlashcardActionMode) -> Unit)?) {
        actionModeChangeListener = listener
    }

    fun setOnBackClickListener(listener: (() -> Unit)?) {
        backClickListener = listener
    }

    fun setOnCloseClickListener(listener: (() -> Unit)?) {
        closeClickListener = listener
    }

    fun setOnTermDefPickListener(listener: ((TermDef) -> Unit)?) {
        termDefPickListener = listener
    }

    fun setOnInteractiveListener(listener: ((StudyInteractive) -> Unit)?) {
        interactiveListener = listener
    }

    fun setOnTermDefAddListener(listener: ((TermDef) -> Unit)?) {
        termDefAddListener = listener
    }

    fun setOnTermDefNoteListener(listener: ((TermDef, Boolean) -> Unit)?) {
        termDefNoteListener = listener
    }

    /**
     * Accessibility is hidden from the title and list even when note is null and the dialog is not
     * shown.
     */
    private fun showNotePopup(note: Note?, termDef: TermDef) {

        titleLayout.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        keyTermList.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS

        note?.let {
            // Inside apply, context and findViewById resolve to the dialog view, so noteItemView
            // is looked up inside the dialog.
            noteDialogView.apply {
                visibility = View.VISIBLE

                showViewInContent = showViewInContentFlag
                this.note = note
                termDefValue = termDef
                requestFocus()

                val viewCtx: Context? = context
                val noteView = findViewById<View>(R.id.noteItemView)

                val manager = viewCtx?.getSystemService(Context.ACCESSIBILITY_SERVICE)
                val accessibilityManager = manager as AccessibilityManager

                // With touch exploration on, make the note focusable and notify accessibility after a short delay.
                if (accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled) {
                    noteView.isFocusable = true
                    noteView.isFocusableInTouchMode = true
                    // Handler() binds to the calling thread's Looper, here the UI thread, so the
                    // event sender runs on it after 500 ms.
                    Handler().postDelayed(AccessibilityEventSender(noteView), 500)
                }
            }
        }

    }

    /**
     * When the list has not been laid out, nothing is done here. The adapter already received the
     * info through setHeaderInfo and uses it when the header is first bound.
     */
    private fun refreshHeader(headerInfo: StudyCardHeaderInfo) = when {
        keyTermList.isLaidOut -> {
            val manager = keyTermList.layoutManager as LinearLayoutManager
            // When manager.findFirstVisibleItemPosition() returns 0, the holder at position 0 is rebound in place. Otherwise
            // the adapter is told that position 0 changed.
            if (manager.findFirstVisibleItemPosition() == 0) {
                // The cast is safe-guarded, so a holder at position 0 that is not a
                // StudyCardHeaderViewHolder is left unchanged.
                val holder = keyTermList.findViewHolderForAdapterPosition(0)
                (holder as? StudyCardHeaderViewHolder)?.bind(headerInfo)
            } else {
                keyTermsAdapter.notifyItemChanged(0)
            }
        }

        else -> Unit
    }

    companion object {
        /**
         * The parameter is this list view, not an Android Context. It scrolls to selectedCard, and
         * does nothing when that is null.
         */
        private fun scrollToSelectedCard(context: StudyCardListView) {
            context.selectedCard?.let { context.keyTermList.smoothScrollToPosition(it) }
        }
    }
}
