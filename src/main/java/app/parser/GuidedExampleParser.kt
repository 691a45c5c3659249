/*
 * Parses one guided-example widget block from an XML pull stream into a HeaderedElement, following
 * nested tags with a depth counter until the block's closing tag brings it to zero. H4, FIGCAPTION
 * and P children go to nested parsers that share the same parser and count. DIV and IMG tags only
 * give up attributes and stay open on the counter. Content ids and contentUrn values are appended
 * to the class-name list in document order. Read or I/O errors are logged and end the walk, so the
 * caller gets what was filled in so far.
 */
package app.parser

import android.util.MutableInt
import app.content.Element2
import app.content.HeaderedElement
import app.content3.BaseNodeFactory
import app.content2.TextElement
import app.markup.parse.CiteLogger
import app.markup.parse.ImageUtils2
import app.markup.parse.ParseUtils
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.util.Locale

/**
 * The block is recognised by tag name alone, ignoring case. matches always answers false and
 * createNode always returns null, so this factory builds content only through parseNode.
 */
class GuidedExampleParser : BaseNodeFactory() {
    private val logTag = "PriroFenParser"
    override fun isTag(namespace: String?, tagName: String?): Boolean {
        return "divWidgetPriroFen".equals(tagName, ignoreCase = true)
    }

    override fun matches(namespace: String?, tagName: String?): Boolean {
        return false
    }

    override fun createNode(content: TextElement?): Element2? {
        return null
    }

    override fun parseNode(
        parser: XmlPullParser,
        namespace: String?,
        count: MutableInt?
    ): Element2 {
        val headered: HeaderedElement = HeaderedElement()
        headered.readElement(parser)
        val pparser: TextElementParser = TextElementParser()
        // Replaces any list that readElement may have set, so the list holds only values gathered
        // in this walk; duplicates are kept.
        headered.setClassNames(mutableListOf())
        // Depth 1 stands for the block's own open tag. Example: DIV start gives 2, IMG start 3,
        // IMG end 2, DIV end 1, and the block's closing tag 0, which ends the loop.
        var depth: Int = 1
        while (depth != 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        val name: String = parser.getName().uppercase(Locale.ENGLISH)
                        if ("H4" == name) {
                            ParseUtils.parseParagraph(headered, parser, namespace, count)
                            // Cancels the depth++ at the end of this branch. The balance holds
                            // only if the nested parser consumed the element through its end tag;
                            // otherwise that end tag would end the walk one level early.
                            depth--
                        } else if ("FIGCAPTION" == name) {
                            val p2: Element2 =
                                pparser.parseNode(parser, namespace, count)
                            headered.header = p2
                            headered.getClassNames().add(p2.getId())
                            depth--
                        } else if ("P" == name) {
                            val p2: Element2 =
                                pparser.parseNode(parser, namespace, count)
                            headered.footer = p2
                            headered.getClassNames().add(p2.getId())
                            depth--
                        }
                        // This test is separate from the chain above because the names never
                        // overlap. Each DIV overwrites className, title and description, so the
                        // last DIV wins, but every contentUrn is still appended.
                        if ("DIV" == name) {
                            headered.setClassName(
                                ParseUtils.getAttributeIgnoreCase(
                                    parser,
                                    "data-contentUrn"
                                )
                            )
                            headered.getClassNames().add(headered.getClassName())
                            headered.title = (
                                ParseUtils.getAttributeIgnoreCase(
                                    parser,
                                    "data-uri"
                                )
                            )
                            headered.setDescription(
                                ParseUtils.getAttributeIgnoreCase(
                                    parser,
                                    "data-content-uri"
                                )
                            )
                        } else if ("img".equals(name, true)) {
                            // The name was upper-cased, so this case-insensitive test catches IMG.
                            // assignId runs after className is set, and src passes through
                            // upgradeToHttps before it becomes the subtitle.
                            headered.setClassName(
                                ParseUtils.getAttributeIgnoreCase(
                                    parser,
                                    "data-contentUrn"
                                )
                            )
                            headered.getClassNames().add(headered.getClassName())
                            ParseUtils.assignId(headered, count)
                            headered.subtitle = (
                                ImageUtils2.upgradeToHttps(
                                    ParseUtils.getAttributeIgnoreCase(
                                        parser,
                                        "src"
                                    )
                                )
                            )
                        }
                        // DIV and IMG stay counted until their END_TAG. XmlPullParser reports one
                        // even for a self-closing tag, so an empty IMG still nets zero.
                        depth++
                    }
                    XmlPullParser.END_TAG -> depth--
                    XmlPullParser.END_DOCUMENT -> depth = 0
                    else -> {}
                }
            } catch (e: XmlPullParserException) {
                // The error is logged and parsing stops with what has been read so far.
                CiteLogger.errorWithCause(logTag, "Exception", e)
                depth = 0
            } catch (e: IOException) {
                CiteLogger.errorWithCause(logTag, "Exception", e)
                depth = 0
            }
        }
        return headered
    }
}
