/*
 * Holds one reader annotation as a mutable bean: the highlighted text, its start and end as an
 * XPath plus offset pair, colour, note fields, page, chapter and book ids, MathML counters, sync
 * flags and the content pieces it covers. Apart from getters and setters, only getCopyText and
 * clone do any work. getCopyText trims the highlighted text to a copy limit that
 * setCopyCharacterLimit can change, and clone makes a shallow copy. The constructor gives both
 * content lists empty ArrayLists, so callers can add to them without a null check.
 */
package com.dratetia.altair.sdk.annotations.modal;

import app.content.ContentBase;

import java.util.ArrayList;
import java.util.List;

public class CITHighlight implements Cloneable {

    /**
     * A new highlight starts enabled, marked new, with no note, not from the web and with a MathML
     * count of zero; the constructor assigns these same values again.
     */
    private boolean isSocialActiveState = false;
    private boolean isNewAnnotation = true;
    private int mathmlCount = 0;
    private boolean isFromWeb = false;
    private String endOffsetXpath;
    private boolean isNoteAdded = false;
    private boolean isEnabled = true;
    /**
     * Both offset values are plain ints with no range check, so they keep whatever the caller sets
     * and are 0 until then.
     */
    private int endOffsetValue;
    private int startOffsetValue;
    private String startOffsetXpath;
    private String id;
    private String highlightText;
    /**
     * Both HTML strings are stored as given and start null; getCopyText does not read them and
     * works only from highlightText.
     */
    private String copyHightlightHtmlText;
    private String copyNonHighlightHtmlText;
    private String notes;
    private String color;
    private String chapterId;
    private String pageId;
    private String pageUrn;
    private String bookId;
    private String noteId;
    private String title;
    private String timeStamp;
    private String type;
    private String chapterTitle;
    private int positionX;
    private int positionY;
    /**
     * Stays -1 until setIndex is called; the constructor also sets it to -1.
     */
    private int index = -1;

    /**
     * contents and copyContents start as empty lists from the constructor, while element,
     * elementList and selectedResourceIds stay null until their setters run.
     */
    private List<String> selectedResourceIds;
    private List<Content> contents;
    private List<Content> copyContents;
    /**
     * These are boxed Booleans, so they can be null as well as true or false, and they are null
     * until set; unboxing an unset value into a boolean throws NullPointerException.
     */
    private Boolean syncStatus;
    private Boolean updateStatus;



    private List<ContentBase> element;
    private List<ContentBase> elementList;


    private boolean isMathmlContent;

    private int mathmlRange;
    private int mathmlStartLength;
    private CITInteractiveTexts interactiveTexts;
    private String serverBookId;

    private int startMathMlCount;

    /**
     * Default cut-off of 1500 characters for getCopyText; setCopyCharacterLimit replaces it, and
     * there is no getter for it.
     */
    private int copyCharacterLimit = 1500;



    /**
     * Resets the list and flag state to the same starting values the field initializers give. The
     * fresh ArrayLists are what make getContents and getCopyContents non-null on a new object.
     */
    public CITHighlight() {
        contents = new ArrayList<Content>();
        copyContents = new ArrayList<>();
        index = -1;
        isEnabled = true;
        isNoteAdded = false;
        isFromWeb = false;
        mathmlCount = 0;
        isNewAnnotation = true;
        isSocialActiveState = false;
    }

    /**
     * Returns highlightText cut to its first copyCharacterLimit characters when it is longer.
     * Replacing each newline with a space keeps the length the same, so the test compares the
     * plain length: with the limit at 1500, a 2000-character text returns characters 0 to 1499 and
     * a 1500-character text comes back whole. highlightText must be set first, because a null
     * value throws at the replace call, and a negative limit makes substring throw.
     */
    public String getCopyText() {
        String string = "";
        if (highlightText.replace("\n", " ").length() > copyCharacterLimit) {
            string = highlightText.substring(0, copyCharacterLimit);
        } else {
            string = highlightText;
        }
        return string;
    }

    @Override
    public CITHighlight clone() throws CloneNotSupportedException {
        return (CITHighlight) super.clone();
    }


    /**
     * Lists three selector kinds; the type field is a String, and nothing in this class converts
     * between it and these constants.
     */
    public enum CITContentSelectorType {
        highlight, flashcard, socialpost
    }


    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getColor() {
        return color;
    }

    public List<Content> getContents() {
        return contents;
    }

    public List<Content> getCopyContents() {
        return copyContents;
    }

    public String getCopyHightlightHtmlText() {
        return copyHightlightHtmlText;
    }

