/*
 * Builds a floating text-selection menu and shows it at once. Callers fill a Builder, and build()
 * passes it to the constructor. init copies every option into private fields, and then
 * createPopupWindow builds the ContentSelectorView from them and shows it at positionX, positionY.
 * User actions on the view come back through listeners that call the builder's optional callbacks
 * and usually close the popup. Every close runs the window's dismiss listener, which hands control
 * back to the view's dismiss action. After construction, setItemsEnabled changes which items are
 * enabled on the live view.
 */
package app.contentselector

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.PopupWindow
import com.dratetia.contentselector.R
import `as`.ContentSelectorScreenInfoList
import `as`.EntryAction
import `as`.HighlightColor
import theme.ThemeMode
import app.viewutil.getCenteredLeft
import app.viewutil.getScreenLocation
import contentselector.view.ContentSelectorView
import widget.ToolTipUtils
import widget.ToolTipView

/**
 * Constructing an instance has a visible side effect: the popup is on screen as soon as the
 * constructor returns, so create one only at the moment it should appear.
 */
class ContentSelectorPopup(builder: Builder) {

    /**
     * Assigned once, as the last step of init; every method that reads it runs only after that.
     */
    private var popupWindow: PopupWindow
    /**
     * lateinit because createPopupWindow fills it during init; setItemsEnabled and onPopupDismiss
     * read it and can count on it being set once construction has finished.
     */
    private lateinit var contentSelectorView: ContentSelectorView
    private val context: Context
    private val positionX: Int
    private val positionY: Int
    /**
     * The show* flags and the *Enabled flags are two separate sets, and both are copied to the
     * view unchanged; these initial values are overwritten in init by the builder's values.
     */
    private var showHighlight: Boolean = true
    private var showNote: Boolean = true
    private var showSocialPost: Boolean = true
    private var showFlashCard: Boolean = true
    private var showSearch: Boolean = true
    private var showDictionary: Boolean = true
    private var showHideOption: Boolean = true
    private var showAudioOption: Boolean = true
    private var showCopyOption: Boolean = true
    private var highlightEnabled: Boolean = true
    private var noteEnabled: Boolean = true
    /**
     * Flags without an initializer get their only value in init, which Kotlin requires before the
     * constructor ends.
     */
    private var socialPostNewBadgeEnabled: Boolean
    private var newNoteBadgeEnabled: Boolean
    private var newFlashcardBadgeEnabled: Boolean
    private var newSearchBadgeEnabled: Boolean
    private var newDeleteBadgeEnabled: Boolean
    private var newDictionaryBadgeEnabled: Boolean
    private var newStartAudiobookBadgeEnabled: Boolean
    private var newCopyBadgeEnabled: Boolean
    private var newShowHideOptionsMenuBadgeEnabled: Boolean
    private var socialPostEnabled: Boolean
    private var flashcardEnabled: Boolean
    private var searchEnabled: Boolean = true
    private var dictionaryEnabled: Boolean
    private var removeEnabled: Boolean
    private var showHideOptionsMenuEnabled: Boolean
    private var startAudiobookEnabled: Boolean
    private var copyEnabled: Boolean
    private var copyGreyedOut: Boolean
    private var startAudioHereGreyOut: Boolean
    private var highlighted: Boolean
    private var noteCreated: Boolean
    private var highlightColor: HighlightColor = HighlightColor.NOCOLOR
    private var flashcardCreated: Boolean
    private var focusable: Boolean
    private var theme: ThemeMode = ThemeMode.LIGHT_MODE
    private var tablet: Boolean
    private var highlightLimitReached: Boolean
    private var noteLimitReached: Boolean
    private var flashcardLimitReached: Boolean
    /**
     * Callbacks are nullable and always called through ?.invoke, so one the caller leaves unset
     * makes its action only dismiss the popup, or do nothing at all.
     */
    private var onHighlightColorChanged: ((HighlightColor) -> Unit)?
    private var onModeChanged: ((EntryAction) -> Unit)?
    private var onNoteClicked: (() -> Unit)?
    private var onSocialPostClicked: (() -> Unit)?
    private var onSearchClicked: (() -> Unit)?
    private var onCopyClicked: (() -> Unit)?
    private var onDictionaryClicked: (() -> Unit)?
    private var onDeleteClicked: (() -> Unit)?
    private var onShareClicked: (() -> Unit)?
    private var onHighlightClicked: (() -> Unit)?
    private var onStartAudiobookClicked: (() -> Unit)?
    val contentStyle: ContentSelectorScreenInfoList?

