/*
 * Holds child elements in one mutable list that is created with it and never replaced; the type
 * code is fixed at 1024.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class ItemElement extends Element2 {

    private List<Element2> children = new ArrayList<>();

    public List<Element2> getChildren() {
        return children;
    }

    @Override
    public int getTypeCode() {
        return 1024;
    }
}
