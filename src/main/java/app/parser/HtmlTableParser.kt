/*
 * Parses a table block into a LabeledElement by walking pull-parser events with a depth counter,
 * then gives its first titles a math layout. A paragraph becomes the leading part and a caption
 * the trailing part. A table container DIV becomes label2, either as a wrapped HTML document for
 * multi-column content or as read math contents. Nested readers share the caller's parser and
 * count, and each branch that hands over an element undoes its depth increment. Errors are logged
 * and end the walk, but the title step still runs.
 */
package app.parser

import android.util.MutableInt
import app.content.Element2
import app.content.LabeledElement
import app.content.TextElement2
import app.content2.TextElement
import app.content3.BaseNodeFactory
import sylevik.ReadAlongSection
import app.markup.parse.CiteLogger
import app.markup.parse.ParseUtils
import app.markup.parse.ReadAlongSpotlight
import com.dratetia.altair.sdk.util.ViewUtils
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.util.Locale

class HtmlTableParser : BaseNodeFactory() {
    private val logTag = "HtmlTableParser"

    // The first two titles get a parsed math layout when their text holds math, else an empty one
    private fun applyMathTitles(htmlElement: LabeledElement) {
        // Both checks guard against null and empty titles, in which case nothing happens. Indexes
        // 0 and 1 are handled independently, so a non-text first title does not block the second,
        // and titles past index 1 are left alone.
        if (null != htmlElement.getTitles() && !htmlElement.getTitles().isNullOrEmpty()) {
            if (htmlElement.getTitles()!!.size > 0 && htmlElement.getTitles()!![0] is TextElement2) {
                val pe = htmlElement.getTitles()!![0] as TextElement2?
                if (null == pe!!.getItems()) {
                    pe.setItems(ArrayList())
                }
                if (null == pe.getChoices()) {
                    pe.setChoices(ArrayList())
                }
                // The converted text is used only to look for the #math marker; parseMath still
                // receives the raw text.
                val content =
                    ViewUtils.fromHtmlToText(
                        ViewUtils.wrapInlineImages(
                            ViewUtils.wrapMathInline(
                                pe.getText(),
                                pe.getItems()
                            ), pe.getChoices()
                        )
                    )
                if (content.contains("#math")) {
                    val layout: ReadAlongSection =
                        ReadAlongSpotlight.Companion.parseMath(pe.getText())
                    pe.setLayout(layout)
                } else {
                    pe.setLayout(ReadAlongSection())
                }
            }
            if (htmlElement.getTitles()!!.size > 1 && htmlElement.getTitles()!![1] is TextElement2) {
                val pe = htmlElement.getTitles()!![1] as TextElement2?
                if (null == pe!!.getItems()) {
                    pe.setItems(ArrayList())
                }
                if (null == pe.getChoices()) {
                    pe.setChoices(ArrayList())
                }
                val content =
                    ViewUtils.fromHtmlToText(
                        ViewUtils.wrapInlineImages(
                            ViewUtils.wrapMathInline(
                                pe.getText(),
                                pe.getItems()
                            ), pe.getChoices()
                        )
                    )
                if (content.contains("#math")) {
                    val layout: ReadAlongSection =
                        ReadAlongSpotlight.Companion.parseMath(pe.getText())
                    pe.setLayout(layout)
                } else {
                    pe.setLayout(ReadAlongSection())
                }
            }
        }
    }

