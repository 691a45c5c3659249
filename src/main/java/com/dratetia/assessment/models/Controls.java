/*
 * Gson fills one interactive-graph control from the interaction value JSON; which fields matter
 * depends on type, and the unused ones keep their defaults.
 */
package com.dratetia.assessment.models;

import java.util.List;

/**
 * A control of an interactive graph (Gson): a "dropdown" with its options, or a "slider" with min, max, discrete values and value.
 */
public class Controls {

    private String id;
    private String type;
    private String label;
    /**
     * Present only for a dropdown; Gson leaves it null when the JSON has no options.
     */
    private List<Options> options;
    /**
     * Kept as strings, unlike the int min and max of InteractiveGraphObject, so copying across
     * needs parsing.
     */
    private String min;
    private String max;
    /**
     * When missing from the JSON, these stay 0, Java's default for an int field.
     */
    private int discreteValues;
    private int value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Options> getOptions() {
        return options;
    }

    public void setOptions(List<Options> options) {
        this.options = options;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public int getDiscreteValues() {
        return discreteValues;
    }

    public void setDiscreteValues(int discreteValues) {
        this.discreteValues = discreteValues;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
