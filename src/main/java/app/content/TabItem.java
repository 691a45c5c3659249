/*
 * Content element reporting type code 1036 that holds alt text, an icon URL, a caption, a label, a
 * note, a parent link and two lists of attributes and children. The setters only store values, and
 * the list getters return the stored lists, so callers fill them in place.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class TabItem extends Element2 {

    private String text;
    private String iconUrl;
    private List<ItemElement> attributes2 = new ArrayList<>();
    private List<Element2> children = new ArrayList<>();
    private String label4;
    private String note2;
    private String caption3;
    private Element2 parent;

    /**
     * Overrides the inherited setter to keep the value in this class's own field; both getAltText
     * and getAssetId return whatever is set here.
     */
    @Override
    public void setAltText(String text) {
        this.text = text;
    }

    public void setCaption(String caption) {
        this.caption3 = caption;
    }

    public void setLabel5(String label) {
        this.label4 = label;
    }

    /**
     * Only the reference is kept; this item is not added to any of the parent's lists.
     */
    public void setParent(Element2 parent) {
        this.parent = parent;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNote2(String note) {
        this.note2 = note;
    }

    /**
     * The journal's asset id is the alt text set from the widget div.
     */
    public String getAssetId() {
        return text;
    }

    @Override
    public int getTypeCode() {
        return 1036;
    }

    @Override
    public String getAltText() {
        return text;
    }

    public String getCaption3() {
        return caption3;
    }

    public String getLabel5() {
        return label4;
    }

    public Element2 getParent() {
        return parent;
    }

    public List<ItemElement> getAttributes2() {
        return attributes2;
    }

    public String getNote2() {
        return note2;
    }

    public List<Element2> getChildren() {
        return children;
    }
}
