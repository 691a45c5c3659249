/*
 * Parses TDX display items with Gson and checks two things: the table data built from a rich
 * table, and that display items and their configs come back unchanged after a parcel round trip.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.tdxassessment.response.Configs.ContentLinkConfig
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig
import com.dratetia.assessment.tdxassessment.response.Configs.FigureConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.service.gson.ConfigAdapter
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How a TDX rich table becomes the grid, column widths and answer slots that the table views draw. */
@RunWith(RobolectricTestRunner::class)
class TableDataParserTest {

    /**
     * The registered adapter picks each item's config class from its type, which is why the tests
     * below can cast displayConfig to TextConfig, FigureConfig or EqLabelConfig.
     */
    private val gson = GsonBuilder().registerTypeAdapter(DisplayItem::class.java, ConfigAdapter()).create()

    @Test
    fun richTableGridWidthsAndBlanks() {
        // Two rows of two cells: a header spanning both columns with an empty cell after it, then
        // a 20-wide text cell and an 80-wide blank.
        val item = gson.fromJson(
            """{"type":"table","id":"part-1","config":{"id":"t1","rowCount":2,"colCount":2,"rows":[
                 {"cells":[{"colSpan":2,"headerType":"Col","displayItems":[{"type":"text","config":{"val":"Speed"}}]},{}]},
                 {"cells":[{"width":20,"displayItems":[{"type":"text","config":{"val":"c ="}}]},
                           {"width":80,"displayItems":[{"type":"textentryinteraction","config":{"id":"i1"}}]}]}]}}""",
            DisplayItem::class.java
        )

        val table = TableDataParser.getInstance().parseTableData(item)

        assertEquals(2, table.rowCount)
        assertEquals(2, table.columnCount)
        // The part id comes from the item's own id, not the config's t1. The widths below work out
        // as 40 + 4 × 50 = 240 for the first column, not the 20-wide cell's 120, and 40 + 4 × 80 =
        // 360 for the second.
        assertEquals("part-1", table.partId)
        // 40 + 4 * width, at least 125; the spanned header counts as the default width 50 in its first column
        assertEquals(listOf(240, 360), table.widthMapper.toList())
        // a blank makes the table interactive and is listed under its id; unanswered, it has no data yet
        assertFalse(table.isStatic)
        assertEquals(listOf("i1"), table.mapIds)
        assertNull(table.dataMapper)
    }

    /** [value] written to a parcel and read back, as a saved screen's state is. */
    private fun <T : Parcelable> parcelled(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Rewinds to the start, since reading from the written end would find no data.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun aTextCellKeepsItsConfigThroughAParcel() {
        val item = gson.fromJson("""{"type":"text","config":{"id":"t1","val":"Speed","fontStyle":"bold"}}""", DisplayItem::class.java)
        // The cast only succeeds if the text config class survives the round trip, not just the
        // item.
        val config = parcelled(item, DisplayItem.CREATOR).displayConfig as TextConfig
        assertEquals(listOf("t1", "Speed", "bold"), listOf(config.id, config.value, config.fontStyle))
    }

    @Test
    fun aFigureCellKeepsItsObjectsThroughAParcel() {
        val item = gson.fromJson("""{"type":"figure","config":{"id":"f1","objects":[{"type":"image","width":40,"height":30,"imageData":"waves.png"}]}}""", DisplayItem::class.java)
        val config = parcelled(item, DisplayItem.CREATOR).displayConfig as FigureConfig
        // The figure's object list is carried across with its image data and width.
        assertEquals(listOf("f1", "waves.png", 40), listOf(config.id, config.objects?.single()?.imageData, config.objects?.single()?.width))
    }

    @Test
    fun aContentLinkConfigKeepsItsLinkThroughAParcel() {
        // A content-link config is written with its own creator, and its nested link keeps the
        // showPrint flag.
        val config = parcelled(ContentLinkConfig().apply { id = "c1"; contentLink = ContentLink(showPrint = true) }, ContentLinkConfig.CREATOR)
        assertEquals(listOf("c1", true), listOf(config.id, config.contentLink?.showPrint))
    }

    @Test
    fun anEquationLabelKeepsItsInputsThroughAParcel() {
        val item = gson.fromJson("""{"type":"eqlabel","config":{"id":"e1","markup":"v = [i1]","inputs":[{"type":"textentry","config":{"id":"i1"}}]}}""", DisplayItem::class.java)
        // Each input of an equation label keeps its type and its config's id.
        val input = (parcelled(item, DisplayItem.CREATOR).displayConfig as EqLabelConfig).inputs.single()
        assertEquals(listOf("textentry", "i1"), listOf(input.type, input.config.id))
    }
}
