package kf;

/**
 * One semantic span of a TOC title: its kind and the character range [start, end) it covers in
 * the title's plain text.
 */
public class SemanticSpan {
    private final SpanType spanType;
    private final int start;
    private final int end;

    public SemanticSpan(SpanType spanType, int start, int end) {
        this.spanType = spanType;
        this.start = start;
        this.end = end;
    }

    public SpanType spanType() {
        return spanType;
    }

    public int start() {
        return start;
    }

    public int end() {
        return end;
    }
}
