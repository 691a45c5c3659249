/*
 * Shows a notebook screen as a FrameLayout. It inflates its layout, lists notes through a
 * NotesAdapter in a RecyclerView, and switches between the list, an empty state, a filtered-empty
 * state, a filter dropdown, an export view and a single-note dialog. The host passes each
 * NotebookViewState to setViewState and hears back through the lambdas registered with the
 * setOn...Listener methods; clicks, toolbar actions and filter choices end in one of those
 * lambdas. Selection lives in selectedNotes, deselectedNotes, selectedChapters and
 * selectAllEnabled, whose setters push new values into the adapter, while clearSelection and
 * dismissSnackbar empty them in place. Selection, filter and dialog state survive recreation
 * through SavedState, whose parcel read order must match its write order field for field.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.content.res.Configuration
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textview.MaterialTextView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Action
import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType
import com.dratetia.ada.notebook.model.MojoFilterClickActionMode
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NoteBookScreenState
import com.dratetia.ada.notebook.model.NoteItemViewModel
import com.dratetia.ada.notebook.model.NotebookBanner
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.NotebookScreenInfoList
import com.dratetia.ada.notebook.model.NotebookViewState
import com.dratetia.ada.notebook.model.NotesExport
import com.dratetia.ada.notebook.ui.NoteItemDialogView
import com.dratetia.ada.notebook.ui.SmoothScrollingLinearLayoutManager
import app.notebook2.NotesAdapter
import notebook.ui.SettingsStore
import notebook.ui2.CheckState
import app.ui3.ActionButtonAccessibilityDelegate
import app.ui3.HeadingAccessibilityDelegate
import app.ui3.isWideLayout
import java.util.concurrent.TimeUnit

/**
 * Property initializers and init blocks run in declaration order. So the first init block must
 * inflate the layout before the findViewById properties below it run, and scrollListener must be
 * declared before the init block that registers it. A setter does not run for a property's initial
 * value, which is why the second init block sets the starting visibility of the icons itself.
 */
class MojoNotebookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the snackbar shown last by showSnackBar; dismissSnackbar acts on it only while it is
     * shown.
     */
    private var snackbar: Snackbar? = null
    private var firstVisibleIndex = 0
    private var totalNoteCount = 0

    // Last action reported by the view effects
    private var lastAction: Action? = null
    /**
     * True when the last state had at least one note. It decides whether the list is shown and
     * keeps the empty state hidden after effects.
     */
    private var hasNotes = false
    /**
     * True only when the last state had an empty, non-null note list while filters were set and
     * nothing was loading, so the filter matched nothing. It shows the filtered-empty layout and
     * disables the create and export icons.
     */
    private var hasFilteredNotes = false
    /**
     * Set on every scroll step from canScrollVertically(1). Together with the first visible index
     * it decides the value sent to onScrollChanged.
     */
    private var canScrollDown = true
    /**
     * Stays true until the user ticks or unticks an item in the open filter panel. While it is
     * true, setViewState copies incoming filters into the toolbar; while it is false, those
     * updates are skipped so pending picks are kept. Apply, reset and closing the panel set it
     * back to true.
     */
    private var filterPristine = true

    /**
     * Position of the note opened last
     */
    internal var notePosition = -1

    /**
     * Header title of the note clicked last
     */
    internal var headerTitle: String? = null

    /**
     * Container for screen display info and text
     */
    private var screenInfo: NotebookScreenInfoList = NotebookScreenInfoList(emptyList())

    /**
     * Records which filter the panel was opened for. It is stored so the Action.Filter effect in
     * setViewState can open the same panel once fetched filters arrive, and it is saved across
     * recreation.
     */
    private var filterClickMode: MojoFilterClickActionMode = MojoFilterClickActionMode.DEFAULT

    /**
     * Note rows from the last state, including rows whose note is null. exportNotes reads it when
     * select-all is on and unwraps it with !! then.
     */
    private var notes: List<NoteItemViewModel>? = null

    private var exportInProgress = false

    /* Course ID used for the current notebook in View */
    private var courseId: String? = null

    /* Course ID used for Legacy notes only */
    private var legacyCourseId: String? = null

    /**
     * Host callbacks. Each one is set by its setOn...Listener method and invoked with ?., so an
     * unset callback is skipped.
     */
    private var onAddNote: (() -> Unit)? = null
    internal var onOpenNote: ((String, Note, NotebookLaunchMode) -> Unit)? = null
    private var onEditNote: ((String, Note, NotebookLaunchMode) -> Unit)? = null
    internal var onNoteSelected: ((String, Note) -> Unit)? = null
    private var onDeleteNote: ((Note) -> Unit)? = null
    private var onSelectFilters: ((List<String>?, List<String>?, List<String>?, List<String>?, Boolean) -> Unit)? = null
    private var onFilterApplied: ((List<FilterItem>, Boolean) -> Unit)? = null
    /**
     * Receives, in order: courseId, a null slot, chapter filter ids, chapter filter titles, color
     * filter titles, ids of notes left out under select-all, and legacyCourseId. Each list is null
     * rather than empty.
     */
    private var onExport: ((String?, List<String>?, List<String>?, List<String>?, List<String>?, List<String>?, String?) -> Unit)? = null
    private var onExportComplete: ((String) -> Unit)? = null
    /**
     * Invoked by the panel's apply action. It gets every selected filter of all types, the panel's
     * filter type, false, and the chapter and color counts of the filters applied before this
     * change.
     */
    private var onFilterSelect: ((List<FilterItem>, FilterType, Boolean, Int, Int) -> Unit)? = null
    private var onFilterTypeChange: ((FilterType) -> Unit)? = null
    private var onClearFilter: ((FilterType) -> Unit)? = null
    private var onFetchFilters: ((FilterType) -> Unit)? = null
    /**
     * Gets true when the note dialog, the filter panel, the export view or a banner appears. Gets
     * false when the filter panel closes or applies, an export delivers its URL, or a banner is
     * dismissed.
     */
    internal var onLoadingChanged: ((Boolean) -> Unit)? = null
    /**
     * Gets true only while the list's first visible row is position 0 and more content remains
     * below.
     */
    private var onScrollChanged: ((Boolean) -> Unit)? = null
    private var onBannerChange: ((Int, Boolean) -> Unit)? = null
    private var onChapterHeaderSelected: ((String, String, String, Boolean) -> Unit)? = null
    private var onRootHeaderSelected: ((String, String, Boolean) -> Unit)? = null
    private var onOldNotesClick: (() -> Unit)? = null
    private var onCloseClick: (() -> Unit)? = null
    private var onTitleClick: (() -> Unit)? = null
    private var onNoteViewed: ((Note) -> Unit)? = null

    /**
     * Current open note
     */
    internal var popupNote: Note? = null
        set(value) {
            // Null is ignored, so once set the property keeps the last note. Every non-null
            // assignment shows the dialog again, even when the note is the same.
            if (value != null) {
                field = value
                showNoteDialog(value)
            }
        }

    /**
     * Selected filters
     */
    private var filters: List<FilterItem>? = null
        set(value) {
            // The toolbar gets its own mutable copy, and null becomes an empty list. After any
            // change, the toolbar's selected filters are therefore never null.
            if (value != field) {
                field = value
                toolbar.selectedFilters = value?.toMutableList() ?: mutableListOf()
            }
        }

    /**
     * List of filters that to render in filter menu
     */
    private var allFilters: List<FilterItem>? = null
        set(value) {
            // A null value leaves both this field and the toolbar's list unchanged.
            if (value != null) {
                field = value
                toolbar.allFilters = value.toMutableList()
            }
        }

    private var selectAllEnabled = false
        set(value) {
            // Reading adapterLazy here creates the adapter on first use. The adapter is told about
            // the flag only when it actually changes.
            if (value != field) {
                field = value
                adapterLazy.value.setFilterActive(value)
            }
        }

    private var filterEnabledInternal = false
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * List of selected notes
     */
    private var selectedNotes: MutableList<NoteWithPosition> = ArrayList()
        set(value) {
            // The check compares list contents through NoteWithPosition.equals and runs only on
            // assignment. Clearing or adding in place never reaches the adapter, which is why
            // clearSelection calls the adapter itself.
            if (value != field) {
                field = value
                adapterLazy.value.setSelectedIds(allSelectedNotes)
            }
        }

    /**
     * List of deselected notes
     */
    private var deselectedNotes: MutableList<NoteWithPosition> = ArrayList()
        set(value) {
            // Follows the same rule as selectedNotes: only a new, unequal list is pushed to the
            // adapter, as note ids.
            if (value != field) {
                field = value
                adapterLazy.value.setDeselectedIds(allDeselectedNotes)
            }
        }

    /**
     * List of selected chapter titles
     */
    private var selectedChapters: HashMap<String, CheckState> = HashMap()
        set(value) {
            // Pushed to the adapter as its chapter status map. The scroll listener reads only the
            // keys, which it matches against chapter titles.
            if (value != field) {
                field = value
                adapterLazy.value.setChapterStatusMap(value)
            }
        }

    /**
     * Gives ids only, in the form the adapter takes them. An id appears twice if the same note is
     * held at two positions.
     */
    private val allDeselectedNotes: List<String>
        get() = deselectedNotes.map { it.note.id }

    private val allSelectedNotes: List<String>
        get() = selectedNotes.map { it.note.id }

    /**
     * Created on first access, whether from a setter above, an init block or notebookAdapter,
     * whichever comes first.
     */
    private val adapterLazy: Lazy<NotesAdapter> = lazy { createAdapter() }

    /**
     * Note's banner messages by [NotebookBanner] ordinal
     */
    var bannerMessages: HashMap<Int, ArrayList<String>> = HashMap()
        set(value) {
            if (value != field) {
                field = value
            }
        }

    var enableClose = false
        set(value) {
            if (value != field) {
                field = value
                closeIcon.visibility = if (value) VISIBLE else GONE
            }
        }

    var enableDropDown = false
        set(value) {
            if (value != field) {
                field = value
                downArrow.visibility = if (value) VISIBLE else GONE
            }
        }

    var announceButtonInTitle = false

    /**
     * Any value below 100 other than 0, negatives included, shows the circular progress and makes
     * the export icon unclickable. A value of 0, or of 100 and above, hides the bar and makes the
     * icon clickable again. For example, 40 shows 40, then 100 resets the bar to 0 and hides it.
     */
    var exportProgress = 0
        set(value) {
            if (field != value) {
                field = value
                if (value < 100 && value != 0) {
                    circularProgress.visibility = VISIBLE
                    circularProgress.progress = value
                    exportIcon.isClickable = false
                } else {
                    circularProgress.progress = 0
                    circularProgress.visibility = GONE
                    exportIcon.isClickable = true
                }
            }
        }

    /**
     * Whether empty state illustrations should display or not
     */
    var hideEmptyStateIllustration = false
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * Unlike the other flags, it re-runs updateIllustrations on every assignment, even of the same
     * value.
     */
    var isIllustrationEnabled = false
        set(value) {
            field = value
            updateIllustrations()
        }

    /**
     * Controls both the banner view's visibility and whether showSnackBar shows anything at all.
     */
    var showBanner = false
        set(value) {
            if (value != field) {
                field = value
                snackBarView.visibility = if (value) VISIBLE else GONE
            }
        }

    /**
     * Indicator of old notes needed
     */
    var showOldNoteCard: Boolean = false
        set(value) {
            if (value != field) {
                field = value
            }
        }

    /**
     * Tablet mode hides the export and create icons
     */
    var isTablet = false
        set(value) {
            // The toolbar is told in both branches. setViewState hides the icons again whenever
            // the empty state shows or tablet mode is on.
            if (value != field) {
                field = value
                if (value) {
                    exportIcon.visibility = GONE
                    createIcon.visibility = GONE
                    toolbar.setToolbarViewTablet(value)
                } else {
                    exportIcon.visibility = VISIBLE
                    createIcon.visibility = VISIBLE
                    toolbar.setToolbarViewTablet(value)
                }
            }
        }

    /**
     * Must run before the view properties below, whose initializers look up children of the
     * inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook, this, true)
    }

    private val progressBar: ProgressBar = findViewById(R.id.notebook_progressbar)
    private val emptyStateLayout: NestedScrollView =
        findViewById(R.id.emptyStateLayoutMojo)
    /**
     * Some children are looked up inside their own container rather than the whole view, such as
     * this one inside emptyStateLayout.
     */
    private val createNoteText: AppCompatTextView =
        emptyStateLayout.findViewById(R.id.imgCreateNote)
    private val appBarLayout: AppBarLayout =
        findViewById(R.id.appBarLayout)
    private val filterEmptyLayout: ConstraintLayout =
        findViewById(R.id.filter_mojo_emptyStateLayout)
    private val exportView: MojoNotesExportView =
        findViewById(R.id.export_view)
    private val filterTitleText: AppCompatTextView =
        findViewById(R.id.txt_filter_title)
    internal val recyclerView: RecyclerView =
        findViewById(R.id.notebookListView)
    private val snackBarView: MojoNotebookSnackBarView =
        findViewById(R.id.snackbarView)
    private val toolbar: MojoNotebookToolbar =
        findViewById(R.id.notesToolbar)
    private val filterDropdown: MojoNoteFilterDropdownListView =
        findViewById(R.id.filter_view)
    private val titleLayout: ConstraintLayout =
        findViewById(R.id.title_layout)
    private val titleText: AppCompatTextView =
        findViewById(R.id.title)
    private val downArrow: AppCompatImageView =
        findViewById(R.id.img_down)
    private val closeIcon: AppCompatImageView =
        findViewById(R.id.closeIcon)
    internal val exportIcon: AppCompatImageView =
        findViewById(R.id.notebook_export_status_image)
    private val createIcon: AppCompatImageView =
        findViewById(R.id.notebook_create_note)

    private val dividerView: View =
        findViewById(R.id.dividerToolbar)

    private val circularProgress: CircularProgressBar =
        findViewById(R.id.circularProgress)

    private val clearFilterText: AppCompatTextView =
        filterEmptyLayout.findViewById(R.id.imgClearFilter)

    private val emptyFilterImage: AppCompatImageView =
        filterEmptyLayout.findViewById(R.id.emptyFilter)

    private val emptyImage: AppCompatImageView =
        emptyStateLayout.findViewById(R.id.emptyPlaceholder)

    private val emptyNonMojoImage: AppCompatImageView =
        emptyStateLayout.findViewById(R.id.emptyNonMojoPlaceholder)

    /**
     * Hidden at construction; showNoteDialog makes it visible, and hideNoteDialog hides it again.
     */
    private val noteItemDialog: NoteItemDialogView =
        findViewById<NoteItemDialogView>(R.id.noteItemDialogView).apply {
            isVisible = false
        }

    private val rootCoordinator: CoordinatorLayout =
        findViewById(R.id.root)

    /**
     * At construction every flag still holds its default. isTablet is therefore false, the else
     * branch runs, and the close icon ends GONE; later changes go through the setters.
     */
    init {
        closeIcon.visibility = if (enableClose) VISIBLE else GONE
        downArrow.visibility = if (enableDropDown) VISIBLE else GONE

        /** Hide export icon and add icon if tablet mode is enabled
        also hide close icon if tablet mode is disabled **/
        if (isTablet) {
            exportIcon.visibility = GONE
            createIcon.visibility = GONE
            closeIcon.visibility = VISIBLE
        } else {
            exportIcon.visibility = VISIBLE
            createIcon.visibility = VISIBLE
            closeIcon.visibility = GONE
        }
        emptyFilterImage.visibility = if (isIllustrationEnabled) VISIBLE else GONE
        toolbar.setToolbarViewTablet(isTablet)

        // Toolbar actions go through handleAction. A tap on a toolbar filter button opens or
        // closes the panel for that filter type and mode.
        toolbar.setActionListener { action -> handleAction(action) }
        toolbar.setFilterClickListener { filterType, mode -> toggleFilterPanel(filterType, mode) }

        closeIcon.contentDescription = closeIcon.resources.getString(R.string.ally_notebook_navigate_close)
        ViewCompat.setAccessibilityDelegate(closeIcon, ActionButtonAccessibilityDelegate(closeIcon))
        closeIcon.setOnClickListener { onCloseClickHandler(it) }

        // The down arrow reuses the close icon's description string. When tapped it calls the same
        // onTitleClick callback as the title text.
        downArrow.contentDescription = downArrow.resources.getString(R.string.ally_notebook_navigate_close)
        ViewCompat.setAccessibilityDelegate(downArrow, ActionButtonAccessibilityDelegate(downArrow))
        downArrow.setOnClickListener { onDownArrowClick(it) }

        clearFilterText.contentDescription =
            clearFilterText.resources.getString(R.string.notebook_clear_filter_text)
        ViewCompat.setAccessibilityDelegate(clearFilterText, ActionButtonAccessibilityDelegate(clearFilterText))
        clearFilterText.setOnClickListener { onClearFilterClick(it) }

        // exportProgress is still 0 here, so the first branch runs and the click listener is
        // attached. The exportProgress setter later toggles only isClickable, not the listener.
        if (exportProgress == 0) {
            exportIcon.isEnabled = true
            exportIcon.isClickable = true
            enableButtonFocus()
            exportIcon.setOnClickListener { onExportClick(it) }
        } else {
            exportIcon.isEnabled = false
            exportIcon.isClickable = false
            disableButtonFocus()
        }
        exportIcon.contentDescription = exportIcon.resources.getString(R.string.ally_notebook_export_notes)
        ViewCompat.setAccessibilityDelegate(exportIcon, ActionButtonAccessibilityDelegate(exportIcon))

        createIcon.contentDescription = createIcon.resources.getString(R.string.ally_notebook_create_notes)
        ViewCompat.setAccessibilityDelegate(createIcon, ActionButtonAccessibilityDelegate(createIcon))
        createIcon.setOnClickListener { onCreateNoteClick(it) }

        // The title is announced as a heading and, when tapped, calls onTitleClick.
        ViewCompat.setAccessibilityDelegate(titleText, HeadingAccessibilityDelegate(titleText))
        titleText.setOnClickListener { onTitleClickHandler(it) }
    }

    private val smoothScroller = object : LinearSmoothScroller(context) {
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return 25f / displayMetrics.densityDpi
        }
    }

    /**
     * Keeps the selection in sync with the list once scrolling settles
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        // Work is done only once scrolling settles. With select-all on, every row holding a note
        // becomes selected unless the same note at the same index is in deselectedNotes. The
        // selection is rebuilt only when the count of note rows differs from its size; for
        // example, 3 note rows with 1 deselected give a selection of 2.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE && selectAllEnabled) {
                val allNotes = adapterLazy.value.getItems()?.filter { it.note != null }
                if (allNotes == null || allNotes.size != selectedNotes.size) {
                    val allList: MutableList<NoteWithPosition> = arrayListOf()
                    adapterLazy.value.getItems()?.forEachIndexed { index, note ->
                        if (note.note != null && !deselectedNotes.contains(
                                NoteWithPosition(
                                    note.note!!,
                                    index
                                )
                            )
                        ) allList.add(NoteWithPosition(note.note!!, index))
                    }
                    // Assigning a new list goes through the setter, which pushes ids to the
                    // adapter only when the rebuilt list differs from the current one.
                    selectedNotes = allList
                }
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && selectedChapters.isNotEmpty()) {
                val filteredList: MutableList<NoteWithPosition> = arrayListOf()
                var hasChapterNotes = false
                for (chapterName in selectedChapters) {
                    val list = selectedNotes.filter { it.note.chapterTitle == chapterName.key }.map { it.note }
                    val chapterNotes = adapterLazy.value.getItems()?.filter {
                        it.note?.chapterTitle == chapterName.key
                    }?.map { it.note!! }
                    // getItems() must return a list here, since chapterNotes is unwrapped with !!.
                    // distinct() removes notes that are both selected and present in the list.
                    val allList = (chapterNotes!! + list).distinct()
                    if (allList.isNotEmpty()) {
                        hasChapterNotes = true
                        for (note in allList) {
                            val position = adapterLazy.value.getItems()?.indexOfFirst {
                                it.note != null && it.note == note
                            } ?: -1
                            if (position != -1 && !deselectedNotes.contains(
                                    NoteWithPosition(
                                        note,
                                        position
                                    )
                                )
                            )
                                filteredList.add(NoteWithPosition(note, position))
                        }
                    }
                }
                // The selection is replaced only if some chosen chapter produced notes; otherwise
                // it is left as it was.
                if (hasChapterNotes) selectedNotes = filteredList
            }
        }

        // Runs on every scroll step. It reports true to onScrollChanged only while position 0 is
        // the first visible row and the list can still scroll down.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The layout manager is cast to LinearLayoutManager, so the one set in the init block
            // must be one.
            val manager = recyclerView.layoutManager as LinearLayoutManager
            firstVisibleIndex = manager.findFirstVisibleItemPosition()
            canScrollDown = recyclerView.canScrollVertically(1)
            onScrollChanged?.invoke(canScrollDown && firstVisibleIndex == 0)
        }
    }

    init {
        // The list stays hidden until setViewState reports notes. setHasFixedSize tells the
        // RecyclerView that adapter changes do not change its own size.
        recyclerView.visibility = GONE
        recyclerView.layoutManager = SmoothScrollingLinearLayoutManager(context)
        recyclerView.adapter = notebookAdapter
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.setHasFixedSize(true)

        createNoteText.contentDescription = createNoteText.resources.getString(R.string.action_create)
        ViewCompat.setAccessibilityDelegate(createNoteText, ActionButtonAccessibilityDelegate(createNoteText))
        createNoteText.setOnClickListener { onAddNoteClick(it) }

        // edit (popup modes), view in content (a highlight's EDIT opens its place) and delete (onNoteSelected)
        noteItemDialog.doOnEditNote(PopupConfirmHandler(noteItemDialog, this))
        noteItemDialog.doOnViewContent(PopupEditHandler(noteItemDialog, this))
        noteItemDialog.doOnDeleteNote(PopupSaveHandler(noteItemDialog, this))
        noteItemDialog.doOnScrollAreaClick(PopupRefocusHandler(noteItemDialog, this))
    }

    /**
     * NotebookAdapter
     */
    private val notebookAdapter get() = adapterLazy.value

    /**
     * NotebookMediaCallback
     */
    var notebookMediaCallback: SettingsStore?
        get() = notebookAdapter.mediaCallback
        set(value) {
            notebookAdapter.mediaCallback = value
        }

    val isNoteVisible: Boolean get() = noteItemDialog.isVisible

    /**
     * Long presses open the editor and taps open the note dialog. Header and old-notes card taps
     * are forwarded to the host.
     */
    private fun createAdapter(): NotesAdapter {
        return NotesAdapter(
            onLongClick = ::onNoteEditClick,
            onNoteItemClick = ::onNoteItemClick,
            onChapterHeaderClick = ::onChapterHeaderClick,
            onRootHeaderClick = ::onRootHeaderClick,
            onOldNoteCardClick = ::onOldNoteCardClick
        )
    }

    /**
     * Actions to perform on item click
     *
     * @param headerTitle note's chapter title
     * @param note note view model
     * @param position note's position in the list
     */
    internal fun onNoteItemClick(view: View, headerTitle: String, note: Note, position: Int) {
        // Order matters here. headerTitle is set before popupNote, because assigning popupNote
        // shows the dialog at once, and showNoteDialog compares headerTitle with legacyCourseId.
        // The loading callback then gets the dialog's visibility, which is true after that
        // assignment. An open filter panel is closed through toggleFilterPanel.
        this@MojoNotebookView.headerTitle = headerTitle
        onNoteViewed?.invoke(note)
        popupNote = note
        notePosition = position
        onLoadingChanged?.invoke(noteItemDialog.isVisible)
        if (filterDropdown.visibility == VISIBLE) {
            // Finds matching filter mode or defaults to [FilterType.CHAPTERS]
            val filterType = when (filterClickMode.name) {
                MojoFilterClickActionMode.CHAPTER.name -> FilterType.CHAPTERS
                MojoFilterClickActionMode.COLOR.name -> FilterType.COLORS
                else -> FilterType.CHAPTERS
            }
            toggleFilterPanel(
                filterType,
                filterClickMode
            )
        }
    }

    /**
     * Callback for opening note editor.
     * Legacy notes are opened in view mode only
     *
     * @param headerTitle note's chapter title
     * @param note note view model
     * @param position note's position in the list
     */
    internal fun onNoteEditClick(view: View, headerTitle: String, note: Note, position: Int) {
        // View-only mode is chosen only when the header title passed in equals legacyCourseId.
        // With a null legacyCourseId, every note opens in EDIT mode.
        this.headerTitle = headerTitle
        if (headerTitle == legacyCourseId) onEditNote?.invoke(headerTitle, note, NotebookLaunchMode.MODE_VIEW_NOTE)
        else onEditNote?.invoke(headerTitle, note, NotebookLaunchMode.EDIT)
    }

    /**
     * Opens or closes the filter panel
     *
     * @param filterType type of filter filters
     * @param filterMode filter to work with
     */
    private fun toggleFilterPanel(
        filterType: FilterType,
        filterMode: MojoFilterClickActionMode
    ) {
        // The mode is stored first because, when filters must be fetched, the panel is opened
        // later by the Action.Filter effect in setViewState using this stored mode.
        this.filterClickMode = filterMode
        if (filterDropdown.visibility != VISIBLE) {
            // Filters are fetched when the toolbar holds none of the requested type; otherwise the
            // panel is built at once. For example, with only chapter filters loaded, opening
            // colors calls onFetchFilters(COLORS).
            if (toolbar.allFilters.isEmpty() || toolbar.allFilters.none { it.type == filterType }) {
                onFetchFilters?.invoke(filterType)
            } else applyFilterMode(filterMode)
            onLoadingChanged?.invoke(true)
            filterEnabledInternal = true
        } else {
            onLoadingChanged?.invoke(false)
            filterDropdown.visibility = GONE
            filterEnabledInternal = false
            filterPristine = true
            // Clearing the toolbar's list means the next opening finds no filters and fetches them
            // again from the host.
            toolbar.allFilters.clear()
            toolbar.enableFilterMode(filterMode.name)
            dividerView.visibility = VISIBLE
            exportIcon.isEnabled = true
            createIcon.isEnabled = true

            enableButtonFocus()

            //Set icon with updated drawables to notify visual change in UI
            if (screenInfo.notebookExportIcon != -1)
                exportIcon.setBackgroundResource(screenInfo.notebookExportIcon)
            else
                exportIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)

            if (screenInfo.notebookCreateIcon != -1)
                createIcon.setBackgroundResource(screenInfo.notebookCreateIcon)
            else
                createIcon.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
        }
    }

    /**
     * The view argument is not passed on. The host gets the chapter title, chapterUUID, the item's
     * course id and the open-note flag.
     */
    internal fun onChapterHeaderClick(
        view: View,
        chapterTitle: String,
        chapterUUID: String,
        itemCourseId: String,
        isOpenNote: Boolean
    ) {
        onChapterHeaderSelected?.invoke(chapterTitle, chapterUUID, itemCourseId, isOpenNote)
    }

    internal fun onRootHeaderClick(
        view: View, rootHeaderTitle: String, rootCourseUUID: String, isOpenNote: Boolean
    ) {
        onRootHeaderSelected?.invoke(rootHeaderTitle, rootCourseUUID, isOpenNote)
    }

    internal fun onOldNoteCardClick() {
        onOldNotesClick?.invoke()
    }

    /**
     * @param action action type located in [Action]
     */
    private fun handleAction(action: Action) {
        // Add and Edit both close an open filter panel and take the click mode back from the
        // toolbar, without the resets done by toggleFilterPanel; only Add also notifies the host.
        // Any other action is ignored here.
        when (action) {
            Action.Add -> {
                onAddNote?.invoke()
                if (filterDropdown.visibility == VISIBLE) {
                    filterDropdown.visibility = GONE
                    filterClickMode = toolbar.filterClickMode
                    toolbar.enableFilterMode(filterClickMode.name)
                }
            }
            Action.Edit -> {
                if (filterDropdown.visibility == VISIBLE) {
                    filterDropdown.visibility = GONE
                    filterClickMode = toolbar.filterClickMode
                    toolbar.enableFilterMode(filterClickMode.name)
                }
            }
            // The export reads the current selection, so it must run before clearSelection empties
            // it.
            Action.Export -> {
                exportNotes(exportCallback = onExport)
                clearSelection()
            }
            else -> {}
        }
    }

    /**
     * Collects the selected filters and notes and hands them to the given callback
     */
    private fun exportNotes(
        selectCallback: ((List<String>?, List<String>?, List<String>?, List<String>?, Boolean) -> Unit)? = null,
        exportCallback: ((String?, List<String>?, List<String>?, List<String>?, List<String>?, List<String>?, String?) -> Unit)? = null
    ) {
        // takeIf turns every empty list into null, so the callbacks never receive an empty list
        // from here. Every chapter filter must carry a non-null id, because ids are unwrapped with
        // !!.
        val chapterFilters = filters?.filter { it.type == FilterType.CHAPTERS }
        val chapterIds = chapterFilters?.map { it.id!! }?.takeIf { it.isNotEmpty() }
        val chapterTitles = chapterFilters?.map { it.title }?.takeIf { it.isNotEmpty() }
        val colors = filters?.filter { it.type == FilterType.COLORS }?.map { it.title }?.takeIf { it.isNotEmpty() }
        // With select all enabled, the notes outside the current selection are passed on
        val unselectedNotes = if (selectAllEnabled) {
            // With select-all on, notes must be non-null. Unselected notes are those whose id
            // matches no selected entry. For example, note rows a, b and c with a and c selected
            // give [b], and a full selection gives null.
            notes?.filter { it.note != null }!!
                .filter { model -> model.note != null && selectedNotes.none { it.note.id == model.note?.id } }
                .mapNotNull { it.note }
                .takeIf { it.isNotEmpty() }
        } else {
            null
        }
        if (selectCallback != null) {
            if (selectAllEnabled) {
                selectCallback(null, chapterIds, colors, unselectedNotes?.map { it.id }, true)
            } else {
                selectCallback(
                    selectedNotes.filter { it.note.editable }.map { it.note.id },
                    null,
                    null,
                    null,
                    true
                )
            }
        } else if (exportCallback != null) {
            // The second slot is always null from here.
            exportCallback(
                courseId,
                null,
                chapterIds,
                chapterTitles,
                colors,
                unselectedNotes?.map { it.id },
                legacyCourseId
            )
        }
    }

    /**
     * Clears selection of Notes / Chapters
     */
    private fun clearSelection(notifyAdapter: Boolean = true) {
        // The lists are cleared in place, which bypasses their setters, so the adapter is given
        // empty ids and an empty chapter map directly. The select-all setter does fire when the
        // flag was on.
        selectAllEnabled = false
        deselectedNotes.clear()
        selectedNotes.clear()
        selectedChapters.clear()
        notebookAdapter.setSelectedIds(emptyList())
        notebookAdapter.setDeselectedIds(emptyList())
        notebookAdapter.setChapterStatusMap(emptyMap())
        // notifyDataSetChanged redraws every row so selection marks disappear; a caller can skip
        // it by passing false.
        if (notifyAdapter) {
            notebookAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Always asks the host to clear filters of every type.
     */
    private fun onClearFilterClick(view: View) {
        onClearFilter?.invoke(FilterType.ALL)
    }

    /**
     * The down arrow acts like the title: both call onTitleClick.
     */
    private fun onDownArrowClick(view: View) {
        onTitleClick?.invoke()
    }

    private fun onCloseClickHandler(view: View) {
        onCloseClick?.invoke()
    }

    /**
     * Follows the same order as the toolbar's Export action: collect the selection for onExport,
     * then clear it.
     */
    private fun onExportClick(view: View) {
        exportNotes(exportCallback = onExport)
        clearSelection()
    }

    private fun onCreateNoteClick(view: View) {
        onAddNote?.invoke()
    }

    private fun onTitleClickHandler(view: View) {
        onTitleClick?.invoke()
    }

    private fun onAddNoteClick(view: View) {
        onAddNote?.invoke()
    }

    fun hideNoteDialog() {
        noteItemDialog.visibility = GONE
    }

    private fun hideButtonsFromAccessibility() {
        exportIcon.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        createIcon.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    private fun showButtonsToAccessibility() {
        exportIcon.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        createIcon.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    /**
     * Focus changes at once, while removing the buttons from accessibility waits 500 ms.
     * enableButtonFocus posts with the same delay, so when the two are called in quick succession
     * their posted steps run in call order and the last call decides.
     */
    private fun disableButtonFocus() {
        createIcon.isFocusable = false
        exportIcon.isFocusable = false
        postDelayed({
            hideButtonsFromAccessibility()
        }, 500)
    }

    private fun enableButtonFocus() {
        createIcon.isFocusable = true
        exportIcon.isFocusable = true
        postDelayed({
            showButtonsToAccessibility()
        }, 500)
    }

    /**
     * Only a shown snackbar is dismissed, and only then is the selection emptied. The lists are
     * cleared in place, so the adapter is not told through the setters.
     */
    private fun dismissSnackbar() {
        snackbar?.let {
            if (it.isShown) {
                it.dismiss()
                // Clear the user selection along with the snackbar
                selectedNotes.clear()
                deselectedNotes.clear()
            }
        }
    }

    /**
     * Registering the add or delete listener also closes any shown banner and drops the selection.
     */
    fun setOnAddNoteListener(action: () -> Unit) {
        dismissSnackbar()
        onAddNote = action
    }

    fun setOnDeleteNoteListener(action: (Note) -> Unit) {
        dismissSnackbar()
        onDeleteNote = action
    }

    fun setOnFilterSelectListener(listener: ((List<FilterItem>, FilterType, Boolean, Int, Int) -> Unit)?) {
        onFilterSelect = listener
    }

    fun setOnChapterHeaderSelectListener(listener: ((String, String, String, Boolean) -> Unit)?) {
        onChapterHeaderSelected = listener
    }

    fun setOnClearFilterListener(listener: ((FilterType) -> Unit)?) {
        onClearFilter = listener
    }

    fun setOnCloseClickListener(listener: (() -> Unit)?) {
        onCloseClick = listener
    }

    fun setOnBannerChangeListener(listener: ((Int, Boolean) -> Unit)?) {
        onBannerChange = listener
    }

    fun setOnNoteSelectedListener(action: (String, Note) -> Unit) {
        onNoteSelected = action
    }

    fun setOnSelectFiltersListener(listener: ((List<String>?, List<String>?, List<String>?, List<String>?, Boolean) -> Unit)?) {
        onSelectFilters = listener
    }

    fun setOnTitleClickListener(listener: (() -> Unit)?) {
        onTitleClick = listener
    }

    fun setOnExportCompleteListener(listener: ((String) -> Unit)?) {
        onExportComplete = listener
    }

    fun setOnOpenNoteListener(action: (String, Note, NotebookLaunchMode) -> Unit) {
        onOpenNote = action
    }

    fun setOnExportListener(listener: ((String?, List<String>?, List<String>?, List<String>?, List<String>?, List<String>?, String?) -> Unit)?) {
        onExport = listener
    }

    fun setOnFetchFiltersListener(listener: ((FilterType) -> Unit)?) {
        onFetchFilters = listener
    }

    fun setOnEditNoteListener(action: (String, Note, NotebookLaunchMode) -> Unit) {
        onEditNote = action
    }

    fun setOnOldNotesClickListener(action: () -> Unit) {
        onOldNotesClick = action
    }

    fun setOnFilterTypeChangeListener(listener: ((FilterType) -> Unit)?) {
        onFilterTypeChange = listener
    }

    fun setOnNoteViewedListener(listener: ((Note) -> Unit)?) {
        onNoteViewed = listener
    }

    fun setOnLoadingChangedListener(listener: ((Boolean) -> Unit)?) {
        onLoadingChanged = listener
    }

    fun setOnScrollChangedListener(listener: ((Boolean) -> Unit)?) {
        onScrollChanged = listener
    }

    fun setOnFilterAppliedListener(listener: ((List<FilterItem>, Boolean) -> Unit)?) {
        onFilterApplied = listener
    }

    fun setOnRootHeaderSelectListener(listener: ((String, String, Boolean) -> Unit)?) {
        onRootHeaderSelected = listener
    }

    /**
     * Shows the export view, moved into [container] when one is given
     */
    fun showExport(container: LinearLayout?, notesExport: NotesExport) {
        // A view can have only one parent, so exportView is removed from rootCoordinator before it
        // is added to container. The container's old children are removed first.
        if (container != null) {
            rootCoordinator.removeView(exportView)
            container.removeAllViews()
            container.addView(exportView)
            container.visibility = VISIBLE
        }
        exportView.visibility = VISIBLE
        // Accessibility focus leaves the export icon while the export view shows, and it returns
        // to the icon when the URL arrives.
        exportIcon.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null)
        if (screenInfo.downloadButtonText != null) {
            exportView.download.text = screenInfo.downloadButtonText
            exportView.download.contentDescription = screenInfo.downloadButtonText
        }
        // Set to true only when the status text equals the string resource for the export status
        // message.
        exportInProgress =
            notesExport.status == exportView.context.getString(R.string.notebook_export_status_message)
        onLoadingChanged?.invoke(true)
        // Values are applied in a posted runnable, which runs after the code already queued on the
        // export view's thread.
        exportView.post { exportView.setValues(notesExport) }
        // The URL marks the end of an export. The host gets the URL, loading ends, and on tablets
        // the toolbar is told to finish. The download button's delegate is then replaced with a
        // plain one.
        exportView.setOnUrlListener { url ->
            exportInProgress = false
            onExportComplete?.invoke(url)
            onLoadingChanged?.invoke(false)
            exportIcon.isFocusable = true
            exportIcon.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            exportIcon.requestFocus()
            if (isTablet) {
                toolbar.finishExport()
            }
            ViewCompat.setAccessibilityDelegate(exportView.download, object : AccessibilityDelegateCompat() {})
        }
        // On tablets progress goes to the toolbar; on other devices it goes through this view's
        // exportProgress setter.
        exportView.setOnProgressListener { progress ->
            if (isTablet) {
                toolbar.exportProgress = progress
            } else {
                exportProgress = progress
            }
        }
    }

    /**
     * Applies each state as a whole, in order: loader, notes, filters, derived flags, visibility
     * of each area, icon states, toolbar counts, adapter data, one-shot effects, then
     * illustrations by orientation.
     */
    fun setViewState(viewState: NotebookViewState) {
        if (viewState.isLoading) {
            this.progressBar.visibility = VISIBLE
        } else {
            this.progressBar.visibility = GONE
        }

        // Notes are stored even when null; courseId and legacyCourseId are derived from them
        // below.
        this.notes = viewState.notes
        // New filters are only taken while the filter panel is untouched
        if (filterPristine) {
            // Both go through setters: filters reaches the toolbar only when it changes, and a
            // null allFilter keeps the previous list.
            this.filters = viewState.filter
            this.allFilters = viewState.allFilter
        }

        // courseId comes from the first non-legacy row with a course id, and legacyCourseId from
        // the first legacy one. Either is null when no such row exists.
        courseId = viewState.notes?.firstOrNull { it.courseId != null && !it.isLegacyNote }?.courseId

        legacyCourseId = viewState.notes?.firstOrNull { it.courseId != null && it.isLegacyNote }?.courseId

        // Worked cases: empty notes with one filter, not loading, give hasNotes false,
        // hasFilteredNotes true and showEmpty false, so the toolbar and filtered-empty layout show
        // and the list hides. Empty notes with no filters give showEmpty true. Null notes give all
        // three false, unless an error is set, which alone forces showEmpty.
        this.hasNotes = viewState.notes?.isNotEmpty() == true
        this.hasFilteredNotes = viewState.notes?.isEmpty() == true
                && !viewState.filter.isNullOrEmpty() && !viewState.isLoading

        val showEmpty: Boolean = ((viewState.notes?.isEmpty() == true) && (viewState.filter.isNullOrEmpty())
                && !viewState.isLoading) || viewState.error != null

        // The toolbar and its divider appear only when there are notes or when a filter matched
        // nothing.
        val show = hasNotes || hasFilteredNotes
        dividerView.visibility = if (show) VISIBLE else GONE
        toolbar.visibility = if (show) VISIBLE else GONE

        titleLayout.visibility =
            if ((hasNotes || hasFilteredNotes || showEmpty)) VISIBLE else GONE
        filterEmptyLayout.visibility = if (hasFilteredNotes) VISIBLE else GONE
        recyclerView.visibility = if (hasNotes) VISIBLE else GONE

        // In the empty state or on tablets, both icons are hidden and only the toolbar's export
        // flag is set. That flag is true unless the filtered-empty layout is showing.
        if (showEmpty || isTablet) {
            exportIcon.visibility = GONE
            createIcon.visibility = GONE
            toolbar.exportViewEnabledDisabled = !filterEmptyLayout.isVisible
        } else {
            exportIcon.visibility = VISIBLE
            createIcon.visibility = VISIBLE
            // When the filter matched nothing, both icons are disabled and get their disabled
            // images unless screenInfo supplies an icon.
            if (filterEmptyLayout.isVisible) {
                exportIcon.isEnabled = false
                createIcon.isEnabled = false
                exportIcon.isClickable = false
                createIcon.isClickable = false

                disableButtonFocus()

                if (screenInfo.notebookExportIcon != -1)
                    exportIcon.setBackgroundResource(screenInfo.notebookExportIcon)
                else
                    exportIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_disable)

                if (screenInfo.notebookCreateIcon != -1)
                    createIcon.setBackgroundResource(screenInfo.notebookCreateIcon)
                else
                    createIcon.setImageResource(R.drawable.ic_mojo_notebook_plus_button_disable)
            } else {
                exportIcon.isEnabled = true
                createIcon.isEnabled = true
                exportIcon.isClickable = true
                createIcon.isClickable = true

                enableButtonFocus()

                if (screenInfo.notebookExportIcon != -1)
                    exportIcon.setBackgroundResource(screenInfo.notebookExportIcon)
                else
                    exportIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)

                if (screenInfo.notebookCreateIcon != -1)
                    createIcon.setBackgroundResource(screenInfo.notebookCreateIcon)
                else
                    createIcon.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
            }
        }
        emptyStateLayout.visibility = if (showEmpty) VISIBLE else GONE
        // The counts come from the state's filters, not from this view's filters field, so they
        // update even while the panel is not pristine.
        toolbar.filterDropDownMode = filterDropdown.visibility == VISIBLE
        toolbar.filterCount =
            viewState.filter?.count { it.type == FilterType.CHAPTERS } ?: 0

        toolbar.filterColorsCount =
            viewState.filter?.count { it.type == FilterType.COLORS } ?: 0


        // Rows are counted by their literal root header titles. When some rows fall under "Old
        // Notes" and none under "New Notes", the ALL filter mode is disabled; any other mix
        // enables it.
        val oldNotes = notes?.count { note: NoteItemViewModel -> note.rootHeaderTitle == "Old Notes" } ?: 0
        val newNotes = notes?.count { note: NoteItemViewModel -> note.rootHeaderTitle == "New Notes" } ?: 0
        if (oldNotes != 0 && newNotes == 0)
            toolbar.disableFilterMode(FilterType.ALL.name, 0, rootCoordinator)
        else
            toolbar.enableFilterMode(FilterType.ALL.name)

        totalNoteCount = viewState.total
        // The adapter is updated only when the state carries a note list; a null list leaves the
        // previous rows in place.
        if (viewState.notes != null) {
            if (hasNotes) {
                emptyStateLayout.visibility = GONE
            }
            notebookAdapter.updateFromState(viewState)
            // The adapter receives legacyCourseId, not courseId, as its courseId.
            notebookAdapter.courseId = legacyCourseId
            notebookAdapter.notifyDataSetChanged()
        }

        // Effects carry the action just completed. It is kept in lastAction so that
        // onSaveInstanceState can drop the selection after an interim delete.
        viewState.viewEffects?.consume { newViewState ->
            newViewState?.let {
                // Update current user command
                it.action?.let {
                    lastAction = it
                    when (lastAction) {
                        // Delete and interim delete show the DELETE banner with both a title and a
                        // message, then clear the selection.
                        Action.Delete, Action.InterimDelete -> {
                            showSnackBar(
                                title = snackBarView.context.getString(R.string.mojo_notebook_toast_message_delete),
                                message = snackBarView.context.getString(
                                    R.string.mojo_notebook_toast_message_notes_snackbar
                                ),
                                banner = NotebookBanner.DELETE
                            )
                            clearSelection(true)
                            if (hasNotes) emptyStateLayout.visibility = GONE
                        }
                        Action.Edit, Action.Tag -> {
                            showSnackBar(
                                title = snackBarView.context.getString(R.string.mojo_notebook_notes_saved),
                                message = null,
                                banner = NotebookBanner.EDIT
                            )
                            clearSelection(true)
                            // If the edit left a filtered view empty, the current filters are sent
                            // again through onFilterApplied; filters is unwrapped with !! here.
                            if (hasFilteredNotes) {
                                onFilterApplied?.invoke(filters!!, true)
                                if (hasNotes) {
                                    emptyStateLayout.visibility = GONE
                                    notebookAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                        Action.Add -> {
                            showSnackBar(
                                title = snackBarView.context.getString(R.string.mojo_notebook_notes_saved),
                                message = null,
                                banner = NotebookBanner.CREATE
                            )
                            clearSelection(true)
                        }
                        // Reached after the host answers onFetchFilters. The stored
                        // filterClickMode tells applyFilterMode which panel to open.
                        Action.Filter -> {
                            if (hasNotes) emptyStateLayout.visibility = GONE
                            applyFilterMode(filterClickMode)
                        }
                        else -> {}
                    }
                }
            }
        }

        // On tablets, the toolbar's layout is chosen 300 ms after the state, from isWideLayout on
        // rootCoordinator.
        if (isTablet) {
            postDelayed({ setViewStateLayoutFlag() }, 300)
        }

        // Phones pick the landscape or default backgrounds from the current orientation; tablets
        // always get the default ones.
        if (!isTablet) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                emptyImage.setBackgroundResource(R.drawable.bg_mojo_notebook_empty_state_landscape)
                emptyFilterImage.setBackgroundResource(R.drawable.bg_mojo_notebook_filter_empty_state_landscape)
            } else {
                emptyImage.setBackgroundResource(R.drawable.bg_mojo_notebook_empty_state)
                emptyFilterImage.setBackgroundResource(R.drawable.bg_mojo_notebook_filter_empty_state)
            }
        } else {
            emptyImage.setBackgroundResource(R.drawable.bg_mojo_notebook_empty_state)
            emptyFilterImage.setBackgroundResource(R.drawable.bg_mojo_notebook_filter_empty_state)
        }

    }

    /**
     * Shows the banner snackbar when banners are enabled, with texts from [bannerMessages] if set
     */
    private fun showSnackBar(title: String, message: String?, banner: NotebookBanner) {
        // Does nothing unless showBanner is on. The snackbar is anchored to createNoteText and
        // lasts 3 seconds, which is 3000 ms.
        if (showBanner) {
            var titleText = title
            var messageText = message
            // Custom texts replace the defaults by banner ordinal. Entry 1 replaces the message
            // only when the caller passed one.
            if ((bannerMessages[banner.ordinal]?.size ?: 0) > 0) {
                titleText = bannerMessages[banner.ordinal]!![0]
            }
            if (message != null && (bannerMessages[banner.ordinal]?.size ?: 0) > 1) {
                messageText = bannerMessages[banner.ordinal]!![1]
            }
            val bar = MojoNotebookSnackBarView.createSnackBar(
                createNoteText,
                titleText,
                messageText,
                TimeUnit.SECONDS.toMillis(3L).toInt()
            )
            // Kept so that dismissSnackbar can close it later.
            snackbar = bar
            bar.show()
            if (bar.isShown) {
                onLoadingChanged?.invoke(true)
            }
            // The close and dismiss actions are set after each show, so the close action captures
            // and dismisses this latest bar.
            MojoNotebookSnackBarView.setOnCloseAction { bar.dismiss() }
            MojoNotebookSnackBarView.setOnDismissAction { onLoadingChanged?.invoke(false) }
        }
    }

    /**
     * Lays out the toolbar for a wide or a split screen
     */
    private fun setViewStateLayoutFlag() {
        // A wide layout switches the toolbar to full screen; otherwise bisectEnabled is turned on.
        if (isWideLayout(context, rootCoordinator)) {
            toolbar.setFullScreenView(true)
        } else {
            toolbar.bisectEnabled = true
        }
    }

    /**
     * Works as a toggle. An open panel is closed and scrolled back to the top. A closed one is
     * built for the filter type that the mode maps to: CHAPTER to CHAPTERS, COLOR to COLORS, and
     * any other mode to CHAPTERS.
     */
    private fun applyFilterMode(filterClickMode: MojoFilterClickActionMode) {
        val filterType = when (filterClickMode.name) {
            MojoFilterClickActionMode.CHAPTER.name -> FilterType.CHAPTERS
            MojoFilterClickActionMode.COLOR.name -> FilterType.COLORS
            else -> FilterType.CHAPTERS
        }
        if (filterDropdown.visibility == VISIBLE) {
            filterDropdown.visibility = GONE
            filterDropdown.findViewById<NestedScrollView>(R.id.filterNestedScroll).smoothScrollTo(0, 0)
            toolbar.enableFilterMode(filterClickMode.name)
        } else if (toolbar.allFilters != null) {
            // While the panel is open, the divider hides and both icons are disabled. They get
            // disabled images unless screenInfo supplies its own disabled icons.
            dividerView.visibility = GONE
            exportIcon.isEnabled = false
            createIcon.isEnabled = false
            disableButtonFocus()
            filterDropdown.findViewById<NestedScrollView>(R.id.filterNestedScroll).smoothScrollTo(0, 0)
            //Set icon with updated drawables to notify visual change in UI
            if (screenInfo.notebookExportDisabledIcon != -1)
                exportIcon.setBackgroundResource(screenInfo.notebookExportDisabledIcon)
            else
                exportIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_disable)

            if (screenInfo.notebookCreateDisabledIcon != -1)
                createIcon.setBackgroundResource(screenInfo.notebookCreateDisabledIcon)
            else
                createIcon.setImageResource(R.drawable.ic_mojo_notebook_plus_button_disable)

            filterDropdown.apply {
                // Filters of this type that are already selected
                val selectedFilterItems = if (toolbar.allFilters.size != 0) {
                    // Prior picks come from the toolbar's full list when it has entries, otherwise
                    // from its applied filters of this type.
                    toolbar.allFilters.filter { it.type == filterType && it.isSelected }.toMutableList()
                } else {
                    toolbar.selectedFilters.filter { it.type == filterType }.toMutableList()
                }

                if (screenInfo.applyFilterText != null)
                    findViewById<MaterialTextView>(R.id.applyButton).text =
                        screenInfo.applyFilterText
                if (screenInfo.resetFilterText != null)
                    findViewById<MaterialTextView>(R.id.resetfilter).text =
                        screenInfo.resetFilterText

                // Only filters of the current type are listed. With none, the panel stays hidden,
                // and an empty color list sets the toolbar's color count to -1.
                val filterList = toolbar.allFilters.filter { it.type == filterType }.toMutableList()
                if (filterList.size != 0) {
                    visibility = VISIBLE
                    val itemSelectedCount = toolbar.selectedFilters.filter { it.type == filterType }.size
                    toolbar.disableFilterMode(
                        filterClickMode.name,
                        itemSelectedCount,
                        rootCoordinator
                    )
                    toolbar.selectedFilters.filter { it.type == filterType && it.isSelected }.toMutableList()
                    //Selecting existing filter selected options
                    run {
                        // Each row is marked selected when a FilterItem equal to it, by its
                        // equals, is among the prior picks.
                        filterList.indices.forEach { index ->
                            filterList[index] = filterList[index].copy(
                                isSelected = selectedFilterItems.find { it == filterList[index] } != null
                            )
                        }
                    }
                    val checkedItems = selectedFilterItems.filter { it.isSelected }
                    setItems(filterList)
                    // Apply is enabled when the user has already changed something or some item is
                    // checked; reset is enabled only when something is checked. checkedItems is
                    // captured now and reused by the reset action.
                    enableApplyButton = !filterPristine || checkedItems.isNotEmpty()
                    enableResetFilterButton = checkedItems.isNotEmpty()
                    // Each tick updates the toolbar's full list and the panel's own list at the
                    // index of item in each, so item must be present in both. The button row is
                    // refreshed in a posted runnable.
                    setChapterListener { item, isItemSelected ->
                        filterPristine = false
                        val position = toolbar.allFilters.indexOf(item)
                        val index = filterList.indexOf(item)
                        toolbar.allFilters[position] = toolbar.allFilters[position].copy(
                            isSelected = isItemSelected
                        )
                        filterDropdown.post { updateFilterRow(filterDropdown, filterType) }
                        filterList[index] = filterList[index].copy(isSelected = isItemSelected)
                        filterDropdown.updateItem(index, filterList)
                    }
                    // Colors follow exactly the same steps as chapters.
                    setColorListener { item, isItemSelected ->
                        filterPristine = false
                        val position = toolbar.allFilters.indexOf(item)
                        val index = filterList.indexOf(item)
                        toolbar.allFilters[position] = toolbar.allFilters[position].copy(
                            isSelected = isItemSelected
                        )
                        filterDropdown.post { updateFilterRow(filterDropdown, filterType) }
                        filterList[index] = filterList[index].copy(isSelected = isItemSelected)
                        filterDropdown.updateItem(index, filterList)
                    }
                    // Apply filter
                    setApplyAction {
                        // Applying sends every selected filter of all types from the toolbar's
                        // full list. The counts come from the filters applied before, because
                        // this.filters changes only when a new state arrives.
                        filterPristine = true
                        filterDropdown.visibility = GONE
                        onFilterSelect?.invoke(
                            toolbar.allFilters.filter { it.isSelected },
                            filterType,
                            false,
                            this@MojoNotebookView.filters?.count { it.type == FilterType.CHAPTERS } ?: 0,
                            this@MojoNotebookView.filters?.count { it.type == FilterType.COLORS } ?: 0
                        )
                        toolbar.enableFilterMode(filterClickMode.name)
                        dividerView.visibility = VISIBLE
                        if (screenInfo.notebookExportIcon != -1)
                            exportIcon.setBackgroundResource(screenInfo.notebookExportIcon)
                        else
                            exportIcon.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)

                        if (screenInfo.notebookCreateIcon != -1)
                            createIcon.setBackgroundResource(screenInfo.notebookCreateIcon)
                        else
                            createIcon.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
                        exportIcon.isEnabled = true
                        createIcon.isEnabled = true
                        filterEnabledInternal = false
                        onLoadingChanged?.invoke(false)
                        // The toolbar's colorFocus is on only when the panel was opened for
                        // colors.
                        toolbar.colorFocus = MojoFilterClickActionMode.COLOR.name == filterClickMode.name
                    }
                    // Unticks every filter of this type in the toolbar's full and applied lists
                    // and in the panel, then reloads the panel from the full list; nothing changes
                    // if none was ticked. Apply stays enabled when items were checked at opening,
                    // so the cleared choice can still be applied.
                    setResetAction {
                        filterPristine = true
                        if (toolbar.allFilters.filter { selectedFilter -> selectedFilter.type == filterType && selectedFilter.isSelected }
                                .isNotEmpty()) {
                            toolbar.allFilters.indices.forEach { filterMenuSelectionIndex ->
                                if (toolbar.allFilters[filterMenuSelectionIndex].type == filterType) {
                                    toolbar.allFilters[filterMenuSelectionIndex] =
                                        toolbar.allFilters[filterMenuSelectionIndex].copy(
                                            isSelected = false
                                        )
                                }
                            }
                            filterList.indices.forEach { resetIndex ->
                                if (filterList[resetIndex].type == filterType) {
                                    filterList[resetIndex] =
                                        filterList[resetIndex].copy(isSelected = false)
                                }
                            }
                            toolbar.selectedFilters.indices.forEach { index ->
                                if (toolbar.selectedFilters[index].type == filterType) {
                                    toolbar.selectedFilters[index] =
                                        toolbar.selectedFilters[index].copy(isSelected = false)
                                }
                            }
                            filterDropdown.setItems(
                                toolbar.allFilters.filter { it.type == filterType }.toMutableList())
                        }
                        enableResetFilterButton = false
                        enableApplyButton = checkedItems.isNotEmpty()
                    }
                } else {
                    if (filterType == FilterType.COLORS) {
                        toolbar.filterColorsCount = -1
                    }
                }
            }
        }
    }

    /**
     * Enables the apply and reset buttons while filters of [selectedFilterType] are selected
     */
    private fun updateFilterRow(
        dropdown: MojoNoteFilterDropdownListView,
        selectedFilterType: FilterType
    ) {
        // Both buttons are enabled when any filter of this type is ticked now, or any of this type
        // was applied before. For example, unticking the last color after colors were applied
        // keeps both buttons enabled, so the removal can still be applied.
        val selectedStuff =
            toolbar.allFilters.filter { it.isSelected && it.type == selectedFilterType }
        var isEnabled = true
        if (selectedStuff.isEmpty() && toolbar.selectedFilters.none { it.type == selectedFilterType }) {
            isEnabled = false
        }
        dropdown.enableApplyButton = isEnabled
        dropdown.enableResetFilterButton = isEnabled
    }

    /**
     * Sets the note in the note dialog and brings it to view
     */
    private fun showNoteDialog(note: Note) {
        // The legacy flag compares headerTitle with legacyCourseId, so callers set headerTitle
        // before assigning popupNote. Focus is requested 300 ms after the dialog is made visible.
        noteItemDialog.mediaCallback = notebookMediaCallback
        noteItemDialog.visibility = VISIBLE
        noteItemDialog.isLegacyNote = headerTitle == legacyCourseId
        noteItemDialog.note = note
        noteItemDialog.postDelayed({
            noteItemDialog.requestFocus()
            noteItemDialog.focusContent()
        }, 300)
    }

    /**
     * State is restored through the property setters, so the adapter receives the restored
     * selection. The note dialog reopens only if it was visible when saved, and the filter panel
     * only if it was open, using the saved click mode.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        state as SavedState
        super.onRestoreInstanceState(state.parentState)
        deselectedNotes = state.deselectedNoteList
        selectAllEnabled = state.selectAllEnabled
        selectedNotes = state.selectedNoteList
        filterEnabledInternal = state.filterEnabled
        headerTitle = state.headerTitle
        legacyCourseId = state.legacyCourseId
        if (state.hasPopupNote) {
            popupNote = state.popupNote
        }
        // The toolbar lists are set before the panel toggle, because toggleFilterPanel reads
        // toolbar.allFilters to choose between building the panel and fetching filters.
        toolbar.allFilters = state.allFiltersList
        toolbar.selectedFilters = state.selectedFilterList
        filterPristine = state.filterPristine
        val filterClickActionMode = state.filterClickActionMode
        if (filterEnabledInternal) {
            filterClickMode = filterClickActionMode
            toggleFilterPanel(
                when (filterClickActionMode.name) {
                    MojoFilterClickActionMode.CHAPTER.name -> FilterType.CHAPTERS
                    MojoFilterClickActionMode.COLOR.name -> FilterType.COLORS
                    else -> FilterType.CHAPTERS
                },
                filterClickActionMode
            )
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        // super must return a state here, as it is unwrapped with !!. hasPopupNote records whether
        // the dialog was visible, separately from popupNote, which keeps the last note shown.
        val parcelable = super.onSaveInstanceState()!!
        // Notes pending an interim delete are not kept as selected
        val lastSelectionBeforeInterimDelete: MutableList<NoteWithPosition> =
            if (lastAction == Action.InterimDelete) arrayListOf()
            else selectedNotes
        // Arguments follow the SavedState constructor order; the parcel format itself is set by
        // writeToParcel and createFromParcel.
        return SavedState(
            parcelable,
            lastSelectionBeforeInterimDelete,
            selectAllEnabled,
            deselectedNotes,
            filterEnabledInternal,
            popupNote,
            noteItemDialog.visibility == VISIBLE,
            toolbar.allFilters,
            toolbar.selectedFilters,
            filterClickMode,
            filterPristine,
            headerTitle,
            legacyCourseId
        )
    }

    /**
     * Shows the empty state illustrations as set in [screenInfo], else as set on the view
     */
    fun updateIllustrations() {
        // An entry in screenInfo for a state overrides the view's flags; without one, the flags
        // decide. For example, with no EMPTY entry and isIllustrationEnabled true, emptyImage
        // shows and emptyNonMojoImage hides. With the flag false, emptyNonMojoImage shows unless
        // hideEmptyStateIllustration is set.
        val emptyState =
            screenInfo.notebookScreenItemInfoList.find { it.noteBookScreenState == NoteBookScreenState.EMPTY }
        val filteredEmptyState =
            screenInfo.notebookScreenItemInfoList.find { it.noteBookScreenState == NoteBookScreenState.FILTER_EMPTY }
        val shouldShowEmptyView =
            (emptyState != null && emptyState.isIllustrationEnabled) || (emptyState == null && isIllustrationEnabled)
        val shouldShowEmptyNonMojoView =
            (emptyState != null && emptyState.isIllustrationEnabled) || (emptyState == null && !hideEmptyStateIllustration)
        val shouldShowEmptyFilterView =
            (filteredEmptyState != null && filteredEmptyState.isIllustrationEnabled) || (filteredEmptyState == null && isIllustrationEnabled)

        if (isIllustrationEnabled) {
            emptyImage.visibility = if (shouldShowEmptyView) VISIBLE else GONE
            emptyNonMojoImage.visibility = GONE
        } else {
            emptyNonMojoImage.visibility = if (shouldShowEmptyNonMojoView) VISIBLE else GONE
            emptyImage.visibility = GONE
        }
        // The filtered-empty image follows the same rule, using the FILTER_EMPTY entry and
        // isIllustrationEnabled.
        emptyFilterImage.visibility = if (shouldShowEmptyFilterView) VISIBLE else GONE
    }

    companion object

    /**
     *
     * Parcelable class for restoring current state of the view
     *
     * @param parentState [onSaveInstanceState] state
     * @param selectedNoteList currently selected notes
     * @param deselectedNoteList currently deselected notes
     * @param filterEnabled mode if filter enabled
     * @param popupNote current open note
     * @param hasPopupNote flag for popup opened
     * @param allFiltersList list of stored filters
     * @param selectedFilterList selected filters
     * @param filterClickActionMode filter click mode
     * @param filterPristine flag if there are no changes in filters
     */
    private class SavedState
        (
        val parentState: Parcelable,
        val selectedNoteList: MutableList<NoteWithPosition>,
        val selectAllEnabled: Boolean,
        val deselectedNoteList: MutableList<NoteWithPosition>,
        val filterEnabled: Boolean,
        val popupNote: Note?,
        val hasPopupNote: Boolean,
        val allFiltersList: MutableList<FilterItem>,
        val selectedFilterList: MutableList<FilterItem>,
        val filterClickActionMode: MojoFilterClickActionMode,
        val filterPristine: Boolean,
        val headerTitle: String?,
        val legacyCourseId: String?
    ) : BaseSavedState(parentState) {

        // Reads fields in exactly the order writeToParcel writes them: parent state, counted
        // selected notes, select-all flag, counted deselected notes, filter flag, optional note,
        // dialog flag, two counted filter lists, mode name, pristine flag, header title, then
        // legacy course id. Any change to one side must be mirrored in the other.
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                val parentState = parcel.readParcelable<Parcelable>(SavedState::class.java.classLoader)!!
                val selectedNoteCount = parcel.readInt()
                val selectedNoteList = ArrayList<NoteWithPosition>(selectedNoteCount).apply {
                    repeat(selectedNoteCount) {
                        add(NoteWithPosition.createFromParcel(parcel))
                    }
                }
                // Booleans are stored as ints, and any non-zero value is read as true.
                val isAllEnabled = parcel.readInt() != 0
                val deselectedNoteCount = parcel.readInt()
                val deselectedNoteList = ArrayList<NoteWithPosition>(deselectedNoteCount).apply {
                    repeat(deselectedNoteCount) {
                        add(NoteWithPosition.createFromParcel(parcel))
                    }
                }
                val isFilterEnabled = parcel.readInt() != 0
                val hasNote = parcel.readInt() != 0
                // A 1 means a note follows; after a 0, no note data is present.
                val note = if (hasNote) Note.CREATOR.createFromParcel(parcel) else null
                val isPopupVisible = parcel.readInt() != 0
                val allFilterCount = parcel.readInt()
                val allFilters = ArrayList<FilterItem>(allFilterCount).apply {
                    repeat(allFilterCount) {
                        add(FilterItem.CREATOR.createFromParcel(parcel))
                    }
                }
                val selectedFilterCount = parcel.readInt()
                val selectedFilters = ArrayList<FilterItem>(selectedFilterCount).apply {
                    repeat(selectedFilterCount) {
                        add(FilterItem.CREATOR.createFromParcel(parcel))
                    }
                }

                // The mode is stored by its enum name; a name that is not a constant makes valueOf
                // throw IllegalArgumentException.
                val filterClickActionMode =
                    MojoFilterClickActionMode.valueOf(parcel.readString()!!)
                val filterPristine = parcel.readInt() != 0
                val headerTitle = parcel.readString()
                val legacyCourseId = parcel.readString()
                return SavedState(
                    parentState = parentState,
                    selectedNoteList = selectedNoteList,
                    selectAllEnabled = isAllEnabled,
                    deselectedNoteList = deselectedNoteList,
                    filterEnabled = isFilterEnabled,
                    popupNote = note,
                    hasPopupNote = isPopupVisible,
                    allFiltersList = allFilters,
                    selectedFilterList = selectedFilters,
                    filterClickActionMode = filterClickActionMode,
                    filterPristine = filterPristine,
                    headerTitle = headerTitle,
                    legacyCourseId = legacyCourseId
                )
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }

        // Each list is written as its size followed by its items, so the reader knows how many
        // items to read.
        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeParcelable(parentState, flags)
            writeInt(selectedNoteList.size)
            selectedNoteList.forEach { it.writeToParcel(this, flags) }
            writeInt(if (selectAllEnabled) 1 else 0)
            writeInt(deselectedNoteList.size)
            deselectedNoteList.forEach { it.writeToParcel(this, flags) }
            writeInt(if (filterEnabled) 1 else 0)
            // popupNote is written as a presence int, followed by the note only when present.
            popupNote?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
            writeInt(if (hasPopupNote) 1 else 0)
            writeInt(allFiltersList.size)
            allFiltersList.forEach { it.writeToParcel(this, flags) }
            writeInt(selectedFilterList.size)
            selectedFilterList.forEach { it.writeToParcel(this, flags) }
            writeString(filterClickActionMode.name)
            writeInt(if (filterPristine) 1 else 0)
            writeString(headerTitle)
            writeString(legacyCourseId)
        }

        override fun describeContents() = 0

    }

    /**
     * A note together with its position in the list
     */
    class NoteWithPosition
        (
        val note: Note,
        val position: Int
    ) : Parcelable {

        // Reads the note first and then the position, matching writeToParcel.
        companion object CREATOR : Parcelable.Creator<NoteWithPosition> {
            override fun createFromParcel(parcel: Parcel) = NoteWithPosition(
                note = Note.CREATOR.createFromParcel(parcel),
                position = parcel.readInt()
            )

            override fun newArray(size: Int): Array<NoteWithPosition?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            note.writeToParcel(this, flags)
            writeInt(position)
        }

        override fun describeContents() = 0

        // Two entries match only with equal notes at the same position, so the same note at index
        // 2 and at index 5 counts as two entries. The scroll listener's deselectedNotes checks
        // depend on this.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NoteWithPosition) return false
            if (note != other.note) return false
            return position == other.position
        }

        // Combines the same two fields as equals, so equal entries get equal hashes. For example,
        // a note hash of 7 at position 2 gives 31 * 7 + 2 = 219.
        override fun hashCode(): Int {
            var result = note.hashCode()
            result = 31 * result + position
            return result
        }

        override fun toString() = "NoteWithPosition(note=$note, position=$position)"
    }

}
