package model;

/** A group title row of the TOC list; the node before it closes its group. */
public class TitleItem implements ExpandableItem {
    private final String title;

    public TitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
