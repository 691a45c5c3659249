/*
 * A tag handler for Html parsing. It appends the given text when a tag closes while nothing has
 * yet been written to the output.
 */
package app.assessment2

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

class PlaceholderTagHandler(private val input: String) : Html.TagHandler {
    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (!opening && output.toString().isEmpty()) {
            output.append(input)
        }
    }
}
