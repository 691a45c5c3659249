/*
 * Holds a header element, title and link texts, and a child list. getAssetId returns the link text
 * in place of the inherited uri, so an asset id exists only once setLinkText has been called. The
 * type code is fixed at 1009.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class SectionElement extends Element2 {

    private Element2 headerElement;
    private String titleText;
    private String linkText;
    /**
     * Created empty and never replaced; it is filled in place through getChildren.
     */
    private List<Element2> children = new ArrayList<>();

    public Element2 getHeaderElement() {
        return headerElement;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getLinkText() {
        return linkText;
    }

    public List<Element2> getChildren() {
        return children;
    }

    public void setHeaderElement(Element2 headerElement) {
        this.headerElement = headerElement;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    /** The MCQ's data-uri is kept as linkText. */
    @Override
    public String getAssetId() {
        return getLinkText();
    }

    @Override
    public int getTypeCode() {
        return 1009;
    }
}
