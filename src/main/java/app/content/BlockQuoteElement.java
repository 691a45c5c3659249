package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A block quote: its parts (quote paragraphs, then the attribution) in document order.
 */
public class BlockQuoteElement extends Element2 {

    private List<Element2> parts = new ArrayList<>();

    public List<Element2> getParts() {
        return parts;
    }

    public List<Element2> getChildren() {
        return parts;
    }

    public List<Element2> getTextElements() {
        return parts;
    }

    public void setParts(List<Element2> parts) {
        this.parts = parts;
    }

    @Override
    public int getTypeCode() {
        return 1014;
    }
}
