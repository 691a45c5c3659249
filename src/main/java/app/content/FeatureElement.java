/*
 * Keeps its child elements in one mutable list; as with AsideElement, Element2.readHeadingElement
 * gives headings under this parent the aside-width class.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class FeatureElement extends Element2 {

    private List<Element2> children = new ArrayList<>();

    public List<Element2> getChildren() {
        return children;
    }

    @Override
    public int getTypeCode() {
        return 1025;
    }
}