    init {
        // The builder is read only here; values and callback references are copied, so changing
        // the Builder object afterwards does not reach this popup.
        context = builder.context
        positionX = builder.positionX
        positionY = builder.positionY
        showHighlight = builder.showHighlight
        showNote = builder.showNote
        showSocialPost = builder.showSocialPost
        showFlashCard = builder.showFlashCard
        showSearch = builder.showSearch
        showDictionary = builder.showDictionary
        showHideOption = builder.showHideOption
        showAudioOption = builder.showAudioOption
        showCopyOption = builder.showCopyOption
        highlightEnabled = builder.highlightEnabled
        noteEnabled = builder.noteEnabled
        socialPostEnabled = builder.socialPostEnabled
        socialPostNewBadgeEnabled = builder.socialPostNewBadgeEnabled
        newNoteBadgeEnabled = builder.newNoteBadgeEnabled
        newFlashcardBadgeEnabled = builder.newFlashcardBadgeEnabled
        newSearchBadgeEnabled = builder.newSearchBadgeEnabled
        newDeleteBadgeEnabled = builder.newDeleteBadgeEnabled
        newDictionaryBadgeEnabled = builder.newDictionaryBadgeEnabled
        newStartAudiobookBadgeEnabled = builder.newStartAudiobookBadgeEnabled
        newCopyBadgeEnabled = builder.newCopyBadgeEnabled
        newShowHideOptionsMenuBadgeEnabled = builder.showHideOptionsMenuBadgeEnabled
        flashcardEnabled = builder.flashcardEnabled
        searchEnabled = builder.searchEnabled
        dictionaryEnabled = builder.dictionaryEnabled
        removeEnabled = builder.removeEnabled
        showHideOptionsMenuEnabled = builder.showHideOptionsMenuEnabled
        startAudiobookEnabled = builder.startAudiobookEnabled
        copyEnabled = builder.copyEnabled
        copyGreyedOut = builder.copyGreyedOut
        startAudioHereGreyOut = builder.startAudioHereGreyOut
        highlighted = builder.highlighted
        noteCreated = builder.noteCreated
        flashcardCreated = builder.flashcardCreated
        focusable = builder.focusable
        tablet = builder.tablet
        highlightLimitReached = builder.highlightLimitReached
        noteLimitReached = builder.noteLimitReached
        flashcardLimitReached = builder.flashcardLimitReached
        highlightColor = builder.highlightColor
        theme = builder.theme
        onHighlightClicked = builder.onHighlightClicked
        onStartAudiobookClicked = builder.onStartAudiobookClicked
        onHighlightColorChanged = builder.onHighlightColorChanged
        onModeChanged = builder.onModeChanged
        onNoteClicked = builder.onNoteClicked
        onSocialPostClicked = builder.onSocialPostClicked
        onSearchClicked = builder.onSearchClicked
        onCopyClicked = builder.onCopyClicked
        onDictionaryClicked = builder.onDictionaryClicked
        onDeleteClicked = builder.onDeleteClicked
        onShareClicked = builder.onShareClicked
        contentStyle = builder.contentStyle
        // Must run last, because buildContentSelectorView reads the fields above; moved higher, it
        // would hand the view values not yet copied from the builder and null callbacks.
        popupWindow = createPopupWindow()
    }

