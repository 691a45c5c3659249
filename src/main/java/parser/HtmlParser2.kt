package parser

import com.dratetia.ada.glossary.model.GlossaryLinkData
import org.jsoup.Jsoup

/**
 * Reads the links of a glossary definition: each <a> with its class, href, data-offline-support
 * and text, in document order.
 */
class HtmlParser2 {
    fun parse(html: String): ArrayList<GlossaryLinkData> =
        Jsoup.parseBodyFragment(html).select("a").mapTo(ArrayList()) {
            GlossaryLinkData(it.className().ifEmpty { null }, it.attr("href"),
                it.attr("data-offline-support").ifEmpty { null }, it.text())
        }
}
