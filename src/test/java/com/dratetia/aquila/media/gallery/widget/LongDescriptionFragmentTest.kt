/*
 * Checks the HTML that LongDescriptionFragment hands its WebView: the description inside a body,
 * with styles taken from a UserPreferenceTheme. The helper attaches the fragment to a fresh
 * activity and returns the data of the last loadDataWithBaseURL call. Each test then searches that
 * data for CSS fragments.
 */
package com.dratetia.aquila.media.gallery.widget

import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.media.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An image's long description is shown in the reader's colours and line spacing. */
@RunWith(RobolectricTestRunner::class)
class LongDescriptionFragmentTest {

    private fun show(theme: UserPreferenceTheme): String {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LongDescriptionFragment.newInstance("<p>A chest X-ray</p>", theme)
        // commitNow runs the transaction at once, so the fragment's view and its loaded page exist
        // when the next line reads them.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val webView = fragment.requireView().findViewById<WebView>(R.id.web_view)
        // Robolectric's WebView shadow does not render; it keeps the arguments of the last
        // loadDataWithBaseURL call.
        return shadowOf(webView).lastLoadDataWithBaseURL.data
    }

    @Test
    fun descriptionTakesTheReaderTheme() {
        val html = show(UserPreferenceTheme(iconColor = UserPreferenceTheme.IconColor.WHITE, isAllCaps = true, lineSpacing = 2))
        assertTrue(html.contains("<body><p>A chest X-ray</p></body>"))
        assertTrue(html.contains("color: #fff;"))
        assertTrue(html.contains("text-transform: uppercase;"))
        assertTrue(html.contains("line-height: 2;"))
    }

    @Test
    fun defaultThemeIsDarkTextWithSingleSpacing() {
        // A default theme is expected to give black text, no case change, line spacing 1 and a
        // sans-serif font.
        val html = show(UserPreferenceTheme())
        assertTrue(html.contains("color: #000;"))
        assertTrue(html.contains("text-transform: none;"))
        assertTrue(html.contains("line-height: 1;"))
        assertTrue(html.contains("font-family: sans-serif;"))
    }
}
