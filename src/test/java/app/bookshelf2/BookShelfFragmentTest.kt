/*
 * Drives the real dashboard against the served backend. Each test signs reader1 in, grants the
 * sample EPUB under a business model, waits for the title's card, and then works the card through
 * its popup menu or button. Results are checked in the repository's rows, the book's folder or the
 * backend's own list. The downloaded helper copies the stub package into the book's download path
 * and marks the row complete, the way the download job would. The main looper is idled after menu
 * taps so posted fragment transactions run. SignedInReader.waitFor polls until asynchronous work
 * shows.
 */
package app.bookshelf2

import android.accounts.AccountManager
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.bookshelf.data.BookShelfRepository
import app.bookshelf3.RemoveTitleDialogFragment
import app.cardmenu.CardMenuAdapter
import app.mojo.BookCardView
import app.mojo.MojoCardInfoFragment
import app.util5.BookShelfUtility
import com.dratetia.aqua.mojo.MojoDashboardActivity
import com.melvivik.android.readerplus.R
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import testing.Screens.views
import testing.ServedAppTest
import testing.SignedInReader
import java.io.File
import java.time.Duration

/**
 * The home screen's card actions. The card's menu opens one info sheet with the title. "Remove from device"
 * deletes the title's files and marks it not downloaded; when the reader returns, the decrypted copies of its
 * files go. A card never downloaded offers the download; a tap shows the download's progress, and a second
 * tap cancels it. "Remove title" on a subscription title, confirmed, takes it off the account and the shelf;
 * its sheet, restored after a rotation, closes.
 */
@RunWith(RobolectricTestRunner::class)
class BookShelfFragmentTest : ServedAppTest() {
    /**
     * The card helper finds the card by this exact title, so it must match the sample EPUB's title
     * as the card shows it.
     */
    private val title = "A Small Reader Sample"

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns null until the home list has laid out a card with the title.
     */
    private fun card(activity: Activity): BookCardView? = views(activity.findViewById(R.id.homeList))
        .filterIsInstance<BookCardView>().firstOrNull { it.itemData.title == title }

    /** The signed-in reader's dashboard, once the title's card shows. */
    private fun dashboard(businessModel: String = "institutional"): Pair<MojoDashboardActivity, String> {
        val userId = SignedInReader.signIn(app, server)
        // The business model decides which card actions are offered; the default institutional one
        // hides "Remove title".
        server.grantTitle("reader1", "sample-epub", businessModel)
        val activity = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup().get()
        SignedInReader.waitFor { card(activity) != null }
        return activity to userId
    }

    /** Taps the card's menu entry with the given label. */
    private fun menu(activity: Activity, label: Int) {
        val card = card(activity)!!
        card.findViewById<View>(R.id.ivMore).performClick()
        val popup = card.popUpDialog!!
        val items = popup.listView!!.adapter as CardMenuAdapter
        // The entry is found by its label, so a change in menu order does not break the tap;
        // single fails if no entry, or more than one, has the label.
        popup.performItemClick((0 until items.count).single { items.getItem(it).title == activity.getString(label) })
        idle()
    }

    /** The title's package unpacked as the download job leaves it, and the extra files named. */
    private fun downloaded(userId: String, vararg extra: String): File {
        val books = BookShelfRepository(app)
        // Only one title is granted, so the user has exactly one row.
        val row = books.getBooksForUser(userId).single()
        val folder = BookShelfUtility().getBookDownloadPath(app, row.bookId)
        for (name in listOf("mimetype", "META-INF/container.xml", "OEBPS/content.opf", "OEBPS/toc.ncx",
                "OEBPS/chapter1.xhtml", "OEBPS/chapter2.xhtml")) {
            // Names include subfolders, so each file's parent folders are made before its bytes
            // are copied from the test resources.
            File(folder, name).apply { parentFile!!.mkdirs() }
                .writeBytes(javaClass.classLoader!!.getResourceAsStream("stubdata/sample-epub/$name")!!.readBytes())
        }
        // Each extra file holds its own name as text.
        extra.forEach { File(folder, it).writeText(it) }
        // Marks the row downloaded with the folder as its path, which lets the card offer device
        // actions.
        books.updateWhenDownloadComplete(row.bookId, row.id, true, folder)
        return File(folder)
    }

