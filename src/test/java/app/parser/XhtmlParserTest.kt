/*
 * Checks how XhtmlParser turns small XHTML pages, and some Gson-decoded JSON content, into element
 * models. Each page test writes markup to a temporary file and builds a parser from ParserModule's
 * node factories, wrapped in an ElementParserRegistry and passed to provideNodeFactory. It then
 * takes the first list that loadContent emits and filters that list by element class. One test
 * calls ParseUtils directly with an XmlPullParser and a counter. Two tests pass decoded
 * TextElement objects straight to TableElementParser and FigureParser, with no file involved. The
 * tests with truncated pages run the wait on an io scheduler with a timeout, so a parse that never
 * ends fails instead of blocking.
 */
package app.parser

import android.util.MutableInt
import org.robolectric.RuntimeEnvironment
import app.content.AssessmentElement
import app.content.ContainerElement2
import app.content.TextElement2
import app.content.TimelineElement
import app.content2.ContentGroup
import app.content2.TextElement
import app.content3.ParserModule
import app.markup.parse.ParseUtils
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.xmlpull.v1.XmlPullParserFactory
import java.io.File
import java.io.StringReader
import java.util.concurrent.TimeUnit

/**
 * CITE page parse: a small XHTML page through the app's own parser wiring
 * (ParserModule -> ElementParserRegistry -> XhtmlParser) into element models.
 */
@RunWith(RobolectricTestRunner::class)
class XhtmlParserTest {

    @Test
    fun parsesPageIntoElementModels() {
        // Each test gets its own temporary file, so no page content is shared between tests; the
        // parser reads the page by its path.
        val page = File.createTempFile("page", ".xhtml")
        page.writeText(
            """<html xmlns="http://www.w3.org/1999/xhtml"><body>
            <p id="p1" class="paragraphNumeroUno" data-contentUrn="urn:p1">Cells <em>divide</em>.</p>
            <div class="divWidgetTimeline" data-contentUrn="urn:t1">
              <h4 class="heading4">Timeline</h4>
              <div data-uri="tl-asset" data-contentUrn="urn:t1d"></div>
              <figcaption>Events</figcaption>
            </div>
            </body></html>"""
        )
        // The registry is built from the module's factory set, and provideNodeFactory turns it
        // into the node factory the parser uses. Every page test repeats this wiring.
        val module = ParserModule()
        val parser = XhtmlParser(
            RuntimeEnvironment.getApplication(),
            module.provideNodeFactory(ElementParserRegistry(module.provideNodeFactories()))
        )

        // blockingFirst waits only for the first emitted list and ignores any later emission. The
        // second argument is passed as null.
        val elements = parser.loadContent(page.path, null).blockingFirst()

        // inline tags are rebuilt by ParseUtils.readContents, with a space after the tag name
        val text = elements.filterIsInstance<TextElement2>().first()
        // The assertion expects the paragraph's TextElement2 to be the first one in the list,
        // ahead of any text from the timeline widget.
        assertEquals("Cells <em >divide</em>.", text.text)
        // single() fails unless the divWidgetTimeline block produced exactly one TimelineElement.
        val timeline = elements.filterIsInstance<TimelineElement>().single()
        // The asset id is expected from the inner div's data-uri, and the title from the h4 inside
        // the widget.
        assertEquals("tl-asset", timeline.assetId)
        assertEquals("Timeline", timeline.title)
        // The type code is pinned to this exact value, so renumbering the timeline type breaks
        // this test.
        assertEquals(1007, timeline.typeCode)
    }

    @Test
    fun asideHeadingParagraphAndTableRows() {
        // an H4 with no feature div around it, a paragraph, then a two-row table
        val page = File.createTempFile("page", ".xhtml")
        page.writeText(
            """<html xmlns="http://www.w3.org/1999/xhtml"><body>
            <aside class="asideSidebar04">
              <h4>Heading</h4>
              <p>Body</p>
              <table><tr><td>r1</td></tr><tr><td>r2</td></tr></table>
            </aside>
            </body></html>"""
        )
        val module = ParserModule()
        val parser = XhtmlParser(
            RuntimeEnvironment.getApplication(),
            module.provideNodeFactory(ElementParserRegistry(module.provideNodeFactories()))
        )

        val elements = parser.loadContent(page.path, null).blockingFirst()

        // Only the aside's h4 and p become TextElement2, in that order. The table cell texts r1
        // and r2 must not show up as TextElement2.
        assertEquals(listOf("Heading", "Body"), elements.filterIsInstance<TextElement2>().map { it.text })
        // Unit is fully qualified here so that it does not resolve to kotlin.Unit. The table must
        // yield one such element, whose items8 holds one entry per tr, so two here.
        assertEquals(2, elements.filterIsInstance<app.content.Unit>().single().items8.size)
    }

    @Test
    fun assessmentItemKeepsItsParagraphAndFigure() {
        val page = File.createTempFile("page", ".xhtml")
        page.writeText(
            """<html xmlns="http://www.w3.org/1999/xhtml"><body>
            <div class="divAssessmentItem" id="a1">
              <p>Question</p>
              <figure class="figureAssessmentItem"><img src="q.png"/></figure>
            </div>
            </body></html>"""
        )
        val module = ParserModule()
        val parser = XhtmlParser(
            RuntimeEnvironment.getApplication(),
            module.provideNodeFactory(ElementParserRegistry(module.provideNodeFactories()))
        )

        val elements = parser.loadContent(page.path, null).blockingFirst()

        // The divAssessmentItem div must give exactly one AssessmentElement, with its p and figure
        // children held in the paragraph and figure fields.
        val item = elements.filterIsInstance<AssessmentElement>().single()
        assertEquals("Question", (item.paragraph as TextElement2).text)
        // Only the figure's type is checked; the img inside it is not asserted.
        assertTrue(item.figure is ContainerElement2)
    }

