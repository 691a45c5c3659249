/*
 * Builds a themed options card with seven rows (highlight, note, post, flashcard, search, start
 * audiobook, copy), each made of a label, an icon and a toggle, and some with a divider. The
 * constructor inflates R.layout.view_custom_menu, binds the views and wires each toggle. A change
 * to a toggle rewrites that row's accessibility label and forwards an ItemType and the new state
 * to itemClickCallback. Only applyTheme repaints text colours, icons, toggle backgrounds, the card
 * background and the dividers from the stored ThemeMode. Taps on the outer layout or the close
 * icon call reportSelection, which sends each row's shown-and-checked state to selectionCallback.
 */
package contentselector.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.viewutil.makeScreenReaderFocusable
import app.viewutil.clearTint
import `as`.ItemType
import `as`.MenuScreenInfoList
import com.dratetia.contentselector.R
import androidx.core.content.res.ResourcesCompat
import theme.ThemeMode
import theme.ThemeResources

class CustomMenuView : ConstraintLayout {

    /**
     * Receives one Boolean per row in the order reportSelection passes them: highlight, note,
     * flashcard, search, post, audiobook, copy. Post comes fifth here, but third in applyTheme's
     * setup order, so a caller must match arguments by position.
     */
    private var selectionCallback:
        ((
            highlighted: Boolean,
            notes: Boolean,
            flashCard: Boolean,
            search: Boolean,
            socialPost: Boolean,
            audioBook: Boolean,
            copy: Boolean
        ) -> Unit)? = null

    /**
     * Called from every toggle's checked-change listener, so it fires for user taps and also for
     * setChecked calls made by the enabled setters. While it is null, a toggle change only
     * rewrites that row's accessibility label.
     */
    private var itemClickCallback: ((ItemType, Boolean) -> Unit)? = null
    /**
     * The show flags start true and change only through the setShow methods, which also set the
     * matching row layout to VISIBLE or GONE. reportSelection uses them to force hidden rows to
     * false.
     */
    private var showHighlightOption: Boolean
    private var showNoteOption: Boolean
    private var showFlashCardOption: Boolean
    private var showSearchOption: Boolean
    private var showSocialPostOption: Boolean
    private var showAudioOption: Boolean
    private var showCopyOption: Boolean
    /**
     * The enabled flags record the last value each enabled setter pushed to its toggle. A user tap
     * changes the toggle but not the flag. updateDividerVisibility reads the note, post, flashcard
     * and search flags.
     */
    private var highlightEnabled: Boolean
    private var noteEnabled: Boolean
    private var flashcardEnabled: Boolean
    private var searchEnabled: Boolean
    private var socialPostEnabled: Boolean
    private var startAudiobookEnabled: Boolean
    private var copyEnabled: Boolean
    /**
     * Read by themeTextColor, getThemeStyle and the ThemeResources lookups, so it must be set
     * before any of them runs. It starts as LIGHT_MODE.
     */
    private var theme: ThemeMode

    private lateinit var noteImage: AppCompatImageView
    private lateinit var highlightImage: AppCompatImageView
    private lateinit var highlightText: TextView
    private lateinit var noteText: TextView
    private lateinit var newPostText: TextView
    private lateinit var newPostImage: AppCompatImageView
    private lateinit var flashcardText: TextView
    private lateinit var flashcardImage: AppCompatImageView
    private lateinit var layoutParent: CardView
    private lateinit var searchText: TextView
    private lateinit var searchImage: AppCompatImageView

    /**
     * Each divider is re-shown on every applyTheme, and at most one of these four is then hidden
     * by updateDividerVisibility.
     */
    private lateinit var noteDivider: View
    private lateinit var newPostDivider: View
    private lateinit var flashcardDivider: View
    private lateinit var searchDivider: View

