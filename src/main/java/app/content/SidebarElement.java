/*
 * Holds child elements in one mutable list, created with the element and filled through
 * getChildren; the type code is fixed at 1020.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class SidebarElement extends Element2 {

    private List<Element2> children = new ArrayList<>();

    public List<Element2> getChildren() {
        return children;
    }

    @Override
    public int getTypeCode() {
        return 1020;
    }
}
