/*
 * Records one annotated span: a kind, a label, a text, and start and end offsets that are parsed
 * from strings as they come from markup. There are no setters, so every value is fixed by the
 * constructor, and the class is Serializable so that ContentBase can carry a list of them.
 */
package app.content;

import java.io.Serializable;

import app.markup.parse.CiteLogger;
import app.markup.parse.ImageUtils2;

public class MathParam implements Serializable {

    private String label;
    private String kind;
    private int startOffset;
    private int endOffset;
    private String text;

    /**
     * The offsets arrive as strings in the order end, then start. A null offset becomes -1; e.g.
     * (kind, text, null, "4", label) stores start 4 and end -1.
     */
    public MathParam(String kind, String text, String endOffset, String startOffset, String label) {
        this.text = ImageUtils2.ImageHelpers.upgradeToHttps(text);
        try {
            this.startOffset = startOffset != null ? Integer.parseInt(startOffset) : -1;
            this.endOffset = endOffset != null ? Integer.parseInt(endOffset) : -1;
        } catch (NumberFormatException error) {
            // A malformed number is logged and not rethrown, and an offset not yet assigned keeps
            // 0: a bad end with start "4" leaves start 4 and end 0, while a bad start leaves both
            // at 0 because start is parsed first.
            CiteLogger.errorWithCause("MathParams", "Exception", error);
        }
        this.label = label;
        this.kind = kind;
    }

    public String getLabel() {
        return label;
    }

    public String getKind() {
        return kind;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public String getText() {
        return text;
    }

    public int getEndOffset() {
        return endOffset;
    }
}
