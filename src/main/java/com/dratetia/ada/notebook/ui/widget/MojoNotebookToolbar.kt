/*
 * Builds a notebook toolbar: two filter labels (chapters and colors), an export button with a
 * progress ring, and a create-note button, and reports taps to callers through two listeners.
 * Setters for counts, progress, screen info and export state update text, icons, clickability and
 * spoken descriptions as soon as they are assigned. disableFilterMode and enableFilterMode work as
 * a pair: the first locks the other controls while one filter is open, and the second restores
 * them and recounts selectedFilters by type. The layout can be rearranged at runtime into two
 * stacked rows through bisectEnabled, or into one row through setFullScreenView, by rewriting
 * ConstraintLayout constraints in place. filterDropDownMode, and the label clickability set by the
 * filter-mode methods, decide which spoken hint the count setters pick, so both must be in place
 * before a count is assigned.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Action
import com.dratetia.study.model.FilterItem
import com.dratetia.study.model.FilterType
import com.dratetia.ada.notebook.model.MojoFilterClickActionMode
import com.dratetia.ada.notebook.model.NotebookScreenInfoList

import app.ui3.ActionButtonAccessibilityDelegate
import app.ui3.dpToPxSystem
import app.ui3.isWideLayout

class MojoNotebookToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Label and tap target for the chapter filter. Its text shows the selected chapter count, and
     * its isClickable flag tells the filterCount setter whether the label is currently available.
     */
    private val filterChapterText: TextView
    /**
     * Colors counterpart of filterChapterText, read the same way by the filterColorsCount setter.
     */
    private val filterColorsText: TextView
    /**
     * Public so callers can reach the ring directly. The exportProgress setter shows and hides it,
     * and both layout methods move it.
     */
    var toolbarExportProgressBar: CircularProgressBar
    /**
     * Export button. exportProgress, exportViewEnabledDisabled and the filter-mode methods all
     * write its clickability, and whichever runs last wins.
     */
    private val exportStatusImage: ImageView
    /**
     * Create-note button. The exportProgress setter reads its isClickable value to tell whether a
     * filter has the other controls locked.
     */
    private val createNoteImage: ImageView
    /**
     * Receives Action.Export or Action.Add from the two buttons; while it is null, taps are
     * dropped.
     */
    private var onActionListener: ((Action) -> Unit)? = null
    /**
     * Receives the filter type and mode for a label tap. While it is null, the tap still updates
     * filterClickMode but nothing else happens.
     */
    private var filterClickListener: ((FilterType, MojoFilterClickActionMode) -> Unit)? = null
    /**
     * Starts false, so both action buttons begin hidden until setToolbarViewTablet(true) is
     * called; disableFilterMode also reads it.
     */
    private var toolbarTablet = false
    /**
     * Last value passed to setFullScreenView, kept only to skip repeated calls.
     */
    private var fullScreenView = false

    /**
     * Percent of a running export, with 0 meaning idle. An assignment equal to the stored value is
     * ignored, so setting 45 twice touches the ring only once.
     */
    var exportProgress = 0
        set(value) {
            if (field != value) {
                field = value
                // The field is already updated here, so exportProgress equals value. Any value
                // that is not 0 and is below 100 shows the bar and blocks export clicks. For
                // example, 45 shows the bar at 45, while 100 or 0 hides it, resets it to 0 and
                // makes export clickable again unless it is disabled or locked by an open filter.
                if (exportProgress < 100 && exportProgress != 0) {
                    toolbarExportProgressBar.visibility = VISIBLE
                    toolbarExportProgressBar.progress = value
                    exportStatusImage.isClickable = false
                } else {
                    toolbarExportProgressBar.progress = 0
                    toolbarExportProgressBar.visibility = GONE
                    exportStatusImage.isClickable = exportViewEnabledDisabled && createNoteImage.isClickable
                }
            }
        }

    /**
     * Any change, to true or to false, runs applyBisectLayout; assigning the current value does
     * nothing.
     */
    var bisectEnabled = false
        set(value) {
            if (value != field) {
                field = value
                applyBisectLayout()
            }
        }

    /**
     * Setting true sends a focus event for the colors label to accessibility services; setting
     * false only stores the flag.
     */
    var colorFocus: Boolean = false
        set(value) {
            field = value
            if (value) {
                filterColorsText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }

    /**
     * Read only by the two count setters, at the moment they run. Changing it later does not
     * refresh existing descriptions, so assign it before filterCount or filterColorsCount.
     */
    var filterDropDownMode = false

    /**
     * Number of selected chapter filters; the default of -1 is displayed the same way as 0.
     */
    var filterCount: Int = -1
        set(value) {
            field = value
            // The spoken hint is the collapse text in dropdown mode when the label is clickable,
            // empty in dropdown mode when it is locked, and the expand text outside dropdown mode.
            val filterCountDescription: String
            if (filterDropDownMode && filterChapterText.isClickable) {
                filterCountDescription =
                    resources.getString(R.string.ally_notebook_filter_collapse)
            } else if (filterDropDownMode && !filterChapterText.isClickable) {
                filterCountDescription = ""
            } else {
                filterCountDescription = resources.getString(R.string.ally_notebook_filter_expand)
            }
            // A value of 1 uses the singular count text and 0 or -1 the plain label. Anything
            // else, for example 3, uses the plural text formatted with 3; values below -1 also
            // fall into that plural branch.
            if (value == 1) {
                filterChapterText.text =
                    resources.getString(R.string.mojo_notebook_filter_chapter_count, value)
            } else if (filterCount == 0 || filterCount == -1) {
                filterChapterText.text =
                    resources.getString(R.string.mojo_notebook_filter_chapter)
            } else {
                filterChapterText.text =
                    resources.getString(R.string.mojo_notebook_chapters_filter_count, value)
            }
            // Runs after the text is set, so the visible label and the spoken description agree on
            // the same count.
            updateChapterDescription(filterCountDescription, value)
        }

    /**
     * Follows the same rules as filterCount, applied to the colors label and the color strings.
     */
    var filterColorsCount: Int = -1
        set(value) {
            field = value
            val filterCountDescription: String
            if (filterDropDownMode && filterColorsText.isClickable) {
                filterCountDescription =
                    resources.getString(R.string.ally_notebook_filter_collapse)
            } else if (filterDropDownMode && !filterColorsText.isClickable) {
                filterCountDescription = ""
            } else {
                filterCountDescription = resources.getString(R.string.ally_notebook_filter_expand)
            }
            if (value == 1) {
                filterColorsText.text =
                    resources.getString(R.string.mojo_notebook_filter_color_count, value)
            } else if (filterColorsCount == 0 || filterColorsCount == -1) {
                filterColorsText.text =
                    resources.getString(R.string.mojo_notebook_filter_colors)
            } else {
                filterColorsText.text =
                    resources.getString(R.string.mojo_notebook_colors_filter_count, value)
            }
            updateColorDescription(filterCountDescription, value)
        }

    /**
     * Last filter tapped. The label click handlers set it just before calling the listener, so the
     * listener always receives the new mode.
     */
    var filterClickMode = MojoFilterClickActionMode.DEFAULT
        set(mode) {
            if (field != mode) {
                field = mode
            }
        }

    companion object {
        private const val TAG = "MojoNotebookToolbar"
    }

    /**
     * Optional per-screen icon overrides. Any icon id of -1 in it means the built-in drawable is
     * used instead.
     */
    var noteScreenInfo: NotebookScreenInfoList? = null
        set(value) {
            field = value
            // A null value is stored but leaves the current icons as they are. Only a non-null
            // list refreshes them, with the export icon following exportViewEnabledDisabled.
            value?.let {
                if (exportViewEnabledDisabled) updateExportEnabledIcon() else updateExportDisabledIcon()
                updateCreateEnabledIcon()
            }
        }

    /**
     * Writes enabled and clickable directly, without checking exportProgress, then swaps the
     * export icon to match.
     */
    var exportViewEnabledDisabled = true
        set(value) {
            field = value
            exportStatusImage.isEnabled = value
            exportStatusImage.isClickable = value
            if (value) {
                updateExportEnabledIcon()
            } else {
                updateExportDisabledIcon()
            }
        }
    
    /**
     * enableFilterMode reads this list to count the selected chapter and color filters by their
     * type; callers fill it.
     */
    var selectedFilters: MutableList<FilterItem> = ArrayList()
    var allFilters: MutableList<FilterItem> = ArrayList()
    
    init {
        // With attachToRoot set to true, the inflated children go inside this layout, which is why
        // the findViewById calls on this view find them right afterwards.
        LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_toolbar, this, true)
        filterChapterText = findViewById(R.id.txt_filter_chapter)
        filterColorsText = findViewById(R.id.txt_filter_colors)
        toolbarExportProgressBar = findViewById(R.id.toolbar_circular_progress)
        exportStatusImage = findViewById(R.id.toolbar_export_status_image)
        createNoteImage = findViewById(R.id.toolbar_create_note)

        // exportProgress still holds its initial 0 during construction, so the export button
        // starts enabled with its click listener attached.
        if (exportProgress == 0) {
            exportStatusImage.apply {
                isEnabled = true
                isClickable = true
                updateExportEnabledIcon()
                // A tap is forwarded as Action.Export through onActionListener.
                setOnClickListener { onExportClick(this@MojoNotebookToolbar, it) }
            }
        } else {
            exportStatusImage.isEnabled = false
            exportStatusImage.isClickable = false
        }

        // Both action buttons get a fixed spoken label here; the count setters later set the
        // filter labels' descriptions.
        exportStatusImage.apply {
            contentDescription = resources.getString(R.string.ally_notebook_export_notes)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(exportStatusImage))
        }
        createNoteImage.apply {
            contentDescription = resources.getString(R.string.ally_notebook_create_notes)
            ViewCompat.setAccessibilityDelegate(this, ActionButtonAccessibilityDelegate(createNoteImage))
        }
        updateCreateEnabledIcon()
        createNoteImage.setOnClickListener { onAddClick(this@MojoNotebookToolbar, it) }

        // toolbarTablet is still false at this point, so both buttons start hidden;
        // setToolbarViewTablet shows them later.
        if (toolbarTablet) {
            exportStatusImage.visibility = VISIBLE
            createNoteImage.visibility = VISIBLE
        } else {
            exportStatusImage.visibility = GONE
            createNoteImage.visibility = GONE
        }

        // This check runs before setOnClickListener, which marks a view clickable. A label that is
        // not clickable at this point gets its text paired with the disabled wording for screen
        // readers.
        if (!filterChapterText.isClickable)
            filterChapterText.contentDescription = filterChapterText.resources.getString(
                R.string.a11y_affiliate_message,
                filterChapterText.text,
                filterChapterText.resources.getString(R.string.ally_notebook_filter_disabled)
            )

        filterChapterText.setOnClickListener { onChapterClick(this@MojoNotebookToolbar, it) }

        if (!filterColorsText.isClickable)
            filterColorsText.contentDescription = filterColorsText.resources.getString(
                R.string.a11y_affiliate_message,
                filterColorsText.text,
                filterColorsText.resources.getString(R.string.ally_notebook_filter_disabled)
            )

        filterColorsText.setOnClickListener { onColorClick(this@MojoNotebookToolbar, it) }
    }

    /**
     * hideColorsText and showColorsText are used only by the filter-mode methods, to drop the
     * colors label on narrow tablet layouts and bring it back.
     */
    private fun hideColorsText() {
        filterColorsText.visibility = GONE
    }

    private fun showColorsText() {
        filterColorsText.visibility = VISIBLE
    }

    /**
     * Records CHAPTER as the active mode, then reports FilterType.CHAPTERS with that mode.
     */
    private fun onChapterClick(view: MojoNotebookToolbar, toolbarChapterText: View) {
        filterClickMode = MojoFilterClickActionMode.CHAPTER
        filterClickListener?.invoke(FilterType.CHAPTERS, filterClickMode)
    }

    /**
     * Same as onChapterClick, but records COLOR and reports FilterType.COLORS.
     */
    private fun onColorClick(view: MojoNotebookToolbar, toolbarColorText: View) {
        filterClickMode = MojoFilterClickActionMode.COLOR
        filterClickListener?.invoke(FilterType.COLORS, filterClickMode)
    }

    /**
     * Chains the controls left to right inside filter_border: chapters at the start, then colors,
     * then export, then create, each centred vertically by its top and bottom constraints.
     * setFullScreenView calls it for both true and false.
     */
    private fun applyFullScreenLayout() {
        val borderId = findViewById<ConstraintLayout>(R.id.filter_border).id
        val chapterId = filterChapterText.id
        val colorsId = filterColorsText.id
        val exportId = exportStatusImage.id

        with(filterChapterText) {
            // The existing params are edited and then assigned back; assigning layoutParams is
            // what asks the view to be laid out again.
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.startToStart = borderId
            lp.topToTop = borderId
            lp.bottomToBottom = borderId
            lp.endToStart = ConstraintLayout.LayoutParams.UNSET
            // Both labels get the same fixed width, 200.dpToPxSystem(), in place of the width they
            // had before.
            lp.width = 200.dpToPxSystem()
            layoutParams = lp
        }
        with(filterColorsText) {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.startToEnd = chapterId
            lp.topToTop = borderId
            lp.bottomToBottom = borderId
            lp.endToStart = ConstraintLayout.LayoutParams.UNSET
            lp.width = 200.dpToPxSystem()
            layoutParams = lp
        }
        with(exportStatusImage) {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.startToEnd = colorsId
            lp.topToTop = borderId
            lp.bottomToBottom = borderId
            lp.endToStart = ConstraintLayout.LayoutParams.UNSET
            layoutParams = lp
        }
        with(toolbarExportProgressBar) {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.startToEnd = colorsId
            lp.topToTop = borderId
            lp.bottomToBottom = borderId
            lp.endToStart = ConstraintLayout.LayoutParams.UNSET
            // The circle constraint ties the ring's position to the export image, so the ring
            // follows the button wherever it moves.
            lp.circleConstraint = exportId
            layoutParams = lp
        }
        with(createNoteImage) {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.startToEnd = exportId
            lp.topToTop = borderId
            lp.bottomToBottom = borderId
            lp.endToEnd = ConstraintLayout.LayoutParams.UNSET
            layoutParams = lp
        }
    }

    /**
     * Rearranges the toolbar into two stacked rows: the chapter label on top with the colors label
     * below it on the start side, and the export and create buttons pinned to the top-end corner.
     * The border switches to wrap content so its height fits both rows.
     */
    private fun applyBisectLayout() {
        val borderId = findViewById<ConstraintLayout>(R.id.filter_border).id
        val chapterId = filterChapterText.id
        val exportId = exportStatusImage.id
        val createId = createNoteImage.id

        with(findViewById<ConstraintLayout>(R.id.filter_border)) {
            val lp = layoutParams as ViewGroup.LayoutParams
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = lp
        }
        with(createNoteImage) {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.topToTop = borderId
            // Clearing the bottom constraint stops the button from centring vertically, which
            // leaves it aligned to the top of the border.
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            lp.endToEnd = borderId
            layoutParams = lp
        }
        with(exportStatusImage) {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.startToEnd = ConstraintLayout.LayoutParams.UNSET
            lp.topToTop = borderId
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            // The export button is placed immediately before the create button, and its old start
            // link to the colors label is cleared.
            lp.endToStart = createId
            lp.rightToLeft = createId
            layoutParams = lp
        }
        with(toolbarExportProgressBar) {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.startToEnd = ConstraintLayout.LayoutParams.UNSET
            lp.topToTop = borderId
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            lp.endToStart = createId
            lp.rightToLeft = createId
            lp.circleConstraint = exportId
            layoutParams = lp
        }
        with(filterChapterText) {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.startToStart = borderId
            lp.topToTop = borderId
            lp.endToStart = exportId
            // Each label row is 47.dpToPxSystem() tall. Together with the 10.dpToPxSystem() top
            // margin on colors, the two labels span 47 + 10 + 47 = 104 of those units inside the
            // wrapped border.
            lp.height = 47.dpToPxSystem()
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            lp.setMarginEnd(10.dpToPxSystem())
            layoutParams = lp
        }
        with(filterColorsText) {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.startToStart = borderId
            // topToBottom on the chapter id stacks colors under chapters. Its start margin is
            // zeroed so both rows begin at the border start.
            lp.topToBottom = chapterId
            lp.bottomToBottom = borderId
            lp.endToStart = exportId
            lp.height = 47.dpToPxSystem()
            lp.setMarginStart(0)
            lp.setMarginEnd(10.dpToPxSystem())
            lp.topMargin = 10.dpToPxSystem()
            layoutParams = lp
        }
    }


    /**
     * Builds the chapter label's spoken text from the hint, a label and, when there is a count,
     * the count wording with the number appended as plain text. For example, 1 uses the singular
     * chapter text, 0 or -1 the two-part message with no number, and 4 the plural label followed
     * by the count wording and 4.
     */
    private fun updateChapterDescription(
        filterCountDescription: String,
        value: Int
    ) {
        if (value == 1) {
            filterChapterText.contentDescription = resources.getString(
                R.string.a11y_affiliate_message_3,
                filterCountDescription,
                resources.getString(R.string.mojo_notebook_chapter_count),
                resources.getString(R.string.ally_notebook_filter_count) + value
            )
        } else if (value == 0 || value == -1) {
            filterChapterText.contentDescription = resources.getString(
                R.string.a11y_affiliate_message,
                filterCountDescription,
                resources.getString(R.string.mojo_notebook_filter_chapter)
            )
        } else {
            filterChapterText.contentDescription = resources.getString(
                R.string.a11y_affiliate_message_3,
                filterCountDescription,
                resources.getString(R.string.mojo_notebook_filter_chapter),
                resources.getString(R.string.ally_notebook_filter_count) + value
            )
        }

        // A new delegate object is installed on every call, replacing the previous one.
        ViewCompat.setAccessibilityDelegate(
            filterChapterText,
            ActionButtonAccessibilityDelegate(filterChapterText)
        )
    }

    /**
     * Mirror of updateChapterDescription for the colors label, using the color strings.
     */
    private fun updateColorDescription(
        filterCountDescription: String,
        value: Int
    ) {
        if (value == 1) {
            filterColorsText.contentDescription = resources.getString(
                R.string.a11y_affiliate_message_3,
                filterCountDescription,
                resources.getString(R.string.mojo_notebook_color_text),
                resources.getString(R.string.ally_notebook_filter_count) + value
            )
        } else if (value == 0 || value == -1) {
            filterColorsText.contentDescription = resources.getString(
                R.string.a11y_affiliate_message,
                filterCountDescription,
                resources.getString(R.string.mojo_notebook_filter_colors)
            )
        } else {
            filterColorsText.contentDescription = resources.getString(
                R.string.a11y_affiliate_message_3,
                filterCountDescription,
                resources.getString(R.string.mojo_notebook_filter_colors),
                resources.getString(R.string.ally_notebook_filter_count) + value
            )
        }

        ViewCompat.setAccessibilityDelegate(
            filterColorsText,
            ActionButtonAccessibilityDelegate(filterColorsText)
        )
    }

    /**
     * Uses the screen's disabled create icon when noteScreenInfo supplies one other than -1, and
     * otherwise the built-in disabled drawable; the three helpers below follow the same rule for
     * their own icons.
     */
    private fun updateCreateDisabledIcon() {
        if (noteScreenInfo != null && noteScreenInfo!!.notebookCreateDisabledIcon != -1) {
            createNoteImage.setImageResource(noteScreenInfo!!.notebookCreateDisabledIcon)
        } else {
            createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_disable)
        }
    }

    private fun updateExportDisabledIcon() {
        if (noteScreenInfo != null && noteScreenInfo!!.notebookExportDisabledIcon != -1) {
            exportStatusImage.setImageResource(noteScreenInfo!!.notebookExportDisabledIcon)
        } else {
            exportStatusImage.setImageResource(R.drawable.ic_mojo_notebook_export_button_disable)
        }
    }

    private fun updateCreateEnabledIcon() {
        if (noteScreenInfo != null && noteScreenInfo!!.notebookCreateIcon != -1) {
            createNoteImage.setImageResource(noteScreenInfo!!.notebookCreateIcon)
        } else {
            createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
        }
    }

    private fun updateExportEnabledIcon() {
        if (noteScreenInfo != null && noteScreenInfo!!.notebookExportIcon != -1) {
            exportStatusImage.setImageResource(noteScreenInfo!!.notebookExportIcon)
        } else {
            exportStatusImage.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)
        }
    }

    /**
     * Makes the button focusable first, because requestFocus has no effect on a view that is not
     * focusable. Then it moves screen-reader focus and input focus to the button.
     */
    fun focusExportButton() {
        exportStatusImage.apply {
            isFocusable = true
            performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null)
            requestFocus()
        }
    }
    
    /**
     * Only a change of the flag reapplies the single-row layout, and it does so whether the new
     * value is true or false.
     */
    fun setFullScreenView(fullScreen: Boolean) {
        if (fullScreen != fullScreenView) {
            fullScreenView = fullScreen
            applyFullScreenLayout()
        }
    }

    /**
     * Shows or hides both action buttons together; calling it again with the same value does
     * nothing.
     */
    fun setToolbarViewTablet(tablet: Boolean) {
        if (tablet != toolbarTablet) {
            toolbarTablet = tablet
            if (toolbarTablet) {
                exportStatusImage.visibility = VISIBLE
                createNoteImage.visibility = VISIBLE
            } else {
                exportStatusImage.visibility = GONE
                createNoteImage.visibility = GONE
            }
        }
    }

    /**
     * Locks the toolbar around one open filter. mode is compared with the CHAPTER and COLOR enum
     * names. In those modes, the open label gets an up arrow and the collapse hint, with count as
     * its number, and the other label is greyed, removed from accessibility and described as
     * disabled. Both action buttons also lose click and focus and show disabled icons.
     */
    fun disableFilterMode(mode: String, count: Int, rootView: View) {
        if (mode == MojoFilterClickActionMode.CHAPTER.name) {
            filterColorsText.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group_disable)
            filterChapterText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_mojo_notebook_filter_up_arrow_6dp,
                0
            )
            filterChapterText.compoundDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding)
            filterColorsText.isClickable = false
            filterColorsText.isFocusable = false
            filterColorsText.importantForAccessibility =
                IMPORTANT_FOR_ACCESSIBILITY_NO;
            // Clearing create's clickability also tells the exportProgress setter that a filter is
            // open, so an export that finishes meanwhile leaves the export button locked.
            exportStatusImage.isClickable = false
            createNoteImage.isClickable = false
            exportStatusImage.isFocusable = false
            createNoteImage.isFocusable = false
            updateExportDisabledIcon()
            updateCreateDisabledIcon()
            val filterCountDescription = resources.getString(R.string.ally_notebook_filter_collapse)
            updateChapterDescription(filterCountDescription, count)

            filterColorsText.contentDescription = resources.getString(
                R.string.a11y_affiliate_message,
                filterColorsText.text,
                resources.getString(R.string.ally_notebook_filter_disabled)
            )

            //tablet
            if (toolbarTablet && !isWideLayout(context, rootView)) {
                // Only on a tablet toolbar that isWideLayout reports as not wide, and only in
                // chapter mode; enableFilterMode for CHAPTER shows the colors label again.
                hideColorsText()
            }
        } else if (mode == MojoFilterClickActionMode.COLOR.name) {
            filterChapterText.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group_disable)
            filterColorsText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_mojo_notebook_filter_up_arrow_6dp,
                0
            )
            filterColorsText.compoundDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding)
            filterChapterText.isClickable = false
            filterChapterText.isFocusable = false
            filterChapterText.importantForAccessibility =
                IMPORTANT_FOR_ACCESSIBILITY_NO;
            exportStatusImage.isClickable = false
            createNoteImage.isClickable = false
            exportStatusImage.isFocusable = false
            createNoteImage.isFocusable = false
            updateExportDisabledIcon()
            updateCreateDisabledIcon()
            val filterCountDescription = resources.getString(R.string.ally_notebook_filter_collapse)
            updateColorDescription(filterCountDescription, count)

            filterChapterText.contentDescription = resources.getString(
                R.string.a11y_affiliate_message,
                filterChapterText.text,
                resources.getString(R.string.ally_notebook_filter_disabled)
            )
        } else {
            // Any other mode string greys both labels with down arrows, makes them non-clickable
            // and sets half alpha, while the action icons switch to their enabled drawables.
            filterChapterText.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group_disable)
            filterColorsText.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group_disable)
            updateExportEnabledIcon()
            updateCreateEnabledIcon()
            filterChapterText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_mojo_notebook_filter_down_arrow_6dp,
                0
            )
            filterChapterText.compoundDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding)
            filterColorsText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_mojo_notebook_filter_down_arrow_6dp,
                0
            )
            filterColorsText.compoundDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding)
            filterChapterText.isClickable = false
            filterColorsText.isClickable = false
            val filterCountDescription = resources.getString(R.string.ally_notebook_filter_collapse)
            updateColorDescription(filterCountDescription, 0)

            filterChapterText.contentDescription = resources.getString(
                R.string.a11y_affiliate_message,
                filterChapterText.text,
                resources.getString(R.string.ally_notebook_filter_disabled)
            )

            filterColorsText.contentDescription = resources.getString(
                R.string.a11y_affiliate_message,
                filterColorsText.text,
                resources.getString(R.string.ally_notebook_filter_disabled)
            )

            filterChapterText.alpha = 0.5f
            filterColorsText.alpha = 0.5f
        }
    }

    /**
     * Reverses disableFilterMode for the same mode string. filterType is COLORS for every mode
     * except CHAPTER, so in COLOR mode selectedChapterCount actually counts color filters. With
     * two chapter filters and one color filter selected, CHAPTER mode gives chapters 2 and colors
     * 1, and COLOR mode gives colors 1 and chapters 2.
     */
    fun enableFilterMode(mode: String) {
        val filterType =
            if (mode == MojoFilterClickActionMode.CHAPTER.name) FilterType.CHAPTERS else FilterType.COLORS
        val selectedChapterFilters = selectedFilters.filter {
            it.type == filterType
        }
        val selectedChapterCount = selectedChapterFilters.size
        if (mode == MojoFilterClickActionMode.CHAPTER.name) {
            filterColorsText.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group)
            updateExportEnabledIcon()
            updateCreateEnabledIcon()
            createNoteImage.isClickable = true
            exportStatusImage.isClickable = true
            createNoteImage.isFocusable = true
            exportStatusImage.isFocusable = true
            filterChapterText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_mojo_notebook_filter_down_arrow_6dp,
                0
            )
            filterChapterText.compoundDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding)
            filterColorsText.isClickable = true
            filterColorsText.isFocusable = true

            // The colors label rejoins accessibility 300 ms later through the view's message
            // queue, so until that runs its importantForAccessibility still reads NO.
            postDelayed({
                filterColorsText.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
            }, 300)

            val filterCountDescription = resources.getString(R.string.ally_notebook_filter_expand)
            updateChapterDescription(filterCountDescription, selectedChapterCount)

            // update filter colors
            val selectedColorFilters = selectedFilters.filter {
                it.type == FilterType.COLORS
            }.size
            updateColorDescription(filterCountDescription, selectedColorFilters)

            showColorsText()
            // Input focus goes back to the chapter label.
            filterChapterText.requestFocus()
        } else if (mode == MojoFilterClickActionMode.COLOR.name) {
            filterChapterText.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group)
            updateExportEnabledIcon()
            updateCreateEnabledIcon()
            createNoteImage.isClickable = true
            exportStatusImage.isClickable = true
            createNoteImage.isFocusable = true
            exportStatusImage.isFocusable = true
            filterColorsText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_mojo_notebook_filter_down_arrow_6dp,
                0
            )
            filterColorsText.compoundDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding)

            filterChapterText.isClickable = true
            filterChapterText.isFocusable = true
            postDelayed({
                filterChapterText.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
            }, 300)

            val filterCountDescription = resources.getString(R.string.ally_notebook_filter_expand)
            updateColorDescription(filterCountDescription, selectedChapterCount)

            // update filter chapters
            val selectedChapterFilters = selectedFilters.filter {
                it.type == FilterType.CHAPTERS
            }.size

            updateChapterDescription(filterCountDescription, selectedChapterFilters)

            filterColorsText.requestFocus()
        } else {
            // Any other mode restores both labels to normal backgrounds, down arrows, clickability
            // and full alpha. The action buttons get enabled icons, but their clickability and
            // focusability are left as they were.
            filterChapterText.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group)
            filterColorsText.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group)
            updateExportEnabledIcon()
            updateCreateEnabledIcon()
            filterChapterText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_mojo_notebook_filter_down_arrow_6dp,
                0
            )
            filterChapterText.compoundDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding)
            filterColorsText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_mojo_notebook_filter_down_arrow_6dp,
                0
            )
            filterColorsText.compoundDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.notecard_filter_arrow_padding)
            filterChapterText.isClickable = true
            filterColorsText.isClickable = true
            filterChapterText.alpha = 1.0f
            filterColorsText.alpha = 1.0f
        }
    }

    /**
     * Ends an export run from the toolbar: the progress ring hides and the export button takes
     * focus again.
     */
    fun finishExport() {
        // Setting 0 runs the setter's idle branch only if progress was not already 0; focus moves
        // to the export button either way.
        exportProgress = 0
        focusExportButton()
    }

    /**
     * Passing null removes the current listener.
     */
    fun setFilterClickListener(listener: ((FilterType, MojoFilterClickActionMode) -> Unit)?) {
        this.filterClickListener = listener
    }

    private fun onExportClick(view: MojoNotebookToolbar, toolbarExportStatus: View) {
        onActionListener?.invoke(Action.Export)
    }

    private fun onAddClick(view: MojoNotebookToolbar, toolbarCreateNote: View) {
        onActionListener?.invoke(Action.Add)
    }

    /**
     * Replaces any earlier listener; this one listener receives the actions from both buttons.
     */
    fun setActionListener(action: (Action) -> Unit) {
        this.onActionListener = action
    }

}