    private lateinit var headerDivider: View
    private lateinit var startAudiobookText: TextView
    private lateinit var copyText: TextView
    private lateinit var startAudiobookImage: AppCompatImageView
    private lateinit var copyImage: AppCompatImageView
    private lateinit var startAudiobookDivider: View
    private lateinit var outerLayout: RelativeLayout
    private lateinit var closeImage: AppCompatImageView
    private lateinit var titleText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var highlightToggle: AppCompatToggleButton
    private lateinit var newPostToggle: AppCompatToggleButton
    private lateinit var noteToggle: AppCompatToggleButton
    private lateinit var searchToggle: AppCompatToggleButton
    private lateinit var flashcardToggle: AppCompatToggleButton
    private lateinit var startAudiobookToggle: AppCompatToggleButton
    private lateinit var copyToggle: AppCompatToggleButton
    private lateinit var highlightLayout: RelativeLayout
    private lateinit var newPostLayout: RelativeLayout
    private lateinit var flashcardLayout: RelativeLayout
    private lateinit var searchLayout: RelativeLayout
    private lateinit var noteLayout: RelativeLayout
    private lateinit var startAudiobookLayout: RelativeLayout
    private lateinit var copyLayout: RelativeLayout

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle) {
        // Every row starts shown and enabled. The setters compare against these defaults, so
        // calling a setter with true at first does nothing.
        showHighlightOption = true
        showNoteOption = true
        showFlashCardOption = true
        showSearchOption = true
        showSocialPostOption = true
        showAudioOption = true
        showCopyOption = true
        highlightEnabled = true
        noteEnabled = true
        flashcardEnabled = true
        searchEnabled = true
        socialPostEnabled = true
        startAudiobookEnabled = true
        copyEnabled = true
        theme = ThemeMode.LIGHT_MODE
        // Passing this as the root attaches the inflated layout under this view, which is why the
        // findViewById calls below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.view_custom_menu, this)

        noteImage = findViewById(R.id.imageNote)
        highlightImage = findViewById(R.id.imageHighLight)
        highlightText = findViewById(R.id.textHighLight)
        noteText = findViewById(R.id.textNote)
        newPostText = findViewById(R.id.textNewPost)
        newPostImage = findViewById(R.id.imageNewPost)
        flashcardText = findViewById(R.id.textFlashcard)
        flashcardImage = findViewById(R.id.imageFlashcard)
        layoutParent = findViewById(R.id.layoutParent)
        searchText = findViewById(R.id.textSearch)
        searchImage = findViewById(R.id.imageSearch)
        noteDivider = findViewById(R.id.dividerNote)
        newPostDivider = findViewById(R.id.dividerNewPost)
        flashcardDivider = findViewById(R.id.dividerFlashcard)
        searchDivider = findViewById(R.id.dividerSearch)
        headerDivider = findViewById(R.id.dividerHeader)
        startAudiobookText = findViewById(R.id.textStartAudiobook)
        copyText = findViewById(R.id.textCopy)
        startAudiobookImage = findViewById(R.id.imageStartAudiobook)
        copyImage = findViewById(R.id.imageCopy)
        startAudiobookDivider = findViewById(R.id.dividerStartAudiobook)

        outerLayout = findViewById(R.id.layoutOuterView)
        // Both the outer layout and the close icon only report the current selection. Neither
        // listener hides or removes this view.
        outerLayout.setOnClickListener { view1: View? -> reportSelection() }
        closeImage = findViewById(R.id.imageClose)
        closeImage.setOnClickListener { view1: View? -> reportSelection() }
        titleText = findViewById(R.id.textTitle)
        descriptionText = findViewById(R.id.textDescription)
        highlightToggle = findViewById(R.id.toggle_highlight)
        newPostToggle = findViewById(R.id.toggle_new_post)
        noteToggle = findViewById(R.id.toggle_note)
        searchToggle = findViewById(R.id.toggle_search)
        flashcardToggle = findViewById(R.id.toggle_flashcard)
        startAudiobookToggle = findViewById(R.id.toggle_start_audio_book)
        copyToggle = findViewById(R.id.toggle_copy)
        // Each listener first rewrites its row's label and then notifies itemClickCallback.
        // CompoundButton calls it only when the checked state actually changes, so setChecked with
        // the current state is silent.
        highlightToggle.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            updateContentDescription(b, highlightToggle)
            itemClickCallback?.invoke(ItemType.HIGHLIGHT, b)
        }
        newPostToggle.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            updateContentDescription(b, newPostToggle)
            itemClickCallback?.invoke(ItemType.POST, b)
        }
        noteToggle.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            updateContentDescription(b, noteToggle)
            itemClickCallback?.invoke(ItemType.NOTE, b)
        }
        flashcardToggle.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            updateContentDescription(b, flashcardToggle)
            itemClickCallback?.invoke(ItemType.FLASHCARD, b)
        }
        searchToggle.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            updateContentDescription(b, searchToggle)
            itemClickCallback?.invoke(ItemType.SEARCH, b)
        }
        startAudiobookToggle.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            updateContentDescription(b, startAudiobookToggle)
            itemClickCallback?.invoke(ItemType.START_AUDIO_BOOK, b)
        }
        copyToggle.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
            updateContentDescription(b, copyToggle)
            itemClickCallback?.invoke(ItemType.COPY, b)
        }
        // The row layouts have to be bound before the updateContentDescription calls below,
        // because each call writes its label onto one of these layouts.
        highlightLayout = findViewById(R.id.layoutHighLight)
        newPostLayout = findViewById(R.id.layoutNewPost)
        flashcardLayout = findViewById(R.id.layoutFlashcard)
        searchLayout = findViewById(R.id.layoutSearch)
        noteLayout = findViewById(R.id.layoutNote)
        startAudiobookLayout = findViewById(R.id.layoutStartAudiobook)
        copyLayout = findViewById(R.id.layoutCopy)
        // Every row label starts as "enabled", whatever checked state each toggle takes from the
        // layout.
        updateContentDescription(true, highlightToggle)
        updateContentDescription(true, noteToggle)
        updateContentDescription(true, newPostToggle)
        updateContentDescription(true, flashcardToggle)
        updateContentDescription(true, searchToggle)
        updateContentDescription(true, startAudiobookToggle)
        updateContentDescription(true, copyToggle)
        titleText.makeScreenReaderFocusable()
        descriptionText.makeScreenReaderFocusable()
    }

    /**
     * theme is stored before anything else because the text colour, icon style, toggle and card
     * lookups all read it. The rows are set up one after another, and updateDividerVisibility runs
     * last with the current highlight show flag. Calling this again with another mode rebuilds
     * every icon and toggle background, because each setup step creates new drawables.
     */
    fun applyTheme(isETextTheme: ThemeMode, menuScreenInfoList: MenuScreenInfoList?) {
        theme = isETextTheme
        setCustomMenuScreenInfoList(menuScreenInfoList)
        applyCardBackground()
        setupCustomizeHeader()
        setupHighlightRow()
        setupNoteRow()
        setupNewPostRow()
        setupFlashcardRow()
        setupSearchRow()
        setupStartAudiobookRow()
        setupCopyRow()
        applyDividerBackgrounds()
        updateDividerVisibility(showHighlightOption)
    }

    /**
     * Each divider's current background is passed to clearTint and then replaced with the same
     * divider drawable. All six dividers therefore look alike in every theme, and only their
     * visibility differs.
     */
    private fun applyDividerBackgrounds() {
        clearTint(noteDivider.background)
        clearTint(newPostDivider.background)
        clearTint(flashcardDivider.background)
        clearTint(searchDivider.background)
        clearTint(startAudiobookDivider.background)
        clearTint(headerDivider.background)
        noteDivider.setBackgroundResource(R.drawable.bg_content_selector_divider)
        newPostDivider.setBackgroundResource(R.drawable.bg_content_selector_divider)
        flashcardDivider.setBackgroundResource(R.drawable.bg_content_selector_divider)
        searchDivider.setBackgroundResource(R.drawable.bg_content_selector_divider)
        startAudiobookDivider.setBackgroundResource(R.drawable.bg_content_selector_divider)
        headerDivider.setBackgroundResource(R.drawable.bg_content_selector_divider)
    }

    /**
     * Fills the title and description with fixed strings in the theme's text colour, gives the
     * title a spoken label, and rebuilds the close icon under the theme's icon style.
     */
    private fun setupCustomizeHeader() {
        val customizeTitle = context.getString(R.string.content_selector_text_customize)
        val titleColor = themeTextColor
        val titleTypeface = Typeface.DEFAULT
        // This local shadows the descriptionText field, which is why the field is reached through
        // this@CustomMenuView further down.
        val descriptionText =
            context.getString(R.string.content_selector_text_customize_screen_description)
        val descriptionColor = themeTextColor
        val descriptionTextTypeface = Typeface.DEFAULT
        titleText.text = customizeTitle
        titleText.setTextColor(titleColor)
        titleText.typeface = titleTypeface
        // The title's spoken label uses the same format string as the row labels. Where a row
        // passes its enabled or disabled status, the title passes the heading string.
        val contentDescription =
            titleText.resources.getString(
                R.string.a11y_content_selector_affiliate_message,
                customizeTitle,
                titleText.resources.getString(R.string.ally_content_selector_heading)
            )
        titleText.contentDescription = contentDescription
        // Focus is requested on the title every time the theme is applied, not only once at
        // construction.
        titleText.requestFocus()
        this@CustomMenuView.descriptionText.text = descriptionText
        this@CustomMenuView.descriptionText.setTextColor(descriptionColor)
        this@CustomMenuView.descriptionText.typeface = descriptionTextTypeface
        val closeDrawable = closeImage.getDrawable()
        clearTint(closeDrawable)
        applyThemedIcon(closeImage, R.drawable.ic_content_selector_close, getThemeStyle())
    }

    /**
     * Each row setup follows one pattern: themed text colour, default typeface, a fixed label
     * string, the old icon drawable passed to clearTint, a new icon under the theme style, and a
     * new checked/unchecked toggle background.
     */
    private fun setupHighlightRow() {
        val highlightColor = themeTextColor
        val highlightTypeface = Typeface.DEFAULT
        val highlightDescription = context.getString(R.string.content_selector_text_highlight)
        highlightText.setTextColor(highlightColor)
        highlightText.typeface = highlightTypeface
        highlightText.text = highlightDescription
        // The icon currently shown is handed to clearTint before applyThemedIcon replaces it with
        // a freshly built drawable.
        val highlightDrawable = highlightImage.getDrawable()
        clearTint(highlightDrawable)
        applyThemedIcon(
            highlightImage,
            R.drawable.ic_content_selector_highlighter_default,
            getThemeStyle()
        )
        applyToggleBackground(highlightToggle)
    }

    /**
     * Same pattern as the highlight row, for the post row. Its label string is also the one
     * updateContentDescription uses for this row.
     */
    private fun setupNewPostRow() {
        val newPostColor = themeTextColor
        val newPostTypeface = Typeface.DEFAULT
        val newPostDescription = resources.getString(R.string.content_selector_text_post_a_question)
        newPostText.text = newPostDescription
        newPostText.typeface = newPostTypeface
        newPostText.setTextColor(newPostColor)
        clearTint(newPostImage.getDrawable())
        applyThemedIcon(newPostImage, R.drawable.ic_content_selector_new_post, getThemeStyle())
        applyToggleBackground(newPostToggle)
    }

    /**
     * Same pattern for the note row. Its label string matches the one used in the note row's
     * accessibility label.
     */
    private fun setupNoteRow() {
        val noteColor = themeTextColor
        val noteTypeface = Typeface.DEFAULT
        val noteDescription = context.getString(R.string.content_selector_text_new_or_edit_note)
        noteText.setTextColor(noteColor)
        noteText.typeface = noteTypeface
        noteText.text = noteDescription
        clearTint(noteImage.getDrawable())
        applyThemedIcon(noteImage, R.drawable.ic_content_selector_new_note_updated, getThemeStyle())
        applyToggleBackground(noteToggle)
    }

    /**
     * Same pattern for the flashcard row. Its label string matches the one used in the flashcard
     * row's accessibility label.
     */
    private fun setupFlashcardRow() {
        val flashcardColor = themeTextColor
        val flashcardTypeface = Typeface.DEFAULT
        val flashcardDescription =
            context.getString(R.string.content_selector_text_new_or_edit_flashcard)
        flashcardText.text = flashcardDescription
        flashcardText.typeface = flashcardTypeface
        flashcardText.setTextColor(flashcardColor)
        clearTint(flashcardImage.getDrawable())
        applyThemedIcon(
            flashcardImage,
            R.drawable.ic_content_selector_new_flashcard_updated,
            getThemeStyle()
        )
        applyToggleBackground(flashcardToggle)
    }

    /**
     * Same pattern for the search row. Its label string matches the one used in the search row's
     * accessibility label.
     */
    private fun setupSearchRow() {
        val searchColor = themeTextColor
        val searchTypeface = Typeface.DEFAULT
        val searchDescription = resources.getString(R.string.content_selector_text_search)
        searchText.text = searchDescription
        searchText.typeface = searchTypeface
        searchText.setTextColor(searchColor)
        clearTint(searchImage.getDrawable())
        applyThemedIcon(searchImage, R.drawable.ic_content_selector_search, getThemeStyle())
        applyToggleBackground(searchToggle)
    }

    /**
     * Same pattern for the start-audiobook row. Its label string matches the one used in that
     * row's accessibility label.
     */
    private fun setupStartAudiobookRow() {
        val audiobookColor = themeTextColor
        val audiobookTypeface = Typeface.DEFAULT
        val audiobookDescription =
            resources.getString(R.string.content_selector_text_start_audiobook)
        startAudiobookText.text = audiobookDescription
        startAudiobookText.typeface = audiobookTypeface
        startAudiobookText.setTextColor(audiobookColor)
        clearTint(startAudiobookImage.getDrawable())
        applyThemedIcon(
            startAudiobookImage,
            R.drawable.ic_content_selector_start_audio,
            getThemeStyle()
        )
        applyToggleBackground(startAudiobookToggle)
    }

    /**
     * Same pattern for the copy row, the last of the seven setup steps in applyTheme.
     */
    private fun setupCopyRow() {
        val copyColor = themeTextColor
        val copyTypeface = Typeface.DEFAULT
        val copyDescription = resources.getString(R.string.content_selector_text_copy)
        copyText.text = copyDescription
        copyText.typeface = copyTypeface
        copyText.setTextColor(copyColor)
        clearTint(copyImage.getDrawable())
        applyThemedIcon(copyImage, R.drawable.ic_content_selector_copy, getThemeStyle())
        applyToggleBackground(copyToggle)
    }

    /**
     * Wraps the view's context in styleRes and loads the icon with that wrapper's theme, so theme
     * attributes inside the drawable resolve against the chosen icon style. Each call builds a new
     * wrapper and a new drawable.
     */
    private fun applyThemedIcon(target: ImageView, iconRes: Int, styleRes: Int) {
        val themedContext = ContextThemeWrapper(context, styleRes)
        target.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                iconRes,
                themedContext.theme
            )
        )
    }

    /**
     * Each argument is true only when its row is shown and its toggle is checked. For example,
     * with the search row hidden through setShowSearch(false) and its toggle still checked, the
     * fourth argument is false. The call is skipped when no selection callback is set.
     */
    fun reportSelection() {
        selectionCallback?.invoke(
            showHighlightOption && highlightToggle.isChecked,
            showNoteOption && noteToggle.isChecked,
            showFlashCardOption && flashcardToggle.isChecked,
            showSearchOption && searchToggle.isChecked,
            showSocialPostOption && newPostToggle.isChecked,
            showAudioOption && startAudiobookToggle.isChecked,
            showCopyOption && copyToggle.isChecked,
            )
    }

    /**
     * The guard compares against the stored flag, not the toggle. If a user has unchecked the
     * toggle while the flag is still true, setCopyEnabled(true) does nothing. On a real change,
     * setChecked fires the copy listener, which updates the label and notifies itemClickCallback
     * with COPY.
     */
    fun setCopyEnabled(copyEnabled: Boolean) {
        if (this.copyEnabled != copyEnabled) {
            this.copyEnabled = copyEnabled
            if (this.copyEnabled) {
                copyToggle.setChecked(true)
            } else {
                copyToggle.setChecked(false)
            }
        }
    }

    /**
     * Same guarded pattern as setCopyEnabled. A real change reaches itemClickCallback as FLASHCARD
     * through the toggle's listener.
     */
    fun setFlashcardEnabled(flashcardEnabled: Boolean) {
        if (this.flashcardEnabled != flashcardEnabled) {
            this.flashcardEnabled = flashcardEnabled
            if (this.flashcardEnabled) {
                flashcardToggle.setChecked(true)
            } else {
                flashcardToggle.setChecked(false)
            }
        }
    }

    /**
     * Same guarded pattern. A real change reaches itemClickCallback as HIGHLIGHT. The highlight
     * enabled flag is not read by updateDividerVisibility.
     */
    fun setHighlightEnabled(highlightEnabled: Boolean) {
        if (this.highlightEnabled != highlightEnabled) {
            this.highlightEnabled = highlightEnabled
            if (this.highlightEnabled) {
                highlightToggle.setChecked(true)
            } else {
                highlightToggle.setChecked(false)
            }
        }
    }

    /**
     * Same guarded pattern. noteEnabled is the first flag updateDividerVisibility checks when the
     * highlight row is hidden.
     */
    fun setNoteEnabled(noteEnabled: Boolean) {
        if (this.noteEnabled != noteEnabled) {
            this.noteEnabled = noteEnabled
            if (this.noteEnabled) {
                noteToggle.setChecked(true)
            } else {
                noteToggle.setChecked(false)
            }
        }
    }

    /**
     * Same guarded pattern. A real change reaches itemClickCallback as SEARCH.
     */
    fun setSearchEnabled(searchEnabled: Boolean) {
        if (this.searchEnabled != searchEnabled) {
            this.searchEnabled = searchEnabled
            if (this.searchEnabled) {
                searchToggle.setChecked(true)
            } else {
                searchToggle.setChecked(false)
            }
        }
    }

    /**
     * Visibility changes only when the flag changes. GONE removes the row from layout, and
     * reportSelection then reports false for it whatever its toggle holds.
     */
    fun setShowAudioOption(showAudioOption: Boolean) {
        if (this.showAudioOption != showAudioOption) {
            this.showAudioOption = showAudioOption
            startAudiobookLayout.setVisibility(if (this.showAudioOption) VISIBLE else GONE)
        }
    }

    /**
     * Same pattern for the copy row layout.
     */
    fun setShowCopyOption(showCopyOption: Boolean) {
        if (this.showCopyOption != showCopyOption) {
            this.showCopyOption = showCopyOption
            copyLayout.setVisibility(if (this.showCopyOption) VISIBLE else GONE)
        }
    }

    /**
     * Same pattern for the flashcard row layout.
     */
    fun setShowFlashCard(showFlashCardOption: Boolean) {
        if (this.showFlashCardOption != showFlashCardOption) {
            this.showFlashCardOption = showFlashCardOption
            flashcardLayout.setVisibility(if (this.showFlashCardOption) VISIBLE else GONE)
        }
    }

    /**
     * Same pattern for the highlight row. Divider visibility is not recomputed here; that waits
     * for the next applyTheme.
     */
    fun setShowHighlight(showHighlightOption: Boolean) {
        if (this.showHighlightOption != showHighlightOption) {
            this.showHighlightOption = showHighlightOption
            highlightLayout.setVisibility(if (this.showHighlightOption) VISIBLE else GONE)
        }
    }

    /**
     * Same pattern for the note row layout.
     */
    fun setShowNote(showNoteOption: Boolean) {
        if (this.showNoteOption != showNoteOption) {
            this.showNoteOption = showNoteOption
            noteLayout.setVisibility(if (this.showNoteOption) VISIBLE else GONE)
        }
    }

    /**
     * Same pattern for the search row layout.
     */
    fun setShowSearch(showSearchOption: Boolean) {
        if (this.showSearchOption != showSearchOption) {
            this.showSearchOption = showSearchOption
            searchLayout.setVisibility(if (this.showSearchOption) VISIBLE else GONE)
        }
    }

    /**
     * Same pattern for the post row layout.
     */
    fun setShowSocialPost(showSocialPostOption: Boolean) {
        if (this.showSocialPostOption != showSocialPostOption) {
            this.showSocialPostOption = showSocialPostOption
            newPostLayout.setVisibility(if (this.showSocialPostOption) VISIBLE else GONE)
        }
    }

    /**
     * Same guarded pattern. A real change reaches itemClickCallback as POST, and the flag feeds
     * updateDividerVisibility.
     */
    fun setSocialPostEnabled(socialPostEnabled: Boolean) {
        if (this.socialPostEnabled != socialPostEnabled) {
            this.socialPostEnabled = socialPostEnabled
            if (this.socialPostEnabled) {
                newPostToggle.setChecked(true)
            } else {
                newPostToggle.setChecked(false)
            }
        }
    }

    /**
     * Same guarded pattern. A real change reaches itemClickCallback as START_AUDIO_BOOK.
     */
    fun setStartAudiobookEnabled(startAudiobookEnabled: Boolean) {
        if (this.startAudiobookEnabled != startAudiobookEnabled) {
            this.startAudiobookEnabled = startAudiobookEnabled
            if (this.startAudiobookEnabled) {
                startAudiobookToggle.setChecked(true)
            } else {
                startAudiobookToggle.setChecked(false)
            }
        }
    }

    /**
     * Builds the row's spoken label from the row's label string and an enabled or disabled word
     * through one shared format string. The label is set on the row layout, not on the toggle. The
     * toggle is matched by view id, tested in the order shown, and an id that matches none of the
     * seven leaves every label unchanged.
     */
    private fun updateContentDescription(checked: Boolean, toggleButton: AppCompatToggleButton) {
        val status = if (checked) {
            resources.getString(R.string.a11y_content_selector_enabled)
        } else {
            resources.getString(R.string.a11y_content_selector_disabled)
        }
        if (toggleButton.getId() == highlightToggle.getId()) {
            highlightLayout.setContentDescription(
                resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    resources.getString(R.string.content_selector_text_highlight),
                    status
                )
            )
        } else if (toggleButton.getId() == newPostToggle.getId()) {
            newPostLayout.setContentDescription(
                resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    resources.getString(R.string.content_selector_text_post_a_question),
                    status
                )
            )
        } else if (toggleButton.getId() == flashcardToggle.getId()) {
            flashcardLayout.setContentDescription(
                resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    resources.getString(R.string.content_selector_text_new_or_edit_flashcard),
                    status
                )
            )
        } else if (toggleButton.getId() == noteToggle.getId()) {
            noteLayout.setContentDescription(
                resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    resources.getString(R.string.content_selector_text_new_or_edit_note),
                    status
                )
            )
        } else if (toggleButton.getId() == searchToggle.getId()) {
            searchLayout.setContentDescription(
                resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    resources.getString(R.string.content_selector_text_search),
                    status
                )
            )
        } else if (toggleButton.getId() == startAudiobookToggle.getId()) {
            startAudiobookLayout.setContentDescription(
                resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    resources.getString(R.string.content_selector_text_start_audiobook),
                    status
                )
            )
        } else if (toggleButton.getId() == copyToggle.getId()) {
            copyLayout.setContentDescription(
                resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    resources.getString(R.string.content_selector_text_copy),
                    status
                )
            )
        }
    }

    // With the highlight row hidden, the divider of the first enabled row below it is hidden.
    private fun updateDividerVisibility(showHighlightOption: Boolean) {
        // All four dividers are reset to VISIBLE first, so a divider hidden by an earlier call
        // comes back when the flags change.
        noteDivider.setVisibility(VISIBLE)
        newPostDivider.setVisibility(VISIBLE)
        flashcardDivider.setVisibility(VISIBLE)
        searchDivider.setVisibility(VISIBLE)
        // For example, with highlight hidden, noteEnabled false and socialPostEnabled true, only
        // the post divider is hidden. With all four flags false, every divider stays visible.
        if (!showHighlightOption) {
            if (noteEnabled) {
                noteDivider.setVisibility(GONE)
            } else if (socialPostEnabled) {
                newPostDivider.setVisibility(GONE)
            } else if (this.flashcardEnabled) {
                flashcardDivider.setVisibility(GONE)
            } else if (this.searchEnabled) {
                searchDivider.setVisibility(GONE)
            }
        }
    }

    /**
     * Any mode other than LIGHT_MODE and DARK_MODE falls through to the sepia text colour. The
     * colour is looked up again on each read.
     */
    private val themeTextColor: Int
        get() = when (theme) {
            ThemeMode.LIGHT_MODE ->
                resources.getColor(R.color.content_selector_text_color)

            ThemeMode.DARK_MODE ->
                resources.getColor(R.color.content_selector_text_color_dark)

            else ->
                resources.getColor(R.color.content_selector_text_color_sephia)
        }

    /**
     * Picks the style that applyThemedIcon wraps around each icon, with the same light, dark and
     * fallback split as themeTextColor.
     */
    private fun getThemeStyle(): Int {
        return when (theme) {
            ThemeMode.LIGHT_MODE ->
                R.style.IconHighlightedTheme

            ThemeMode.DARK_MODE ->
                R.style.IconHighlightedThemeDark

            else ->
                R.style.IconHighlightedThemeSephai
        }
    }

    /**
     * The checked and unchecked state sets exclude each other, so their order does not matter. The
     * resources come from ThemeResources keyed by theme.value. A new drawable is built per call,
     * so toggles share no state.
     */
    private fun applyToggleBackground(toggleButton: AppCompatToggleButton) {
        toggleButton.setBackground(StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_checked),
                ContextCompat.getDrawable(
                    context,
                    ThemeResources.toggleOnRes(theme.value)
                )
            )
            addState(
                intArrayOf(-android.R.attr.state_checked),
                ContextCompat.getDrawable(
                    context,
                    ThemeResources.toggleOffRes(
                        theme.value
                    )
                )
            )
        })
    }

    /**
     * Sets the card's background from ThemeResources keyed by theme.value. Only applyTheme calls
     * it.
     */
    private fun applyCardBackground() {
        layoutParent.setBackgroundResource(
            ThemeResources.backgroundRes(theme.value)
        )
    }

    /**
     * Replaces any earlier callback. Passing null makes reportSelection a no-op.
     */
    fun setSelectionCallback(
        callback: ((
            Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean
        ) -> Unit)?
    ) {
        selectionCallback = callback
    }

    /**
     * Replaces any earlier callback. Passing null leaves toggle changes updating only the row
     * labels.
     */
    fun setItemClickCallback(callback: ((ItemType, Boolean) -> Unit)?) {
        itemClickCallback = callback
    }

    // The list is not kept; the view always reports none.
    fun getCustomMenuScreenInfoList(): MenuScreenInfoList? {
        return null
    }

    fun setCustomMenuScreenInfoList(menuScreenInfoList: MenuScreenInfoList?) {
    }

    /**
     * The getters return the stored show flags, which match row visibility because only the
     * setShow methods change both.
     */
    fun getShowAudioOption(): Boolean {
        return showAudioOption
    }

    fun getShowCopyOption(): Boolean {
        return showCopyOption
    }

    fun getShowFlashCard(): Boolean {
        return showFlashCardOption
    }

    fun getShowHighlight(): Boolean {
        return showHighlightOption
    }

    fun getShowNote(): Boolean {
        return showNoteOption
    }

    fun getShowSearch(): Boolean {
        return showSearchOption
    }

    fun getShowSocialPost(): Boolean {
        return showSocialPostOption
    }

    /**
     * Returns the stored mode, which may not be painted yet if setTheme ran after the last
     * applyTheme.
     */
    fun getTheme(): ThemeMode {
        return theme
    }

    /**
     * Only stores the mode. Colours, icons and backgrounds stay as they are until applyTheme runs.
     */
    fun setTheme(themeMode: ThemeMode) {
        theme = themeMode
    }
}
