/*
 * Carries one highlight's character range, its colour as an int, an id, a type string and an
 * instructor-note flag as a mutable bean whose setters do no checks.
 */
package com.dratetia.altair.sdk.annotations.modal;

public class HighlightDetail {
    /**
     * Both offsets start at -1, so a detail whose range was never set differs from one that starts
     * at offset 0; the setters accept any int and never compare start with end.
     */
    private int startCharacterOffset=-1, endCharacterOffset=-1;
    private int highlightColor;
    private boolean isInstructorNote=false;
    private String highlightId;
    private String highlightType;

    public int getEndCharacterOffset() {
        return endCharacterOffset;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public String getHighlightId() {
        return highlightId;
    }

    public String getHighlightType() {
        return highlightType;
    }

    public int getStartCharacterOffset() {
        return startCharacterOffset;
    }

    public boolean isInstructorNote() {
        return isInstructorNote;
    }

    public void setEndCharacterOffset(int endCharacterOffset) {
        this.endCharacterOffset = endCharacterOffset;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setHighlightId(String highlightId) {
        this.highlightId = highlightId;
    }

    public void setHighlightType(String highlightType) {
        this.highlightType = highlightType;
    }

    public void setInstructorNote(boolean instructorNote) {
        isInstructorNote = instructorNote;
    }

    public void setStartCharacterOffset(int startCharacterOffset) {
        this.startCharacterOffset = startCharacterOffset;
    }

}
