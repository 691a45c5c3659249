/*
 * Opens the resource web view the way a caller does. startInstance is called on a plain host
 * activity, and the intent it started is read back from Robolectric's shadow. That intent then
 * launches the real activity, whose title text and web view are checked.
 */
package com.dratetia.resource.ui

import android.webkit.WebView
import android.widget.TextView
import com.dratetia.resource.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A web resource opens in the resource web view under its label. */
@RunWith(RobolectricTestRunner::class)
class ResourceWebviewActivityTest {

    @Test
    fun opensAWebResource() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ResourceWebviewActivity.startInstance(host, "", "b1", "Slides", "https://example.invalid/slides.html", 1, "", "externalURL")
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(ResourceWebviewActivity::class.java, intent).setup().get()

        assertEquals("Slides", activity.findViewById<TextView>(R.id.resourceWidgetTableTextViewTitle).text.toString())
        // Robolectric's web view shadow records the URL it was asked to load, so the check needs
        // no network.
        assertEquals("https://example.invalid/slides.html", shadowOf(activity.findViewById<WebView>(R.id.vegaWebView)).lastLoadedUrl)
    }
}
