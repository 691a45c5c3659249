/*
 * Content element reporting type code 1010 with a title, a label, header and footer elements and a
 * child list returned in place. Some accessors reach the same fields under other names, so the
 * footer and the label can each be written or read through more than one method.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class TextInputItem extends Element2 {

    private Element2 header;
    private Element2 footer;
    private String title;
    private String label5;
    private String subtitle4;
    private List<Element2> children = new ArrayList<>();

    public List<Element2> getChildren() {
        return children;
    }

    public void setHeader(Element2 header) {
        this.header = header;
    }

    /**
     * Shares the footer field with setParagraph, so whichever of the two runs last decides what
     * getFooter returns.
     */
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

    public void setLabel6(String label) {
        this.label5 = label;
    }

    /**
     * The H4 headers are the children.
     */
    public List<Element2> getHeaders() {
        return children;
    }

    /**
     * The description paragraph is shown as the footer.
     */
    public void setParagraph(Element2 paragraph) {
        this.footer = paragraph;
    }

    /**
     * The widget's data-uri, kept by setLabel6.
     */
    public String getAssetId() {
        return label5;
    }

    /**
     * Returns whatever the inherited getClassNames gives, unchanged.
     */
    public List<String> getResourceId() {
        return getClassNames();
    }

    @Override
    public int getTypeCode() {
        return 1010;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel6() {
        return label5;
    }

    public String getSubtitle() {
        return subtitle4;
    }
}