    @Test
    fun theCardsInfoSheetShowsOnceWithTheTitle() {
        val (activity, _) = dashboard()
        menu(activity, R.string.title_information)
        // The sheet is looked up in the activity's fragment manager; the check below finds none in
        // the shelf's child manager, so the sheet was shown once.
        val sheet = activity.supportFragmentManager.findFragmentByTag("MojoCardInfoFragment") as MojoCardInfoFragment
        assertEquals(title, sheet.requireView().findViewById<TextView>(R.id.bookInfoTitle).text.toString())
        // an institution's title can't be taken off the account
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.removeTitleFromMyList).visibility)
        val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookShelfFragment>().single()
        assertNull(shelf.childFragmentManager.findFragmentByTag("MojoCardInfoFragment"))
    }

    @Test
    fun theCardShowsItsDownloadsProgressAndASecondTapCancelsIt() {
        val (activity, userId) = dashboard()
        fun shown() = card(activity)!!.findViewById<TextView>(R.id.tvDesc).text.toString()
        assertEquals(app.getString(R.string.download_hint), shown())
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        card(activity)!!.findViewById<View>(R.id.continueBtn).performClick()
        // The text must be the downloading label followed by a percentage with no leading zero,
        // for example "…37%"; "0%" does not match, so the wait lasts until real progress is shown.
        SignedInReader.waitFor { shown().matches(Regex(app.getString(R.string.downloading) + "[1-9][0-9]*%")) }
        assertTrue(card(activity)!!.downloading)
        card(activity)!!.findViewById<View>(R.id.continueBtn).performClick()
        SignedInReader.waitFor { shown() == app.getString(R.string.download_hint) }
        assertFalse(card(activity)!!.downloading)
        // The cancelled download leaves the row not downloaded.
        assertEquals(0, BookShelfRepository(app).getBooksForUser(userId).single().isBookDownloaded)
    }

    @Test
    fun removeFromDeviceDeletesTheTitlesFiles() {
        val (activity, userId) = dashboard()
        val folder = downloaded(userId)
        SignedInReader.waitFor { card(activity)!!.itemData.isBookDownloaded }
        menu(activity, R.string.remove_from_device)
        val books = BookShelfRepository(app)
        // The removal is asynchronous, so the row is polled until its flag drops to 0.
        SignedInReader.waitFor { books.getBooksForUser(userId).single().isBookDownloaded == 0 }
        assertEquals(0, books.getBooksForUser(userId).single().isBookDownloaded)
        assertFalse(File(folder, "OEBPS/chapter1.xhtml").exists())
    }

    @Test
    fun decryptedCopiesGoWhenTheReaderReturns() {
        val (activity, userId) = dashboard()
        // The .bin file sits next to the plain chapter1.xhtml; after the reader returns, the plain
        // file must go and the .bin must stay.
        val folder = downloaded(userId, "OEBPS/chapter1.xhtml.bin")
        activity.bookshelfViewModel.openBook(BookShelfRepository(app).getBooksForUser(userId).single().id, false, false)
        SignedInReader.waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val reader = shadowOf(activity).nextStartedActivityForResult
        // 333 is the request code the dashboard opens the reader with; the result is then
        // delivered for that same intent.
        assertEquals(333, reader.requestCode)
        shadowOf(activity).receiveResult(reader.intent, Activity.RESULT_OK, null)
        SignedInReader.waitFor { !File(folder, "OEBPS/chapter1.xhtml").exists() }
        assertFalse(File(folder, "OEBPS/chapter1.xhtml").exists())
        assertTrue(File(folder, "OEBPS/chapter1.xhtml.bin").exists())
    }

    @Test
    fun removeTitleTakesASubscriptionTitleOffTheAccountAndShelf() {
        // A subscription title is used because only it offers "Remove title".
        val (activity, userId) = dashboard("directToConsumerSubscription")
        menu(activity, R.string.remove_title)
        val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookShelfFragment>().single()
        // The confirmation dialog is shown in the shelf fragment's child manager, not the
        // activity's.
        val confirm = shelf.childFragmentManager.findFragmentByTag("RemoveTitleDialogFragment") as RemoveTitleDialogFragment
        confirm.requireView().findViewById<View>(R.id.removeTitleBtn).performClick()
        val books = BookShelfRepository(app)
        SignedInReader.waitFor { books.getBooksForUser(userId).isEmpty() }
        assertTrue(books.getBooksForUser(userId).isEmpty())
        val am = AccountManager.get(app)
        // The only account's stored "pi" token lets the test ask the backend for the shelf
        // directly.
        val token = am.peekAuthToken(am.accounts.single(), "pi")
        val listed = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "api/bookshelf")
            .header("Authorization", "Bearer $token").build()).execute().use { it.body!!.string() }
        // The backend's shelf for the user is an empty JSON array once the title is removed.
        assertEquals("[]", listed)
    }

    @Test
    fun aRemoveSheetRestoredAfterRotationCloses() {
        SignedInReader.signIn(app, server)
        server.grantTitle("reader1", "sample-epub", "directToConsumerSubscription")
        val dashboard = Robolectric.buildActivity(MojoDashboardActivity::class.java).setup()
        SignedInReader.waitFor { card(dashboard.get()) != null }
        menu(dashboard.get(), R.string.remove_title)
        // recreate destroys the activity and rebuilds it, restoring its fragments from saved
        // state.
        dashboard.recreate()
        idle()
        // the restored sheet no longer knows the title, so it closes rather than offer a remove that does nothing
        val shelf = dashboard.get().supportFragmentManager.fragments.filterIsInstance<BookShelfFragment>().single()
        assertNull(shelf.childFragmentManager.findFragmentByTag("RemoveTitleDialogFragment"))
    }
}
