package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A learning-objectives block: its heading, its objective items in order, and the lists nested
 * in it.
 */
public class LearningObjective extends Element2 {

    private TextElement2 heading;
    private List<TextElement2> objectives = new ArrayList<>();
    private final List<ElementGroup> groups = new ArrayList<>();

    public void setHeading(TextElement2 heading) {
        this.heading = heading;
    }

    public TextElement2 getHeading() {
        return heading;
    }

    public TextElement2 getHeaderElement() {
        return heading;
    }

    public TextElement2 getSecondaryItem() {
        return heading;
    }

    public void addItem(TextElement2 item) {
        objectives.add(item);
    }

    public void setItems(List<TextElement2> items) {
        this.objectives = items;
    }

    public TextElement2 getLastItem() {
        return objectives.isEmpty() ? null : objectives.get(objectives.size() - 1);
    }

    public void addGroup(ElementGroup group) {
        groups.add(group);
    }

    public void setObjectiveList(ElementGroup group) {
        groups.clear();
        groups.add(group);
    }

    /** The first list nested in the block, or null. */
    /**
     * The objectives as text rows (the views' name for them).
     */
    public List<TextElement2> getTextElements() {
        return objectives;
    }

    /**
     * The nested list of objectives, as the views name it.
     */
    public ElementGroup getNestedElement() {
        return getNestedGroup();
    }

    public ElementGroup getNestedGroup() {
        return groups.isEmpty() ? null : groups.get(0);
    }

    public List<ElementGroup> getSourceItem() {
        return groups.isEmpty() ? null : groups;
    }

    public String getResourceId() {
        return getCaption();
    }

    public List<String> getTexts() {
        return getClassNames();
    }

    @Override
    public int getTypeCode() {
        return 1039;
    }
}
