/*
 * Holds a text input's label, hint and value as plain public fields.
 */
package textdata;

public class TextFields {
    public String label;
    public String hint;
    public String value;
}
