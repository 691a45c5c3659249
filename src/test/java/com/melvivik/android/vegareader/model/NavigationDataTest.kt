/*
 * Builds Highlight records that differ only in their serialized text and source type. Each record
 * is passed through NavigationData.toNavigationData and then getPageLocation, and the test checks
 * which kind of location comes back. The bookmark text gives a ScrollLocation, the bracketed JSON
 * gives a PositionLocation, the element path gives an XPathLocation, and a null text gives no
 * location.
 */
package com.melvivik.android.vegareader.model

import com.melvivik.android.gutenberg.model.PositionLocation
import com.melvivik.android.gutenberg.model.ScrollLocation
import com.melvivik.android.gutenberg.model.XPathLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Paging to a saved place: a bookmark, a scroll position or a highlight's path becomes the
 * page location that the reader opens.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationDataTest {

    /**
     * Every record sits on the same page id with index 3, and sourceType defaults to highlight, so
     * only the bookmark case overrides it.
     */
    private fun highlight(serialized: String?, sourceType: String? = "highlight") = Highlight().apply {
        serializedHighlight = serialized
        pageId = "ch02.xhtml"
        pageIndex = 3
        this.sourceType = sourceType
    }

    @Test
    fun savedPlacesBecomeTheirKindOfLocation() {
        // The bookmark text "@0.25" is expected to give a scroll fraction of 0.25, which is also
        // the progress, and with pageIndex set to 3 the page number is expected to be 2.
        val bookmark = NavigationData.getPageLocation(NavigationData.toNavigationData(highlight("@0.25", "bookmark")))!!
        assertEquals(0.25f, (bookmark.location as ScrollLocation).scrollPercent, 0f)
        assertEquals(0.25f, bookmark.progress, 0f)
        assertEquals(2, bookmark.page.pageNumber)

        val scrolled = NavigationData.getPageLocation(NavigationData.toNavigationData(highlight("[{\"top\":\"412.7\"}]@x")))!!
        // The top value 412.7 is expected back as the whole-number position 412.
        assertEquals(412, (scrolled.location as PositionLocation).position)

        val marked = NavigationData.getPageLocation(NavigationData.toNavigationData(highlight("div[2]/p[3]/text()::5")))!!
        // The relative path is expected to gain a /html/body prefix and to lose its text() step
        // and its ::5 suffix.
        assertEquals("/html/body/div[2]/p[3]", (marked.location as XPathLocation).xPath)
    }

    @Test
    fun noSerializedPlaceGivesNoLocation() {
        // A null serialized text makes getPageLocation return null.
        assertNull(NavigationData.getPageLocation(NavigationData.toNavigationData(highlight(null))))
    }
}
