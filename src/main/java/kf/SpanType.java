package kf;

/**
 * The kind of a semantic span in a TOC title: the script styles the title renders (see
 * app.ui.ExpandableText's applyScriptSpan); other kinds are not drawn.
 */
public enum SpanType {
    SUPERSCRIPT,
    SUBSCRIPT
}
