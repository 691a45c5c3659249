/*
 * Builds and drives a pop-up action panel for selected content: a highlighter colour strip plus
 * rows for note, post, flashcard, search, dictionary, delete, options menu, audio and copy, each
 * row with an optional badge and a divider. The constructor inflates the layout, caches every
 * child view and wires row taps to nullable listener properties that the host assigns. The host
 * sets enable, show, state and limit flags, then calls applyTheme, which stores the theme and the
 * optional per-item styling list, restyles each row and badge, and finally runs updateVisibility.
 * updateVisibility decides which rows show and hides at most one divider. updateLayoutSizes then
 * recounts the visible items to size a scroller with up and down arrows in landscape on phones.
 */
package contentselector.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import `as`.ContentSelectorScreenInfoList
import `as`.EntryAction
import `as`.EntryMode
import `as`.HighlightColor
import `as`.ItemType
import app.contentselector.setInfoIconTheme
import app.viewutil.announceText
import app.viewutil.applyTint
import app.viewutil.clearTint
import app.viewutil.getScreenX
import com.dratetia.contentselector.R
import com.dratetia.contentselector.widget.HighlighterView
import kotlin.math.roundToInt
import theme.ThemeMode
import theme.ThemeResources

@SuppressLint("ClickableViewAccessibility")
class ContentSelectorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), NestedScrollView.OnScrollChangeListener, View.OnClickListener {

    /**
     * Child views are found once in init after inflation and never reassigned. The row layouts
     * take the taps, and their text and image views are restyled by the label helpers. The badges
     * are styled by the update…Badge helpers, and the dividers by updateDividers and
     * updateDividerVisibility.
     */
    private val noteImage: AppCompatImageView
    private val noteText: TextView
    private val newPostText: TextView
    private val contentScroll: NestedScrollView
    private val upArrow: AppCompatImageView
    private val downArrow: AppCompatImageView
    private val newBadgeText: AppCompatTextView
    private val newNoteBadge: AppCompatTextView
    private val newFlashcardBadge: AppCompatTextView
    private val newSearchBadge: AppCompatTextView
    private val newDeleteBadge: AppCompatTextView
    private val newDictionaryBadge: AppCompatTextView
    private val newMoreOptionsBadge: AppCompatTextView
    private val newStartAudioBadge: AppCompatTextView
    private val newCopyBadge: AppCompatTextView
    private val newPostImage: AppCompatImageView
    private val flashcardText: TextView
    private val flashcardImage: AppCompatImageView
    private val deleteText: TextView
    private val deleteLayout: RelativeLayout
    private val deleteImage: AppCompatImageView
    private val contentSelector: ConstraintLayout
    private val contentSelectorMainLayout: ConstraintLayout
    private val searchText: TextView
    private val searchImage: AppCompatImageView
    private val dictionaryText: TextView
    private val dictionaryImage: AppCompatImageView
    private val menuOptionsText: TextView
    private val menuOptionsImage: AppCompatImageView
    private val audioText: TextView
    private val copyText: AppCompatTextView
    private val audioImage: AppCompatImageView
    private val copyImage: AppCompatImageView
    private val noteDivider: View
    private val newPostDivider: View
    private val flashcardDivider: View
    private val searchDivider: View
    private val deleteDivider: View
    private val dictionaryDivider: View
    private val menuOptionsDivider: View
    private val startAudioDivider: View
    private val copyDivider:  View
    /**
     * Info icons beside the note and flashcard labels; updateLimitInfoMaxWidth themes them and
     * makes them visible once a limit is reached, and taps on them reach onClick.
     */
    private val imageNoteMaxLimitInfo: AppCompatImageView
    private val imageFlashcardMaxLimitInfo: AppCompatImageView
    /**
     * Colour strip whose colour changes come back through the listener registered in init;
     * highlightColor, highlightLimitReached and the theme are pushed into it from here.
     */
    private val highlighterView: HighlighterView
    private val noteLayout: RelativeLayout
    private val newPostLayout: RelativeLayout
    private val flashcardLayout: RelativeLayout
    private val searchLayout: RelativeLayout
    private val dictionaryLayout: RelativeLayout
    private val menuOptionsLayout: RelativeLayout
    private val audioLayout: RelativeLayout
    private val copyLayout: RelativeLayout
    
    /**
     * Number of VISIBLE direct children of contentSelector, recomputed by updateLayoutSizes; it
     * stays 0 in portrait or on tablets, and both arrow tap handlers use it to size their scroll
     * steps.
     */
    var visibleItemCount = 0

