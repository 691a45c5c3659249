package com.dratetia.altair.sdk.view

import app.content.Element2
import app.content.TextElement2
import app.inject.EventTracker
import com.dratetia.altair.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Content view (J41): an element handed on through EventTracker opens alone in
 * ContentViewActivity, whose ContentView makes one row of it (and the trailing row); a hidden
 * element makes no row.
 */
@RunWith(RobolectricTestRunner::class)
class ContentViewActivityTest {

    @Test
    fun showsThePostedElementAsARow() {
        val element = TextElement2()
        element.text = "Cells divide."
        element.caption = "urn:p1"
        EventTracker.instance.post(element)
        val intent = ContentViewActivity.createIntent(RuntimeEnvironment.getApplication(), "book-1", null)
        val activity = Robolectric.buildActivity(ContentViewActivity::class.java, intent).setup().get()

        val contentView = activity.findViewById<ContentView>(R.id.recycler)
        assertEquals(listOf(element), contentView.filteredElements)
        assertEquals(2, contentView.recyclerView.adapter!!.itemCount)
        assertSame(element, contentView.findElementByUrn("urn:p1"))
    }

    @Test
    fun hiddenElementsMakeNoRows() {
        val contentView = ContentView(RuntimeEnvironment.getApplication())
        val shown = TextElement2()
        val hidden = TextElement2()
        hidden.isEditable = false
        contentView.bindElements(mutableListOf<Element2>(shown, hidden), false, false, "book-1", "Page 1", null, null)
        assertEquals(listOf(shown), contentView.filteredElements)
        assertEquals(2, contentView.recyclerView.adapter!!.itemCount)
    }
}
