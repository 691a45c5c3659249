/*
 * Builds styled text in two phases. Append calls grow a plain StringBuilder and, for styled
 * pieces, record a Segment with its start offset, styles and optional Spanned; build then copies
 * the text into a SpannableStringBuilder and applies each segment at its offset. Offsets come from
 * the text length at append time, so segments stay aligned as long as later edits go through
 * replaceText with the correct shift. Failures while applying spans are logged rather than thrown.
 */
package app.assessment2;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;

import com.dratetia.assessment.utils.QuestionClickableSpan;

import java.util.ArrayList;
import java.util.List;

public class SpanTextBuilder {
    public static final String TAG = "r0";
    /**
     * The string content.
     */
    private final StringBuilder text;
    /**
     * Kept in append order; replaceText addresses segments by position.
     */
    private final List<Segment> segments;

    /**
     * Constructs an empty instance.
     */
    public SpanTextBuilder() {
        text = new StringBuilder();
        segments = new ArrayList<>();
    }

    /**
     * Passing no styles gives an empty array, not null, so that segment applies nothing; the
     * Spanned's spans are then lost, because StringBuilder keeps only characters. An explicit null
     * instead uses PlainAppearanceSpan, which makes apply paste the Spanned back.
     */
    public SpanTextBuilder appendSpanned(Spanned spanned, CharacterStyle... styles) {
        if (styles != null) {
            segments.add(new Segment(spanned.toString(), text.length(), spanned, styles));
        } else {
            segments.add(new Segment(spanned.toString(), text.length(), spanned, new PlainAppearanceSpan()));
        }
        text.append(spanned);
        return this;
    }

    public SpanTextBuilder appendText(String string, CharacterStyle... styles) {
        if (styles != null && styles.length > 0) {
            segments.add(new Segment(string, text.length(), styles));
            text.append(string);
        } else {
            // When the first character is whitespace, the first space becomes &nbsp; so HTML
            // parsing does not drop the leading gap.
            if (string != null && string.length() > 0 && "".equalsIgnoreCase((string.substring(0, 1)).trim())) {
                string = string.replaceFirst(" ", "&nbsp;");
            }
            // Unstyled text is parsed as HTML and gets no segment; later offsets still use
            // text.length(), so they match the parsed length.
            Spanned spanned = AppUtils.fromHtml(string);
            text.append(spanned);
        }
        return this;
    }

    public SpannableStringBuilder build() {
        SpannableStringBuilder builder = new SpannableStringBuilder(text.toString());
        try {
            // An exception that escapes a segment stops the remaining segments, while errors
            // caught inside apply do not.
            for (Segment segment : segments) {
                segment.apply(builder);
            }
        } catch (Exception e) {
            AddLogger.error(TAG, e.getMessage());
        }
        return builder;
    }

    /**
     * addendId is the shift added to every later segment's start, normally the new length minus
     * the old: replacing 3 characters with 5 means 2. Without styles, the segment at segmentIndex
     * keeps its old text and start. Later segments are rebuilt without their Spanned, so build
     * applies their styles directly.
     */
    public SpanTextBuilder replaceText(String string
            , int beginIndex
            , int endIndex
            , int segmentIndex
            , int addendId
            , CharacterStyle... styles) {
        text.replace(beginIndex, endIndex, string);
        if (styles != null && styles.length > 0) {
            segments.set(segmentIndex, new Segment(string, beginIndex, styles));
        }
        for (int index = segmentIndex + 1; index < segments.size(); index++) {
            Segment segment = segments.get(index);
            segments.set(index,
                    new Segment(segment.text,
                            segment.start + addendId,
                            segment.styles));
        }
        return this;
    }

    public void clear() {
        // Segments are cleared only when there was text; when the text is empty they are left as
        // they are.
        if (text.length() > 0) {
            text.setLength(0);
            if (segments.size() > 0) {
                segments.clear();
            }
        }
    }

    boolean hasText() {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public String toString() {
        return text.toString();
    }

    /**
     * Inner (non-static) class, so each segment holds a reference to its builder.
     */
    private class Segment {
        private final CharacterStyle[] styles;
        private final String text;
        private final int start;
        private Spanned spanned;

        Segment(String text, int start, CharacterStyle... styles) {
            this.styles = styles;
            this.text = text;
            this.start = start;
        }

        Segment(String text, int start, Spanned spanned, CharacterStyle... styles) {
            this.styles = styles;
            this.text = text;
            this.start = start;
            this.spanned = spanned;
        }


        public void apply(SpannableStringBuilder builder) {
            if (builder == null) {
                return;
            }
            try {
                for (CharacterStyle style : styles) {
                    if (spanned != null) {
                        // For a segment with a Spanned, only these four style types act; any other
                        // style is skipped.
                        if (style instanceof QuestionClickableSpan
                                || style instanceof VocabSpan
                                || style instanceof PlainAppearanceSpan
                                || style instanceof UnderlineStyle) {
                            if (style instanceof QuestionClickableSpan ||
                                    style instanceof VocabSpan || style instanceof UnderlineStyle) {
                                final StyleSpan what = new StyleSpan(Typeface.BOLD);
                                builder.setSpan(what, start, start + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                builder.setSpan(style, start, start + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                            // The replacement has the same characters as the range, since the text
                            // came from spanned.toString(), so offsets after it do not move.
                            builder.replace(start, start + text.length(), spanned);
                        }
                    } else {
                        // Plain segment: each style covers the segment's range, and
                        // inclusive-exclusive means text inserted at the start joins the span.
                        builder.setSpan(style, start, start + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                AddLogger.error(TAG, e.getMessage());
            }

        }
    }

}
