package model;

import java.util.List;

/** What the TOC list shows: the book header, the top-level nodes and how deep nodes open (-1: no limit). */
public class ExpandableCollection {
    private final ApiHeaders header;
    private final List<ExpandableItem2> items;
    private final int maxDepth;

    public ExpandableCollection(ApiHeaders header, List<ExpandableItem2> items, int maxDepth) {
        this.header = header;
        this.items = items;
        this.maxDepth = maxDepth;
    }

    public ApiHeaders getHeader() {
        return header;
    }

    public List<ExpandableItem2> getItems() {
        return items;
    }

    public int getMaxDepth() {
        return maxDepth;
    }
}
