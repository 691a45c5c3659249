package com.dratetia.ada.glossary.widget

import androidx.recyclerview.widget.RecyclerView
import app.glossary.GlossaryAdapter2
import app.glossary2.GlossaryItemListener
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The glossary screen lists its terms in order under their letters, finds a term to jump to,
 * and hands a tapped term to its host (which opens the term's popover).
 */
@RunWith(RobolectricTestRunner::class)
class AdaGlossaryViewV2Test {

    private fun term(id: String, title: String) =
        GlossaryItem(GlossaryContent(title), GlossaryContent("Definition of $title"), id, "urn:$id")

    @Test
    fun termsAreListedUnderLettersFoundAndTapped() {
        val view = AdaGlossaryViewV2(RuntimeEnvironment.getApplication())
        var tapped: GlossaryItem? = null
        val host = object : GlossaryItemListener {
            override fun onItemTapped(glossaryItem: GlossaryItem?) { tapped = glossaryItem }
        }
        view.setDataWithoutContainers(host, arrayListOf(term("g1", "Cell"), term("g2", "atom"), term("g3", "Axon")), false, null)

        val list = view.findViewById<RecyclerView>(R.id.rvGlossaryList)
        val adapter = list.adapter as GlossaryAdapter2
        // Rows: A, atom, Axon, C, Cell
        assertEquals(5, adapter.itemCount)
        assertEquals("A", adapter.getSectionTitle(2))
        assertEquals("C", adapter.getSectionTitle(3))
        assertEquals(4, adapter.findItemPosition("g1"))
        assertEquals(2, adapter.findItemPosition("urn:g3"))

        val row = adapter.onCreateViewHolder(list, adapter.getItemViewType(4))
        adapter.onBindViewHolder(row, 4)
        row.itemView.performClick()
        assertEquals("g1", tapped?.id)
    }
}
