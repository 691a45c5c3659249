/*
 * Mutable holder for one answer choice of a question. It carries the choice's id, label, source
 * and caption, and its content in one of several shapes: text spans, a table, a timeline grid,
 * formatted text, graph JSON or fill-in cell components. It also holds correctness, selection and
 * statistics state plus feedback for text-entry parts. The only logic is getSpannableChoiceVal,
 * which exposes val as a span only when it holds one; everything else is plain get and set.
 */
package com.dratetia.assessment.models;

import android.text.SpannableStringBuilder;

import com.dratetia.assessment.citeassessment.model.cite.FormattedTextContent;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Choice {
    private String id;
    private String src;
    private String label;
    /**
     * isCorrect and isSelected are boxed Booleans; the constructor sets both to false, so their
     * getters return null only if a setter is given null.
     */
    private Boolean isCorrect;
    private Boolean isSelected;
    private String caption;
    /**
     * val is untyped; getVal returns whatever was stored, while getSpannableChoiceVal filters it
     * to a SpannableStringBuilder.
     */
    private Object val;
    private List<TextData> textDataList;
    private TableData tableData;
    private String[][] timelineData;
    private boolean isCiteQuestion;
    private FormattedTextContent formattedTextContent;

    /**
     * isAnswerCorrect is a primitive kept apart from the boxed isCorrect, and it starts as false.
     */
    public boolean isAnswerCorrect() {
        return isAnswerCorrect;
    }

    public void setAnswerCorrect(boolean answerCorrect) {
        isAnswerCorrect = answerCorrect;
    }

    private boolean isAnswerCorrect;
    /**
     * Starts at 0 from the constructor until a setter supplies a percentage.
     */
    private float answeredStudentPercent;
    private ArrayList<String> graphJson;
    private int choiceType;
    private boolean isTextEntry;
    /**
     * Feedback for text entries, keyed by a string, with the ids kept separately in textEntryIds;
     * both stay null until set.
     */
    private HashMap<String, FeedBack> textEntryFeedback;
    private List<String> textEntryIds;

    /**
     * The field is public, so direct writes and setFibFrComponents change the same list reference.
     */
    public List<CellData> fibFrComponents;



    /**
     * Sets the boxed flags to false so isCorrect() and isSelected() can be unboxed without a null
     * check on a fresh choice.
     */
    public Choice() {
        isCorrect = false;
        isSelected = false;
        isCiteQuestion = false;
        answeredStudentPercent = 0f;
    }

    public HashMap<String, FeedBack> getTextEntryFeedback() {
        return textEntryFeedback;
    }

    public void setTextEntryFeedback(HashMap<String, FeedBack> textEntryFeedback) {
        this.textEntryFeedback = textEntryFeedback;
    }

    public List<String> getTextEntryIds() {
        return textEntryIds;
    }

    public void setTextEntryIds(List<String> textEntryIds) {
        this.textEntryIds = textEntryIds;
    }

    public boolean isTextEntry() {
        return isTextEntry;
    }

    public void setTextEntry(boolean textEntry) {
        isTextEntry = textEntry;
    }

    public SpannableStringBuilder getSpannableChoiceVal() {
        // Returns val only when it is a SpannableStringBuilder. When val is null or another type,
        // for example a plain String "A", each call returns a new empty builder, and edits made to
        // that builder are not stored back into val.
        if(val != null && val instanceof SpannableStringBuilder){
            return (SpannableStringBuilder) val;
        }
        return new SpannableStringBuilder();
    }

    public List<CellData> getFibFrComponents() {
        return fibFrComponents;
    }
    public void setFibFrComponents(List<CellData> fibFrComponents) {
        this.fibFrComponents = fibFrComponents;
    }
    public int getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public float getAnsweredStudentPercent() {
        return answeredStudentPercent;
    }

    public void setAnsweredStudentPercent(float answeredStudentPercent) {
        this.answeredStudentPercent = answeredStudentPercent;
    }

    /**
     * The stored array is returned itself, so changes a caller makes to its cells change this
     * choice's data.
     */
    public String[][] getTimelineData() {
        return timelineData;
    }

    public void setTimelineData(String[][] timelineData) {
        this.timelineData = timelineData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(Boolean correct) {
        isCorrect = correct;
    }

    public Boolean isSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Object getVal() {
        return val;
    }

    public void setVal(Object val) {
        this.val = val;
    }

    public List<TextData> getTextDataList() {
        return textDataList;
    }

    public void setTextDataList(List<TextData> textDataList) {
        this.textDataList = textDataList;
    }

    public TableData getTableData() {
        return tableData;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public boolean isCiteQuestion() {
        return isCiteQuestion;
    }

    public void setCiteQuestion(boolean citeQuestion) {
        isCiteQuestion = citeQuestion;
    }

    public FormattedTextContent getFormattedTextContent() {
        return formattedTextContent;
    }

    public void setFormattedTextContent(FormattedTextContent formattedTextContent) {
        this.formattedTextContent = formattedTextContent;
    }

    public ArrayList<String> getGraphJson() {
        return graphJson;
    }

    public void setGraphJson(ArrayList<String> graphJson) {
        this.graphJson = graphJson;
    }
}
