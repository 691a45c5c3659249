/*
 * Models a fill-in-the-blank widget with left and right elements, left and right texts, and a
 * child list filled through getChildren. getAssetId returns the right text instead of the
 * inherited uri, so the data-uri has to be stored with setRightText. The type code is fixed at
 * 1040.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class GridElement extends Element2 {

    private Element2 leftElement;
    private Element2 rightElement;
    private String leftText;
    private String rightText;
    private String captionText3;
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

    public void setCaptionText3(String captionText3) {
        this.captionText3 = captionText3;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /** The fill-in-the-blank's data-uri is kept as rightText. */
    @Override
    public String getAssetId() {
        // Null until setRightText is called, even if setUri was used.
        return getRightText();
    }

    @Override
    public int getTypeCode() {
        return 1040;
    }
}
