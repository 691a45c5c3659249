/*
 * Binds GlossaryItem values to a GlossaryCardView and drives the card through a
 * GlossaryLinkListener stub that records loaded links and counts dismissals. The definition's
 * anchor markup becomes plain text carrying a single ClickableSpan. Clicking that span should
 * report the anchor's href and text through onLinkDataLoaded, and the close button should call
 * onDismiss once. The second test binds one card to a new item to check that the span follows the
 * latest binding.
 */
package glossary.card

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.glossary2.GlossaryLinkListener
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.model.GlossaryLinkData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A term's popover card shows the term and its definition; a link in the definition is
 * reported with its target, and close dismisses the popover.
 */
@RunWith(RobolectricTestRunner::class)
class GlossaryCardViewTest {

    @Test
    fun termIsShownItsLinkFollowedAndClosed() {
        val card = GlossaryCardView(RuntimeEnvironment.getApplication())
        val links = mutableListOf<GlossaryLinkData>()
        var dismissed = 0
        val popup = object : GlossaryLinkListener {
            override fun onDismiss() { dismissed++ }
            override fun onLinkSelected(id: String, audioUrl: String, play: Boolean) {}
            override fun onLinkDataLoaded(data: GlossaryLinkData) { links += data }
        }
        card.bind(GlossaryItem(GlossaryContent("Cell"), GlossaryContent("Unit of <a href=\"#t2\">life</a>"), "t1", "urn:t1"),
            0, popup, true, true)

        assertEquals("Cell", card.findViewById<TextView>(R.id.title).text.toString())
        val definition = card.findViewById<TextView>(R.id.definition)
        assertEquals("Unit of life", definition.text.toString())
        val text = definition.text as Spanned
        // single() fails unless exactly one clickable span exists, so it also catches a link span
        // that is duplicated or missing.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(definition)
        assertEquals("#t2", links.single().href)
        assertEquals("life", links.single().text)

        card.findViewById<TextView>(R.id.closeButton).performClick()
        assertEquals(1, dismissed)
    }

    @Test
    fun aLinkOfTheNextTermBoundToTheCardIsFollowed() {
        val card = GlossaryCardView(RuntimeEnvironment.getApplication())
        val links = mutableListOf<String?>()
        val popup = object : GlossaryLinkListener {
            override fun onDismiss() {}
            override fun onLinkSelected(id: String, audioUrl: String, play: Boolean) {}
            override fun onLinkDataLoaded(data: GlossaryLinkData) { links += data.href }
        }
        // The definition view is looked up once before both binds, so the test relies on bind
        // reusing the same TextView.
        val definition = card.findViewById<TextView>(R.id.definition)
        for ((id, target) in listOf("t1" to "#t2", "t3" to "#t4")) {
            card.bind(GlossaryItem(GlossaryContent("Cell"), GlossaryContent("See <a href=\"$target\">this</a>"), id, "urn:$id"),
                0, popup, true, true)
            val text = definition.text as Spanned
            text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(definition)
        }
        // Getting #t4 rather than a second #t2 shows that the second bind replaced the first
        // item's link.
        assertEquals(listOf("#t2", "#t4"), links)
    }
}
