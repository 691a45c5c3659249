/*
 * Opens CiteMetroDigiBrowserActivity from its createIntent with a source URL, a widget type and a
 * 300 by 200 size. It then reads what the WebView was given through its Robolectric shadow: the
 * last loaded URL for an "ewl" widget, or the last HTML loaded with a base URL for an "mdi"
 * widget. A third test installs a ReaderEventListener in AppContext and records the UserAction of
 * each onAudioItemSelected call across setup and destroy.
 */
package com.dratetia.altair.sdk.interactive.view.external

import android.os.Bundle
import android.webkit.WebView
import app.analytics.AnalyticsEvent
import app.callbacks2.ReaderEventListener
import app.dalvolor.InteractiveLocation
import app.markup.parse.ContentType2
import app.network.ServiceUrls
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.UserAction
import di.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Web widget: a widget opened from CITE content shows its source in the browser screen; an
 * "mdi" widget is framed at its size, any other type loads its URL, upgraded to https.
 */
@RunWith(RobolectricTestRunner::class)
class CiteMetroDigiBrowserActivityTest {

    /**
     * Also checks that the page's id, "urn:page:7", reaches the intent as its "pageUrn" extra.
     */
    private fun open(src: String, type: String): WebView {
        val page = CITBookPage()
        page.setId("urn:page:7")
        val intent = CiteMetroDigiBrowserActivity.createIntent(RuntimeEnvironment.getApplication(), "Widget",
            src, type, 300, 200, null, null, null, page, null)
        val activity = Robolectric.buildActivity(CiteMetroDigiBrowserActivity::class.java, intent).setup().get()
        assertEquals("urn:page:7", activity.intent.getStringExtra("pageUrn"))
        return activity.findViewById(R.id.web_view)
    }

    @Test
    fun externalWidgetLoadsItsUrlOverHttps() {
        val web = open("http://cdn.test/widgets/w1/index.html", "ewl")
        // The http source must be loaded with only its scheme changed to https.
        assertEquals("https://cdn.test/widgets/w1/index.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun mdiWidgetIsFramedAtItsSize() {
        val web = open("https://cdn.test/widgets/m1/index.html", "mdi")
        val html = shadowOf(web).lastLoadDataWithBaseURL.data
        // Width 300 comes from createIntent; the src attribute is matched with the leading space
        // shown.
        assertTrue(html, html.contains("width='300'") && html.contains("src=' https://cdn.test/widgets/m1/index.html'"))
    }

    @Test
    fun openingAndClosingAreReportedToTheAppsListener() {
        val actions = ArrayList<UserAction>()
        // Only onAudioItemSelected records anything; the other two callbacks are left empty.
        AppContext.getInstance().initialize(RuntimeEnvironment.getApplication(), ServiceUrls.marinApiUrl, object : ReaderEventListener {
            override fun onItemSelected(t: ContentType2?, a: UserAction?, e: String?, d: Bundle?, l: InteractiveLocation?) {}
            override fun onBookSelected(c: android.content.Context?, b: com.dratetia.altair.sdk.reader.cite.model.CITBook?, i: String?, a: String?, s: Long, r: Long) {}
            override fun onAudioItemSelected(t: ContentType2?, a: UserAction, e: AnalyticsEvent?, d: Bundle?, l: InteractiveLocation?) { actions.add(a) }
        })
        val intent = CiteMetroDigiBrowserActivity.createIntent(RuntimeEnvironment.getApplication(), "Widget",
            "https://cdn.test/widgets/w1/index.html", "ewl", 300, 200, null, null, null, null, null)
        // setup() then destroy() runs the whole lifecycle, so the list must hold exactly OPEN
        // followed by CLOSE.
        Robolectric.buildActivity(CiteMetroDigiBrowserActivity::class.java, intent).setup().destroy()
        assertEquals(listOf(UserAction.OPEN, UserAction.CLOSE), actions)
    }
}
