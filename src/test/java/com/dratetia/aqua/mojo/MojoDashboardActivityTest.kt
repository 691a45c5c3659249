package com.dratetia.aqua.mojo

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.bookshelf2.BookShelfFragment
import app.bookshelf2.SortDialogFragment
import app.util5.AppPreferences
import com.melvivik.android.readerplus.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Screens.texts
import testing.ServedAppTest
import testing.SignedInReader

/**
 * J12 the home screen: the titles the backend's bookshelf lists for the signed-in user show as
 * cards with their names. J13 sort: a choice in the section's sort sheet is stored for that
 * section and closes the sheet.
 */
@RunWith(RobolectricTestRunner::class)
class MojoDashboardActivityTest : ServedAppTest() {
    @Test
    fun theShelfsTitlesShowAsCards() {
        SignedInReader.signIn(app, server)
        server.grantTitle("reader1", "sample-epub")
        val activity = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup().get()
        val list = activity.findViewById<View>(R.id.homeList)
        SignedInReader.waitFor { "A Small Reader Sample" in texts(list) }
        assertTrue(texts(list).toString(), "A Small Reader Sample" in texts(list))
    }

    @Test
    fun aSortChoiceIsStoredForTheSection() {
        SignedInReader.signIn(app, server)
        val activity = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup().get()
        val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookShelfFragment>().single()
        shelf.onSortChanged(false)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = shelf.childFragmentManager.findFragmentByTag("SortDialogFragment") as SortDialogFragment
        val rows = sheet.requireView().findViewById<ViewGroup>(R.id.sortList)
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        val reverse = (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { activity.getString(R.string.reverse_alphabetical) in texts(it) }
        reverse.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, AppPreferences.getSortState(activity, false, 2))
        assertEquals(null, shelf.childFragmentManager.findFragmentByTag("SortDialogFragment"))
    }
}
