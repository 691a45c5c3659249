/*
 * Each launcher call is made from one bare Activity, and the test then takes the intent that call
 * started from the activity's shadow. For the two web screens, the test builds the target activity
 * from that intent and reads the address its WebView last loaded. For files, it checks the VIEW
 * intent's type, content URI and read grant, including a percent-encoded name and a path with no
 * file behind it. For email, the test unwraps the chooser to reach the SENDTO intent inside.
 */
package app.annotation2

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.dratetia.altair.sdk.interactive.view.external.BrowserActivity
import com.melvivik.vegareader.R
import com.melvivik.vegareader.view.VegaReaderWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.Screens
import java.io.File

/**
 * Links in content, as the reader hands them to ContentLauncher: a web reference opens in the
 * browser screen, a page of a custom basket in the reader's web screen, a file of the book in
 * another app (through the app's FileProvider), an email address in a mail app.
 */
@RunWith(RobolectricTestRunner::class)
class ContentLinksTest {

    /**
     * The shadow keeps started intents in order, and each nextStartedActivity call removes one, so
     * every check reads the intent of the launcher call just before it.
     */
    private val reader: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun webLinksOpenInTheBrowserAndTheReadersWebScreen() {
        ContentLauncher.openReference(reader, "https://www.example.com/articles/waves.html", "Waves")
        // The started intent is handed back to build the BrowserActivity, so the assertion covers
        // what that screen loads from the intent, not only the intent's fields.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        val web = browser.findViewById<WebView>(com.dratetia.aquila.common.R.id.web_view)
        assertEquals("https://www.example.com/articles/waves.html", shadowOf(web).lastLoadedUrl)

        // The reader is marked online before the section opens; the study test passes false to the
        // same helper to go offline.
        Screens.online(reader)
        ContentLauncher.openContentSection(reader, "https://cdn.example.com/b1/page12.html", "", "12", null)
        val page = Robolectric.buildActivity(VegaReaderWebActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        assertEquals("https://cdn.example.com/b1/page12.html", shadowOf(page.findViewById<WebView>(R.id.vegaWebView)).lastLoadedUrl)
    }

    @Test
    fun bookFilesOpenInAnotherAppAndEmailInAMailApp() {
        val file = File(reader.filesDir, "vegareader/b1/docs/worksheet.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF-1.4") }
        ContentLauncher.openFile(reader, "file://" + file.path)
        val view = shadowOf(reader).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals("content://com.melvivik.android.readerplus/books/b1/docs/worksheet.pdf", view.data.toString())
        // Without this grant the receiving app could not open the content URI.
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // a name with a space, which the book's link encodes
        val spaced = File(file.parentFile, "unit 2.pdf").apply { writeText("%PDF-1.4") }
        // The link's %20 is decoded to find "unit 2.pdf" on disk, and the built content URI
        // encodes the space again as %20.
        ContentLauncher.openFile(reader, "file://" + spaced.path.replace(" ", "%20"))
        assertEquals("content://com.melvivik.android.readerplus/books/b1/docs/unit%202.pdf", shadowOf(reader).nextStartedActivity.data.toString())

        // The appended suffix names a file that does not exist, so no intent is started and only
        // the not-found toast shows.
        ContentLauncher.openFile(reader, "file://" + file.path + ".missing.pdf")
        assertNull(shadowOf(reader).nextStartedActivity)
        assertEquals(reader.getString(R.string.msg_file_not_found), ShadowToast.getTextOfLatestToast())

        ContentLauncher.sendEmail(reader, "help@example.com")
        val chooser = shadowOf(reader).nextStartedActivity
        // sendEmail starts a chooser, and the mail intent it offers is carried in the chooser's
        // EXTRA_INTENT.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:help@example.com", mail.data.toString())
    }
}
