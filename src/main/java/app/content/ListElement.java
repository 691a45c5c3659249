/*
 * Holds an optional title and child elements in a mutable list that is created with the element
 * and filled through getChildren; the type code is fixed at 1017.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class ListElement extends Element2 {

    private List<Element2> children = new ArrayList<>();
    private String listTitle;

    public String getListTitle() {
        return listTitle;
    }

    public List<Element2> getChildren() {
        return children;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    @Override
    public int getTypeCode() {
        return 1017;
    }
}