    @Test
    fun parseRulesForMediaAndIds() {
        // a video's sources: the last plain source wins, descriptions need label and src
        val xpp = XmlPullParserFactory.newInstance().newPullParser()
        // The input holds two plain sources, a descriptions source that has both a label and a
        // src, and a track whose label is empty.
        xpp.setInput(StringReader("<video><source src=\"a.mp4\"/><source src=\"b.mp4\"/>" +
            "<source data-kind=\"descriptions\" data-label=\"AD\" src=\"ad.mp4\"/><track label=\"\" src=\"x.vtt\"/></video>"))
        // next() moves the parser from START_DOCUMENT to the video start tag, so parseMediaSources
        // begins at the video element.
        xpp.next()
        val video = app.content.VideoElement()
        ParseUtils.parseMediaSources(xpp, video)
        // b.mp4 is the later of the two plain sources, so it replaces a.mp4.
        assertEquals("b.mp4", video.source)
        // The descriptions source has both data-label and src, which gives exactly one audio
        // description.
        assertEquals(1, video.audioDescriptions.size)
        // The track's label is empty, so no transcript is added for it.
        assertTrue(video.transcripts.isEmpty())

        // ids are only assigned to elements without one
        val counter = MutableInt(5)
        val element = TextElement2()
        ParseUtils.assignId(element, counter)
        // The second call must change neither the element nor the counter, because the element
        // already has an id.
        ParseUtils.assignId(element, counter)
        // The first call gave the counter's value, 5, as a string id and moved the counter on by
        // one to 6.
        assertEquals("5", element.id)
        assertEquals(6, counter.value)
    }

    @Test
    fun pageCutOffInsideAShowHideWidgetStillLoads() {
        // an interrupted download: the file ends inside a show-hide widget
        val page = File.createTempFile("page", ".xhtml")
        // The text stops inside open div and p tags, with no closing body or html tags.
        page.writeText(
            """<html xmlns="http://www.w3.org/1999/xhtml"><body>
            <p class="paragraphNumeroUno">Cells divide.</p>
            <div class="divWidgetShowHide"><div class="pearson-component showHide">
              <div class="divWidgetShowHideQuestionText"><p>Why?</p>"""
        )
        val module = ParserModule()
        val parser = XhtmlParser(
            RuntimeEnvironment.getApplication(),
            module.provideNodeFactory(ElementParserRegistry(module.provideNodeFactories()))
        )

        // off this thread, so that a parse that never ends fails the test instead of hanging it
        val elements = parser.loadContent(page.path, null).subscribeOn(Schedulers.io())
            .timeout(30, TimeUnit.SECONDS).blockingFirst()

        // Both texts must come out in page order, the question's text included, even though its
        // widget never closes.
        assertEquals(listOf("Cells divide.", "Why?"), elements.filterIsInstance<TextElement2>().map { it.text })
    }

    @Test
    fun jsonTableInAnExampleIsBuiltWithItsNextElement() {
        // JSON content: a worked example holds a table that another element follows
        val json = """{"type":"table","glossaryItems":[{"exercises":[{"examples":[{"nestedElements":[
            {"type":"table","anchorId":"Table 2","nextElement":{"type":"textBlock"}}]}]}]}]}"""

        // The outer JSON object is a table whose nested example holds another table with a
        // nextElement; createNode is expected to return a ContentGroup for it.
        val group = TableElementParser().createNode(Gson().fromJson(json, TextElement::class.java)) as ContentGroup

        // The nested table must be the group's only trailing item, built as a ContainerElement2.
        val table = group.trailingItems.single() as ContainerElement2
        // Its only child carries the anchorId "Table 2" as text.
        assertEquals("Table 2", (table.children.single() as TextElement2).text)
    }

    @Test
    fun aPageCutOffInsideAVideoStillLoads() {
        // a page whose download stopped inside a video widget
        val page = File.createTempFile("page", ".xhtml")
        page.writeText(
            """<html xmlns="http://www.w3.org/1999/xhtml"><body>
            <p id="p1" class="paragraphNumeroUno" data-contentUrn="urn:p1">Cells divide.</p>
            <div class="divVideo" data-contentUrn="urn:v1"><video><source src="a.mp4"/>"""
        )
        val module = ParserModule()
        val parser = XhtmlParser(
            RuntimeEnvironment.getApplication(),
            module.provideNodeFactory(ElementParserRegistry(module.provideNodeFactories()))
        )

        // The 20 second timeout ends a parse that never emits, and the test then fails.
        val elements = parser.loadContent(page.path, null)
            .subscribeOn(Schedulers.io()).timeout(20, TimeUnit.SECONDS).blockingFirst()

        // Only the paragraph before the cut is checked; nothing is asserted about what the
        // unfinished video produces.
        assertEquals("Cells divide.", elements.filterIsInstance<TextElement2>().first().text)
    }

    @Test
    fun jsonFigureWithANextElementIsBuilt() {
        // JSON content: a figure that another element follows
        val json = """{"type":"figure","anchorId":"Figure 3","nextElement":{"type":"textBlock"}}"""

        // A figure with a nextElement must still come back as a ContainerElement2.
        val figure = FigureParser().createNode(Gson().fromJson(json, TextElement::class.java)) as ContainerElement2

        // The figure's only child is a TextElement2 whose text is the anchorId.
        assertEquals("Figure 3", (figure.children.single() as TextElement2).text)
    }
}