    /**
     * Creates a fresh view, copies every flag and state value onto it, applies the theme and then
     * wires its listeners; createPopupWindow is its only caller.
     */
    private fun buildContentSelectorView(): ContentSelectorView {
        val selectorView = ContentSelectorView(context)
        selectorView.copyGreyedOut = copyGreyedOut
        selectorView.noteEnabled = noteEnabled
        selectorView.socialPostEnabled = socialPostEnabled
        selectorView.flashcardEnabled = flashcardEnabled
        selectorView.searchEnabled = searchEnabled
        selectorView.dictionaryEnabled = dictionaryEnabled
        selectorView.removeEnabled = removeEnabled
        selectorView.showHideOptionsMenuEnabled = showHideOptionsMenuEnabled
        selectorView.startAudiobookEnabled = startAudiobookEnabled
        selectorView.startAudioHereGreyOut = startAudioHereGreyOut
        selectorView.copyEnabled = copyEnabled
        selectorView.highlightEnabled = highlightEnabled
        selectorView.showNote = showNote
        selectorView.showSocialPost = showSocialPost
        selectorView.showFlashCard = showFlashCard
        selectorView.showSearch = showSearch
        selectorView.showDictionary = showDictionary
        selectorView.showHideOption = showHideOption
        selectorView.showAudioOption = showAudioOption
        selectorView.showCopyOption = showCopyOption
        selectorView.showHighlight = showHighlight
        selectorView.socialPostNewBadgeEnabled = socialPostNewBadgeEnabled
        selectorView.newNoteBadgeEnabled = newNoteBadgeEnabled
        selectorView.newFlashcardBadgeEnabled = newFlashcardBadgeEnabled
        selectorView.newSearchBadgeEnabled = newSearchBadgeEnabled
        selectorView.newDeleteBadgeEnabled = newDeleteBadgeEnabled
        selectorView.newDictionaryBadgeEnabled = newDictionaryBadgeEnabled
        selectorView.showHideOptionsMenuBadgeEnabled = newShowHideOptionsMenuBadgeEnabled
        selectorView.newStartAudiobookBadgeEnabled = newStartAudiobookBadgeEnabled
        selectorView.newCopyBadgeEnabled = newCopyBadgeEnabled
        selectorView.highlighted = highlighted
        selectorView.noteCreated = noteCreated
        selectorView.highlightColor = highlightColor
        selectorView.flashcardCreated = flashcardCreated
        selectorView.theme = theme
        selectorView.tablet = tablet
        selectorView.highlightLimitReached = highlightLimitReached
        selectorView.noteLimitReached = noteLimitReached
        selectorView.flashcardLimitReached = flashcardLimitReached
        // Called after all flags are set and before any listener is wired; contentStyle may be
        // null when the builder left it unset.
        selectorView.applyTheme(selectorView.theme, contentStyle)
        // An empty lambda, so that view action has no effect from this popup.
        selectorView.newNoteAction = {}
        // Colour picks are forwarded without dismissing, so the popup stays open after a colour
        // change.
        selectorView.colorSelectedListener = { color -> onHighlightColorChanged?.invoke(color) }
        // Most listeners call their callback first and then dismiss, so the callback runs while
        // the popup is still showing, and the view's dismiss action follows it.
        selectorView.noteModeListener = { mode -> onModeChanged?.invoke(mode); dismissPopup() }
        selectorView.flashcardModeListener = { onSocialPostClicked?.invoke(); dismissPopup() }
        selectorView.searchListener = { onSearchClicked?.invoke(); dismissPopup() }
        selectorView.dictionaryListener = { onCopyClicked?.invoke(); dismissPopup() }
        selectorView.newPostListener = { onNoteClicked?.invoke(); dismissPopup() }
        // This listener and startAudioListener dismiss first, so the view's dismiss action has
        // already run when the callback is invoked.
        selectorView.deleteListener = { dismissPopup(); onDictionaryClicked?.invoke() }
        // menuOptionsListener and dismissActionListener do not dismiss, so the popup stays open
        // unless the callback closes it.
        selectorView.menuOptionsListener = { onHighlightClicked?.invoke() }
        selectorView.startAudioListener = {
            dismissPopup()
            onDeleteClicked?.invoke()
        }
        selectorView.copyListener = { onShareClicked?.invoke(); dismissPopup() }
        selectorView.dismissActionListener = { onStartAudiobookClicked?.invoke() }
        // A tool tip is shown only when the view passes a non-null view; a null one is ignored.
        selectorView.toolTipListener = { view, x, y, label -> view?.let { showToolTip(it, x, y, label) } }
        return selectorView
    }

