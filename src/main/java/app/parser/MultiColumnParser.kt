/*
 * Parses the children of a multi-column block from an XmlPullParser stream into one ElementList2,
 * in document order. parseNode walks events from the block's start tag to its matching end tag.
 * Each recognised start tag goes to a child parser, chosen by tag name and class attribute, which
 * reads that child through its own end tag. A depth counter tracks open tags, so unrecognised
 * wrapper elements are walked through while the recognised elements inside them are still
 * collected. The show/hide child parser gets the provider stored by setParserFactory, so that
 * setter must run before parseNode for it to get a non-null one.
 */
package app.parser

import android.util.MutableInt
import app.content.BoxElement
import app.content.Element2
import app.content.ElementList2
import app.content.GroupElement
import app.content2.TextElement
import app.content3.BaseNodeFactory
import app.content3.NodeFactoryProvider
import app.markup.parse.CiteLogger
import app.markup.parse.ParseUtils
import java.io.IOException
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Of the four overrides, only parseNode and isTag do any work: createNode always returns null and
 * matches always returns false.
 */
class MultiColumnParser : BaseNodeFactory() {
    /**
     * Null until setParserFactory is called. It is passed unchanged to each ShowHideParser that
     * parseNode creates.
     */
    private var parserFactory: NodeFactoryProvider? = null