    /**
     * Unlike the other factories here, this one also tests the namespace argument, which must be
     * DIV, and accepts five tagName values, all ignoring case.
     */
    override fun isTag(namespace: String?, tagName: String?): Boolean {
        return ("DIV".equals(namespace, ignoreCase = true)) && (("divTableTextWidth".equals(tagName, ignoreCase = true))
                || ("divTable".equals(tagName, ignoreCase = true))
                || ("divTableWiderThanText".equals(tagName, ignoreCase = true))
                || ("divTableContainer".equals(tagName, ignoreCase = true))
                || ("divTableFullscreen".equals(tagName, ignoreCase = true)))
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
        val elm: LabeledElement = LabeledElement()
        val p: TextElementParser = TextElementParser()
        elm.readElement(parser)
        var depth = 1
        while (depth != 0) {
            try {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        val name: String = parser.getName().uppercase(Locale.ENGLISH)
                        // The class is read on every start tag while the parser still sits on that
                        // tag, because attributes are gone once it moves on. The value may be
                        // null, which the branches below allow for.
                        val value: String? = ParseUtils.getAttributeIgnoreCase(
                            parser, "class"
                        )
                        // Each start tag takes at most one branch. A P with the math paragraph
                        // class, or a DIV with any other class, matches none of them. Such a tag
                        // stays open on the counter and is walked into, and its own END_TAG undoes
                        // the increment.
                        if ("H4".equals(name, ignoreCase = true)
                        ) {
                            ParseUtils.parseParagraph(elm, parser, namespace, count)
                            depth--
                        } else if (("P".equals(name, ignoreCase = true))
                            && !("paragraphNumeroUno mathml".equals(value, ignoreCase = true))
                        ) {
                            val p2: Element2 = p.parseNode(parser, namespace, count)
                            // With several P children the last one becomes leading, while each id
                            // is still appended to the class names.
                            elm.leading = p2
                            elm.getClassNames().add(p2.getId())
                            depth--
                        } else if ("FIGCAPTION".equals(name, ignoreCase = true)
                        ) {
                            val p2: Element2 = p.parseNode(parser, namespace, count)
                            elm.trailing = p2
                            elm.getClassNames().add(p2.getId())
                            depth--
                        } else if (("DIV".equals(name, ignoreCase = true))
                            && (("divTableContainer".equals(value, ignoreCase = true))
                                    || ("divTable50TextContainer".equals(value, ignoreCase = true))
                                    || ("divTableWiderThanTextContainer".equals(value, ignoreCase = true))
                                    || ("divTableTextWidthContainer".equals(value, ignoreCase = true))
                                    || ("divTableFullscreenContainer".equals(value, ignoreCase = true))
                                    || (value != null && value.contains("multiColumn", ignoreCase = true)))
                        ) {
                            // A DIV matches on one of five exact container classes, or on any
                            // class containing multiColumn in any case, such as "twoCol
                            // multiColumn".
                            elm.setClassName(
                                ParseUtils.getAttributeIgnoreCase(
                                    parser,
                                    "data-contentUrn"
                                )
                            )
                            // With several matching containers the same list can gain more
                            // entries, while className and label2 keep only the last container's
                            // values.
                            elm.getClassNames().add(elm.getClassName())
                            ParseUtils.assignId(elm, count)
                            if (value != null && value.contains("multiColumn", ignoreCase = true)
                            ) {
                                // The raw contents are wrapped in a full HTML document with two
                                // nested divs, the inner one keeping the original class. For class
                                // "x multiColumn" this gives an outer div of class multiColumn
                                // around an inner div of class "x multiColumn" holding the
                                // contents.
                                elm.label2 = (
                                        "<html><head></head><body>" + "<div class=\"multiColumn\">" + "<div class=\"" + value + "\">" +
                                                ParseUtils.readContents(parser, true) + "</div>" + "</div>" +
                                                "</body></html>"
                                    )
                            } else {
                                elm.label2 = (
                                        ParseUtils.readMathContents(
                                            parser,
                                            true,
                                            true
                                        )
                                    )
                            }
                            // This applies to both label forms. It is correct only if the content
                            // reader left the parser past this DIV's end tag, so the walk never
                            // counts that tag.
                            depth--
                        }
                        depth++
                    }
                    XmlPullParser.END_TAG -> depth--
                    else -> {
                        // An event without text, such as the end of the document, stops the loop
                        if (null == parser.getText()) {
                            depth = 0
                        }
                    }
                }
            } catch (e: XmlPullParserException) {
                // The error is logged and the loop stops, since the parser cannot move past it.
                CiteLogger.errorWithCause(logTag, "Exception", e)
                depth = 0
            } catch (e: IOException) {
                CiteLogger.errorWithCause(logTag, "Exception", e)
                depth = 0
            }
        }
        // Runs after the walk ends, whether by the closing tag, a textless event or an error, so
        // any titles present get their layout.
        applyMathTitles(elm)
        return elm
    }
}
