package model;

import kf.SemanticSpan;

import java.util.List;

/**
 * A node of the table of contents: its id, title, level and child nodes, where it leads (page id,
 * page number, chapter id) and its state in the list (depth, indent, open, highlighted, last of
 * its group). descendantIds holds the ids of every node under it, so a selection deep in the tree
 * finds the chapter to open. Excluded nodes are listed apart, under their own title.
 */
public class ExpandableItem2 implements ExpandableItem {
    private String id;
    private String title;
    private ItemType type;
    private List<ExpandableItem2> children;
    private List<String> descendantIds;
    private String pageId;
    private String pageNumber;
    private String chapterId;
    private boolean excluded;
    private int depth;
    private int indentLevel;
    private boolean expanded;
    private boolean highlighted;
    private boolean lastInGroup;
    private List<SemanticSpan> semantics;

    public ExpandableItem2() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public List<ExpandableItem2> getChildren() {
        return children;
    }

    public void setChildren(List<ExpandableItem2> children) {
        this.children = children;
    }

    public List<String> getDescendantIds() {
        return descendantIds;
    }

    public void setDescendantIds(List<String> descendantIds) {
        this.descendantIds = descendantIds;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getIndentLevel() {
        return indentLevel;
    }

    public void setIndentLevel(int indentLevel) {
        this.indentLevel = indentLevel;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isLastInGroup() {
        return lastInGroup;
    }

    public void setLastInGroup(boolean lastInGroup) {
        this.lastInGroup = lastInGroup;
    }

    /**
     * The title's script spans (superscript, subscript), indexed into the title's plain text.
     */
    public List<SemanticSpan> getSemantics() {
        return semantics;
    }

    public void setSemantics(List<SemanticSpan> semantics) {
        this.semantics = semantics;
    }
}
