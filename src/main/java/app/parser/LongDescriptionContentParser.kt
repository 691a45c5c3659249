/*
 * Parses a long-description component into a LongDescription marked as not top level. The result
 * keeps the component's contentUrn and, as its text, the contents of a DIV. A depth counter
 * follows nested tags, and end of document or a read error leaves the loop at once with what has
 * been read.
 */
package app.parser

import android.util.MutableInt
import app.content.Element2
import app.content.LongDescription
import app.content2.TextElement
import app.content3.NodeFactoryProvider
import app.markup.parse.CiteLogger
import app.markup.parse.ParseUtils
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.util.Locale

class LongDescriptionContentParser : NodeFactoryProvider.NodeFactory {
    private val logTag = "LongDescriptionContentParser"

    override fun isTag(namespace: String?, tagName: String?): Boolean {
        return "pearson-component longdesccontent".equals(tagName, ignoreCase = true)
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
    ): Element2? {
        val elm = LongDescription()
        elm.setTopLevel(false)
        elm.readElement(parser)
        // Read before the first next() call, while the parser is still on the component's start
        // tag, so the attribute is still readable.
        elm.setContentUrn(ParseUtils.getAttributeIgnoreCase(parser, "data-contenturn"))

        var depth = 1
        var el: String

        while (depth != 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        el = parser.getName().uppercase(Locale.ENGLISH)
                        if ("DIV".equals(el, ignoreCase = true)) {
                            // Each DIV replaces the text, so the last one wins. The decrement
                            // assumes that readContents consumed the DIV through its end tag.
                            elm.setText(ParseUtils.readContents(parser, true))
                            depth--
                        }
                        depth++
                    }
                    XmlPullParser.END_TAG -> depth--
                    XmlPullParser.END_DOCUMENT -> break
                    else -> {}
                }
            } catch (e: XmlPullParserException) {
                CiteLogger.errorWithCause(logTag, "Exception", e)
                break
            } catch (e: IOException) {
                CiteLogger.errorWithCause(logTag, "Exception", e)
                break
            }
        }

        return elm
    }
}
