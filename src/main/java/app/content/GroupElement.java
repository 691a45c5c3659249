/*
 * Groups content into a first and a second element plus five lists: children, items, and top,
 * bottom and extra children. All the lists are created empty with the group, never replaced, and
 * filled in place through their getters. The group starts locked, and its type code is fixed at
 * 1018.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public class GroupElement extends Element2 {

    private Element2 firstElement;
    private Element2 secondElement;
    private List<Element2> children = new ArrayList<>();
    /**
     * Returned by getItems5; unlike the other lists it holds only ItemElement objects.
     */
    private List<ItemElement> items2 = new ArrayList<>();
    private ArrayList<Element2> topChildren = new ArrayList<>();
    private ArrayList<Element2> bottomChildren = new ArrayList<>();
    private ArrayList<Element2> extraChildren = new ArrayList<>();
    /**
     * Starts true, unlike most flags in Element2; only setLocked(false) clears it.
     */
    private boolean locked = true;

    public Element2 getSecondElement() {
        return secondElement;
    }

    public ArrayList<Element2> getBottomChildren() {
        return bottomChildren;
    }

    public Element2 getFirstElement() {
        return firstElement;
    }

    public List<ItemElement> getItems5() {
        return items2;
    }

    public ArrayList<Element2> getTopChildren() {
        return topChildren;
    }

    public List<Element2> getChildren() {
        return children;
    }

    public ArrayList<Element2> getExtraChildren() {
        return extraChildren;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setSecondElement(Element2 secondElement) {
        this.secondElement = secondElement;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setFirstElement(Element2 firstElement) {
        this.firstElement = firstElement;
    }

    @Override
    public int getTypeCode() {
        return 1018;
    }
}