    /**
     * Expects the parser to be on the multiColumn start tag, which readElement reads first.
     * Malformed XML and I/O failures do not escape: the error is logged, the loop stops and the
     * list built so far is returned.
     */
    override fun parseNode(parser: XmlPullParser, namespace: String?, counter: MutableInt?): Element2 {
        val columns = ElementList2()
        // Count of open tags; child parsers consume their own end tag
        var depth: Int
        // Starts at 1 for the block's own start tag. Example: for <div
        // multiColumn><div><p>..</p></div></div>, the inner div raises depth to 2. The P is read
        // by TextElementParser, and its decrement cancels the later increment, so depth stays 2.
        // The inner div's end tag drops it to 1, and the block's end tag reaches 0 and ends the
        // loop.
        depth = 1
        columns.readElement(parser)
        while (depth != 0) {
            try {
                val eventType = parser.next()
                // Stops at the end of input even if the block was never closed.
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break
                }
                if (eventType == XmlPullParser.START_TAG) {
                    val tagName = parser.name
                    // Uppercasing lets the case-sensitive startsWith("H") below accept lowercase
                    // heading tags. The other comparisons ignore case anyway.
                    val tag = tagName.uppercase(Locale.getDefault())
                    // Null when the element has no class. String?.equals returns false against
                    // null, so every class test then fails and only the tag-only branches can
                    // match.
                    val className = ParseUtils.getAttributeIgnoreCase(parser, "class")
                    // Branches are tried in order and only the first match runs. Each child branch
                    // decrements depth to cancel the increment after the chain, because the child
                    // parser has already consumed the child's end tag.
                    if ("DIV".equals(tag, true)
                            && "divVideo".equals(className, true)) {
                        columns.items2.add(VideoElementParser().parseNode(parser, namespace, counter))
                        depth--
                    } else if ("blockquote".equals(tag, true)
                            && ("marginalia".equals(className, true) || "blockquoteMarginalia".equals(className, true) || "blockquoteMarginaliaAttr".equals(className, true))) {
                        columns.items2.add(BlockQuoteElementParser().parseNode(parser, namespace, counter))
                        depth--
                    } else if (isImageDiv(tag, className)) {
                        columns.items2.add(FigureParser().parseNode(parser, namespace, counter))
                        depth--
                    } else if ("OL".equals(tag, true) || "UL".equals(tag, true)) {
                        columns.items2.add(ListParser().parseNode(parser, namespace, counter))
                        depth--
                        depth--
                    } else if (tag.startsWith("H") && tag.length == 2
                            || tag.equals("P", true)
                            || "LI".equals(tag, true)) {
                        columns.items2.add(TextElementParser().parseNode(parser, namespace, counter))
                        depth--
                    } else if ("divWidgetFlashcards".equals(className, true)) {
                        columns.items2.add(FlashcardElementParser().parseNode(
                                parser, namespace, counter))
                        depth--
                    } else if ("divWidgetTimeline".equals(className, true)) {
                        columns.items2.add(TimelineParser().parseNode(
                                parser, namespace, counter))
                        depth--
                    } else if ("divAudio".equals(className, true)) {
                        columns.items2.add(AudioElementParser().parseNode(
                                parser, namespace, counter))
                        depth--
                    } else if ("divWidgetSurvey".equals(className, true)) {
                        columns.items2.add(SurveyElementParser().parseNode(
                                parser, namespace, counter))
                        depth--
                    } else if ("divWidgetVidSlideshow".equals(className, true)
                            || "divWidgetImgSlideshow".equals(className, true)) {
                        val child2 = SlideshowParser().parseNode(parser, namespace, counter)
                        // className is non-null here because the enclosing condition matched one
                        // of the two slideshow classes. The cast assumes SlideshowParser returns a
                        // BoxElement; any other type throws ClassCastException, which neither
                        // catch handles.
                        if (className.equals("divWidgetVidSlideshow", true)) {
                            (child2 as BoxElement).iconText = "VIDEO_SLIDESHOW"
                        } else if (className.equals("divWidgetImgSlideshow", true)) {

                            (child2 as BoxElement).iconText = "IMAGE_SLIDESHOW"
                        }
                        columns.items2.add(child2)
                        depth--
                    } else if ("divWidgetPriroFen".equals(className, true)) {
                        columns.items2
                                .add(GuidedExampleParser().parseNode(parser, namespace, counter))
                        depth--
                    } else if ("divWidgetGraph".equals(className, true)) {
                        columns.items2.add(GraphElementParser().parseNode(parser, namespace, counter))
                        depth--
                    } else if ("divWidgetUCA".equals(className, true)) {
                        columns.items2.add(UcaParser().parseNode(parser, namespace, counter))
                        depth--
                    } else if ("divWidgetShowHide".equals(className, true)) {
                        // A new ShowHideParser is built for each occurrence and gets the stored
                        // provider, which is null if setParserFactory was never called.
                        val parser2 = ShowHideParser()
                        parser2.setRegistry(parserFactory)
                        val child = parser2.parseNode(parser, namespace, counter) as GroupElement
                        columns.items2.add(child)
                        depth--
                    } else if ("poem".equals(className, true)) {
                        columns.items2.add(PoetryParser().parseNode(parser, namespace, counter))
                        depth--
                    } else if (isSidebarAside(tag, className)) {
                        columns.items2.add(AsideElementParser().parseNode(
                                parser, namespace, counter))
                        depth--
                    } else if (isWorkedExampleAside(tag, className)) {
                        columns.items2.add(AsideWorkedExampleParser().parseNode(
                                parser, namespace, counter))
                        depth--
                    }
                    // Runs for every start tag. An unmatched tag opens one level here, and its
                    // END_TAG closes it again.
                    depth++
                } else if (eventType == XmlPullParser.END_TAG) {
                    depth--
                }
            } catch (e: XmlPullParserException) {
                // Errors are logged and parsing stops. Items already
                // added are kept.
                CiteLogger.errorWithCause(logTag, "Exception", e)
                break
            } catch (e: IOException) {
                CiteLogger.errorWithCause(logTag, "Exception", e)
                break
            }

        }