    /**
     * Builds the view, stores it in contentSelectorView and returns a window that is already
     * showing, so init receives a live popup.
     */
    private fun createPopupWindow(): PopupWindow {
        contentSelectorView = buildContentSelectorView()
        return PopupWindow(
            contentSelectorView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true,
        ).apply {
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            isTouchable = true
            // With outside touches enabled, a touch beyond the content reaches the interceptor as
            // ACTION_OUTSIDE, which onTouchInterceptor handles.
            isOutsideTouchable = true
            // Overrides the true passed to the constructor; the builder default is false, so the
            // window takes focus only when the caller sets focusable.
            isFocusable = focusable
            // A transparent drawable leaves the view's own drawing as the only visible background.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            animationStyle = R.style.PopupAnimation
            // The interceptor sees each touch before the content view does.
            setTouchInterceptor(::onTouchInterceptor)
            // Runs for every way the window closes, including outside touches and dismissPopup,
            // and forwards to the view's dismiss action.
            setOnDismissListener { onPopupDismiss() }
            // The popup is shown as soon as it is built. With Gravity.NO_GRAVITY, positionX and
            // positionY are offsets from the top-left of the window that the anchor view's
            // token belongs to.
            showAtLocation(
                ToolTipUtils.windowView(context) ?: contentSelectorView,
                Gravity.NO_GRAVITY,
                positionX,
                positionY,
            )
        }
    }

