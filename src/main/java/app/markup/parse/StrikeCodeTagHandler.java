/*
 * Adds strike-through for <strike> and <s> tags, and a monospace face for <code> tags, when
 * Html.fromHtml hands it tags it does not handle itself. An opening tag leaves an empty marker
 * span at the current end of the text. The matching closing tag finds that marker, removes it and
 * lays a new span of the same class over the text written in between.
 */
package app.markup.parse;

import android.text.Editable;
import android.text.Html;
import android.text.style.CharacterStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;

import org.xml.sax.XMLReader;

public class StrikeCodeTagHandler implements Html.TagHandler {
    private void applySpan(boolean open, Editable output, CharacterStyle span) {
        int len = output.length();
        if (open) {
            // Flag 17 is SPAN_MARK_MARK, which findSpan uses to tell open markers apart from
            // finished spans, which get 33 (SPAN_EXCLUSIVE_EXCLUSIVE).
            output.setSpan(span, len, len, 17);
            return;
        }
        Object marker = this.findSpan(output, span.getClass());
        int where = output.getSpanStart(marker);
        output.removeSpan(marker);
        // An element with no text inside leaves no span.
        if (where != len) {
            output.setSpan(span, where, len, 33);
        }
    }

    private Object findSpan(Editable output, Class type) {
        Object[] spans = output.getSpans(0, output.length(), type);
        if (spans.length == 0) {
            return null;
        }
        // Scanning from the end pairs a closing tag with the latest open marker of that class, so
        // nested tags close innermost first.
        for (int i = spans.length; i > 0; --i) {
            if (output.getSpanFlags(spans[i - 1]) == 17) {
                return spans[i - 1];
            }
        }
        return null;
    }

    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // "strike" matches in any letter case, but "s" matches only in lower case.
        if (!"strike".equalsIgnoreCase(tag) && !"s".equals(tag)) {
            if ("code".equalsIgnoreCase(tag)) {
                this.applySpan(opening, output, new TypefaceSpan("monospace"));
            }
        } else {
            this.applySpan(opening, output, new StrikethroughSpan());
        }
    }
}
