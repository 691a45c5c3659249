package app.content

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The CITE content model that the parsers fill: inline image sources are upgraded to
 * https and their sizes read, and page references read the content's JSON names.
 */
@RunWith(RobolectricTestRunner::class)
class ContentModelTest {

    @Test
    fun inlineImageSourceIsUpgradedAndAMissingSizeIsMinusOne() {
        val image = InlineImageParams("<img/>", "http://cdn/a.png", null, "12", "alt")
        assertEquals("https://cdn/a.png", image.source)
        assertEquals(12, image.height)
        assertEquals(-1, image.width)

        val bad = InlineImageParams("<img/>", null, "3", "x", "alt")
        assertNull(bad.source)
        assertEquals(0, bad.height)
        assertEquals(0, bad.width)
    }

    @Test
    fun pageReferenceReadsTheContentUrnAndPageNumber() {
        val ref = Gson().fromJson("{\"elementContentUrn\":\"urn:p1\",\"pagenumber\":\"7\",\"index\":2}",
            PageElementRef::class.java)
        assertEquals("urn:p1", ref.contentUrn)
        assertEquals("7", ref.pageNumber)
        assertEquals(2, ref.index)
    }
}
