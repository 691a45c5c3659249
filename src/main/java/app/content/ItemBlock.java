package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of list items: its items, nesting level (a nested list is one level deeper), index
 * and kind (1: a bulleted list made from a table).
 */
public class ItemBlock extends Element2 {

    private List<TextElement2> elements = new ArrayList<>();
    private int level;
    private int index;
    private int kind;
    private String identifier;

    public List<TextElement2> getElements() {
        return elements;
    }

    public List<TextElement2> getEntries() {
        return elements;
    }

    public void setElements(List<TextElement2> elements) {
        this.elements = elements;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public int getTypeCode() {
        return 1031;
    }
}
