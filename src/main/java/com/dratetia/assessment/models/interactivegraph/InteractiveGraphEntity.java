package com.dratetia.assessment.models.interactivegraph;

/**
 * The state and settings of an interactive graph, handed between the graph screen and the
 * assessment that holds it; dependentId names the interactive item the graph belongs to.
 */
public class InteractiveGraphEntity {

    private String dependentId;
    private String state;
    private String settings;

    public String getDependentId() {
        return dependentId;
    }

    public void setDependentId(String dependentId) {
        this.dependentId = dependentId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }
}
