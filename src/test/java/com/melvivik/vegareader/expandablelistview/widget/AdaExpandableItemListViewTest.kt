/*
 * Puts AdaExpandableItemListView in a Robolectric activity and gives it a header plus two
 * chapters, the first holding two sections. The test then clicks rows of its RecyclerView. The
 * host ApiService writes each callback it receives into calls. That lets the test check which
 * callbacks fire and in what order once the list has expanded.
 */
package com.melvivik.vegareader.expandablelistview.widget

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvivik.vegareader.expandablelistview.R
import listener.ApiService
import model.ApiHeaders
import model.ExpandableCollection
import model.ExpandableItem2
import model.ItemType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Screens

/** Table of contents: the book's TOC list shows its chapters; tapping a chapter opens its sections, tapping a section's title goes to it. */
@RunWith(RobolectricTestRunner::class)
class AdaExpandableItemListViewTest {

    private val calls = mutableListOf<String>()
    /**
     * Only three callbacks are recorded. headers returns an empty map and lookupString returns
     * null.
     */
    private val host = object : ApiService {
        override fun registerListener(expandableItem: ExpandableItem2) { calls += "go ${expandableItem.id}" }
        override fun updateListener(expandableItem: ExpandableItem2, dismiss: Boolean) { calls += "update ${expandableItem.id}" }
        override fun notifyError(eventLabel: String) { calls += "title $eventLabel" }
        override fun registerListenerHeaderData(headerItem: ApiHeaders) {}
        override fun headers(url: String): MutableMap<String, String> = mutableMapOf()
        override fun lookupString(mediaUrl: String): String? = null
    }

    /**
     * Each node is a CHAPTER titled "Title <id>", with the given children in order.
     */
    private fun node(id: String, vararg children: ExpandableItem2) = ExpandableItem2().apply {
        this.id = id; title = "Title $id"; type = ItemType.CHAPTER; this.children = children.toList()
    }

    /**
     * Drains the main looper so posted adapter updates run. It then measures and lays out at 1080
     * by 4000 so that view holders exist for every row.
     */
    private fun RecyclerView.settle() {
        shadowOf(Looper.getMainLooper()).idle()
        measure(0, 0); layout(0, 0, 1080, 4000)
    }

    @Test
    fun chapterOpensItsSectionsAndASectionTitleGoesToIt() {
        val activity = Screens.activity()
        val tocView = AdaExpandableItemListView(activity)
        activity.setContentView(tocView)
        val c1 = node("c1", node("s1"), node("s2"))
        val c2 = node("c2")
        // As ContentsFragment does: the host, the book's TOC and the theme.
        tocView.setData(activity, host, ExpandableCollection(ApiHeaders("Book", "Author", null, null, null, false), listOf(c1, c2), -1), null, 1)
        val list = tocView.findViewById<RecyclerView>(R.id.rvExpItem)
        list.settle()
        // tocItems mixes the ApiHeaders header and the items, with the header first. The sections
        // of the collapsed c1 are not listed yet.
        assertEquals(listOf("Book", "c1", "c2"), tocView.tocItems.map { (it as? ExpandableItem2)?.id ?: (it as ApiHeaders).title })

        // Position 1 is c1, because position 0 is the header.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        list.settle()
        assertTrue(c1.isExpanded)
        assertEquals(listOf("c1", "s1", "s2", "c2"), tocView.tocItems.filterIsInstance<ExpandableItem2>().map { it.id })

        // After the expansion, position 2 is s1. The click goes to its title view, not to the row.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tvTitle).performClick()
        // A title click reports notifyError with the title first, then registerListener with the
        // section id.
        assertEquals(listOf("title Title s1", "go s1"), calls)
    }
}
