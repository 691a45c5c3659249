package com.dratetia.assessment.models;

/**
 * One entry of an interactive graph's drop-down control: the label shown and the value sent back
 * to the graph when it is chosen.
 */
public class Options {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
