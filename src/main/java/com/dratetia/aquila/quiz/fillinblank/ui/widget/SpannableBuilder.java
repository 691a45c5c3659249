/*
 * Collects plain text and character styles separately, then produces a styled
 * SpannableStringBuilder on demand. append records each styled piece as a StyledSpan holding its
 * text and start offset. replaceAndShift and replaceAt edit the text in place, rewrite one
 * recorded span and move the later spans by a caller-supplied diff. build copies the plain text
 * into a fresh builder and applies every recorded span, so calling it repeatedly never stacks
 * styles.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.List;

class SpannableBuilder {
    private SpannableStringBuilder text;
    private List<StyledSpan> spans;

    SpannableBuilder() {
        text = new SpannableStringBuilder();
        spans = new ArrayList<>();
    }

    SpannableBuilder append(String text, CharacterStyle... styles) {
        if (styles != null && styles.length > 0) {
            // The start is the length before appending. After append("ab") then append("cd", bold)
            // the span starts at 2 and covers [2,4).
            spans.add(new StyledSpan(text, this.text.length(), styles));
        }
        this.text.append(text);
        return this;
    }

    public SpannableStringBuilder build() {
        // Create initial builder to set spans on
        SpannableStringBuilder builder = new SpannableStringBuilder(this.text.toString());
        for (StyledSpan styledSpan : spans) {
            StyledSpan.apply(styledSpan, builder);
        }

        return builder;
    }

    /**
     * With remove set the text is left as it is: spans from spanIndex on are taken out. When
     * styles are given, a new span with null text is placed at start and the taken spans are put
     * back after it. Without styles they are not put back. With remove false it behaves like
     * replaceAndShift.
     */
    SpannableBuilder replaceAt(String replacement, int start, int end, int spanIndex, int diff, boolean remove,
                               CharacterStyle... styles) {

        if (remove) {
            List<StyledSpan> append = new ArrayList<>();
            // Copies the tail so the new span can be placed before it.
            for (int i = spanIndex; i < spans.size(); i++) {
                append.add(spans.get(i));
            }
            spans.removeAll(append);

            if (styles != null && styles.length > 0) {
                if (!spans.isEmpty() && spans.size() > spanIndex) {
                    spans.set(spanIndex, new StyledSpan(null, start, styles));
                } else {
                    spans.add(new StyledSpan(null, start, styles));
                }
                spans.addAll(append);
            }
        } else {
            text.replace(start, end, replacement);

            if (styles != null && styles.length > 0) {
                spans.set(spanIndex, new StyledSpan(replacement, start, styles));
            }

            for (int i = spanIndex + 1; i < spans.size(); i++) {
                StyledSpan span = spans.get(i);
                spans.set(i, new StyledSpan(StyledSpan.getText(span), StyledSpan.getStart(span) + diff,
                        StyledSpan.getStyles(span)));
            }
        }
        return this;
    }

    /**
     * The caller computes diff; this method does not check it against the length change. Replacing
     * a 5-character blank with "cat" needs diff -2, so a later span starting at 20 moves to 18.
     */
    SpannableBuilder replaceAndShift(String replacement, int start, int end, int spanIndex, int diff,
                                     CharacterStyle... styles) {
        text.replace(start, end, replacement);

        if (styles != null && styles.length > 0) {
            // spanIndex must address an existing entry, or ArrayList.set throws
            // IndexOutOfBoundsException.
            spans.set(spanIndex, new StyledSpan(replacement, start, styles));
        }

        // Only spans after spanIndex move; earlier ones lie before the edited range and keep their
        // offsets.
        for (int i = spanIndex + 1; i < spans.size(); i++) {
            StyledSpan span = spans.get(i);
            spans.set(i, new StyledSpan(StyledSpan.getText(span), StyledSpan.getStart(span) + diff,
                    StyledSpan.getStyles(span)));
        }
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }

    /**
     * Immutable record of one styled range: the text fixes the length and start fixes the offset.
     * Edits replace whole entries rather than changing them.
     */
    private static class StyledSpan {
        private final Object[] styles;
        private final String text;
        private final int start;

        private StyledSpan(String text, int start, Object... styles) {
            this.styles = styles;
            this.text = text;
            this.start = start;
        }

        private void applySpans(SpannableStringBuilder builder) {
            if (builder == null) {
                return;
            }

            for (Object style : styles) {
                // A null or empty text still styles one character from start. This lets a span
                // added with no text by replaceAt mark a single position.
                if (!TextUtils.isEmpty(text) && text.length() > 0) {
                    // INCLUSIVE_EXCLUSIVE means text typed at the start of the range takes the
                    // style, while text typed at its end does not.
                    builder.setSpan(style, start, start + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(style, start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }

        static Object[] getStyles(StyledSpan styledSpan) {
            return styledSpan.styles;
        }

        static int getStart(StyledSpan styledSpan) {
            return styledSpan.start;
        }

        static String getText(StyledSpan styledSpan) {
            return styledSpan.text;
        }

        static void apply(StyledSpan styledSpan, SpannableStringBuilder builder) {
            styledSpan.applySpans(builder);
        }
    }
}
