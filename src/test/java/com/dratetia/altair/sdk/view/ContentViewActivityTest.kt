/*
 * Parses small XHTML bodies with XhtmlParser into Element2 lists and checks how ContentView turns
 * them into RecyclerView rows. One test goes through ReaderViewUtils.openElement from a plain
 * activity, takes the intent that was started and builds ContentViewActivity from it. The other
 * tests bind elements to a ContentView directly and measure and lay it out by hand so the recycler
 * creates its holders. Each row is identified by the view holder class at its adapter position.
 */
package com.dratetia.altair.sdk.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.content.Element2
import app.content.TextElement2
import app.content3.ParserModule
import app.parser.ElementParserRegistry
import app.parser.XhtmlParser
import app.reader.DesignVariant
import app.reader.ReaderViewUtils
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.aquila.common.UserPreferenceTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Content view: an element of a parsed CITE page, tapped in the reader (ReaderViewUtils),
 * opens alone in ContentViewActivity, whose ContentView makes one row of it (and the trailing row);
 * a page's rows each reach the holder of their element's type code.
 */
@RunWith(RobolectricTestRunner::class)
class ContentViewActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Wraps the body in an XHTML html element, writes it to a temp file and parses it
     * synchronously, taking the first list the parser emits via blockingFirst().
     */
    private fun parsePage(body: String): List<Element2> {
        val page = File.createTempFile("page", ".xhtml")
        page.writeText("""<html xmlns="http://www.w3.org/1999/xhtml"><body>$body</body></html>""")
        val module = ParserModule()
        val parser = XhtmlParser(app, module.provideNodeFactory(ElementParserRegistry(module.provideNodeFactories())))
        return parser.loadContent(page.path, null).blockingFirst()
    }

    @Test
    fun tappedElementOpensAsARow() {
        // single() fails the test unless exactly one TextElement2 is parsed.
        val element = parsePage("""<p id="p1" class="paragraphNumeroUno" data-contentUrn="urn:p1">Cells divide.</p>""")
            .filterIsInstance<TextElement2>().single()
        // the reader opens it from its own screen
        val reader = Robolectric.buildActivity(Activity::class.java).setup().get()
        ReaderViewUtils.openElement(reader, null, element, null, null, DesignVariant.DESIGN_1, 0, null,
            UserPreferenceTheme(), HighlightConfig())
        // openElement is expected to start an activity; the intent it started is replayed into
        // ContentViewActivity.
        val intent = shadowOf(reader).nextStartedActivity
        val activity = Robolectric.buildActivity(ContentViewActivity::class.java, intent).setup().get()

        val contentView = activity.findViewById<ContentView>(R.id.recycler)
        assertEquals(listOf(element), contentView.filteredElements)
        // Looking the element up by its id must return the same instance, not an equal copy.
        assertSame(element, contentView.findElementByUrn(element.id))
        val recycler = contentView.recyclerView
        // One element gives two rows: its own row and a trailing empty-space row.
        assertEquals(2, recycler.adapter!!.itemCount)
        assertEquals(TextViewHolder::class.java, recycler.findViewHolderForAdapterPosition(0)!!.javaClass)
        assertEquals(EmptySpaceViewHolder::class.java, recycler.findViewHolderForAdapterPosition(1)!!.javaClass)
    }

    @Test
    fun pageRowsReachTheirElementsHolders() {
        val elements = parsePage(
            """<p class="paragraphNumeroUno" data-contentUrn="urn:p1">Cells divide.</p>
            <blockquote class="blockquote" data-contentUrn="urn:q1"><p>Quoted.</p><p>Someone</p></blockquote>
            <ul class="listBullet" data-contentUrn="urn:l1"><li><p>One</p></li></ul>"""
        )
        val contentView = ContentView(app)
        contentView.bindElements(elements.toMutableList(), false, false, "book-1", "Page 1", null, HighlightConfig())
        // An exact size of 1080 by 20000 is tall enough for every row to be laid out; the recycler
        // only returns holders for positions it has laid out.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        contentView.layout(0, 0, 1080, 20000)

        val recycler = contentView.recyclerView
        // One holder per filtered element, in order; the bulleted list is expected to get an
        // AsideActivityViewHolder.
        val holders = contentView.filteredElements.indices.map { recycler.findViewHolderForAdapterPosition(it)!!.javaClass }
        assertEquals(listOf(TextViewHolder::class.java, BlockquoteViewHolder::class.java, AsideActivityViewHolder::class.java), holders)
    }

    @Test
    fun tinyQuizWithTwoImagesBindsItsImageRowOnce() {
        // A tiny quiz whose component holds two images and whose figure has two captions.
        val elements = parsePage(
            """<div class="divWidgetTinyQuiz" data-contentUrn="urn:t1"><figure class="figureWidgetTinyQuiz">
            <figcaption class="figcaptionWidgetTinyQuiz">Quick check</figcaption><figcaption class="figcaptionWidgetTinyQuiz">Pick the cell</figcaption>
            <div class="pearson-component tinyquiz" data-type="quiz" data-uri="urn:q1"><img src="a.png" alt="A"/><img src="b.png" alt="B"/></div>
            </figure></div>"""
        )
        val contentView = ContentView(app)
        contentView.bindElements(elements.toMutableList(), false, false, "book-1", "Page 1", null, HighlightConfig())
        contentView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        contentView.layout(0, 0, 1080, 20000)

        val holder = contentView.recyclerView.findViewHolderForAdapterPosition(0) as TinyQuizViewHolder
        // Despite the two images, the image container must hold a single child.
        assertEquals(1, holder.itemView.findViewById<ViewGroup>(R.id.root_view_container).childCount)
    }
}
