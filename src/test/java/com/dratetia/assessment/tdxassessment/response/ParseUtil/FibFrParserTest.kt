package com.dratetia.assessment.tdxassessment.response.ParseUtil

import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.service.gson.ConfigAdapter
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How a fill-in question's TDX display items become the cells its text is built from. */
@RunWith(RobolectricTestRunner::class)
class FibFrParserTest {

    private val gson = GsonBuilder().registerTypeAdapter(DisplayItem::class.java, ConfigAdapter()).create()

    @Test
    fun itemsBecomeCellsInOrder() {
        val items = gson.fromJson(
            """[{"type":"text","config":{"val":"Light travels at "}},
                {"type":"textentryinteraction","config":{"id":"i1","break":true}},
                null,
                {"config":{"id":"no-type"}},
                {"type":"hologram","config":{}},
                {"type":"popup","config":{"title":"Hint","linkText":"unit","linkType":"text"}}]""",
            Array<DisplayItem?>::class.java
        ).toList()

        val cells = FibFrParser.parse(items)

        // the null item and the item without a type give no cell
        assertEquals(listOf("text", "textentryinteraction", "not supported", "popup"), cells.map { it.type })
        assertEquals("Light travels at ", cells[0].data)
        // the blank keeps the id its answer is stored under, and the line break before it
        assertEquals("i1", cells[1].mapId)
        assertTrue(cells[1].isBreak)
        assertEquals("unit", cells[3].linkText)
        assertEquals("Hint", cells[3].popupItemList!![0].title)
    }
}
