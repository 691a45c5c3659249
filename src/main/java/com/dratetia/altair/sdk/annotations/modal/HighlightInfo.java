package com.dratetia.altair.sdk.annotations.modal;

import android.view.View;

/**
 * A text selection made in a content view, handed to the highlight listeners: the selected
 * offsets and text, and the end offset and text of the cursor selection it was made from.
 */
public class HighlightInfo {
    private int startOffsetValue;
    private int endOffsetValue;
    public int previousEndOffsetValue;
    private String highlightText;
    private String previousHighlightText;
    private View highlightedView;

    public int getStartOffsetValue() {
        return startOffsetValue;
    }

    public void setStartOffsetValue(int startOffsetValue) {
        this.startOffsetValue = startOffsetValue;
    }

    public int getEndOffsetValue() {
        return endOffsetValue;
    }

    public void setEndOffsetValue(int endOffsetValue) {
        this.endOffsetValue = endOffsetValue;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public String getPreviousHighlightText() {
        return previousHighlightText;
    }

    public void setPreviousHighlightText(String previousHighlightText) {
        this.previousHighlightText = previousHighlightText;
    }

    public View getHighlightedView() {
        return highlightedView;
    }
}
