/*
 * A named range with start and end; with no setters or constructor, its fields stay null and 0
 * unless assigned by reflection.
 */
package app.content;

public class TextRange {

    private String name;
    private int start;
    private int end;

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public String getName() {
        return name;
    }
}
