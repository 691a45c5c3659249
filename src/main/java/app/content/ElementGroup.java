package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A list (ol/ul, or a table turned into a list) as blocks of items, one block per level run.
 */
public class ElementGroup extends Element2 {

    private List<ItemBlock> blocks = new ArrayList<>();

    public List<ItemBlock> getBlocks() {
        return blocks;
    }

    public List<ItemBlock> getItemBlocks() {
        return blocks;
    }

    public List<ItemBlock> getChildren() {
        return blocks;
    }

    public void setBlocks(List<ItemBlock> blocks) {
        this.blocks = blocks;
    }

    public void setItems(List<ItemBlock> blocks) {
        this.blocks = blocks;
    }

    /** The ids of the list's items, which a page number is matched against. */
    public List<String> getResourceId() {
        return getClassNames();
    }

    @Override
    public int getTypeCode() {
        return 1035;
    }
}
