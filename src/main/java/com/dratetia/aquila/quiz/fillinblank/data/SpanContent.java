package com.dratetia.aquila.quiz.fillinblank.data;

import com.dratetia.aquila.common.data.SimpleMediaItem;

/**
 * Where a blank stands in the question text: its id, the text it shows, its start and end offsets,
 * its index among the blanks, how much it grew or shrank by the last replacement, whether it is
 * drawn underlined, and the image of a chosen image choice.
 */
public class SpanContent {

    public final String id;
    public final String textInput;
    public final int startIndex;
    public final int endIndex;
    public final int fillInBlankCount;
    public final int spanDifference;
    public final String type;
    public final boolean isUnderLine;
    public final SimpleMediaItem fallbackImage;

    public SpanContent(String id, String textInput, int startIndex, int endIndex, int fillInBlankCount,
            int spanDifference, String type, boolean isUnderLine) {
        this(id, textInput, startIndex, endIndex, fillInBlankCount, spanDifference, type, isUnderLine, null);
    }

    public SpanContent(String id, String textInput, int startIndex, int endIndex, int fillInBlankCount,
            int spanDifference, String type, boolean isUnderLine, SimpleMediaItem fallbackImage) {
        this.id = id;
        this.textInput = textInput;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.fillInBlankCount = fillInBlankCount;
        this.spanDifference = spanDifference;
        this.type = type;
        this.isUnderLine = isUnderLine;
        this.fallbackImage = fallbackImage;
    }
}
