/*
 * Builds a TripleElement from a poem block. An H4 title becomes first, each span whose class
 * contains poetryLine becomes a numbered, styled entry in items3, and a paragraphTextCredit
 * paragraph becomes last. One TextElementParser reads all three kinds, each through its own end
 * tag. Meanwhile, a depth counter follows the remaining markup, such as stanza DIVs, until the
 * poem's end tag closes it. The caption of each part it reads is also appended to classNames in
 * document order.
 */
package app.parser

import android.util.MutableInt
import app.content.Element2
import app.content.TextElement2
import app.content.TripleElement
import app.content2.TextElement
import app.content3.NodeFactoryProvider
import app.markup.parse.CiteLogger
import app.markup.parse.ParseUtils
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class PoetryParser : NodeFactoryProvider.NodeFactory {

    /**
     * Expects the parser to be on the poem's start tag. XML and I/O errors are logged and end the
     * loop, and the element is returned as built so far.
     */
    override fun parseNode(parser: XmlPullParser, s: String?, integer: MutableInt?): Element2 {
        val element = TripleElement()
        val segmentElementParser = TextElementParser()
        // Count of open tags; child parsers consume their own end tag
        var depth = 1
        element.readElement(parser)
        element.items3 = ArrayList<Element2>()

        element.classNames = ArrayList<String>()
        // Stays -1 when the attribute is absent, and lines then get no index at all.
        var linenumber = -1
        // Read before the loop, so a non-numeric value throws NumberFormatException out of
        // parseNode instead of being logged.
        val linenumberattr = ParseUtils.getAttributeIgnoreCase(parser, "data-startlinenumber")
        if (linenumberattr != null) {
            linenumber = Integer.parseInt(linenumberattr)
        }
        var stanzastart = false

        while (depth != 0) {
            try {
                val eventType = parser.next()
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break
                }
                if (eventType == XmlPullParser.START_TAG) {
                    // Locale.ENGLISH keeps the uppercasing independent of the device locale.
                    val tag = parser.name.uppercase(Locale.ENGLISH)
                    val classname = ParseUtils.getAttributeIgnoreCase(parser, "class")
                    val span = "span".equals(tag, true)
                    if ("H4".equals(tag, true)) {
                        val title = segmentElementParser.parseNode(parser, s, integer)
                        element.first = title
                        // A second H4 replaces first, but both captions stay in classNames.
                        element.classNames!!.add(title.caption)
                        --depth
                    } else if (span && classname != null && classname.contains("poetryLine", true)) {
                        // The cast assumes TextElementParser returns a TextElement2 for a line.
                        // Any other type throws ClassCastException, which neither catch handles.
                        val line = segmentElementParser.parseNode(parser, s, integer) as TextElement2?
                        if (line != null) {
                            // Only every fifth line keeps its number
                            if (linenumber != -1) {
                                val index = linenumber % 5
                                if (index == 0) {
                                    line.setIndex(linenumber)
                                } else {
                                    line.setIndex(0)
                                }
                                linenumber++
                            }
                            // Reduces the full class string to one of four fixed names.
                            line.className2 = getLineClass(classname)
                            element.classNames!!.add(line.caption)
                            if (element.items3 != null) {
                                element.items3!!.add(line)
                            }
                        } else {
                            throw NullPointerException("null cannot be cast to non-null type com.dratetia.altair.sdk.model.Text")
                        }
                        // Cancels the ++depth below, because the child parser has already consumed
                        // the span's end tag.
                        --depth
                    } else if ("P".equals(tag, true) && "paragraphTextCredit".equals(classname, true)) {
                        val child = segmentElementParser.parseNode(parser, s, integer)
                        // A later credit paragraph replaces this one, but its caption is still
                        // added to classNames.
                        element.last = child
                        element.classNames!!.add(child.caption)
                        --depth
                    } else if ("DIV".equals(tag, true) && "stanza".equals(classname, true)) {
                        stanzastart = true
                    }
                    ++depth
                } else if (eventType == 3) {
                    --depth
                    val tag = parser.name.uppercase(Locale.ENGLISH)
                    if ("DIV".equals(tag, true) && stanzastart) {
                        stanzastart = false
                    }
                }
            } catch (e: XmlPullParserException) {
                // Errors are logged and parsing stops, keeping the parts
                // read so far.
                CiteLogger.errorWithCause(logTag, "Exception", e)
                break
            } catch (e: IOException) {
                CiteLogger.errorWithCause(logTag, "Exception", e)
                break
            }

        }

        return element
    }

    /**
     * Tests are substring matches with case ignored, and the first match wins. For example,
     * "poetryLine poetryLineIndentLine2" yields poetryLineIndentLine2, and a class with no indent
     * marker yields poetryLine.
     */
    private fun getLineClass(classname: String): String {
        return if (classname.contains("IndentLine1", true))
            "poetryLineIndentLine1"
        else if (classname.contains("IndentLine2", true))
            "poetryLineIndentLine2"
        else if (classname.contains("IndentLine3", true))
            "poetryLineIndentLine3"
        else
            "poetryLine"
    }

    /**
     * Always null; this factory builds nodes only through parseNode.
     */
    override fun createNode(textElement: TextElement?): Element2? {
        return null
    }

    override fun isTag(tag: String?, className: String?): Boolean {
        // Matches on the class alone, whatever the tag.
        return "poem".equals(className, true)
    }

    override fun matches(tag: String?, className: String?): Boolean {
        return false
    }

    private val logTag = "PoetryElementParser"
}