    // A touch outside the popup dismisses the selector and announces it for accessibility.
    private fun onTouchInterceptor(view: View, motionEvent: MotionEvent): Boolean {
        // Only ACTION_OUTSIDE is acted on; touches inside the popup pass through untouched.
        if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
            view.performClick()
            context.announceForAccessibility("PopupWindow dismissed")
            // dismissPopup then fires the dismiss listener, which calls invokeDismissAction.
            dismissPopup()
        }
        // Returning false leaves the event unconsumed, so the window's normal touch handling still
        // runs for every event.
        return false
    }

    /**
     * Places a tool tip under the given view. It uses the view's screen location for a left value
     * from getCenteredLeft and a bottom edge, and passes these to ToolTipUtils with the x and y
     * from the selector view. For example, a view at screen y 400 with height 48 gives a bottom
     * edge of 448.
     */
    private fun showToolTip(view: View, x: Int, y: Int, label: String) {
        val location = view.getScreenLocation()
        val toolTipView = ToolTipView(view.context)
        toolTipView.setLabel(label)
        toolTipView.setTheme(theme)
        ToolTipUtils.show(
            toolTipView,
            x,
            view.getCenteredLeft(location.x),
            y,
            location.y + view.height,
        )
    }

    /**
     * Only a call that finds the window showing dismisses it and so fires the dismiss listener;
     * later calls do nothing here.
     */
    fun dismissPopup() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    /**
     * A member extension, so it can be called only with a ContentSelectorPopup in scope; it sends
     * nothing when accessibility is off.
     */
    fun Context.announceForAccessibility(message: String) {
        val accessibilityManager =
            getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isEnabled) {
            val event = AccessibilityEvent.obtain().apply {
                eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                text.add(message)
            }
            accessibilityManager.sendAccessibilityEvent(event)
        }
    }

    /**
     * Changes only the live view. The popup's own fields keep their builder values and are not
     * read again, because the view is built once in init.
     */
    fun setItemsEnabled(
        highlight: Boolean,
        note: Boolean,
        flashcard: Boolean,
        search: Boolean,
        socialPost: Boolean,
        startAudiobook: Boolean,
        copy: Boolean,
    ) {
        contentSelectorView.apply {
            noteEnabled = note
            socialPostEnabled = socialPost
            flashcardEnabled = flashcard
            searchEnabled = search
            startAudiobookEnabled = startAudiobook
            copyEnabled = copy
            highlightEnabled = highlight
            // Called after all seven flags are set, so the view refreshes once with the new
            // combination.
            updateVisibility()
        }
    }

    /**
     * Runs from the window's dismiss listener, after the window has closed.
     */
    private fun onPopupDismiss() = contentSelectorView.invokeDismissAction()

    /**
     * Holds the defaults; build() hands the whole builder to the constructor, which also shows the
     * popup.
     */
    class Builder(val context: Context) {
        // Offsets are passed unchanged to showAtLocation, so the default 0, 0 puts the popup at
        // the window's top-left corner.
        var positionX: Int = 0
        var positionY: Int = 0
        var highlightEnabled: Boolean = true
        var noteEnabled: Boolean = true
        var socialPostEnabled: Boolean = false
        var socialPostNewBadgeEnabled = false
        // Properties declared val cannot be set from a builder block, so the popup always gets
        // their initial values. These are this one, showDictionary, flashcardCreated,
        // removeEnabled and every badge flag except the social post, start audiobook and copy
        // badges.
        val dictionaryEnabled: Boolean = false
        var flashcardEnabled: Boolean = false
        var searchEnabled: Boolean = true
        var showHighlight: Boolean = true
        var showNote: Boolean = true
        var showSocialPost: Boolean = true
        var showFlashCard: Boolean = true
        var showSearch: Boolean = true
        val showDictionary: Boolean = true
        var showHideOption: Boolean = true
        var showAudioOption: Boolean = true
        var showCopyOption: Boolean = true
        var highlightColor: HighlightColor = HighlightColor.NOCOLOR
        var theme: ThemeMode = ThemeMode.LIGHT_MODE
        var copyEnabled: Boolean = false
        var copyGreyedOut: Boolean = false
        var noteCreated: Boolean = false
        val flashcardCreated: Boolean = false
        var focusable: Boolean = false
        var tablet: Boolean = false
        val removeEnabled = false
        var showHideOptionsMenuEnabled = false
        var startAudiobookEnabled = false
        var startAudioHereGreyOut = false
        var highlightLimitReached: Boolean = false
        var noteLimitReached: Boolean = false
        var flashcardLimitReached: Boolean = false
        var highlighted: Boolean = false
        var contentStyle: ContentSelectorScreenInfoList? = null
        val newNoteBadgeEnabled: Boolean = false
        val newFlashcardBadgeEnabled: Boolean = false
        val newSearchBadgeEnabled = false
        val newDeleteBadgeEnabled = false
        val newDictionaryBadgeEnabled = false
        var newStartAudiobookBadgeEnabled = false
        var newCopyBadgeEnabled = false
        val showHideOptionsMenuBadgeEnabled = false
        var onHighlightColorChanged: ((HighlightColor) -> Unit)? = null
        var onModeChanged: ((EntryAction) -> Unit)? = null
        var onNoteClicked: (() -> Unit)? = null
        var onSocialPostClicked: (() -> Unit)? = null
        var onSearchClicked: (() -> Unit)? = null
        var onCopyClicked: (() -> Unit)? = null
        var onDictionaryClicked: (() -> Unit)? = null
        var onDeleteClicked: (() -> Unit)? = null
        var onShareClicked: (() -> Unit)? = null
        var onHighlightClicked: (() -> Unit)? = null
        var onStartAudiobookClicked: (() -> Unit)? = null
        // Each call shows a new popup, so calling it twice puts two popups on screen.
        fun build(): ContentSelectorPopup = ContentSelectorPopup(this)
    }

    companion object {
        /**
         * An Activity extension inside the companion, so callers need the companion in scope. For
         * example, create { positionX = 120; positionY = 300 } makes the builder, applies the
         * block and shows the popup at those offsets in one call.
         */
        fun Activity.create(block: Builder.() -> Unit): ContentSelectorPopup =
            Builder(this).apply(block).build()
    }
}