        return columns
    }


    /**
     * True only for an ASIDE whose class is one of the five in the first group, case ignored. A
     * null tag or class gives false, and divLearningObjectives counts here only when it is on an
     * ASIDE.
     */
    private fun isSidebarAside(tag: String?, className: String?): Boolean {
        var res = false
        if (tag != null && tag.equals("ASIDE", true)) {
            res = ("asideSidebar04".equals(className, true)
                    || "asideSidebar05".equals(className, true)
                    || "asideActivity".equals(className, true)
                    || "asideSidebarFeature".equals(className, true)
                    || "divLearningObjectives".equals(className, true))
            res = res && (!"asideWorkedExample1".equals(className, true))
            res = res && (!"asideWorkedExample2".equals(className,
                    true))
            res = res && (!"asideSidebar01".equals(className, true))
            res = res && (!"asideSidebar02".equals(className, true))
            res = res && (!"asideSidebar03".equals(className, true))
            res = res && (!"asideTacticBox".equals(className, true))
        }
        return res
    }


    /**
     * Accepts an ASIDE with one of six classes. For example, asideSidebar02 is routed here, while
     * asideSidebar04 goes to isSidebarAside.
     */
    private fun isWorkedExampleAside(tag: String?, className: String?): Boolean {
        var res = false
        if (tag != null && tag.equals("ASIDE", true)) {
            res = ("asideWorkedExample1".equals(className, true)
                    || "asideWorkedExample2".equals(className, true)
                    || "asideSidebar01".equals(className, true)
                    || "asideSidebar02".equals(className, true)
                    || "asideSidebar03".equals(className, true)
                    || "asideTacticBox".equals(className, true))
            res = res && !"asideSidebar04".equals(className, true)
            res = res && !"asideSidebar05".equals(className, true)
            res = res && !"asideActivity".equals(className, true)
            res = res && !"asideSidebarFeature".equals(className, true)
        }
        return res
    }

    /**
     * tag may be null. "DIV".equals(null, true) is false, which leaves only the tag-independent
     * classes able to match, and a null className gives false.
     */
    private fun isImageDiv(tag: String?, className: String?): Boolean {
        var res = false
        if ("DIV".equals(tag, true))
            res = "divImageWiderThanText".equals(className, true)
                    || "divImage50Text".equals(className, true)
                    || "divImageTextWidth".equals(className, true)
                    || "divImageTextWidthTableImage".equals(className, true)
                    || "divImage50TextMathImage".equals(className, true)
                    || "divWidgetTableSL".equals(className, true)
                    || "divWidgetMDI".equals(className, true)
                    || "divWidgetPU".equals(className, true)
                    || "divWidget3PI".equals(className, true)
                    || "divImageFullscreen".equals(className, true)
                    || "divTextFigure".equals(className, true)
                    || "divWidgetHotspot".equals(className, true)
                    || "divWidgetEWL".equals(className, true)
                    || "divWidgetPDF".equals(className, true)
                    || "divWidgetPUSL".equals(className, true)
                    || "divImage25Text".equals(className, true)
                    || "divImage75Text".equals(className, true)
                    || "divImage50TextTableImage".equals(className, true)
                    || "divCodeSnippetFigure".equals(className, true)
        // These two classes match whatever the tag is
        res = res
                || "divImageFullscreenTableImage".equals(className, true)
                || "divImageWiderThanTextMathImage".equals(className, true)
        return res
    }


    /**
     * Always null; this factory builds nodes only through parseNode.
     */
    override fun createNode(textElement: TextElement?): Element2? {
        return null
    }

    override fun matches(tag: String?, className: String?): Boolean {
        return false
    }

    /**
     * Selects a DIV whose whole class attribute is multiColumn, case ignored. A class attribute
     * listing several names does not match.
     */
    override fun isTag(tag: String?, className: String?): Boolean {
        return "DIV".equals(tag, true)
                && "multiColumn".equals(className, true)
    }

    /**
     * Must be called before parseNode for show/hide children to receive a provider.
     */
    fun setParserFactory(parserFactory: NodeFactoryProvider) {
        this.parserFactory = parserFactory
    }


    /**
     * Tag passed to CiteLogger for both caught exception types.
     */
    private val logTag = "MultiColumnElementParser"
}
