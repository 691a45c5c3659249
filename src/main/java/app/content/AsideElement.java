/*
 * Keeps its child elements in one mutable list that is created with it and never replaced;
 * Element2.readHeadingElement gives headings under this parent the aside-width class.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class AsideElement extends Element2 {

    private List<Element2> children = new ArrayList<>();

    public List<Element2> getChildren() {
        return children;
    }

    @Override
    public int getTypeCode() {
        return 1033;
    }
}