    public String getCopyNonHightlightHtmlText() {
        return copyNonHighlightHtmlText;
    }

    public List<ContentBase> getElement() {
        return element;
    }

    public List<ContentBase> getElementList() {
        return elementList;
    }

    public int getEndOffsetValue() {
        return endOffsetValue;
    }

    public String getEndOffsetXpath() {
        return endOffsetXpath;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public CITInteractiveTexts getInteractiveTexts() {
        return interactiveTexts;
    }

    public int getMathmlCount() {
        return mathmlCount;
    }

    public int getMathmlRange() {
        return mathmlRange;
    }

    public int getMathmlStartLength() {
        return mathmlStartLength;
    }

    public String getNoteId() {
        return noteId;
    }

    public String getNotes() {
        return notes;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageUrn() {
        return pageUrn;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public List<String> getSelectedResourceIds() {
        return selectedResourceIds;
    }

    public String getServerBookId() {
        return serverBookId;
    }

    public int getStartMathMlCount() {
        return startMathMlCount;
    }

    public int getStartOffsetValue() {
        return startOffsetValue;
    }

    public String getStartOffsetXpath() {
        return startOffsetXpath;
    }

    public Boolean getSyncStatus() {
        return syncStatus;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public Boolean getUpdateStatus() {
        return updateStatus;
    }


    public boolean isEnabled() {
        return isEnabled;
    }


    public boolean isFromWeb() {
        return isFromWeb;
    }


    public boolean isMathmlContent() {
        return isMathmlContent;
    }


    public boolean isNewAnnotation() {
        return isNewAnnotation;
    }

    public boolean isNoteAdded() {
        return isNoteAdded;
    }

    public boolean isSocialActiveState() {
        return isSocialActiveState;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Stores the caller's list object itself in place of the constructor's empty list; passing
     * null makes getContents return null.
     */
    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public void setCopyCharacterLimit(int copyCharacterLimit) {
        this.copyCharacterLimit = copyCharacterLimit;
    }

    public void setCopyContents(List<Content> copyContents) {
        this.copyContents = copyContents;
    }

    public void setCopyHightlightHtmlText(String copyHightlightHtmlText) {
        this.copyHightlightHtmlText = copyHightlightHtmlText;
    }

    public void setCopyNonHightlightHtmlText(String copyNonHightlightHtmlText) {
        this.copyNonHighlightHtmlText = copyNonHightlightHtmlText;
    }

    public void setElement(List<ContentBase> element) {
        this.element = element;
    }

    public void setElementList(List<ContentBase> elementList) {
        this.elementList = elementList;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setEndOffsetValue(int endOffsetValue) {
        this.endOffsetValue = endOffsetValue;
    }

    public void setEndOffsetXpath(String endOffsetXpath) {
        this.endOffsetXpath = endOffsetXpath;
    }

    public void setFromWeb(boolean fromWeb) {
        isFromWeb = fromWeb;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInteractiveTexts(CITInteractiveTexts interactiveTexts) {
        this.interactiveTexts = interactiveTexts;
    }

    public void setMathmlContent(boolean mathmlContent) {
        isMathmlContent = mathmlContent;
    }

    public void setMathmlCount(int mathmlCount) {
        this.mathmlCount = mathmlCount;
    }

    public void setMathmlRange(int mathmlRange) {
        this.mathmlRange = mathmlRange;
    }

    public void setMathmlStartLength(int mathmlStartLength) {
        this.mathmlStartLength = mathmlStartLength;
    }

    public void setNewAnnotation(boolean newAnnotation) {
        isNewAnnotation = newAnnotation;
    }

    public void setNoteAdded(boolean noteAdded) {
        isNoteAdded = noteAdded;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageUrn(String pageUrn) {
        this.pageUrn = pageUrn;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public void setSelectedResourceIds(List<String> selectedResourceIds) {
        this.selectedResourceIds = selectedResourceIds;
    }

    public void setServerBookId(String serverBookId) {
        this.serverBookId = serverBookId;
    }

    public void setSocialActiveState(boolean socialActiveState) {
        isSocialActiveState = socialActiveState;
    }

    public void setStartMathMlCount(int startMathMlCount) {
        this.startMathMlCount = startMathMlCount;
    }

    public void setStartOffsetValue(int startOffsetValue) {
        this.startOffsetValue = startOffsetValue;
    }

    public void setStartOffsetXpath(String startOffsetXpath) {
        this.startOffsetXpath = startOffsetXpath;
    }

    public void setSyncStatus(Boolean syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateStatus(Boolean updateStatus) {
        this.updateStatus = updateStatus;
    }
}
