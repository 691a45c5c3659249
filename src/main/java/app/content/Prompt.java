/*
 * Content element reporting type code 1011 that carries a title, a label, optional header and
 * footer elements and a list of children. Each getter returns the stored reference, so adding to
 * the list from getChildren changes this prompt in place.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class Prompt extends Element2 {

    private Element2 header;
    private Element2 footer;
    private String title;
    private String label2;
    private String subtitle2;
    private List<Element2> children = new ArrayList<>();

    public List<Element2> getChildren() {
        return children;
    }

    public void setHeader(Element2 header) {
        this.header = header;
    }

    public void setFooter(Element2 footer) {
        this.footer = footer;
    }

    public Element2 getHeader() {
        return header;
    }

    public Element2 getFooter() {
        return footer;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stored in the field label2 and read back only through getLabel3.
     */
    public void setLabel3(String label) {
        this.label2 = label;
    }

    @Override
    public int getTypeCode() {
        return 1011;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel3() {
        return label2;
    }

    public String getSubtitle() {
        return subtitle2;
    }
}
