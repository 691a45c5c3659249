/*
 * Holds static helpers for flashcard views. One maps each FlashcardTheme to a CSS asset path read
 * through StylesheetLoader. One sets up a WebView with a transparent background and JavaScript on.
 * One installs a focus listener that swaps a view's background. The helpers keep no state of their
 * own; only the focus listener outlives its call.
 */
package app.flashcard2

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

class FlashcardThemeUtils {

    companion object {

        @JvmStatic
        fun getThemeStylesheet(context: Context, theme: FlashcardTheme): String {
            // This when covers every enum constant with no else, so adding a theme fails to
            // compile until a stylesheet path is added here.
            val path = when (theme) {
                FlashcardTheme.LIGHT -> "mojo_flashcard/flashcard_light_theme.css"
                FlashcardTheme.SEPIA -> "mojo_flashcard/flashcard_sepia_theme.css"
                FlashcardTheme.DARK -> "mojo_flashcard/flashcard_dark_theme.css"
            }
            return StylesheetLoader.read(context, path)
        }

        @JvmStatic
        fun setFocusBackground(context: Context, view: View, @DrawableRes backgroundRes: Int) {
            // This replaces any focus listener already on the view, and the lambda holds the
            // context and view while attached.
            view.setOnFocusChangeListener { focusedView, hasFocus ->
                applyBackgroundOnFocus(context, view, backgroundRes, focusedView, hasFocus)
            }
        }

        @JvmStatic
        fun configureWebView(webView: WebView) {
            webView.setBackgroundColor(Color.TRANSPARENT)
            with(webView.settings) {
                javaScriptEnabled = true
                // With wide viewport off, the layout width follows the view, and overview mode
                // fits the page to that width.
                useWideViewPort = false
                loadWithOverviewMode = true
            }
            webView.isHorizontalScrollBarEnabled = false
            // A fresh default delegate replaces any delegate set earlier on this WebView.
            webView.accessibilityDelegate = View.AccessibilityDelegate()
        }

        // Sets the background only when the view gains focus and the device reports a keyboard.
        private fun applyBackgroundOnFocus(context: Context, view: View, backgroundRes: Int, focused: View, hasFocus: Boolean) {
            // Losing focus does not restore the earlier background, so once applied it stays.
            if (hasFocus && hasSoftKeyboard(context)) {
                view.background = ContextCompat.getDrawable(context, backgroundRes)
            }
        }

        /**
         * This returns true for any keyboard value other than KEYBOARD_NOKEYS, including
         * KEYBOARD_UNDEFINED and hardware types such as KEYBOARD_QWERTY.
         */
        private fun hasSoftKeyboard(context: Context): Boolean =
            context.resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS
    }
}
