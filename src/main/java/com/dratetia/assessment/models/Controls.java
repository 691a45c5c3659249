package com.dratetia.assessment.models;

import java.util.List;

/**
 * A control of an interactive graph (Gson): a "dropdown" with its options, or a "slider" with min, max, discrete values and value.
 */
public class Controls {

    private String id;
    private String type;
    private String label;
    private List<String> options;
    private String min;
    private String max;
    private List<String> discreteValues;
    private String value;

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

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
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

    public List<String> getDiscreteValues() {
        return discreteValues;
    }

    public void setDiscreteValues(List<String> discreteValues) {
        this.discreteValues = discreteValues;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
