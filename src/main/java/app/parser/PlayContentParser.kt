/*
 * Collects the P and SPAN children of a play-content block as TextElement2 entries, keeping each
 * entry's caption in the class-name list. Unlike the other factories here, it neither calls
 * readElement nor catches exceptions, so a read error reaches the caller.
 */
package app.parser

import android.util.MutableInt
import app.content.ContentBase
import app.content.CountedEntries
import app.content.Element2
import app.content.TextElement2
import app.content2.TextElement
import app.content3.NodeFactoryProvider
import org.xmlpull.v1.XmlPullParser
import java.util.Locale

class PlayContentParser : NodeFactoryProvider.NodeFactory {
    override fun isTag(namespace: String?, tagName: String?): Boolean {
        // This is an exact, case-sensitive match, unlike the ignore-case tests in the other
        // factories.
        return "playContent" == tagName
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
        val elm: CountedEntries = CountedEntries()
        // el2 is the list assigned to entries, and the loop adds children through el2.
        val el2: ArrayList<TextElement2> = ArrayList()
        elm.entries = el2
        val pparser: TextElementParser = TextElementParser()
        elm.setClassNames(mutableListOf())

        // Depth 1 is the block itself; the loop ends at its closing tag or at END_DOCUMENT.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    val name: String = parser.getName().uppercase(Locale.ENGLISH)
                    if ("P" == name || "SPAN" == name) {
                        val p: Element2? = pparser.parseNode(parser, namespace, count)
                        // A parsed result of any other type is dropped.
                        if (p is TextElement2) {
                            el2.add(p)
                            elm.getClassNames().add(p.getCaption())
                            // Each Text adds its entry and its caption together.
                        }
                        // Any parsed child cancels the depth++ below.
                        depth--
                    }
                    depth++
                }
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.END_DOCUMENT -> depth = 0
            }
        }
        return elm
    }
}
