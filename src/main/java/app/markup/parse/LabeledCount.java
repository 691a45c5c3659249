/*
 * Holds a text label and an int count as two public mutable fields, with count starting at 0 and
 * label at null.
 */
package app.markup.parse;

public class LabeledCount {
    public int count;
    public String label;

    public LabeledCount() {
    }
}
