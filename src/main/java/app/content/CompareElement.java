/*
 * Models a survey widget with left and right elements, left and right texts, and a child list. Its
 * asset id is the right text and its title is the inherited content URI, so both depend on which
 * setters the parser calls. The type code is fixed at 1015.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class CompareElement extends Element2 {

    private Element2 leftElement;
    private Element2 rightElement;
    private String captionText5;
    private String rightText;
    private String leftText;
    /**
     * Created empty and never replaced; it is filled in place through getChildren.
     */
    private List<Element2> children = new ArrayList<>();

    public Element2 getLeftElement() {
        return leftElement;
    }

    public Element2 getRightElement() {
        return rightElement;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public List<Element2> getChildren() {
        return children;
    }

    public void setLeftElement(Element2 leftElement) {
        this.leftElement = leftElement;
    }

    public void setRightElement(Element2 rightElement) {
        this.rightElement = rightElement;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setCaptionText5(String captionText5) {
        this.captionText5 = captionText5;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /** The survey's data-uri is kept as rightText. */
    @Override
    public String getAssetId() {
        // Returns null until setRightText is called; the base class's uri field is not consulted
        // here.
        return getRightText();
    }

    public String getTitle() {
        // Null until setContentUri is called on this element.
        return getContentUri();
    }

    @Override
    public int getTypeCode() {
        return 1015;
    }
}
