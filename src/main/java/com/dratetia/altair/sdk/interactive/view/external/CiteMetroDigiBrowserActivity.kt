/*
 * Shows a MetroDigi content item in a browser screen and reports its opening and closing to the
 * app's reader event listener. createIntent packs the content, book and page details into extras,
 * and onCreate reads them back into fields under the same keys. getDataSet hands those fields to
 * the base activity, while sendEvent combines them into a bundle and location for the listener.
 * OPEN is sent once the extras are read, and CLOSE is sent from onDestroy.
 */
package com.dratetia.altair.sdk.interactive.view.external

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.UserAction
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.ui.MetroDigiActivity
import app.analytics.AnalyticsEvent
import app.callbacks2.ReaderEventListener
import app.dalvolor.InteractiveLocation
import app.markup.parse.ContentType2
import app.markup.parse.OrientationLock
import di.AppContext

class CiteMetroDigiBrowserActivity : MetroDigiActivity() {

    /**
     * Taken from the app context in onCreate; while it is null, sendEvent reports nothing.
     */
    private var listener: ReaderEventListener? = null
    /**
     * Built in onCreate only when the intent has extras; otherwise it stays null and is passed as
     * null with each event.
     */
    private var analyticsEvent: AnalyticsEvent? = null

    private var width = 0
    private var height = 0
    private var type: String? = null
    private var src: String? = null
    private var cookie: String? = null
    private var cookieUrl: String? = null
    private var contentTitle: String? = null
    private var bookId: String? = null
    private var bookTitle: String? = null
    private var pageUrn: String? = null
    private var pageTitle: String? = null
    private var userPreferenceTheme: UserPreferenceTheme? = null

    /**
     * Reads the fields at call time, so it carries the intent values only once onCreate has copied
     * them; before that, width and height are 0 and the strings are null.
     */
    override fun getDataSet(): MetroDigiDataSet {
        return MetroDigiDataSet(contentTitle, type, null, null, src, null, width, height, cookieUrl, cookie, userPreferenceTheme)
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        OrientationLock.applyOrientation(this)
        listener = AppContext.getInstance().readerEventListener

        val x = intent.extras
        if (x != null) {
            contentTitle = x.getString("title")
            type = x.getString("type")
            src = x.getString("src")
            bookId = x.getString("bookId")
            bookTitle = x.getString("bookTitle")
            pageUrn = x.getString("pageUrn")
            pageTitle = x.getString("pageTitle")
            // Missing sizes read as 0, since Bundle.getInt defaults to 0.
            width = x.getInt("width")
            height = x.getInt("height")
            cookieUrl = x.getString("cookie_url")
            cookie = x.getString("cookie")
            userPreferenceTheme = x.getParcelable("user_preference_theme")
            // A null source or title becomes an empty string, so a null title gives
            // createSimple(src, "").
            analyticsEvent = AnalyticsEvent.createSimple(src ?: "", contentTitle ?: "")
            sendEvent(UserAction.OPEN)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent even when onCreate found no extras; the event then carries null fields and no
        // analytics event.
        sendEvent(UserAction.CLOSE)
    }

    private fun sendEvent(action: UserAction) {
        val data = Bundle().apply {
            putString("content_title", contentTitle)
            putString("content_id", src)
            putString(ComponentVersion.COMPONENT_VERSION.tag, ComponentVersion.COMPONENT_VERSION.value)
        }
        // The type code picks the link kind: "pdf" gives PDF and "mdi" gives METRODIGI, while a
        // missing type becomes "" and falls through to EXTERNALLINKS.
        listener?.onAudioItemSelected(
            toLinkKind(type ?: ""),
            action,
            analyticsEvent,
            data,
            InteractiveLocation(bookId, bookTitle, pageUrn, pageTitle, src)
        )

    }

    // Maps the content type code to its link kind; unknown codes are external links
    private fun toLinkKind(value: String): ContentType2 =
        when(value) {
            "mdi" -> ContentType2.METRODIGI
            "pdf" -> ContentType2.PDF
            "3pi" -> ContentType2.EXTERNALLINKS
            "ewl" -> ContentType2.EXTERNALLINKS
            else -> ContentType2.EXTERNALLINKS
        }

    companion object Launcher {

        /**
         * Each key written here must match the one onCreate reads; a null book or page stores null
         * ids and titles, which arrive as null strings.
         */
        fun createIntent(
            context: Context,
            aTitle: String?,
            src: String,
            type: String,
            aWidth: Int,
            aHeight: Int,
            aCookieUrl: String?,
            aCookie: String?,
            book: CITBook?,
            bookPage: CITBookPage?,
            userPreferenceTheme: UserPreferenceTheme?
        ): Intent {
            val i = Intent(context, CiteMetroDigiBrowserActivity::class.java)
            with(i) {
                putExtra("title", aTitle)
                putExtra("src", src)
                putExtra("bookId", book?.id)
                putExtra("bookTitle", book?.title)
                putExtra("pageUrn", bookPage?.id)
                putExtra("pageTitle", bookPage?.label)
                putExtra("type", type)
                putExtra("width", aWidth)
                putExtra("height", aHeight)
                putExtra("cookie_url", aCookieUrl)
                putExtra("cookie", aCookie)
                putExtra("user_preference_theme", userPreferenceTheme)
            }
            return i
        }

    }

}
