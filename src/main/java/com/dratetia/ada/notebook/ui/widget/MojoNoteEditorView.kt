/*
 * Builds a note editing screen as a custom FrameLayout: it inflates a layout and wires a title
 * field, a markdown body editor, a chapter picker, a highlight color group and Save, Delete and
 * Close buttons, and it reports user actions through listener lambdas the host sets. A host sets
 * launchMode and calls bindNote, which fills the views from a Note and keeps it as currentNote.
 * After that, each body edit, chapter pick or highlight color change runs refreshSaveState, which
 * builds a Note with buildNote and compares it with currentNote to turn Save on or off. Chapters
 * are fetched from chapterProvider when the view is attached, merged with a leading "No chapter"
 * entry, and kept in chapterAllList and kaActiveItem. The view is its own LifecycleOwner, moved by
 * window attach and detach, and it saves and restores its edit state through NoteView.SavedState.
 */
package com.dratetia.ada.notebook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.NotebookScreenInfoList

import notebook.ui.SettingsStore
import app.notebook.ChapterRepository
import app.ui3.ActionButtonAccessibilityDelegate
import app.ui3.HeadingAccessibilityDelegate
import app.ui3.LabelAccessibilityDelegate
import app.ui3.getThemeColor

/**
 * Also listens for global layout of noteContainer, registered in init and removed on detach, and
 * exposes a LifecycleRegistry that follows window attach and detach.
 */
class MojoNoteEditorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner,
    ViewTreeObserver.OnGlobalLayoutListener {
    companion object

    private val noteContainer: LinearLayout
    private val scrollContainer: NestedScrollView
    private val highlightLayout: RelativeLayout
    private val editorChapterLayout: RelativeLayout
    private val highlightView: MojoNoteHighlightView
    private val highlightHeaderText: AppCompatTextView
    /**
     * Highlight color chosen in the radio group. It starts as "Nocolor", is copied into every
     * built Note, and is passed to the highlight view to pick its fill and strip colors.
     */
    private var colorName = "Nocolor"
    private lateinit var noteEditorView: MarkdownEditorView
    private lateinit var saveButton: AppCompatTextView
    private lateinit var deleteButton: AppCompatImageView
    private lateinit var chapterButton: AppCompatTextView
    private lateinit var chapterListView: MojoNoteChapterListView
    private lateinit var screenTitle: AppCompatTextView
    private lateinit var tourPopupView: NotebookTourPopupView
    private lateinit var titleEditText: AppCompatEditText
    private lateinit var titleHeaderText: AppCompatTextView
    private lateinit var titleChapterText: AppCompatTextView

    /**
     * Installed as the title field's key listener. Returning true for every KEYCODE_ENTER event
     * consumes it, so Enter never reaches the title EditText; other keys return false and are
     * handled normally.
     */
    private fun isEnterKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        return (keyCode == KeyEvent.KEYCODE_ENTER)
    }

    private var saveEnable = false
    private var fromNotebookTour = false
    private var legacyCustomNote = false

    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Looks a view up by id once and keeps it in viewCache. A failed lookup is not cached, so it
     * is tried again on the next call.
     */
    private fun findCachedView(viewId: Int): View? {
        var returnedView = viewCache[viewId]
        if (returnedView == null) {
            returnedView = findViewById(viewId)
            if (returnedView != null) {
                viewCache[viewId] = returnedView
            }
        }
        return returnedView
    }

    /**
     * Setting the same mode again returns at once, so Save is not disabled and the title is not
     * rewritten. A new mode disables Save, passes the mode to the body editor and sets the screen
     * title: create modes show the create text, the two view modes hide the edit controls and show
     * the view text, and every other mode shows the edit text.
     */
    var launchMode: NotebookLaunchMode = NotebookLaunchMode.CREATE
        set(value) {
            if (field == value) return

            field = value
            disableSaveButton()
            noteEditorView.launchMode = value

            screenTitle.run {
                text = when (value) {
                    NotebookLaunchMode.CREATE,
                    NotebookLaunchMode.CREATE_FROM_POPUP -> {
                        onNoteModeChanged()
                        context.getString(R.string.mojo_notebook_create_mode)
                    }

                    NotebookLaunchMode.VIEW_FROM_POPUP,
                    NotebookLaunchMode.MODE_VIEW_NOTE -> {
                        hideEditControls()
                        context.getString(R.string.mojo_notebook_view_note)
                    }

                    else -> {
                        onNoteModeChanged()
                        context.getString(R.string.mojo_notebook_edit_mode)
                    }
                }

                ViewCompat.setAccessibilityDelegate(
                    this,
                    HeadingAccessibilityDelegate(this)
                )

                // The description copies the title so screen readers announce it together with the
                // heading role the delegate above adds.
                contentDescription = text
            }
        }

    init {
        // Inflating with attachToRoot true has to come first, because every findViewById below
        // searches the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_mojo_note_editor, this, true)
        noteContainer = findViewById(R.id.noteContainer)
        // Each layout pass then refreshes visibleBottom and visibleRight; onDetachedFromWindow
        // removes this listener.
        noteContainer.viewTreeObserver.addOnGlobalLayoutListener(this)
        scrollContainer = findViewById(R.id.scrollContainer)
        highlightLayout = findViewById(R.id.highlight_layout)
        highlightHeaderText = findViewById(R.id.highlightHeaderText)
        deleteButton = findViewById(R.id.deleteButton)
        noteEditorView = findViewById(R.id.noteEditorView)
        titleHeaderText = findViewById(R.id.titleHeaderText)
        editorChapterLayout = findViewById(R.id.editor_chapter_layout)
        chapterListView = findViewById(R.id.section_view)
        chapterButton = findViewById<AppCompatTextView>(R.id.message_chapter_text).apply {
            // legacyCustomNote is still false here because its initializer runs before this block,
            // so at construction the chapter button is always clickable. setLegacyCustomNote and
            // bindNote change that later.
            if (!isLegacyCustomNote()) {
                setOnClickListener { onChapterButtonClicked(this) }
                alpha = 1f
            } else {
                isClickable = false
                alpha = 0.5f
            }
        }

        screenTitle = findViewById<AppCompatTextView>(R.id.screenTitle).apply {
            // launchMode still holds its default CREATE during construction, so the title starts
            // as the create text until the setter runs.
            text = context.getString(
                if (launchMode == NotebookLaunchMode.CREATE || launchMode == NotebookLaunchMode.CREATE_FROM_POPUP) {
                    R.string.mojo_notebook_create_mode
                } else {
                    R.string.mojo_notebook_edit_mode
                }
            )
            ViewCompat.setAccessibilityDelegate(
                this,
                HeadingAccessibilityDelegate(this)
            )
            contentDescription = text
        }

        titleEditText = findViewById<AppCompatEditText>(R.id.titleEditText).apply {
            setOnKeyListener(::isEnterKey)
            addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(text: Editable?) {
                    // A null Editable is ignored. The hint shows only while the title is empty, so
                    // typing one character clears it and deleting all text brings it back.
                    val enteredText = text?.toString() ?: return
                    textChangeListener?.invoke(enteredText)
                    hint = if (enteredText.isEmpty()) {
                        context.getString(R.string.create_note_title_hint)
                    } else {
                        null
                    }
                }
            })
        }

        highlightView = findViewById<MojoNoteHighlightView>(R.id.highlightView).apply {
            // Any retry from the highlight view also ends the tour overlay.
            setRetryAction {
                setFromNotebookTour(false)
            }
        }

        titleChapterText = findViewById<AppCompatTextView>(R.id.title_chapter_text).apply {
            val ally = resources.getString(R.string.ally_chapter_heading)
            ViewCompat.setAccessibilityDelegate(
                this,
                LabelAccessibilityDelegate(ally)
            )

        }

        noteEditorView.apply {
            // Only ACTION_DOWN ends the tour, but any touch event closes an open chapter list.
            setOnEditorTouchListener { actionEvent: MotionEvent ->
                if (actionEvent.action == MotionEvent.ACTION_DOWN) {
                    setFromNotebookTour(false)
                }
                if (chapterListView.visibility == VISIBLE) {
                    chapterListView.visibility = GONE
                }
            }
            // Body text changes and focus changes both recheck whether Save is allowed.
            setOnTextChangedListener {
                refreshSaveState()
            }
            setOnFocusCallback { refreshSaveState() }
        }

        tourPopupView = findViewById<NotebookTourPopupView>(R.id.tour_popup_view).apply {
            // fromNotebookTour is still false during construction, so the tour popup starts hidden
            // until setFromNotebookTour or bindNote shows it.
            isVisible = isFromNotebookTour()
            setOnCloseAction(::onTourCloseClicked)
            setOnNextAction(::onTourNextClicked)
        }

        findViewById<RadioGroup>(R.id.radioColorGroup)
            .setOnCheckedChangeListener { group, checkedId ->
                colorName = when (checkedId) {
                    R.id.rdGreen -> "Green"
                    R.id.rdPink -> "Pink"
                    R.id.rdYellow -> "Yellow"
                    else -> "Nocolor"
                }
                // Only a bound note with highlight content reacts: Save is rechecked and the
                // highlight is redrawn with the new color's fill and strip colors. For a plain
                // note colorName still changes, but Save is not rechecked here.
                currentNote?.highlightContent?.let {
                    refreshSaveState()
                    highlightView.setContent(
                        it,
                        colorName,
                        context.getThemeColor(currentNote!!.getNoteColor(colorName)),
                        context.getThemeColor(currentNote!!.getNoteStripColor(colorName))
                    )
                }
            }

        saveButton = findViewById<AppCompatTextView>(R.id.saveButton).apply {
            contentDescription = resources.getString(R.string.action_save)
            ViewCompat.setAccessibilityDelegate(
                this,
                ActionButtonAccessibilityDelegate(
                    this
                )
            )
            setOnClickListener(::onSaveButtonClicked)
        }
        // Save starts disabled and can be enabled only through setEnableNoteSave.
        disableSaveButton()

        deleteButton.apply {
            contentDescription = resources.getString(R.string.action_delete)
            ViewCompat.setAccessibilityDelegate(
                deleteButton,
                ActionButtonAccessibilityDelegate(deleteButton)
            )
            setOnClickListener(::onDeleteClicked)
        }

        findViewById<ImageView>(R.id.btn_close).apply {
            contentDescription = resources.getString(R.string.ally_notebook_navigate_close)
            ViewCompat.setAccessibilityDelegate(
                this,
                ActionButtonAccessibilityDelegate(
                    this
                )
            )
            setOnClickListener(::onCloseButtonClicked)
        }
    }

    @SuppressLint("CheckResult")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Moves the registry straight to RESUMED on attach; onDetachedFromWindow walks it back
        // down to DESTROYED.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        // Chapters are loaded only for notes without highlight content, since bindNote hides the
        // chapter layout for highlight notes. When no note is bound yet, the fetch still runs.
        currentNote?.highlightContent ?: run {
            // A fetch error is replaced by a Chapters with an empty item list, which
            // chapterProviderSelected ignores, and a null chapterProvider gives an empty
            // Observable, so the subscriber only acts on real data. The fetch runs on the io
            // scheduler and results arrive on the main thread; lifeDisposable holds the
            // subscription so detaching cancels it.
            lifeDisposable.add((chapterProvider?.fetchChapters()
                ?.onErrorReturnItem(Chapters("", "", listOf())) as Observable<Chapters>? ?: Observable.empty())
                .subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe { chapterData -> chapterProviderSelected(chapterData) })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Clearing cancels a chapter fetch still in flight, so no result reaches the views after
        // detach. clear, unlike dispose, keeps the container usable for a later attach.
        lifeDisposable.clear()
        noteContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * Passes straight through to the highlight view; this view keeps no copy.
     */
    var mediaCallback: SettingsStore?
        get() = highlightView.mediaCallback
        set(value) {
            highlightView.mediaCallback = value
        }

    var chapterProvider: ChapterRepository? = null
    /**
     * Each read builds a fresh Note stamped with the current time, so two reads differ at least in
     * timestamp.
     */
    val note: Note
        get() = buildNote()
    /**
     * Set by onSaveInstanceState and onRestoreInstanceState. While it is non-null, bindNote leaves
     * currentNote as it is.
     */
    var updatedNote: Note? = null

    /**
     * Chapter currently chosen. It stays null until setChapterItem gets a non-null item, and this
     * class never sets it back to null.
     */
    private var kaActiveItem: ChapterItem? = null
    private var textChangeListener: ((String) -> Unit)? = null
    private var backListener: (() -> Unit)? = null
    private var tourFinishListener: (() -> Unit)? = null
    private var tourSkipListener: (() -> Unit)? = null
    private var saveListener: ((note: Note, launchMode: NotebookLaunchMode) -> Unit)? = null
    private var deleteListener: ((note: Note) -> Unit)? = null
    private var closeListener: ((note: Note, launchMode: NotebookLaunchMode) -> Unit)? = null
    private var bound = false
    private val lifeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Bottom and right edges of the window's visible frame, updated by onGlobalLayout.
     */
    private var visibleBottom = 0
    private var visibleRight = 0
    /**
     * Chapter entries shown in the picker, with "No chapter" first. chapterProviderSelected
     * replaces the list, and the picker listener rewrites its isSelected flags in place.
     */
    var chapterAllList: MutableList<ChapterItem> = mutableListOf()

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any other state type is dropped without calling super, so the parent's state is not
        // restored either.
        if (state !is NoteView.SavedState) {
            return
        }
        super.onRestoreInstanceState(state.parentState)
        state.note?.let {
            updatedNote = it
            // bindNote runs with updatedNote already set here, so it does not replace currentNote.
            bindNote(it)
        }
        // setChapterItem also rechecks Save, and the lines below then override that result.
        state.chapterItem?.let(::setChapterItem)
        launchMode = state.launchMode
        // This comes after bindNote and the mode setter, because both can disable Save.
        setEnableNoteSave(state.isHelpMode)
        setFromNotebookTour(state.editMode)
        noteEditorView.paneMode = state.paneMode
    }

    override fun onSaveInstanceState(): Parcelable {
        // This snapshot takes the title from the title field, unlike buildNote, which keeps the
        // bound note's title. If no note is bound, updatedNote becomes null and restore has no
        // note to rebind. A "No chapter" choice is stored as an empty chapterTitle.
        updatedNote = currentNote?.copy(
            title = titleEditText.text.toString(),
            note = noteEditorView.noteText,
            chapterId = kaActiveItem?.id,
            chapterTitle = kaActiveItem?.title?.takeUnless { it == "No chapter" }.orEmpty(),
            color = colorName,
        )
        // The parent state is asserted non-null. The Save-enabled state and the tour flag are
        // stored here so restore can apply them again after bindNote has reset them.
        return NoteView.SavedState(
            super.onSaveInstanceState()!!,
            updatedNote,
            kaActiveItem,
            saveButton.isEnabled,
            fromNotebookTour,
            launchMode,
            noteEditorView.paneMode
        )
    }

    private var currentNote: Note? = null
    /**
     * Fills the views from a note. currentNote, the baseline that refreshSaveState compares
     * against, is replaced only while updatedNote is null. Whether the highlight or the chapter
     * area shows depends only on the note having highlight content; the delete button, chapter
     * button, focus and tour popup then follow launchMode, and Save always ends up disabled.
     */
    fun bindNote(newNoteData: Note) {
        bound = true
        updatedNote?.let {} ?: run {
            currentNote = newNoteData
        }
        val hasHighlight = newNoteData.highlightContent != null
        highlightLayout.visibility = if (hasHighlight) View.VISIBLE else View.GONE
        highlightHeaderText.visibility = if (hasHighlight) View.VISIBLE else View.GONE
        highlightView.visibility = if (hasHighlight) View.VISIBLE else View.GONE
        editorChapterLayout.visibility = if (hasHighlight) View.GONE else View.VISIBLE
        // Every listed mode runs the same branch; only modes outside this list skip the highlight
        // setup.
        when (launchMode) {
            NotebookLaunchMode.EDIT,
            NotebookLaunchMode.EDIT_FROM_POPUP,
            NotebookLaunchMode.VIEW_FROM_POPUP,
            NotebookLaunchMode.MODE_VIEW_NOTE,
            NotebookLaunchMode.CREATE,
            NotebookLaunchMode.CREATE_FROM_POPUP ->
                newNoteData.highlightContent?.let {
                    // The highlight is first drawn with the current colorName. Checking a radio
                    // button below fires the group listener, which updates colorName and, for a
                    // bound highlight note, redraws it whenever the checked button actually
                    // changes.
                    highlightView.setContent(
                        it,
                        colorName,
                        context.getThemeColor(newNoteData.getNoteColor(colorName)),
                        context.getThemeColor(newNoteData.getNoteStripColor(colorName))
                    )
                    // Names match ignoring case, so "green" checks the green button. A null color
                    // checks yellow, and any other value, such as "Nocolor", leaves the group as
                    // it was.
                    when {
                        newNoteData.color.equals("Green", ignoreCase = true) -> {
                            findCachedView(R.id.rdGreen).let {
                                (it as RadioButton).isChecked = true
                            }
                        }

                        newNoteData.color.equals("Pink", ignoreCase = true) -> {
                            findCachedView(R.id.rdPink).let {
                                (it as RadioButton).isChecked = true
                            }
                        }

                        newNoteData.color.equals("Yellow", ignoreCase = true) -> {
                            findCachedView(R.id.rdYellow).let {
                                (it as RadioButton).isChecked = true
                            }

                        }

                        newNoteData.color == null -> {
                            findCachedView(R.id.rdYellow).let {
                                (it as RadioButton).isChecked = true
                            }
                        }
                    }
                }
            else -> {}
        }

        // Delete is dimmed and disabled only when creating an editable note; in edit and view
        // modes, or for a note that is not editable, it stays active. It is made visible in every
        // case.
        val disableButton = (launchMode == NotebookLaunchMode.CREATE || launchMode == NotebookLaunchMode.CREATE_FROM_POPUP)
                && newNoteData.editable
        deleteButton.run {
            visibility = View.VISIBLE
            if (disableButton) {
                isEnabled = false
                isClickable = false
                alpha = 0.5f
            } else {
                isEnabled = true
                isClickable = true
                alpha = 1f
            }
        }
        // A null body leaves the editor's current text in place.
        newNoteData.note?.let(noteEditorView::setValue)
        // A chapterTitle of "Blank" or an empty one shows the localized no-chapter text; any other
        // value is shown as it is.
        chapterButton.text = if (newNoteData.chapterTitle == "Blank" || newNoteData.chapterTitle.isEmpty()) resources.getString(
            R.string.create_note_title_no_chapter
        ) else
            newNoteData.chapterTitle

        chapterButton.run {
            if (!isLegacyCustomNote()) {
                isClickable = true
                alpha = 1f
            } else {
                isClickable = false
                alpha = 0.5f
            }
        }

        when {
            // If the chapter button is visible, a posted call makes it focusable after the current
            // pass. Otherwise the caret moves to the end of the title, so a 5-character title gets
            // selection 5.
            chapterButton.visibility == VISIBLE -> {
                chapterButton.post { focusTitleField() }
            }

            titleEditText.visibility == VISIBLE -> {
                titleEditText.text?.apply { titleEditText.setSelection(length) }
            }
        }
        // Save is disabled after every step above, because the radio listener may already have
        // enabled it during this bind.
        disableSaveButton()
        // Posted, so the title listener gets the title after this bind has finished.
        post {
            notifyTextChanged()
        }

        tourPopupView.isVisible = isFromNotebookTour()

        // A clickable chapter button in a visible chapter area gets focus after 300 ms. Otherwise,
        // outside the two view modes, focus goes to the body editor; in a view mode that fails the
        // first test, nothing is focused.
        if (chapterButton.isClickable && editorChapterLayout.visibility == VISIBLE) {
            chapterButton.postDelayed({ focusChapterButton() }, 300);
        } else if (!(launchMode == NotebookLaunchMode.VIEW_FROM_POPUP ||
                    launchMode == NotebookLaunchMode.MODE_VIEW_NOTE)
        ) {
            noteEditorView.setFocus()
            updateAccessibility()
        }

    }

    override fun onGlobalLayout() {
        // getWindowVisibleDisplayFrame fills the rect with the part of the window currently
        // visible to the user.
        val r = Rect()
        noteContainer.getWindowVisibleDisplayFrame(r)
        visibleBottom = r.bottom
        visibleRight = r.right
    }

    private fun onSaveButtonClicked(view: View) = saveNote()

    private fun onCloseButtonClicked(view: View) = performClose()

    fun getChapterItem(): ChapterItem? = kaActiveItem

    /**
     * A null item is ignored, so the current choice stays. A non-null item becomes the active
     * chapter, updates the button text and rechecks Save.
     */
    fun setChapterItem(selectedItem: ChapterItem?) {
        selectedItem?.apply {
            kaActiveItem = this
            updateChapterTitle(this)
        }
    }

    /**
     * Stores the flag and shows or hides the tour popup to match it.
     */
    fun setFromNotebookTour(enabled: Boolean) {
        fromNotebookTour = enabled
        setTourVisible(enabled)
    }

    /**
     * A legacy custom note gets a dimmed, unclickable chapter button; any other note gets an
     * active one.
     */
    fun setLegacyCustomNote(legacyCustom: Boolean) {
        legacyCustomNote = legacyCustom
        if (legacyCustom) {
            chapterButton.apply {
                isClickable = false
                alpha = 0.5f
            }
        } else {
            chapterButton.apply {
                isClickable = true
                alpha = 1f
            }
        }

    }

    /**
     * Close hands over the note built at the moment of closing, together with the current mode.
     */
    fun setOnCloseListener(listener: (note: Note, launchMode: NotebookLaunchMode) -> Unit) {
        closeListener = listener
    }

    fun setOnSaveListener(listener: (note: Note, launchMode: NotebookLaunchMode) -> Unit) {
        saveListener = listener
    }

    fun setOnDeleteListener(listener: (note: Note) -> Unit) {
        deleteListener = listener
    }

    fun setOnTourFinishListener(listener: () -> Unit) {
        tourFinishListener = listener
    }

    fun setOnTourSkipListener(listener: () -> Unit) {
        tourSkipListener = listener
    }

    fun setOnBackListener(listener: () -> Unit) {
        backListener = listener
    }

    /**
     * Toggles the chapter list. Collapsing restores the down arrow and unselected background and
     * applies the first selected entry in chapterAllList; expanding shows the list, hides the
     * keyboard and installs a fresh selection listener.
     */
    private fun onChapterButtonClicked(chapterTextView: AppCompatTextView) {
        if (chapterListView.visibility == View.VISIBLE) {
            chapterListView.visibility = View.GONE
            chapterTextView.run {
                setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_mojo_notebook_filter_down_arrow_6dp,
                    0
                )
                compoundDrawablePadding =
                    resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding)
                setBackgroundResource(R.drawable.bg_mojo_notebook_editorview_chapter_unselected)
            }
            // If no entry is marked selected, setChapterItem gets null and the previous chapter
            // stays active.
            val chapterItem = chapterAllList.firstOrNull { it.isSelected }
            setChapterItem(chapterItem)
        } else {
            chapterTextView.run {
                setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_mojo_notebook_filter_up_arrow_6dp,
                    0
                )
                compoundDrawablePadding =
                    resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding)
                setBackgroundResource(R.drawable.bg_mojo_notebook_editorview_chapter_selected)
            }

            chapterListView.apply {
                visibility = View.VISIBLE
                val inputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(this.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Set again on each expand, replacing the previous listener. A tap selects only
                // entries equal to the tapped one; when the list reports isSelected false every
                // entry is cleared, the lookup below finds none, and the active chapter is kept.
                // Example: with [No chapter, A, B] and B tapped as selected, the flags become
                // false, false, true and B becomes active.
                setChapterListener { chapterSection, isSelected ->
                    chapterAllList.forEachIndexed { index, chapterItem ->
                        val chapterSelected = chapterSection == chapterItem && isSelected
                        // Each entry is replaced by a copy with the new flag; the list keeps its
                        // size.
                        chapterAllList[index] =
                            chapterItem.copy(isSelected = chapterSelected)
                    }
                    chapterListView.chapterListAdapter.notifyDataSetChanged()
                    chapterListView.visibility = View.GONE
                    chapterTextView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_mojo_notebook_filter_down_arrow_6dp,
                        0
                    )
                    chapterTextView.setBackgroundResource(R.drawable.bg_mojo_notebook_editorview_chapter_unselected)
                    val chapterItem = chapterAllList.firstOrNull { it.isSelected }
                    setChapterItem(chapterItem)
                }
            }
            // While the list is open, the button's description announces the collapse action;
            // updateChapterTitle later sets it back to the expand action.
            chapterTextView.run {
                contentDescription = resources.getString(
                    R.string.a11y_affiliate_message,
                    resources.getString(R.string.ally_notebook_filter_collapse),
                    text
                )
                ViewCompat.setAccessibilityDelegate(
                    this,
                    ActionButtonAccessibilityDelegate(
                        this
                    )
                )
            }
        }
    }

    /**
     * Hides the keyboard, then gives the bound note to the delete listener. A note must have been
     * bound, because currentNote is asserted non-null.
     */
    private fun onDeleteClicked(view: View) {
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
        )
        deleteListener?.invoke(currentNote!!)
    }

    /**
     * Closing the tour hides the popup before notifying. The next action only notifies and leaves
     * the popup as it is.
     */
    private fun onTourCloseClicked() {
        setFromNotebookTour(false)
        tourFinishListener?.invoke()
    }

    private fun onTourNextClicked() {
        tourSkipListener?.invoke()
    }

    private fun onNoteModeChanged() {}

    /**
     * Sends the current title text to the title listener, the same call the title watcher makes on
     * each edit.
     */
    private fun notifyTextChanged() {
        textChangeListener?.invoke(titleEditText.text.toString())
    }

    /**
     * "No chapter" is shown with its localized text, other titles appear as they are, and a null
     * chapter gives null text. Ends by rechecking Save because the chapter is part of the
     * comparison.
     */
    private fun updateChapterTitle(chapter: ChapterItem?) {
        chapterButton.text = when {
            chapter?.title == "No chapter" -> resources.getString(R.string.create_note_title_no_chapter)
            else -> chapter?.title
        }
        chapterButton.apply {
            contentDescription = resources.getString(
                R.string.a11y_affiliate_message,
                resources.getString(R.string.ally_notebook_filter_expand), text
            )
            ViewCompat.setAccessibilityDelegate(
                this,
                ActionButtonAccessibilityDelegate(
                    this
                )
            )
        }

        refreshSaveState()
    }

    private fun setTourVisible(visible: Boolean) {
        tourPopupView.isVisible = visible
    }

    /**
     * Decides whether Save is enabled by comparing a freshly built note with currentNote. Chapter,
     * color and body changes are computed separately, stored values are trimmed before comparing,
     * and the launch mode picks which changes count.
     */
    private fun refreshSaveState() {
        val editedNote = buildNote()
        val originalNote = currentNote
        val hasHighlight = originalNote?.highlightContent != null
        // Chapter changes count only for plain notes. Example: a note stored with chapterTitle "A"
        // and "No chapter" now active compares "" with "A", a change; a stored "" with "No
        // chapter" active is no change.
        var chapterChanged = !hasHighlight && originalNote != null &&
                editedNote.chapterTitle != originalNote.chapterTitle.trim()
        // Colors compare ignoring case, and a stored null color counts as "Nocolor". Example:
        // stored null with "Yellow" picked is a change, while stored "green" with "Green" picked
        // is not.
        var colorChanged = !editedNote.color.isNullOrEmpty() && originalNote != null &&
                !((originalNote.color == null || editedNote.color.equals(originalNote.color, ignoreCase = true)) &&
                        (originalNote.color != null || editedNote.color.equals("Nocolor", ignoreCase = true)))
        // With a highlight, clearing a previously written note also counts as a change
        val highlightNoteChanged = when {
            !hasHighlight -> false
            // Example: a stored body " hi " and an edited "hi" match after trimming, so nothing
            // changed; a stored null body with an edited "x" is a change.
            originalNote?.note == null && !editedNote.note.isNullOrEmpty() -> true
            originalNote?.note?.let { editedNote.note != it.trim() } == true -> true
            editedNote.note?.isEmpty() == true -> !originalNote?.note?.trim().isNullOrEmpty()
            else -> false
        }
        // For a plain note, an empty or null body never counts as a change, even if the stored
        // body had text.
        val plainNoteChanged = !hasHighlight && !editedNote.note.isNullOrEmpty() &&
                originalNote != null && editedNote.note != originalNote.note?.trim()
        val noteChanged = highlightNoteChanged || plainNoteChanged
        // A plain note with empty text is not saved for a chapter or color change alone
        if (!hasHighlight && editedNote.note?.isEmpty() == true) {
            chapterChanged = false
            colorChanged = false
        }

        // Edit modes accept any of the three changes, create modes ignore chapter changes, and
        // every other mode, both view modes included, keeps Save off.
        setEnableNoteSave(
            when (launchMode) {
                NotebookLaunchMode.EDIT,
                NotebookLaunchMode.EDIT_FROM_POPUP -> chapterChanged || colorChanged || noteChanged

                NotebookLaunchMode.CREATE,
                NotebookLaunchMode.CREATE_FROM_POPUP -> noteChanged || colorChanged

                else -> false
            }
        )
    }

    /**
     * Keeps saveEnable in step with the button's enabled state.
     */
    private fun setEnableNoteSave(noteSave: Boolean) {
        saveEnable = noteSave
        if (noteSave) {
            enableSaveButton()
        } else {
            disableSaveButton()
        }
    }

    /**
     * Requests focus and sends a focused event so accessibility services move to the button, then
     * marks the chapter labels as important for accessibility.
     */
    private fun focusChapterButton() {
        chapterButton.apply {
            requestFocus()
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            updateAccessibility()
        }
    }

    /**
     * Only makes the chapter button focusable; it does not request focus.
     */
    private fun focusTitleField() {
        chapterButton.isFocusable = true
    }

    /**
     * Exposes the chapter title and description texts to accessibility services and sets the
     * toolbar back to automatic importance.
     */
    private fun updateAccessibility() {
        findViewById<AppCompatTextView>(R.id.title_chapter_text).apply {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
        findViewById<AppCompatTextView>(R.id.description_chapter_text).apply {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
        findViewById<RelativeLayout>(R.id.toolbar_layout).apply {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        }
    }

    /**
     * Starts from the bound note, or from Note.EMPTY when none is bound. Body, chapter and color
     * come from the views with a new timestamp, while the title is copied unchanged from the base
     * note. With no active chapter the id is null and the title empty, and "No chapter" also gives
     * an empty title.
     */
    fun buildNote(): Note {
        val baseNote = currentNote ?: Note.EMPTY

        return baseNote.copy(
            timestamp = System.currentTimeMillis(),
            title = baseNote.title,
            note = noteEditorView.noteText,
            chapterId = kaActiveItem?.id,
            chapterTitle = kaActiveItem?.title?.takeUnless { it == "No chapter" }.orEmpty(),
            color = colorName,
        )
    }

    /**
     * The disabled look uses its own background and theme text color; isEnabled is the value
     * onSaveInstanceState stores.
     */
    private fun disableSaveButton() {
        saveButton.run {
            isEnabled = false
            isClickable = false
            setBackgroundResource(R.drawable.ic_mojo_noteook_save_button_disable)
            setTextColor(context.getThemeColor(R.attr.notebookButtonDisableTextColor))
        }
    }

    private fun enableSaveButton() {
        saveButton.run {
            isEnabled = true
            isClickable = true
            setBackgroundResource(R.drawable.ic_mojo_notebook_save_button_enable)
            setTextColor(context.getThemeColor(R.attr.notebookButtonTextColor))
        }
    }

    /**
     * Used for the view modes: hides Save and the color group and dims the chapter button.
     */
    private fun hideEditControls() {
        saveButton.isVisible = false
        (findCachedView(R.id.radioColorGroup) as RadioGroup).isVisible = false
        chapterButton.apply {
            isClickable = false
            alpha = 0.5f
        }
    }

    /**
     * Created on first access, with this view as its owner.
     */
    private val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this) }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Hides the keyboard and hands over a freshly built note; unlike saveNote, it leaves
     * currentNote unchanged.
     */
    private fun performClose() {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            windowToken, InputMethodManager.HIDE_NOT_ALWAYS
        )
        val builtNote = buildNote()
        closeListener?.invoke(builtNote, launchMode)
    }

    /**
     * The built note becomes currentNote before the listener runs, so later Save checks compare
     * against what was just saved.
     */
    private fun saveNote() {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            windowToken, InputMethodManager.HIDE_NOT_ALWAYS
        )
        val builtNote = buildNote()
        currentNote = builtNote
        saveListener?.invoke(builtNote, launchMode)
    }

    /**
     * Turns fetched chapters into the picker list. A null or empty item list returns early and
     * keeps the old list. A chapter the provider marks selected wins; if none is marked, the
     * active chapter is matched by title. Example: items A and B with B selected give No chapter
     * false, A false, B true; with none selected and no active chapter, No chapter is selected.
     */
    private fun chapterProviderSelected(chapters: Chapters) {
        val currentSection = chapters.items?.takeIf { it.isNotEmpty() } ?: return
        val selectedChapter = currentSection.find { it.isSelected }
        val isSelectedChapter = if (selectedChapter == null) {
            kaActiveItem == null || kaActiveItem?.title == "No chapter"
        } else {
            selectedChapter.title == "No chapter"
        }
        val chapterList = mutableListOf<ChapterItem>()
        chapterList.add(
            ChapterItem(
                title = "No chapter",
                isSelected = isSelectedChapter
            )
        )
        // Matching is by title, so every entry sharing the chosen title is marked selected.
        currentSection.forEach { section ->
            val b = if (selectedChapter == null) {
                kaActiveItem?.title == section.title
            } else {
                selectedChapter.title == section.title
            }
            chapterList.add(section.copy(isSelected = b))
        }


        chapterAllList = chapterList
        chapterListView.setValues(chapterList = chapterList)
    }

    /**
     * -1 means keep the current icon, and a null field or null info changes nothing. The delete
     * icon is swapped only in create or edit modes, so launchMode should be set before this call;
     * view modes keep the existing icon.
     */
    fun applyScreenInfo(info: NotebookScreenInfoList?) {
        // With info null this test passes, but the null check below then skips the update.
        if (info?.closeIcon != -1) {
            info?.closeIcon?.let {
                findViewById<AppCompatImageView>(R.id.btn_close).setImageResource(it)
            }
        }
        if (info?.saveButtonText != null) {
            saveButton.run {
                text = info.saveButtonText
                contentDescription = info.saveButtonText
            }
        }
        if ((launchMode == NotebookLaunchMode.CREATE || launchMode == NotebookLaunchMode.CREATE_FROM_POPUP) && info?.deleteIconDisabled != -1) {
            info?.deleteIconDisabled?.let {
                deleteButton.setImageResource(it)
            }
        }
        if ((launchMode == NotebookLaunchMode.EDIT || launchMode == NotebookLaunchMode.EDIT_FROM_POPUP) && info?.deleteIcon != -1) {
            info?.deleteIcon?.let {
                deleteButton.setImageResource(it)
            }
        }
    }

    fun isFromNotebookTour(): Boolean {
        return fromNotebookTour
    }

    fun isLegacyCustomNote(): Boolean {
        return legacyCustomNote
    }

}
