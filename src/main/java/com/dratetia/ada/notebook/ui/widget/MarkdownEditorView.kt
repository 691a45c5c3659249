/*
 * Lets the user write a note's Markdown source in a NoteEditText or view it rendered by Markwon,
 * switching between the two with a two-tab TabLayout. Setting launchMode or paneMode, or picking a
 * tab, leads to showEditPane or showPreviewPane, which swap visibility and select the matching
 * tab. Selecting a tab sets paneMode again, but both setters ignore a value equal to the current
 * one, so the round trip stops. The preview is rendered from noteText, the trimmed editor text.
 * Callers load text with setValue and register lambdas for text changes, touches and editor
 * actions; paneMode survives instance state save and restore.
 */
package com.dratetia.ada.notebook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.ui3.LabelAccessibilityDelegate
import app.ui3.getThemeColor
import com.google.android.material.tabs.TabLayout
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NoteEditorPaneMode
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import io.noties.markwon.Markwon

/**
 * Needed because the editor gets a raw touch listener in init without a performClick call.
 */
@SuppressLint("ClickableViewAccessibility")
class MarkdownEditorView @kotlin.jvm.JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val markwon: Markwon
    /**
     * Each of these three callbacks stays null until its setter is called; the editor listeners in
     * init call it through ?. so an unset one does nothing.
     */
    private var textChangedListener: ((CharSequence?) -> Unit)? = null
    private var touchListener: ((MotionEvent) -> Unit)? = null
    private var focusCallback: (() -> Unit)? = null
    private val tabLayout: TabLayout
    private lateinit var editText: NoteEditText
    private lateinit var previewText: AppCompatTextView
    private val headingText : AppCompatTextView

    /**
     * Both CREATE modes show the editor, both view modes show the preview, and any other value
     * shows the editor. Assigning the current value does nothing, so an initial CREATE does not
     * redraw anything.
     */
    var launchMode: NotebookLaunchMode = NotebookLaunchMode.CREATE
        set(newValue) {
            if (field != newValue) {
                field = newValue
                when (newValue) {
                    NotebookLaunchMode.CREATE,
                    NotebookLaunchMode.CREATE_FROM_POPUP -> showEditPane()

                    NotebookLaunchMode.MODE_VIEW_NOTE,
                    NotebookLaunchMode.VIEW_FROM_POPUP -> showPreviewPane()

                    else -> showEditPane()
                }
            }
        }

    /**
     * EDIT shows the editor and every other value shows the preview; an unchanged value is
     * ignored.
     */
    var paneMode: NoteEditorPaneMode = NoteEditorPaneMode.EDIT
        set(newValue) {
            if (field != newValue) {
                field = newValue
                when (newValue) {
                    NoteEditorPaneMode.EDIT -> {
                        showEditPane()
                    }

                    else -> {
                        showPreviewPane()
                    }
                }

            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_notebook_markdown_editor, this, true)
        editText = findViewById(R.id.markdown_edit_text)
        previewText = findViewById(R.id.markdown_text_view)
        headingText = findViewById(R.id.noteHeaderText)
        headingText.apply { 
            // This local shadows the headingText property and holds the label given to the
            // accessibility delegate.
            val headingText = resources.getString(R.string.ally_chapter_heading)
            ViewCompat.setAccessibilityDelegate(this, LabelAccessibilityDelegate(headingText))
        }
        tabLayout = findViewById(R.id.tabLayout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Tab 0 maps to EDIT and tab 1 to VISUAL; a null tab or any other position leaves
            // paneMode as it is.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> {
                        paneMode = NoteEditorPaneMode.EDIT
                    }

                    1 -> {
                        paneMode = NoteEditorPaneMode.VISUAL
                    }
                }
            }
        })
        val builder = Markwon
            .builder(context)
            .usePlugin(EditorColorPlugin())
            .usePlugin(io.noties.markwon.ext.tables.TablePlugin.create(context))
            .usePlugin(io.noties.markwon.movement.MovementMethodPlugin.create(
                io.noties.markwon.ext.tables.TableAwareMovementMethod.create())
            )
            .usePlugin(io.noties.markwon.ext.strikethrough.StrikethroughPlugin.create())
            .usePlugin(io.noties.markwon.linkify.LinkifyPlugin.create())
            .usePlugin(io.noties.markwon.SoftBreakAddsNewLinePlugin.create())
        //Task list items are drawn with the notebook checkbox drawable
        val checkBoxDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(context.resources, R.drawable.bg_notebook_checkbox, context.theme)
        // The !! throws during construction if the checkbox drawable cannot be loaded.
        builder.usePlugin(io.noties.markwon.ext.tasklist.TaskListPlugin.create(checkBoxDrawable!!))

        markwon = builder.build()
        // The caller's callback sees each event first, then the editor's own onTouchEvent handles
        // it, so cursor placement and scrolling keep working; its result is returned.
        editText.setOnTouchListener { view, motionEvent ->
            touchListener?.invoke(motionEvent)
            view?.onTouchEvent(motionEvent) ?: true
        }
        editText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Fires for every change, including the programmatic setText in setValue.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textChangedListener?.invoke(s)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        editText.setOnActionListener {
            focusCallback?.invoke()
        }
        // Puts the cursor after whatever text the editor holds when inflated.
        editText.setSelection(editText.length())
    }

    /**
     * The cast expects a GradientDrawable background and throws otherwise. Selecting tab 1 makes
     * the tab listener set paneMode to VISUAL, so launchMode and paneMode stay in step.
     */
    private fun showPreviewPane() {
        previewText.apply {
            visibility = VISIBLE
            (background as GradientDrawable).setColor(ContextCompat.getColor(context, android.R.color.transparent))
            markwon.setMarkdown(this, noteText)
        }
        editText.visibility = GONE
        tabLayout.getTabAt(1)?.select()
    }

    /**
     * A VISUAL paneMode wins: for example, if launchMode becomes CREATE while paneMode is VISUAL,
     * the preview stays on screen. Only when paneMode is EDIT does the editor show with the
     * theme's notebook widget background, and tab 0 gets selected.
     */
    private fun showEditPane() {
        if (paneMode == NoteEditorPaneMode.VISUAL) {
            previewText.apply {
                this.visibility = VISIBLE
                (background as GradientDrawable).setColor(ContextCompat.getColor(context, android.R.color.transparent))
                markwon.setMarkdown(this, noteText)
            }
            editText.visibility = GONE
            tabLayout.getTabAt(1)?.select()
        } else {
            editText.apply {  
                this.visibility = VISIBLE
                with(background as GradientDrawable) {
                    setColor(context.getThemeColor(R.attr.notebookWidgetBackground))
                }
            }
            previewText.visibility = GONE
            tabLayout.getTabAt(0)?.select()
        }
    }

    fun setFocus() {
        editText.requestFocus()
        // The keyboard request is posted to run 200 ms after the focus request rather than at
        // once.
        editText.postDelayed({
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    /**
     * The parent state is restored first; assigning paneMode afterwards redraws the pane through
     * its setter only if the saved mode differs from the current one.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.parentState)
        paneMode = savedState.paneMode
    }

    override fun onSaveInstanceState(): Parcelable {
        // The !! throws if the parent returns no state.
        val parcelable = SavedState(
            super.onSaveInstanceState()!!, paneMode
        )
        return parcelable
    }

    private class SavedState(
        val parentState: Parcelable,
        val paneMode: NoteEditorPaneMode
    ) : BaseSavedState(parentState) {

        override fun writeToParcel(out: android.os.Parcel, flags: Int) {
            // The parent state is written first and the mode name second; createFromParcel reads
            // them back in that same order.
            out.writeParcelable(parentState, flags)
            out.writeString(paneMode.name)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: android.os.Parcel): SavedState {
                return SavedState(
                    parcel.readParcelable(SavedState::class.java.getClassLoader())!!,
                    NoteEditorPaneMode.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    val noteText: String
        get() {
            // Leading and trailing whitespace is dropped, so "  # Hi \n" gives "# Hi".
            return editText.text.toString().trim()
        }

    /**
     * Fills the editor and renders the untrimmed note into the preview, then moves the cursor to
     * the end. Because setText runs first, the text-changed callback receives the new note.
     */
    @SuppressLint("CheckResult")
    fun setValue(note: String) {
        var isInitialFocus = true
        editText.setText(note)
        markwon.setMarkdown(previewText, note)
        editText.setSelection(editText.length())
        // Each call installs a new listener with its own flag, so only the first focus gain after
        // a setValue clears the hint, one second later.
        editText.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && isInitialFocus) {
                editText.postDelayed({
                    editText.hint = null
                }, 1000)
                isInitialFocus = false
            }
        }
    }

    fun setOnTextChangedListener(action: (CharSequence?) -> Unit) {
        textChangedListener = action
    }

    fun setOnEditorTouchListener(action: (MotionEvent) -> Unit) {
        touchListener = action
    }

    fun setOnFocusCallback(action: () -> Unit) {
        focusCallback = action
    }

    /**
     * Links are drawn blue, and the rule under headings is made transparent, which hides it.
     */
    private class EditorColorPlugin : io.noties.markwon.AbstractMarkwonPlugin() {
        override fun configureTheme(builder: io.noties.markwon.core.MarkwonTheme.Builder) {
            builder
                .linkColor(Color.BLUE)
                .headingBreakColor(Color.TRANSPARENT)
        }
    }
}
