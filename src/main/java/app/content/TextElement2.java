/*
 * Content element reporting type code 1001 that bundles display strings such as text, title,
 * label, caption, subtitle, footer, placeholder and hint, plus an index, a length limit and
 * optional lists of choices, options and answer ids. The three list fields stay null until their
 * setters run, while the two SparseArray maps start empty and are public, so callers fill and read
 * them directly by int id. toString puts the text in front of the inherited description.
 */
package app.content;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class TextElement2 extends Element2 {

    /**
     * Starts at 0 and changes only through setIndex.
     */
    private int index = 0;
    private String text;
    private String title;
    private String label3;
    private String subtitle3;
    private String caption2;
    private String description2;
    private String footer;
    private String placeholder;
    private String hint2;
    private String tooltip;
    /**
     * Stays 0 when setMaxLength is never called.
     */
    private int maxLength;
    private String groupId;
    private String spanText;
    /**
     * Null until setChoices runs; getChoices hands back that same list object.
     */
    private ArrayList<InlineImageParams> choices;
    private ArrayList<MathParam> options;
    private ArrayList<Integer> answerIds;
    /**
     * Lookup tables keyed by int id, separate from the lists above; nothing in this class keeps
     * them in step with choices or options.
     */
    public SparseArray<MathParam> optionsById = new SparseArray<>();
    public SparseArray<InlineImageParams> choicesById = new SparseArray<>();
    /**
     * Public and not initialised here, so it is null until a caller assigns it.
     */
    public List<TextRange> children;

    @Override
    public int getTypeCode() {
        return 1001;
    }
    public ArrayList<InlineImageParams> getChoices() {
        return choices;
    }
    public ArrayList<MathParam> getItems() {
        return options;
    }
    public ArrayList<Integer> getAnswerIds() {
        return answerIds;
    }
    public String getPlaceholder() {
        return placeholder;
    }
    public String getHint() {
        return hint2;
    }
    public int getIndex() {
        return index;
    }
    public String getText() {
        return text;
    }
    public String getLabel4() {
        return label3;
    }
    public String getTitle() {
        return title;
    }
    public String getCaption2() {
        return caption2;
    }
    public String getSubtitle() {
        return subtitle3;
    }
    public String getFooter() {
        return footer;
    }
    public int getMaxLength() {
        return maxLength;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }
    public void setText(String text) {
        this.text = text;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setLabel4(String label) {
        this.label3 = label;
    }
    public void setCaption(String caption) {
        this.caption2 = caption;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setDescription2(String description) {
        this.description2 = description;
    }
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }
    public void setHint2(String hint) {
        this.hint2 = hint;
    }
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
    public void setChoices(ArrayList<InlineImageParams> choices) {
        this.choices = choices;
    }
    public void setItems(ArrayList<MathParam> items) {
        this.options = items;
    }
    public void setAnswerIds(ArrayList<Integer> answerIds) {
        this.answerIds = answerIds;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle3 = subtitle;
    }

    /**
     * The id of the paragraph a label belongs to; the label and its paragraph share it.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * The number span of a learning objective, kept apart from its text.
     */
    public void setSpanText(String spanText) {
        this.spanText = spanText;
    }

    /**
     * Returns the value given to setSpanText.
     */
    public String getNumberLabel() {
        return spanText;
    }

    @Override
    public String toString() {
        // For example, text "Hi" yields Text{text='Hi'} followed by a space and the inherited
        // toString output.
        return "Text{text='" + text + "'} " + super.toString();
    }
}
