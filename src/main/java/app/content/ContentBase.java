/*
 * Holds the data that every content element shares: identifiers, texts, geometry, references and
 * reading data, each exposed through a getter and most through a setter. The constructors set only
 * urn and context, plus description and subtitle when given; all other fields start at their Java
 * defaults except visible, which starts true. The class is Serializable, so each non-transient
 * field must hold a serializable value when an object is written, while the two transient
 * CharSequence fields are skipped and come back null after deserialization.
 */
package app.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import app.markup.parse.ContentType2;
import app.markup.parse.RangeMapper;
import sylevik.ReadAlongSection;
import com.google.gson.annotations.SerializedName;

public class ContentBase implements Serializable {

    @SerializedName("")
    private ContentType2 context;
    private String urn;
    private String elementId;
    private String style;
    private String description;
    private String subtitle;
    private String className;
    private String hint;
    /**
     * Declared as ArrayList rather than List; MathParam is Serializable, so the list can be
     * written out with the element.
     */
    private ArrayList<MathParam> items;
    private RangeMapper primaryRef;
    private RangeMapper secondaryRef;
    private String imageUrl;
    private String label;
    private ReadAlongSection layout;
    /**
     * Null until setAttributes is called, so code that reads it must allow for null; keys and
     * values are boxed Integers.
     */
    private HashMap<Integer, Integer> attributes;
    private String caption;
    private String altText;
    private String group;
    private String ref;
    private String href;
    private String group2;
    private int position;
    /**
     * Transient, so Java serialization skips it and Gson leaves it out by default; text derived
     * from the markup has to be rebuilt after an object is read back. The field accepts any
     * CharSequence, not only String.
     */
    private transient CharSequence richText;
    private transient CharSequence plainText;
    private String source;
    /**
     * The integer geometry fields default to 0 when never set, so a real 0 cannot be told apart
     * from an absent value.
     */
    private int offsetX;
    private int offsetY;
    private int spanWidth;
    private int rowSpan;

    /**
     * The only field with a start value other than the default; an element is visible unless
     * setVisible(false) is called.
     */
    private boolean visible = true;

    public ContentBase() {
    }

    /**
     * Leaves description and subtitle null. Each of the longer constructors assigns urn and
     * context again itself rather than calling this one.
     */
    public ContentBase(String urn, ContentType2 context) {
        this.urn = urn;
        this.context = context;
    }

    public ContentBase(String urn, ContentType2 context, String description) {
        this.urn = urn;
        this.context = context;
        this.description = description;
    }

    public ContentBase(String urn, ContentType2 context, String description, String subtitle) {
        this.urn = urn;
        this.context = context;
        this.description = description;
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setSpanWidth(int spanWidth) {
        this.spanWidth = spanWidth;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Element2 adds an overload, setContext(String), that writes a different field. The static
     * type of the argument picks the method, and on an element a bare null argument is ambiguous
     * between the two and does not compile.
     */
    public void setContext(ContentType2 context) {
        this.context = context;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setItems(ArrayList<MathParam> items) {
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLayout(ReadAlongSection layout) {
        this.layout = layout;
    }

    public void setAttributes(HashMap<Integer, Integer> attributes) {
        this.attributes = attributes;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setSecondaryRef(RangeMapper secondaryRef) {
        this.secondaryRef = secondaryRef;
    }

    public void setRichText(CharSequence richText) {
        this.richText = richText;
    }

    public void setPlainText(CharSequence plainText) {
        this.plainText = plainText;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setUrn(String urn) {
        this.urn = urn;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPrimaryRef(RangeMapper primaryRef) {
        this.primaryRef = primaryRef;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getSource() {
        return source;
    }

    public String getGroup2() {
        return group2;
    }

    public String getGroup() {
        return group;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAltText() {
        return altText;
    }

    public String getElementId() {
        return elementId;
    }

    public String getClassName() {
        return className;
    }

    public ContentType2 getContext() {
        return context;
    }

    public String getHref() {
        return href;
    }

    public ArrayList<MathParam> getItems() {
        return items;
    }

    public String getLabel() {
        return label;
    }

    public ReadAlongSection getLayout() {
        return layout;
    }

    public HashMap<Integer, Integer> getAttributes() {
        return attributes;
    }

    public String getCaption() {
        return caption;
    }

    public RangeMapper getSecondaryRef() {
        return secondaryRef;
    }

    public CharSequence getRichText() {
        return richText;
    }

    public CharSequence getPlainText() {
        return plainText;
    }

    public int getPosition() {
        return position;
    }

    public String getUrn() {
        return urn;
    }

    public RangeMapper getPrimaryRef() {
        return primaryRef;
    }

    public String getRef() {
        return ref;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setGroup2(String group2) {
        this.group2 = group2;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    // The element's ids and reading data as the content JSON gives them (read by the reader's
    // InteractiveElement and read-along offsets).
    private String resourceid;
    /**
     * imgResourceId, dataAssessmentItem, dataAssessment and xPath have getters but no setters
     * here, so in plain Java code they stay null unless assigned by reflection, such as Gson
     * deserialization.
     */
    private String imgResourceId;
    private String parentResourceId;
    private String dataAssessmentItem;
    private String dataAssessment;
    private String xPath;
    private String highlightText;

    public String getResourceid() {
        return resourceid;
    }

    public void setResourceid(String resourceid) {
        this.resourceid = resourceid;
    }

    /**
     * The id of the element that owns this one (a pair's or block's own id on its texts).
     */
    public void setParentResourceId(String parentResourceId) {
        this.parentResourceId = parentResourceId;
    }

    public String getImgResourceId() {
        return imgResourceId;
    }

    public String getParentResourceId() {
        return parentResourceId;
    }

    public String getDataAssessmentItem() {
        return dataAssessmentItem;
    }

    public String getDataAssessment() {
        return dataAssessment;
    }

    public String getxPath() {
        return xPath;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }
}
