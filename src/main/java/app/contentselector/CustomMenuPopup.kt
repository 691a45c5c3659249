/*
 * Builds and immediately shows a popup menu whose enabled flags, visibility flags, theme, screen
 * info and callbacks come from a Builder. During construction, the popup creates a CustomMenuView
 * from those values, wraps it in a transparent PopupWindow and shows it, so building the popup
 * also displays it. Item clicks go to itemClickListener. The view's selection callback passes
 * seven flags to menuCallback and then dismisses the popup. A touch outside asks the view to
 * report its selection before the popup handles the touch.
 */
package app.contentselector

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import com.dratetia.contentselector.R
import `as`.ItemType
import `as`.MenuScreenInfoList
import contentselector.view.CustomMenuView
import theme.ThemeMode
import widget.ToolTipUtils

class CustomMenuPopup(builder: Builder) {
    private val context: Context = builder.context
    val screenInfo: MenuScreenInfoList? = builder.screenInfo

    private var highlightEnabled = builder.highlightEnabled
    private var noteEnabled = builder.noteEnabled
    private var socialPostEnabled = builder.socialPostEnabled
    private var flashcardEnabled = builder.flashcardEnabled
    private var searchEnabled = builder.searchEnabled
    private var startAudiobookEnabled = builder.startAudiobookEnabled
    private var copyEnabled = builder.copyEnabled

    private var showHighlight = builder.showHighlight
    private var showNote = builder.showNote
    private var showFlashCard = builder.showFlashCard
    private var showSearch = builder.showSearch
    private var showSocialPost = builder.showSocialPost
    private var showAudioOption = builder.showAudioOption
    private var showCopyOption = builder.showCopyOption

    private var theme = builder.theme
    private var focusable = builder.focusable

    private var menuCallback = builder.menuCallback
    private var itemClickListener = builder.itemClickListener
    /**
     * This must stay below every flag and theme field, because Kotlin runs property initializers
     * in declaration order and createMenuView reads those fields immediately.
     */
    private var popupWindow: PopupWindow = createPopupWindow()
    /**
     * Assigned inside createPopupWindow, and it has no initializer of its own, so declaring it
     * after popupWindow does not overwrite that value.
     */
    private lateinit var customMenuView: CustomMenuView

    companion object {
        /**
         * An Activity extension inside the companion, so callers need it in scope; the returned
         * popup is already showing.
         */
        fun Activity.create(block: Builder.() -> Unit): CustomMenuPopup {
            val builder = Builder(this)
            builder.block()
            return builder.build()
        }
    }

    private fun createMenuView(): CustomMenuView {
        return CustomMenuView(context).apply {
            setHighlightEnabled(highlightEnabled)
            setNoteEnabled(noteEnabled)
            setSocialPostEnabled(socialPostEnabled)
            setFlashcardEnabled(flashcardEnabled)
            setSearchEnabled(searchEnabled)
            setStartAudiobookEnabled(startAudiobookEnabled)
            setCopyEnabled(copyEnabled)

            setShowHighlight(showHighlight)
            setShowNote(showNote)
            setShowFlashCard(showFlashCard)
            setShowSearch(showSearch)
            setShowSocialPost(showSocialPost)
            setShowAudioOption(showAudioOption)
            setShowCopyOption(showCopyOption)

            setTheme(theme)
            setCustomMenuScreenInfoList(screenInfo)
            applyTheme(getTheme(), screenInfo)

            // Passes the flags in the order highlight, note, social post, flashcard, search, audio
            // and copy, then closes the popup even when menuCallback is null.
            setSelectionCallback { highlight, note, social, flashcard, search, audio, copy ->
                menuCallback?.invoke(highlight, note, social, flashcard, search, audio, copy)
                dismiss()
            }
            setItemClickCallback { type, isSelected ->
                itemClickListener?.invoke(type, isSelected)
            }
        }
    }

    private fun createPopupWindow(): PopupWindow {
        customMenuView = createMenuView()
        // The true passed here for focusable is replaced below by the builder's value, which
        // defaults to false.
        return PopupWindow(customMenuView, WRAP_CONTENT, WRAP_CONTENT, true).apply {
            width = WRAP_CONTENT
            height = WRAP_CONTENT
            isTouchable = true
            isOutsideTouchable = true
            this.isFocusable = this@CustomMenuPopup.focusable
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // for transparent background
            animationStyle = R.style.PopupAnimation
            setTouchInterceptor { view, event -> dismissOnOutsideTouch(view, event) }
            // Anchors to the menu view itself when ToolTipUtils.windowView returns null.
            showAtLocation(ToolTipUtils.windowView(context) ?: customMenuView, Gravity.FILL, 0, 0)
        }
    }
    /**
     * Every event is returned unconsumed, so the popup's own outside-touch dismissal still runs
     * after the report.
     */
    private fun dismissOnOutsideTouch(view: View, event: MotionEvent) : Boolean {
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            customMenuView.reportSelection()
            view.performClick()
        }
        return false // the touch is not consumed and is handled by the popup as usual
    }
    /**
     * The isShowing check makes a second call, such as from the selection callback after an
     * outside touch, do nothing.
     */
    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    /**
     * By default every action is enabled and shown, the theme is light, the popup is not focusable
     * and there are no callbacks.
     */
    class Builder(val context: Context) {
        var screenInfo: MenuScreenInfoList? = null
        var highlightEnabled = true
        var noteEnabled = true
        var socialPostEnabled = true
        var flashcardEnabled = true
        var searchEnabled = true
        var startAudiobookEnabled = true
        var copyEnabled = true

        var showHighlight = true
        var showNote = true
        var showFlashCard = true
        var showSearch = true
        var showSocialPost = true
        var showAudioOption = true
        var showCopyOption = true

        var theme: ThemeMode = ThemeMode.LIGHT_MODE
        var focusable: Boolean = false
        var menuCallback: ((Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit)? =
            null

        var itemClickListener: ((ItemType, Boolean) -> Unit)? = null

        fun build() = CustomMenuPopup(this)
    }
}