    /**
     * Like the other enable flags below, the setter skips unchanged values and then only
     * recomputes sizes; the copy row itself is shown or hidden from this flag only when
     * updateVisibility runs.
     */
    var copyEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            updateLayoutSizes()
        }

    /**
     * Plain flag with no setter: copy taps are ignored while it is true, but the greyed styling
     * appears only when updateCopyText runs, which happens inside applyTheme.
     */
    var copyGreyedOut = false

    var dictionaryEnabled = false
        set(value) {
            if (field == value) return
            field = value
            updateLayoutSizes()
        }

    /**
     * Switches the flashcard label between its edit and new texts using highlighted &&
     * flashcardCreated; the highlighted setter does not re-run this, so after changing highlighted
     * the flashcard label catches up on the next applyTheme.
     */
    var flashcardCreated: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            setFlashCardTextImageMode(highlighted && field)
        }

    var flashcardEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            updateLayoutSizes()
        }

    /**
     * Disables the flashcard row through updateFlashcardEnabled; the grey styling follows when
     * setFlashCardTextImageMode next runs, and the info icon on the next measure pass.
     */
    var flashcardLimitReached = false
        set(value) {
            if (field == value) return
            field = value
            updateFlashcardEnabled()
        }

    /**
     * Always stored, but forwarded to highlighterView only while highlighted is true; the
     * highlighted setter pushes the stored value when it turns true, so setting the colour first
     * and highlighted afterwards still reaches the strip.
     */
    var highlightColor: HighlightColor = HighlightColor.NOCOLOR
        set(value) {
            if (field == value) return
            field = value
            if (highlighted) {
                highlighterView.highlightColor = value
            }
        }

    var highlightEnabled: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            updateLayoutSizes()
        }

    /**
     * Mirrored straight into highlighterView; no relayout or restyle happens here.
     */
    var highlightLimitReached = false
        set(value) {
            if (field == value) return
            field = value
            highlighterView.isHighlightLimitReached = value
        }

    /**
     * Turning true pushes highlightColor into the strip and shows the delete row; turning false
     * leaves the delete row as it was. Both directions refresh the note label with highlighted &&
     * noteCreated, so highlighted=true with noteCreated=true shows the edit-note text.
     */
    var highlighted = false
        set(value) {
            if (field == value) return
            field = value
            if (field) {
                highlighterView.highlightColor = highlightColor
                deleteLayout.visibility = if (field) VISIBLE else GONE
            }
            setNoteTextImageMode(field && noteCreated)
        }

    /**
     * Each badge setter looks up by id the same TextView that init cached in a field, here
     * textNewCopyBadge, which is newCopyBadge; the initial GONE state for the false default is set
     * in init, since initializers never call setters.
     */
    var newCopyBadgeEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            findViewById<AppCompatTextView>(R.id.textNewCopyBadge).visibility = if (field) VISIBLE else GONE
        }

    var newDeleteBadgeEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            findViewById<AppCompatTextView>(R.id.textNewDeleteBadge).visibility = if (field) VISIBLE else GONE
        }

    var newDictionaryBadgeEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            findViewById<AppCompatTextView>(R.id.textNewDictionaryBadge).visibility = if (field) VISIBLE else GONE
        }

    var newFlashcardBadgeEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            findViewById<AppCompatTextView>(R.id.textNewFlashcardBadge).visibility = if (field) VISIBLE else GONE
        }

    var newNoteBadgeEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            findViewById<AppCompatTextView>(R.id.textNewNoteBadge).visibility = if (field) VISIBLE else GONE
        }

    /**
     * textNewsearchBadge is the id cached in newSearchBadge.
     */
    var newSearchBadgeEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            findViewById<AppCompatTextView>(R.id.textNewsearchBadge).visibility = if (field) VISIBLE else GONE
        }

    var newStartAudiobookBadgeEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            findViewById<AppCompatTextView>(R.id.textNewAudioBadge).visibility = if (field) VISIBLE else GONE
        }

    /**
     * Refreshes both the note label and the delete label, each with highlighted && noteCreated, so
     * a note on content that is not highlighted keeps the plain texts.
     */
    var noteCreated = false
        set(value) {
            if (field == value) return
            field = value
            setNoteTextImageMode(highlighted && field)
            setDeleteTextImageMode(highlighted && field)
        }

    var noteEnabled = true
        set(value) {
            if (field == value) return
            field = value
            updateLayoutSizes()
        }

    /**
     * Disables the note row through updateNoteEnabled; setNoteTextImageMode reads this flag to
     * choose the greyed styling, but only when it is next called.
     */
    var noteLimitReached = false
        set(value) {
            if (field == value) return
            field = value
            updateNoteEnabled()
        }

    /**
     * One of four writers of the delete row's visibility, alongside the highlighted setter, init
     * and the highlighter colour listener; whichever runs last wins, and updateDividerVisibility
     * reads the result.
     */
    var removeEnabled = false
        set(value) {
            if (field == value) return
            field = value
            deleteLayout.visibility = if (field) VISIBLE else GONE
            setDeleteTextImageMode(highlighted && noteCreated)
        }

    var searchEnabled = false
        set(value) {
            if (field == value) return
            field = value
            updateLayoutSizes()
        }

    /**
     * Controls the badge on the options-menu row, cached in init as newMoreOptionsBadge.
     */
    var showHideOptionsMenuBadgeEnabled = false
        set(value) {
            if (field == value) return
            field = value
            findViewById<AppCompatTextView>(R.id.textMenuOptionsBadge).visibility = if (field) VISIBLE else GONE
        }

    var showHideOptionsMenuEnabled = false
        set(value) {
            if (field == value) return
            field = value
            updateLayoutSizes()
        }

    var socialPostEnabled = false
        set(value) {
            if (field == value) return
            field = value
            updateLayoutSizes()
        }

    var socialPostNewBadgeEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            findViewById<AppCompatTextView>(R.id.textNewBadge).visibility = if (field) VISIBLE else GONE
        }

    var startAudiobookEnabled: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            updateLayoutSizes()
        }

    /**
     * Plain flag: while true the audio row ignores taps, and updateStartAudioText dims the row,
     * greys its text and hides its badge the next time it runs.
     */
    var startAudioHereGreyOut = false

    /**
     * The show… flags below are plain fields that updateVisibility combines with the matching
     * enable flag, so a row appears only when both are true and only after updateVisibility runs;
     * showSearch=true with searchEnabled=false keeps the search row gone.
     */
    var showAudioOption = false

    var showCopyOption = false

    var showDictionary = false

    var showFlashCard = false

    var showHideOption = false

    var showSearch = false

    var showSocialPost = false

    /**
     * When true, updateLayoutSizes and onScrollChange take the same path as portrait: arrows
     * hidden and, in updateLayoutSizes, both heights set to 0.
     */
    var tablet = false

    /**
     * The setter only stores the list; nothing is restyled until applyTheme, which also assigns
     * it. Each helper takes the first entry whose itemType matches, and treats -1 in textColor,
     * icon, iconTintColor, infoIcon or infoIconTintColor, and null in name or fontFamily, as a
     * request for the theme default.
     */
    var contentSelectorScreenInfoList: ContentSelectorScreenInfoList? = null
        set(value) {
            if (field == value) return
            field = value
        }

    /**
     * Called only through invokeDismissAction; nothing inside the view calls that method.
     */
    var dismissActionListener: (() -> Unit)? = null

    /**
     * Read at call time by newBadgeTheme, themeStyle and themeTextColor; assigning it directly
     * restyles nothing, which is why applyTheme sets it before running the helpers.
     */
    var theme: ThemeMode = ThemeMode.LIGHT_MODE

    /**
     * The highlighter and note show flags default to true, unlike the other show flags, and still
     * need highlightEnabled and noteEnabled in updateVisibility.
     */
    var showHighlight = true
    var showNote = true

    /**
     * Receives EDIT when noteCreated is true at tap time and CREATE otherwise.
     */
    var noteModeListener: ((EntryAction) -> Unit)? = null

    var newNoteAction: (() -> Unit)? = null

    init {
        // Inflation must come first, because every findViewById below depends on the inflated
        // children. Property initializers above assign backing fields directly, so none of the
        // custom setters that touch views can run before this point.
        LayoutInflater.from(context).inflate(R.layout.view_content_selector, this)

        noteImage = findViewById(R.id.imageNote)
        noteText = findViewById(R.id.textNote)
        newPostText = findViewById(R.id.textNewPost)
        contentScroll = findViewById(R.id.contentScroll)
        // Scroll callbacks go to onScrollChange, which keeps the arrows in step with the scroll
        // position.
        contentScroll.setOnScrollChangeListener(this)
        upArrow = findViewById(R.id.uparrow)
        // Up tap starts a smooth scroll on contentScroll with visibleItemCount as a divisor;
        // updateLayoutSizes and onScrollChange set the arrows visible in the landscape-phone
        // branch when visibleItemCount is above four.
        upArrow.setOnClickListener { v ->
            contentScroll.smoothScrollTo(contentScroll.height / visibleItemCount, upArrow.scrollY)
        }
        downArrow = findViewById(R.id.downarrow)
        // Down tap scrolls by a step built like the panel height in updateLayoutSizes, without its
        // 2-to-4 case: 24dp in pixels times twice a per-count factor. At density 2 (48px), 7 items
        // give round(3.5)=4, so 4*2*48=384px; 9 items give 9/2=4 by integer division, and 10 give
        // round(4.0)=4, also 384px.
        downArrow.setOnClickListener{ v ->
            val scrollView = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, downArrow.resources.displayMetrics)
            val depth = (when(visibleItemCount) {
                9 -> visibleItemCount / 2
                10 -> (visibleItemCount / 2.5).roundToInt()
                else -> (visibleItemCount.toFloat() / 2.0f).roundToInt()
            } * 2) * scrollView.toInt()
            contentScroll.smoothScrollBy(downArrow.scrollX, depth)
        }
        newBadgeText = findViewById(R.id.textNewBadge)
        // Badge visibilities start from the current flag values, which are all the false defaults
        // during construction, so every badge begins GONE.
        newBadgeText.visibility = if(socialPostNewBadgeEnabled) VISIBLE else GONE
        newNoteBadge = findViewById(R.id.textNewNoteBadge)
        newNoteBadge.visibility = if (newNoteBadgeEnabled) View.VISIBLE else View.GONE
        newFlashcardBadge = findViewById(R.id.textNewFlashcardBadge)
        newFlashcardBadge.visibility = if (newFlashcardBadgeEnabled) View.VISIBLE else View.GONE
        newSearchBadge = findViewById(R.id.textNewsearchBadge)
        newSearchBadge.visibility = if (newSearchBadgeEnabled) View.VISIBLE else View.GONE
        newDeleteBadge = findViewById(R.id.textNewDeleteBadge)
        newDeleteBadge.visibility = if (newDeleteBadgeEnabled) View.VISIBLE else View.GONE
        newDictionaryBadge = findViewById(R.id.textNewDictionaryBadge)
        newDictionaryBadge.visibility = if (newDictionaryBadgeEnabled) View.VISIBLE else View.GONE
        newMoreOptionsBadge = findViewById(R.id.textMenuOptionsBadge)
        newMoreOptionsBadge.visibility = if (showHideOptionsMenuBadgeEnabled) View.VISIBLE else View.GONE
        newStartAudioBadge = findViewById(R.id.textNewAudioBadge)
        newStartAudioBadge.visibility = if (newStartAudiobookBadgeEnabled) View.VISIBLE else View.GONE
        newCopyBadge = findViewById(R.id.textNewCopyBadge)
        newCopyBadge.visibility = if (newCopyBadgeEnabled) View.VISIBLE else View.GONE
        newPostImage = findViewById(R.id.imageNewPost)
        flashcardText = findViewById(R.id.textFlashcard)
        flashcardImage = findViewById(R.id.imageFlashcard)
        deleteText = findViewById(R.id.textDelete)
        deleteLayout = findViewById(R.id.layoutDelete)
        deleteImage = findViewById(R.id.imageDelete)
        contentSelector = findViewById(R.id.contentSelector)
        contentSelectorMainLayout = findViewById(R.id.contentSelectorMain)
        searchText = findViewById(R.id.textSearch)
        searchImage = findViewById(R.id.imageSearch)
        dictionaryText = findViewById(R.id.textDictionary)
        dictionaryImage = findViewById(R.id.imageDictionary)
        menuOptionsText = findViewById(R.id.textMenuOptions)
        menuOptionsImage = findViewById(R.id.imageMenuOptions)
        audioText = findViewById(R.id.textAudio)
        copyText = findViewById(R.id.textCopy)
        audioImage = findViewById(R.id.imageAudio)
        copyImage = findViewById(R.id.imageCopy)
        noteDivider = findViewById(R.id.dividerNote)
        newPostDivider = findViewById(R.id.dividerNewPost)
        flashcardDivider = findViewById(R.id.dividerFlashcard)
        searchDivider = findViewById(R.id.dividerSearch)
        deleteDivider = findViewById(R.id.dividerDelete)
        dictionaryDivider = findViewById(R.id.dividerDictionary)
        menuOptionsDivider = findViewById(R.id.dividerMenuOptions)
        startAudioDivider = findViewById(R.id.dividerAudio)
        copyDivider = findViewById(R.id.dividerCopy)
        imageNoteMaxLimitInfo = findViewById(R.id.imageNoteMaxLimitInfo)
        imageFlashcardMaxLimitInfo = findViewById(R.id.imageFlashcardMaxLimitInfo)

        highlighterView = findViewById(R.id.highlighter_view)
        // highlightEnabled defaults to true, so the strip starts visible; updateVisibility later
        // also requires showHighlight.
        highlighterView.visibility = if (highlightEnabled) View.VISIBLE else View.GONE
        setNoteTextImageMode(highlighted && !noteCreated)
        // Register selection listener for highlighter view
        highlighterView.setOnHighlightColorChangedListener { color ->

            // Notify listener with selected color
            colorSelectedListener?.invoke(color)

            // Show delete option while a highlight color is checked
            deleteLayout.visibility =  if (highlighterView.highlightChecked) VISIBLE else GONE
            // Recount after changing deleteLayout, so that the landscape scroller height matches
            // the rows that are now visible.
            updateLayoutSizes()
        }

        // Register max-limit click listener for highlighter view
        highlighterView.setOnMaxLimitClickListener { view,x,screenx,toolTipMessage ->
            // Forward tooltip message to listener if available
            toolTipListener?.invoke(view,x,screenx,toolTipMessage)
        }
        // Note taps report EDIT or CREATE from noteCreated at tap time; while noteLimitReached
        // holds, updateNoteEnabled disables the row.
        noteLayout = findViewById(R.id.layoutNote)
        noteLayout.visibility = if (noteEnabled) View.VISIBLE else View.GONE
        setNoteTextImageMode(highlighted && noteCreated)
        noteLayout.setOnClickListener {
            val mode = if (noteCreated) EntryAction.EDIT else EntryAction.CREATE
            noteModeListener?.invoke(mode)
        }
        newPostLayout = findViewById(R.id.layoutNewPost)
        newPostLayout.visibility = if (socialPostEnabled) View.VISIBLE else View.GONE
        newPostLayout.setOnClickListener {
            newPostListener?.invoke()
        }
        // These row-level accessibility labels are formatted once at construction from the default
        // row names and the button word. The restyling helpers set separate descriptions on the
        // inner text views instead, using configured names when present, so these stay as built
        // here.
        newPostLayout.contentDescription =
                "${
                    resources.getString(
                            R.string.a11y_content_selector_affiliate_message,
                            newPostLayout.resources.getString(R.string.content_selector_text_post_a_question),
                            newPostLayout.resources.getString(R.string.ally_content_selector_button)
                    )
                }"
        // Flashcard taps report EntryMode.EDIT or CREATE from flashcardCreated, whereas note taps
        // use EntryAction.
        flashcardLayout = findViewById(R.id.layoutFlashcard)
        flashcardLayout.visibility = if (flashcardEnabled) View.VISIBLE else View.GONE
        setFlashCardTextImageMode(highlighted && flashcardCreated)
        flashcardLayout.setOnClickListener {
            val mode = if (flashcardCreated) EntryMode.EDIT else EntryMode.CREATE
            flashcardModeListener?.invoke(mode)
        }
        searchLayout = findViewById(R.id.layoutSearch)
        searchLayout.visibility = if (searchEnabled) View.VISIBLE else View.GONE
        searchLayout.setOnClickListener {
            searchListener?.invoke()
        }
        searchLayout.contentDescription =
                "${
                    resources.getString(
                            R.string.a11y_content_selector_affiliate_message,
                            searchLayout.resources.getString(R.string.content_selector_text_search),
                            searchLayout.resources.getString(R.string.ally_content_selector_button)
                    )
                }"
        dictionaryLayout = findViewById(R.id.layoutDictionary)
        dictionaryLayout.visibility = if (dictionaryEnabled) View.VISIBLE else View.GONE
        dictionaryLayout.setOnClickListener {
            dictionaryListener?.invoke()
        }
        dictionaryLayout.contentDescription =
                "${
                    resources.getString(
                            R.string.a11y_content_selector_affiliate_message,
                            dictionaryLayout.resources.getString(R.string.content_selector_text_dictionary),
                            dictionaryLayout.resources.getString(R.string.ally_content_selector_button)
                    )
                }"
        // All three inputs are false during construction, so the delete row starts GONE.
        deleteLayout.visibility = if (removeEnabled || highlighted || noteCreated) View.VISIBLE else View.GONE
        setDeleteTextImageMode(highlighted && noteCreated)
        // Delete taps are not gated by any grey-out flag.
        deleteLayout.setOnClickListener {
            deleteListener?.invoke()
        }
        menuOptionsLayout = findViewById(R.id.layoutMenuOptions)
        menuOptionsLayout.visibility = if (showHideOptionsMenuEnabled) View.VISIBLE else View.GONE
        menuOptionsLayout.setOnClickListener {
            menuOptionsListener?.invoke()
        }
        menuOptionsLayout.contentDescription =
                "${
                    resources.getString(
                            R.string.a11y_content_selector_affiliate_message,
                            menuOptionsLayout.resources.getString(R.string.content_selector_text_customize),
                            menuOptionsLayout.resources.getString(R.string.ally_content_selector_button)
                    )
                }"
        // Audio taps are swallowed while startAudioHereGreyOut is true, matching the dimmed
        // styling from updateStartAudioText.
        audioLayout = findViewById(R.id.layoutAudio)
        audioLayout.visibility = if (startAudiobookEnabled) View.VISIBLE else View.GONE
        audioLayout.setOnClickListener {
            if (!startAudioHereGreyOut) {
                startAudioListener?.invoke()
            }
        }
        audioLayout.contentDescription =
                "${
                    resources.getString(
                            R.string.a11y_content_selector_affiliate_message,
                            audioLayout.resources.getString(R.string.content_selector_text_start_audiobook),
                            audioLayout.resources.getString(R.string.ally_content_selector_button)
                    )
                }"
        copyLayout = findViewById(R.id.layoutCopy)
        copyLayout.visibility = if (copyEnabled) View.VISIBLE else View.GONE
        // Unless copyGreyedOut is set, a copy tap first announces the
        // a11y_content_selector_copy_clipboard string to accessibility services and then calls
        // copyListener.
        copyLayout.setOnClickListener {
            if (!copyGreyedOut) {
                val a11yStringAnnounce =
                        copyLayout.resources.getString(R.string.a11y_content_selector_copy_clipboard)
                announceText(context, a11yStringAnnounce)
                copyListener?.invoke()
            }
        }
        copyLayout.contentDescription =
                "${
                    resources.getString(
                            R.string.a11y_content_selector_affiliate_message,
                            copyLayout.resources.getString(R.string.content_selector_text_copy),
                            copyLayout.resources.getString(R.string.ally_content_selector_button)
                    )
                }"

        // Both info icons route to onClick, which tells them apart by id.
        findViewById<AppCompatImageView>(R.id.imageNoteMaxLimitInfo).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.imageFlashcardMaxLimitInfo).setOnClickListener(this)
    }

    /**
     * Style for the default badge drawable; any ThemeMode other than light or dark gets the sepia
     * style.
     */
    private val newBadgeTheme: Int
        get() = when (theme) {
            ThemeMode.LIGHT_MODE -> R.style.IconNewBadgeThemeLight
            ThemeMode.DARK_MODE -> R.style.IconNewBadgeThemeDark
            else -> R.style.IconNewBadgeThemeSepia
        }

    /**
     * Style for the default row icons and the arrows, with the same three-way choice.
     */
    private val themeStyle: Int
        get() = when (theme) {
            ThemeMode.LIGHT_MODE -> R.style.IconHighlightedTheme
            ThemeMode.DARK_MODE -> R.style.IconHighlightedThemeDark
            else -> R.style.IconHighlightedThemeSephai
        }

    /**
     * Default label colour for a row whose configured entry has no colour; getColor without a
     * theme returns the plain resource value.
     */
    private val themeTextColor: Int
        get() = when (theme) {
            ThemeMode.LIGHT_MODE -> resources.getColor(R.color.content_selector_text_color)
            ThemeMode.DARK_MODE -> resources.getColor(R.color.content_selector_text_color_dark)
            else -> resources.getColor(R.color.content_selector_text_color_sephia)
        }

    /**
     * Wrapping the context in styleId makes theme attributes referenced inside the drawable
     * resolve against that style, so one drawable resource comes out in light, dark or sepia
     * colours.
     */
    private fun setBadgeBackground(view: TextView, resId: Int, styleId: Int) {
        val contextWrapper = ContextThemeWrapper(context, styleId)
        view.background = ResourcesCompat.getDrawable(resources, resId, contextWrapper.theme)
    }

    /**
     * Image-view counterpart of setBadgeBackground, used for row icons and arrows.
     */
    private fun setIconImage(view: ImageView, resId: Int, styleId: Int) {
        val contextWrapper = ContextThemeWrapper(context, styleId)
        view.setImageDrawable(ResourcesCompat.getDrawable(resources, resId, contextWrapper.theme))
    }

    /**
     * Listeners are declared after init, so their null initializers run after the init block. The
     * click lambdas in init read them at tap time, so the host must assign them after
     * construction; a value assigned inside init would be reset to null here.
     */
    var newPostListener: (() -> Unit)? = null

    var flashcardModeListener: ((EntryMode) -> Unit)? = null

    var searchListener: (() -> Unit)? = null

    var dictionaryListener: (() -> Unit)? = null

    var deleteListener: (() -> Unit)? = null

    var menuOptionsListener: (() -> Unit)? = null

    var startAudioListener: (() -> Unit)? = null

    var copyListener: (() -> Unit)? = null

    /**
     * Receives the tapped view, the row width, the row's screen X and the message; it is called
     * from onClick and also forwarded from the highlighter's max-limit listener.
     */
    var toolTipListener: ((View?, Int, Int, String) -> Unit)? = null

    /**
     * Called with each colour the highlighter reports, before the delete row is updated.
     */
    var colorSelectedListener: ((HighlightColor) -> Unit)? = null

    fun invokeDismissAction() {
        dismissActionListener?.invoke()
    }

    /**
     * Restyles all nine dividers. Tints are cleared first so that a previous custom colour never
     * lingers, then either the configured dividerColor is tinted on or the default divider
     * drawable is set back. A null or -1 dividerColor counts as having no custom colour.
     */
    private fun updateDividers() {
        val dividerList = listOf<View>(noteDivider,
                newPostDivider,
                flashcardDivider,
                searchDivider,
                deleteDivider,
                dictionaryDivider,
                menuOptionsDivider,
                startAudioDivider,
                copyDivider)
        val color = contentSelectorScreenInfoList?.dividerColor
        val hasCustomColor = color != null && color != -1
        val targetColor = color ?: 0xFFFFFFFF.toInt()
        dividerList.forEach { v ->
            clearTint(v.background)
        }
        if (hasCustomColor) {
            dividerList.forEach {v ->
                applyTint(v.background, targetColor)
            }
        } else {
            dividerList.forEach { d -> d.setBackgroundResource(R.drawable.bg_content_selector_divider) }
        }
    }

    /**
     * Badge helpers share one recipe: the first matching entry supplies text, colour, font and
     * background, each falling back on null or -1 to the new-badge string, the dark text colour,
     * the default typeface and the themed badge drawable. The tint comes last, after the
     * background is chosen, so it lands on the drawable actually shown; a tint applied earlier
     * would be lost when setBackgroundResource swaps the drawable.
     */
    private fun updateMenuOptionsBadge() {
        val badge = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.SHOW_HIDE_MENU_OPTIONS_BADGE }
        val textColor = badge?.textColor ?: -1
        // Default badge text uses the dark text colour in every theme, unlike row labels, which
        // follow themeTextColor.
        val finalTextColor = if (textColor != -1) textColor else resources.getColor(R.color.content_selector_text_color_dark)
        val font = badge?.fontFamily ?: Typeface.DEFAULT
        val text = badge?.name ?: resources.getString(R.string.content_selector_text_new_badge)
        newMoreOptionsBadge.text = text
        newMoreOptionsBadge.typeface = font
        newMoreOptionsBadge.setTextColor(finalTextColor)
        newMoreOptionsBadge.contentDescription =
                "${newMoreOptionsBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)}"
        if (badge != null && badge.icon != -1) newMoreOptionsBadge.setBackgroundResource(badge.icon)
        else {
            clearTint(newMoreOptionsBadge.background)
            setBadgeBackground(newMoreOptionsBadge, R.drawable.ic_content_selector_new_badge, newBadgeTheme)
        }

        if (badge != null && badge.iconTintColor != -1) applyTint(newMoreOptionsBadge.background, badge.iconTintColor)
    }

    /**
     * Row-label helpers follow the same fallback rules, but take their default colour from
     * themeTextColor and set the icon on the image view. The description repeats the chosen text
     * with the button word, so a configured name is also what screen readers hear.
     */
    private fun updateMenuOptionsText() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.SHOW_HIDE_MENU_OPTIONS }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else themeTextColor
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: resources.getString(R.string.content_selector_text_customize)
        val contentDescription =
                resources.getString(
                        R.string.a11y_content_selector_affiliate_message,
                        text,
                        resources.getString(R.string.ally_content_selector_button))
        menuOptionsText.text = text
        menuOptionsText.typeface = fontFamily
        menuOptionsText.setTextColor(finalTextColor)
        menuOptionsText.contentDescription = contentDescription
        if (item != null && item.icon != -1) menuOptionsImage.setImageResource(item.icon)
        else {
            clearTint(menuOptionsImage.drawable)
            setIconImage(menuOptionsImage, R.drawable.ic_content_selector_customize_menu, themeStyle)
        }
        if (item != null && item.iconTintColor != -1) applyTint(menuOptionsImage.drawable, item.iconTintColor)
    }

    /**
     * NEW_COPY_BADGE entry, same recipe as updateMenuOptionsBadge.
     */
    private fun updateCopyBadge() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.NEW_COPY_BADGE }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else resources.getColor(R.color.content_selector_text_color_dark)
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: resources.getString(R.string.content_selector_text_new_badge)
        newCopyBadge.text = text
        newCopyBadge.typeface = fontFamily
        newCopyBadge.setTextColor(finalTextColor)
        newCopyBadge.contentDescription =
                "${newCopyBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)}"
        if (item != null && item.icon != -1) newCopyBadge.setBackgroundResource(item.icon)
        else {
            clearTint(newCopyBadge.background)
            setBadgeBackground(newCopyBadge, R.drawable.ic_content_selector_new_badge, newBadgeTheme)
        }

        if (item != null && item.iconTintColor != -1) applyTint(newCopyBadge.background, item.iconTintColor)
    }

    /**
     * NEWDELETEBADGE entry, same recipe; the badge shows only while newDeleteBadgeEnabled is true.
     */
    private fun updateDeleteBadge() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.NEWDELETEBADGE }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else resources.getColor(R.color.content_selector_text_color_dark)
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: resources.getString(R.string.content_selector_text_new_badge)
        newDeleteBadge.text = text
        newDeleteBadge.typeface = fontFamily
        newDeleteBadge.setTextColor(finalTextColor)
        newDeleteBadge.contentDescription =
                "${newDeleteBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)}"
        if (item != null && item.icon != -1) newDeleteBadge.setBackgroundResource(item.icon)
        else {
            clearTint(newDeleteBadge.background)
            setBadgeBackground(newDeleteBadge, R.drawable.ic_content_selector_new_badge, newBadgeTheme)
        }
        if (item != null && item.iconTintColor != -1) applyTint(newDeleteBadge.background, item.iconTintColor)
    }

    private fun updateDictionaryBadge() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.NEWDICTIONARYBADGE }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else resources.getColor(R.color.content_selector_text_color_dark)
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: resources.getString(R.string.content_selector_text_new_badge)
        newDictionaryBadge.text = text
        newDictionaryBadge.typeface = fontFamily
        newDictionaryBadge.setTextColor(finalTextColor)
        newDictionaryBadge.contentDescription =
                "${newDictionaryBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)}"
        if (item != null && item.icon != -1) newDictionaryBadge.setBackgroundResource(item.icon)
        else {
            clearTint(newDictionaryBadge.background)
            setBadgeBackground(newDictionaryBadge, R.drawable.ic_content_selector_new_badge, newBadgeTheme)
        }

        if (item != null && item.iconTintColor != -1) applyTint(newDictionaryBadge.background, item.iconTintColor)
    }

    /**
     * The NEWFLASHCARDBADGE entry also supplies the info icon and tooltip text for the flashcard
     * limit, in setFlashCardTextImageMode and onClick.
     */
    private fun updateFlashcardBadge() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.NEWFLASHCARDBADGE }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else resources.getColor(R.color.content_selector_text_color_dark)
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: resources.getString(R.string.content_selector_text_new_badge)
        newFlashcardBadge.text = text
        newFlashcardBadge.typeface = fontFamily
        newFlashcardBadge.setTextColor(finalTextColor)
        newFlashcardBadge.contentDescription =
                "${newFlashcardBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)}"
        if (item != null && item.icon != -1) newFlashcardBadge.setBackgroundResource(item.icon)
        else {
            clearTint(newFlashcardBadge.background)
            setBadgeBackground(newFlashcardBadge, R.drawable.ic_content_selector_new_badge, newBadgeTheme)
        }

        if (item != null && item.iconTintColor != -1) applyTint(newFlashcardBadge.background, item.iconTintColor)
    }

    private fun updateNoteBadge() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.NEWNOTEBADGE }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else resources.getColor(R.color.content_selector_text_color_dark)
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: resources.getString(R.string.content_selector_text_new_badge)
        newNoteBadge.text = text
        newNoteBadge.typeface = fontFamily
        newNoteBadge.setTextColor(finalTextColor)
        newNoteBadge.contentDescription =
                "${newNoteBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)}"
        if (item != null && item.icon != -1) newNoteBadge.setBackgroundResource(item.icon)
        else {
            clearTint(newNoteBadge.background)
            setBadgeBackground(newNoteBadge, R.drawable.ic_content_selector_new_badge, newBadgeTheme)
        }

        if (item != null && item.iconTintColor != -1) applyTint(newNoteBadge.background, item.iconTintColor)
    }

    private fun updatePostBadge() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.NEWPOSTBADGE }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else resources.getColor(R.color.content_selector_text_color_dark)
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: resources.getString(R.string.content_selector_text_new_badge)
        newBadgeText.text = text
        newBadgeText.typeface = fontFamily
        newBadgeText.setTextColor(finalTextColor)
        newBadgeText.contentDescription =
                "${newBadgeText.resources.getString(R.string.a11y_content_selector_text_new_badge_label)}"
        if (item != null && item.icon != -1) newBadgeText.setBackgroundResource(item.icon)
        else {
            clearTint(newBadgeText.background)
            setBadgeBackground(newBadgeText, R.drawable.ic_content_selector_new_badge, newBadgeTheme)
        }

        if (item != null && item.iconTintColor != -1) applyTint(newBadgeText.background, item.iconTintColor)
    }

    /**
     * Unlike the note, delete, copy and menu labels, the post, search and dictionary labels get no
     * description here, so their accessible text is the row-level one from init.
     */
    private fun updatePostText() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.POST }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else themeTextColor
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: resources.getString(R.string.content_selector_text_post_a_question)
        newPostText.text = text
        newPostText.typeface = fontFamily
        newPostText.setTextColor(finalTextColor)
        if (item != null && item.icon != -1) newPostImage.setImageResource(item.icon)
        else {
            clearTint(newPostImage.drawable)
            setIconImage(newPostImage, R.drawable.ic_content_selector_new_post, themeStyle)
        }

        if (item != null && item.iconTintColor != -1) applyTint(newPostImage.drawable, item.iconTintColor)
    }

    private fun updateSearchBadge() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.NEWSEARCHBADGE }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else resources.getColor(R.color.content_selector_text_color_dark)
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: resources.getString(R.string.content_selector_text_new_badge)
        newSearchBadge.text = text
        newSearchBadge.typeface = fontFamily
        newSearchBadge.setTextColor(finalTextColor)
        newSearchBadge.contentDescription =
                "${newSearchBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)}"
        if (item != null && item.icon != -1) newSearchBadge.setBackgroundResource(item.icon)
        else {
            clearTint(newSearchBadge.background)
            setBadgeBackground(newSearchBadge, R.drawable.ic_content_selector_new_badge, newBadgeTheme)
        }

        if (item != null && item.iconTintColor != -1) applyTint(newSearchBadge.background, item.iconTintColor)
    }

    private fun updateStartAudioBadge() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.NEW_START_AUDIO_BOOK_BADGE }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else resources.getColor(R.color.content_selector_text_color_dark)
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: resources.getString(R.string.content_selector_text_new_badge)
        newStartAudioBadge.text = text
        newStartAudioBadge.typeface = fontFamily
        newStartAudioBadge.setTextColor(finalTextColor)
        newStartAudioBadge.contentDescription =
                "${newStartAudioBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)}"
        if (item != null && item.icon != -1) newStartAudioBadge.setBackgroundResource(item.icon)
        else {
            clearTint(newStartAudioBadge.background)
            setBadgeBackground(newStartAudioBadge, R.drawable.ic_content_selector_new_badge, newBadgeTheme)
        }

        if (item != null && item.iconTintColor != -1) applyTint(newStartAudioBadge.background, item.iconTintColor)
    }

    private fun updateSearchText() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.SEARCH }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else themeTextColor
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: resources.getString(R.string.content_selector_text_search)
        searchText.text = text
        searchText.typeface = fontFamily
        searchText.setTextColor(finalTextColor)
        if (item != null && item.icon != -1) searchImage.setImageResource(item.icon)
        else {
            clearTint(searchImage.drawable)
            setIconImage(searchImage, R.drawable.ic_content_selector_search, themeStyle)
        }

        if (item != null && item.iconTintColor != -1) applyTint(searchImage.drawable, item.iconTintColor)
    }

    /**
     * When greyed out, the row keeps whatever text it had, is drawn at 60% alpha with darker-grey
     * text, loses its badge and gets the themed default icon, and configured styling is skipped;
     * otherwise full alpha is restored.
     */
    private fun updateStartAudioText() {
        if (!startAudioHereGreyOut) {
            val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                    ?.find { it.itemType == ItemType.START_AUDIO_BOOK }
            val textColor = item?.textColor ?: -1
            val finalTextColor = if (textColor != -1) textColor else themeTextColor
            val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
            val text = item?.name ?: resources.getString(R.string.content_selector_text_start_audiobook)
            audioText.text = text
            audioText.typeface = fontFamily
            audioText.setTextColor(finalTextColor)
            if (item != null && item.icon != -1) audioImage.setImageResource(item.icon)
            else {
                clearTint(audioImage.drawable)
                setIconImage(audioImage, R.drawable.ic_content_selector_start_audio, themeStyle)
            }

            if (item != null && item.iconTintColor != -1) applyTint(audioImage.drawable, item.iconTintColor)
            audioLayout.alpha = 1f
        } else {
            audioLayout.alpha = 0.6f
            audioText.setTextColor(resources.getColor(android.R.color.darker_gray))
            findViewById<AppCompatTextView>(R.id.textNewAudioBadge).visibility = View.GONE
            setIconImage(audioImage, R.drawable.ic_content_selector_start_audio, themeStyle)
        }
    }

    /** Updating dividers visibility */
    private fun updateDividerVisibility(highlightVisibility: Boolean) {
        noteDivider.visibility = VISIBLE
        newPostDivider.visibility = VISIBLE
        flashcardDivider.visibility = VISIBLE
        searchDivider.visibility = VISIBLE
        deleteDivider.visibility = VISIBLE
        dictionaryDivider.visibility = VISIBLE
        menuOptionsDivider.visibility = VISIBLE
        startAudioDivider.visibility = VISIBLE
        copyDivider.visibility = VISIBLE
        // With the highlighter hidden, the divider of the first enabled row in this fixed order is
        // hidden, at most one; noteEnabled=false with socialPostEnabled=true hides newPostDivider.
        // The checks use the enable flags, not the show flags, except for delete, which uses the
        // row's current visibility.
        if (!highlightVisibility) {
            if (noteEnabled) noteDivider.visibility = GONE
            else if (socialPostEnabled) newPostDivider.visibility = GONE
            else if (flashcardEnabled) flashcardDivider.visibility = GONE
            else if (startAudiobookEnabled) startAudioDivider.visibility = GONE
            else if (copyEnabled) copyDivider.visibility = GONE
            else if (searchEnabled) searchDivider.visibility = GONE
            else if (dictionaryEnabled) dictionaryDivider.visibility = GONE
            else if (deleteLayout.visibility == VISIBLE) deleteDivider.visibility = GONE
            else if (showHideOptionsMenuEnabled) menuOptionsDivider.visibility = GONE
        }
    }

    /**
     * Recounts the visible children and, in landscape on phones, sizes the scroller
     * and the content selector from that count; otherwise both heights are reset. */
    private fun updateLayoutSizes() {
        // Reset before counting so that repeated calls do not accumulate.
        visibleItemCount = 0

        // Portrait and tablets get no scroller sizing: arrows hidden and both heights set to 0.
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE || tablet) {
            upArrow.visibility = GONE
            downArrow.visibility = GONE
            contentScroll.layoutParams.height = 0
            contentSelector.layoutParams.height = 0
        } else {
            val layoutChildCount = contentSelector.childCount

            // Counts direct children of contentSelector that are exactly VISIBLE, whatever they
            // are; INVISIBLE children are not counted.
            for (i in 0 until layoutChildCount) {
                val childView = contentSelector.getChildAt(i)
                if (childView.visibility == VISIBLE) {
                    visibleItemCount += 1
                }
            }
            // 24dp converted to pixels for the current density, 48f at density 2; toInt truncates
            // any fraction.
            val scrollView = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics)
            val params = contentScroll.layoutParams
            // Height rule: 2 to 4 items use the count itself, 9 uses 9/2=4, 10 uses round(4.0)=4,
            // and any other count uses count/2 rounded with halves going up, then times 2 and the
            // pixel step. At 48px: 3 items give 3*2*48=288; 7 give 4*2*48=384; 11 give 6*2*48=576;
            // 0 give 0.
            val depth = (when(visibleItemCount) {
                2,3,4 -> visibleItemCount
                9 -> visibleItemCount / 2
                10 -> (visibleItemCount / 2.5).roundToInt()
                else -> (visibleItemCount.toFloat() / 2.0f).roundToInt()
            } * 2 * scrollView.toInt())
            params.height = depth
            val params2 = contentSelector.layoutParams
            params2.height = depth
            // Four or fewer items need no arrows; otherwise, at the top, only the down arrow
            // shows. Scrolled positions are left to onScrollChange.
            if (visibleItemCount <=4) {
                upArrow.visibility = GONE
                downArrow.visibility = GONE
            } else if (contentScroll.scrollY == 0) {
                upArrow.visibility = GONE
                downArrow.visibility = VISIBLE
            }
        }
    }

    /**
     * Runs on every measure. The let block returns noteLimitReached, so the note part depends on
     * that flag alone. For each limit reached, the info icon is themed and shown, and the label's
     * maxWidth becomes the container's last laid-out width minus the icon width and four
     * horizontal margins, each read as 0 without margin params. With a 300px container, a 48px
     * icon and margins 8+8+4+4, the result is 300-48-24=228px.
     */
    private fun updateLimitInfoMaxWidth() {
        if (noteCreated.let { noteLimitReached }) {
            val noteLayout = findViewById<ConstraintLayout>(R.id.layoutNoteInfo)
            val noteImage = findViewById<ImageView>(R.id.imageNoteMaxLimitInfo).apply {
                setInfoIconTheme(this,theme)
                visibility = VISIBLE
            }
            noteText.maxWidth =
                    noteLayout.width - noteImage.width -
                            ((noteText.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) -
                            ((noteText.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0) -
                            ((noteImage.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) -
                            ((noteImage.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
        }
        if (flashcardLimitReached) {
            val flashcardLayout = findViewById<ConstraintLayout>(R.id.layoutFlashcardInfo)
            val flashcardImage = findViewById<ImageView>(R.id.imageFlashcardMaxLimitInfo).apply {
                setInfoIconTheme(this,theme)
                visibility = VISIBLE
            }
            flashcardText.maxWidth =
                    flashcardLayout.width - flashcardImage.width -
                            ((flashcardText.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                                ?: 0) -
                            ((flashcardText.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                                ?: 0) -
                            ((flashcardImage.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin
                                ?: 0) -
                            ((flashcardImage.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin
                                ?: 0)
        }
    }

    /**
     * noteIsPresent picks the delete-highlight-and-note text over the delete-highlight text,
     * unless the DELETE entry has a name, which then wins in both cases; callers pass highlighted
     * && noteCreated.
     */
    private fun setDeleteTextImageMode(noteIsPresent: Boolean) {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.DELETE }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else themeTextColor
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: if (noteIsPresent) context.getString(R.string.content_selector_text_delete_highlight_note) else context.getString(R.string.content_selector_text_delete_highlight)
        val contentDescription =
                resources.getString(
                        R.string.a11y_content_selector_affiliate_message,
                        text,
                        resources.getString(R.string.ally_content_selector_button))
        deleteText.text = text
        deleteText.typeface = fontFamily
        deleteText.setTextColor(finalTextColor)
        deleteText.contentDescription = contentDescription
        if (item != null && item.icon != -1) deleteImage.setImageResource(item.icon)
        else {
            clearTint(deleteImage.drawable)
            setIconImage(deleteImage, R.drawable.ic_content_selector_delete, themeStyle)
        }
        if (item != null && item.iconTintColor != -1) applyTint(deleteImage.drawable, item.iconTintColor)
    }

    /**
     * noteIsPresent picks edit-flashcard over new-flashcard text, but a configured FLASHCARD name
     * replaces both. Under flashcardLimitReached the row is greyed: darker-grey text and icon
     * tint, badge hidden, and the info icon styled from the NEWFLASHCARDBADGE entry's infoIcon and
     * infoIconTintColor when they are not -1; the label text stays as it was.
     */
    private fun setFlashCardTextImageMode(noteIsPresent: Boolean) {
        if (!flashcardLimitReached) {
            val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                    ?.find { it.itemType == ItemType.FLASHCARD }
            val textColor = item?.textColor ?: -1
            val finalTextColor = if (textColor != -1) textColor else themeTextColor
            val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
            val text = item?.name ?: if (noteIsPresent) context.getString(R.string.content_selector_edit_flashcard) else context.getString(R.string.content_selector_text_new_flashcard)
            val contentDescription =
                    resources.getString(
                            R.string.a11y_content_selector_affiliate_message,
                            text,
                            resources.getString(R.string.ally_content_selector_button))
            flashcardText.text = text
            flashcardText.typeface = fontFamily
            flashcardText.setTextColor(finalTextColor)
            flashcardText.contentDescription = contentDescription
            if (item != null && item.icon != -1) flashcardImage.setImageResource(item.icon)
            else {
                clearTint(flashcardImage.drawable)
                setIconImage(flashcardImage, R.drawable.ic_content_selector_new_flashcard_updated, themeStyle)
            }
            if (item != null && item.iconTintColor != -1) applyTint(flashcardImage.drawable, item.iconTintColor)
        } else {
            flashcardText.setTextColor(resources.getColor(android.R.color.darker_gray))
            newFlashcardBadge.visibility = View.GONE
            setIconImage(flashcardImage, R.drawable.ic_content_selector_new_flashcard_updated, themeStyle)
            applyTint(flashcardImage.drawable, resources.getColor(android.R.color.darker_gray))
            val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                    ?.find { it.itemType == ItemType.NEWFLASHCARDBADGE }

            if (item != null && item.infoIcon != -1) imageFlashcardMaxLimitInfo.setImageResource(item.infoIcon)
            if (item != null && item.infoIconTintColor != -1) applyTint(imageFlashcardMaxLimitInfo.drawable, item.infoIconTintColor)
        }
    }

    /**
     * Same shape as the flashcard helper, but the info icon comes from the NOTE entry. A
     * configured NOTE name replaces both the note and edit-note texts, so with a name set the
     * label no longer changes when a note exists.
     */
    private fun setNoteTextImageMode(noteIsPresent: Boolean) {
        if (!noteLimitReached) {
            val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                    ?.find { it.itemType == ItemType.NOTE }
            val textColor = item?.textColor ?: -1
            val finalTextColor = if (textColor != -1) textColor else themeTextColor
            val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
            val text = item?.name ?: if (noteIsPresent) context.getString(R.string.content_selector_text_edit_note) else context.getString(R.string.content_selector_text_note)
            val contentDescription =
                    resources.getString(
                            R.string.a11y_content_selector_affiliate_message,
                            text,
                            resources.getString(R.string.ally_content_selector_button))
            noteText.setTextColor(finalTextColor)
            noteText.typeface = fontFamily
            noteText.text = text
            noteText.contentDescription = contentDescription
            if (item != null && item.icon != -1) noteImage.setImageResource(item.icon)
            else {
                clearTint(noteImage.drawable)
                setIconImage(noteImage, R.drawable.ic_content_selector_new_note_updated, themeStyle)
            }
            if (item != null && item.iconTintColor != -1) applyTint(noteImage.drawable, item.iconTintColor)
        } else {
            noteText.setTextColor(resources.getColor(android.R.color.darker_gray))
            newNoteBadge.visibility = View.GONE
            setIconImage(noteImage, R.drawable.ic_content_selector_new_note_updated, themeStyle)
            applyTint(noteImage.drawable, resources.getColor(android.R.color.darker_gray))
            val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                    ?.find { it.itemType == ItemType.NOTE }
            if (item != null && item.infoIcon != -1) imageNoteMaxLimitInfo.setImageResource(item.infoIcon)
            if (item != null && item.infoIconTintColor != -1) applyTint(imageNoteMaxLimitInfo.drawable, item.infoIconTintColor)
        }
    }

    /**
     * Normal styling comes from the COPY entry; under copyGreyedOut the row gets the same greyed
     * treatment as the limit states: darker-grey text, hidden badge and a grey-tinted default
     * icon.
     */
    private fun updateCopyText() {
        if (!copyGreyedOut) {
            val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                    ?.find { it.itemType == ItemType.COPY }
            val textColor = item?.textColor ?: -1
            val finalTextColor = if (textColor != -1) textColor else themeTextColor
            val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
            val text = item?.name ?: resources.getString(R.string.content_selector_text_copy)
            val contentDescription =
                    resources.getString(
                            R.string.a11y_content_selector_affiliate_message,
                            text,
                            resources.getString(R.string.ally_content_selector_button))
            copyText.text = text
            copyText.typeface = fontFamily
            copyText.setTextColor(finalTextColor)
            copyText.contentDescription = contentDescription
            if (item != null && item.icon != -1) copyImage.setImageResource(item.icon)
            else {
                clearTint(copyImage.drawable)
                setIconImage(copyImage, R.drawable.ic_content_selector_copy, themeStyle)
            }
            if (item != null && item.iconTintColor != -1) applyTint(copyImage.drawable, item.iconTintColor)
        } else {
            copyText.setTextColor(resources.getColor(android.R.color.darker_gray))
            newCopyBadge.visibility = View.GONE
            setIconImage(copyImage, R.drawable.ic_content_selector_copy, themeStyle)
            applyTint(copyImage.drawable, resources.getColor(android.R.color.darker_gray))
        }
    }

    /**
     * Dictionary label from the DICTIONARY entry, with the same fallbacks as the search label.
     */
    private fun updateDictionaryText() {
        val item = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ItemType.DICTIONARY }
        val textColor = item?.textColor ?: -1
        val finalTextColor = if (textColor != -1) textColor else themeTextColor
        val fontFamily = item?.fontFamily ?: Typeface.DEFAULT
        val text = item?.name ?: resources.getString(R.string.content_selector_text_dictionary)
        dictionaryText.text = text
        dictionaryText.typeface = fontFamily
        dictionaryText.setTextColor(finalTextColor)
        if (item != null && item.icon != -1) dictionaryImage.setImageResource(item.icon)
        else {
            clearTint(dictionaryImage.drawable)
            setIconImage(dictionaryImage, R.drawable.ic_content_selector_dictionary, themeStyle)
        }
        if (item != null && item.iconTintColor != -1) applyTint(dictionaryImage.drawable, item.iconTintColor)
    }

    /**
     * Entry point for restyling. The theme and the list are stored first because every helper
     * below reads them. Labels and badges are restyled before updateVisibility, which sets row
     * visibility, dividers and sizes last, and the arrow icons are themed at the end. Passing null
     * styling returns every element to its theme default.
     */
    fun applyTheme(newTheme: ThemeMode, screenInfoList: ContentSelectorScreenInfoList?) {
        theme = newTheme
        contentSelectorScreenInfoList = screenInfoList
        // The highlighter strip receives the same theme and styling list.
        highlighterView.applyTheme(theme, screenInfoList)
        updateContentBackground()
        setNoteTextImageMode(highlighted && noteCreated)
        updatePostText()
        updatePostBadge()
        updateNoteBadge()
        updateFlashcardBadge()
        updateSearchBadge()
        updateDictionaryBadge()
        updateDeleteBadge()
        updateStartAudioBadge()
        updateCopyBadge()
        setFlashCardTextImageMode(highlighted && flashcardCreated)
        updateSearchText()
        updateDictionaryText()
        setDeleteTextImageMode(highlighted && noteCreated)
        updateMenuOptionsText()
        updateMenuOptionsBadge()
        updateStartAudioText()
        updateCopyText()
        updateDividers()
        updateVisibility()

        // Arrow icons always use the themed defaults; no configured entry styles them.
        setIconImage(upArrow, R.drawable.ic_content_selector_up_arrow, themeStyle)
        setIconImage(downArrow, R.drawable.ic_content_selector_down_arrow, themeStyle)
    }

    /**
     * A configured backgroundColor other than -1 tints the existing background; otherwise the
     * theme's background resource, looked up by theme.value, replaces it.
     */
    private fun updateContentBackground() {
        // Getting background colour
        val backgroundColor = contentSelectorScreenInfoList?.backgroundColor
        // if background colour is present, colour will changes to specified colour
        if (backgroundColor != null && backgroundColor != -1) {
            applyTint(contentSelectorMainLayout.background, backgroundColor)
        } else {
            // if background colour is not present it will apply theme according to theme mode
            contentSelectorMainLayout.setBackgroundResource(
                    ThemeResources.backgroundRes(theme.value))
        }
    }

    /**
     * Each row is shown only when its show flag and its enable flag are both true; the delete row
     * is not touched here. Dividers then use the highlighter's new visibility, and sizes are
     * recounted last because the count depends on the visibilities just set.
     */
    fun updateVisibility() {
        highlighterView.visibility = if (showHighlight && highlightEnabled) View.VISIBLE else View.GONE
        noteLayout.visibility = if (showNote && noteEnabled) View.VISIBLE else View.GONE
        newPostLayout.visibility = if (showSocialPost && socialPostEnabled) View.VISIBLE else View.GONE
        flashcardLayout.visibility = if (showFlashCard && flashcardEnabled) View.VISIBLE else View.GONE
        searchLayout.visibility = if (showSearch && searchEnabled) View.VISIBLE else View.GONE
        audioLayout.visibility = if (showAudioOption && startAudiobookEnabled) View.VISIBLE else View.GONE
        copyLayout.visibility = if (showCopyOption && copyEnabled) View.VISIBLE else View.GONE
        dictionaryLayout.visibility = if (showDictionary && dictionaryEnabled) View.VISIBLE else View.GONE
        menuOptionsLayout.visibility = if (showHideOption && showHideOptionsMenuEnabled) View.VISIBLE else View.GONE
        updateDividerVisibility(highlighterView.visibility == View.VISIBLE)
        updateLayoutSizes()
    }

    /**
     * A disabled View does not deliver taps to its click listener, so noteModeListener is not
     * called while the note limit holds.
     */
    private fun updateNoteEnabled() {
        noteLayout.isEnabled = !noteLimitReached
    }

    /**
     * Likewise keeps flashcardModeListener from firing while the flashcard limit holds.
     */
    private fun updateFlashcardEnabled() {
        flashcardLayout.isEnabled = !flashcardLimitReached
    }

    /**
     * Limit-info taps each ask toolTipListener for a message anchored by the row's width and
     * screen X. The configured infoMessage is used only when the matching limit flag is set and
     * the message is non-null; otherwise a built-in max-limit string is used. The flashcard
     * message comes from the NEWFLASHCARDBADGE entry and the note message from the NOTE entry.
     */
    override fun onClick(v: View?) {
        val info = contentSelectorScreenInfoList?.contentScreenItemInfoList?.find { it.itemType == ItemType.NEWFLASHCARDBADGE }
        val note = contentSelectorScreenInfoList?.contentScreenItemInfoList?.find { it.itemType == ItemType.NOTE }
        when (v?.id) {
            R.id.imageNoteMaxLimitInfo -> {
                if (noteLimitReached && note?.infoMessage != null) {
                    toolTipListener?.invoke(v, noteLayout.width, noteLayout.getScreenX(),note?.infoMessage.toString())
                } else {
                    toolTipListener?.invoke(v, noteLayout.width, noteLayout.getScreenX(),resources.getString(R.string.content_selector_text_highlight_max_limit))
                }
            }
            R.id.imageFlashcardMaxLimitInfo -> {
                if (flashcardLimitReached && info?.infoMessage != null) {
                    toolTipListener?.invoke(v, flashcardLayout.width, flashcardLayout.getScreenX(),info.infoMessage.toString())
                } else {
                    toolTipListener?.invoke(v, flashcardLayout.width, flashcardLayout.getScreenX(), resources.getString(R.string.content_selector_text_flashcard_max_limit))
                }
            }
        }
    }

    /**
     * Child measurement must finish first; then the label widths are capped so that the info icons
     * fit.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateLimitInfoMaxWidth()
    }

    /**
     * Arrows appear only in landscape on phones with more than four visible items. Beyond that
     * they follow the remaining scroll room: no room below shows only up, no room above shows only
     * down, and room both ways shows both.
     */
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE || tablet) {
            upArrow.visibility = GONE
            downArrow.visibility = GONE
        } else {
            if (visibleItemCount <=4) {
                upArrow.visibility = GONE
                downArrow.visibility = GONE
            } else {
                if (scrollY == 0) {
                    upArrow.visibility = GONE
                    downArrow.visibility = VISIBLE
                }

                // Show each arrow only while the scroller can still move in its direction
                if (!v.canScrollVertically(1)) {
                    upArrow.visibility = VISIBLE
                    downArrow.visibility = GONE
                } else if (!v.canScrollVertically(-1)) {
                    upArrow.visibility = GONE
                    downArrow.visibility = VISIBLE
                } else {
                    upArrow.visibility = VISIBLE
                    downArrow.visibility = VISIBLE
                }
            }
        }
    }

}
