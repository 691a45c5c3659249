package app.richtext

import android.text.SpannableString
import android.text.Spanned
import android.text.style.SubscriptSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * CITE text markup: the spans of a parsed text go back into the text as tags, the
 * whole-string style closing after every other tag; unknown markup is escaped.
 */
@RunWith(RobolectricTestRunner::class)
class SpanTagConverterTest {

    @Test
    fun spansBecomeTagsAtTheirPositionsAndTheStyleClosesLast() {
        val text = SpannableString("H2O")
        text.setSpan(SubscriptSpan(), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val tags = SpanTagConverter.spansToTags(text, 1)

        assertEquals(listOf(0, 1, 2, 4), tags.map { it.index })
        assertEquals("<b>H<sub>2</sub>O</b>",
            SpanTagConverter.restoreTags(SpanTagConverter.insertTags(tags, "H2O")))
    }

    @Test
    fun angleBracketsOfUnknownMarkupAreEscaped() {
        assertEquals("a &lt x &gt b", SpanTagConverter.escapeAngleBrackets("a<x>b"))
    }
}
