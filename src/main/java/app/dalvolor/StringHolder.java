/*
 * Mutable pair of label and value strings, each set on its own; only the value can be read back.
 */
package app.dalvolor;

public class StringHolder {
    private String label;
    private String value;

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
