package com.dratetia.assessment.models;

import java.util.List;

/**
 * A tab of an interactive graph's controls (Gson, from the interaction value).
 */
public class ControlGroups {

    private String label;
    private List<Controls> controls;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Controls> getControls() {
        return controls;
    }

    public void setControls(List<Controls> controls) {
        this.controls = controls;
    }
}
