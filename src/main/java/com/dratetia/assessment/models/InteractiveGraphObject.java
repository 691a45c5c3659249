package com.dratetia.assessment.models;

import java.util.List;

/**
 * One control of an interactive graph as the control list shows it: type 1 a drop-down (its
 * options), 2 a slider (min, max, number of discrete steps and current value), 3 a command button.
 */
public class InteractiveGraphObject {
    private int type;
    private String id;
    private String label;
    private List<Options> options;
    private int min;
    private int max;
    private int discreteValues;
    private int value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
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
