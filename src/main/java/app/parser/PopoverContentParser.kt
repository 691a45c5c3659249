/*
 * Parses a popover block into an ItemList marked as not top level, handing each recognised DIV to
 * a sub-parser chosen by its class. Figure-like formats go to FigureParser, a slideshow to
 * SlideshowParser, a video to VideoElementParser and a table to HtmlTableParser. Each child result
 * is appended to items4 and passed, with the stored callback, to ParseUtils.dispatchAssetRef. A
 * depth counter follows nesting, and each handed-over DIV cancels its own increment.
 * setContentCallback must be called before parseNode for the callback to be passed; otherwise null
 * is passed.
 */
package app.parser

import android.util.MutableInt
import app.callbacks2.BookDataProvider
import app.content.Element2
import app.content.ItemList
import app.content2.TextElement
import app.content3.NodeFactoryProvider
import app.markup.parse.CiteLogger
import app.markup.parse.ParseUtils
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.util.Locale

class PopoverContentParser : NodeFactoryProvider.NodeFactory {
    private val logTag = "PopoverContentParser"
    /**
     * Null until setContentCallback is called; it is read only when parseNode dispatches asset
     * references.
     */
    private var contentCallback: BookDataProvider? = null
    override fun isTag(namespace: String?, tagName: String?): Boolean {
        return "popovercontent".equals(tagName, ignoreCase = true)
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
        val elm = ItemList()
        elm.setTopLevel(false)
        elm.readElement(parser)

        var depth = 1

        while (depth != 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        val name: String = parser.getName().uppercase(Locale.ENGLISH)

                        // Find format
                        val format: String? = ParseUtils.getAttributeIgnoreCase(
                            parser,
                            "class"
                        )
                        // Only DIV tags are examined. Any other tag, and any DIV whose class is in
                        // none of the lists, is counted and walked into, so matching DIVs nested
                        // deeper are still found.
                        if ("DIV".equals(name, ignoreCase = true)
                        ) {
                            if ("divImageTextWidth".equals(format, ignoreCase = true)
                                || "divImage50Text".equals(format, ignoreCase = true)
                                || "divImage25Text".equals(format, ignoreCase = true)
                                || "divImage75Text".equals(format, ignoreCase = true)
                                || "divImageWiderThanText".equals(format, ignoreCase = true)
                                || "divImageFullscreen".equals(format, ignoreCase = true)
                                || "divImageTextWidthTableImage".equals(format, ignoreCase = true)
                                || "divImage50TextTableImage".equals(format, ignoreCase = true)
                                || "divImage50TextMathImage".equals(format, ignoreCase = true)
                                || "divWidgetTableSL".equals(format, ignoreCase = true)
                                || "divWidgetMDI".equals(format, ignoreCase = true)
                                || "divWidgetPU".equals(format, ignoreCase = true)
                                || "divTextFigure".equals(format, ignoreCase = true)
                                || "divCodeSnippetFigure".equals(format, ignoreCase = true)
                                || "divWidget3PI".equals(format, ignoreCase = true)
                                || "divImageFullscreenTableImage".equals(format, ignoreCase = true)
                                || "divImageWiderThanTextMathImage".equals(format, ignoreCase = true)
                                || "genericLabel".equals(format, ignoreCase = true)
                                || "heading4ImageTextWidthTitle".equals(format, ignoreCase = true)
                                || "figureImageTextWidth".equals(format, ignoreCase = true)
                                || "heading4WidgetImgSlideshowTitle".equals(format, ignoreCase = true)
                                || "divWidgetHotspot".equals(format, ignoreCase = true)
                            ) {
                                // contentUrn and uri are read from the child DIV before the
                                // sub-parser moves the parser off its start tag, after which
                                // attributes can no longer be read. Each match overwrites them, so
                                // the list keeps the values of the last matched child.
                                elm.setContentUrn(ParseUtils.getAttributeIgnoreCase(parser,
                                    "data-contenturn"))
                                elm.setUri(ParseUtils.getAttributeIgnoreCase(parser,
                                    "data-uri"))
                                // A new sub-parser is made for each child and gets no callback of
                                // its own. A null result fails at the !! with a
                                // NullPointerException, which the catches below do not handle.
                                val nc: Element2? =
                                    FigureParser().parseNode(parser, namespace, count)
                                elm.items4.add(nc!!)
                                ParseUtils.dispatchAssetRef(nc, contentCallback)
                                // Cancels the depth++ below. This is correct only if the
                                // sub-parser consumed the DIV through its end tag.
                                depth--
                            } else if ("divWidgetImgSlideshow".equals(format, ignoreCase = true)
                            ) {
                                elm.setContentUrn(ParseUtils.getAttributeIgnoreCase(parser,
                                    "data-contenturn"))
                                elm.setUri(ParseUtils.getAttributeIgnoreCase(parser,
                                    "data-uri"))
                                val nc: Element2? =
                                    SlideshowParser().parseNode(parser, namespace, count)
                                elm.items4.add(nc!!)
                                ParseUtils.dispatchAssetRef(nc, contentCallback)
                                depth--
                            } else if ("divVideo".equals(format, ignoreCase = true)) {
                                elm.setContentUrn(ParseUtils.getAttributeIgnoreCase(parser,
                                    "data-contenturn"))
                                elm.setUri(ParseUtils.getAttributeIgnoreCase(parser,
                                    "data-uri"))
                                val nc: Element2? =
                                    VideoElementParser().parseNode(parser, namespace, count)
                                elm.items4.add(nc!!)
                                ParseUtils.dispatchAssetRef(nc, contentCallback)
                                depth--
                            } else if ("divTable".equals(format, ignoreCase = true)
                            ) {
                                elm.setContentUrn(ParseUtils.getAttributeIgnoreCase(parser,
                                    "data-contenturn"))
                                elm.setUri(ParseUtils.getAttributeIgnoreCase(parser,
                                    "data-uri"))
                                // HtmlTableParser is called directly here, so its isTag test on
                                // namespace and tag name is never consulted.
                                val nc: Element2? =
                                    HtmlTableParser().parseNode(parser, namespace, count)
                                elm.items4.add(nc!!)
                                ParseUtils.dispatchAssetRef(nc, contentCallback)
                                depth--
                            }
                        }
                        depth++
                    }
                    XmlPullParser.END_TAG -> depth--
                    XmlPullParser.END_DOCUMENT -> depth = 0
                    else -> {}
                }
            } catch (e: XmlPullParserException) {
                // The error is logged and the loop stops. Children already
                // added stay in the result.
                CiteLogger.errorWithCause(logTag, "Exception", e)
                depth = 0
            } catch (e: IOException) {
                CiteLogger.errorWithCause(logTag, "Exception", e)
                depth = 0
            }
        }
        return elm
    }

    /**
     * Stores the callback for later parseNode calls; passing null clears it.
     */
    fun setContentCallback(contentCallback: BookDataProvider?) {
        this.contentCallback = contentCallback
    }
}
