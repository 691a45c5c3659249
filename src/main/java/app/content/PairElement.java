/*
 * Models a flashcards widget with left and right elements, left and right labels, and a child
 * list. The asset id and the title are read from repurposed fields, so setLeftLabel and
 * setDescription must be called for them to be non-null. The type code is fixed at 1006.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class PairElement extends Element2 {

    private Element2 leftElement;
    private Element2 rightElement;
    private String rightLabel;
    private String leftLabel;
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

    public String getRightLabel() {
        return rightLabel;
    }

    public String getLeftLabel() {
        return leftLabel;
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

    public void setRightLabel(String rightLabel) {
        this.rightLabel = rightLabel;
    }

    public void setLeftLabel(String leftLabel) {
        this.leftLabel = leftLabel;
    }

    /** The flashcards' data-uri is kept as leftLabel, their data-content-uri as description. */
    @Override
    public String getAssetId() {
        // Null until setLeftLabel is called; the inherited uri is not consulted.
        return getLeftLabel();
    }

    public String getTitle() {
        return getDescription();
    }

    @Override
    public int getTypeCode() {
        return 1006;
    }
}
