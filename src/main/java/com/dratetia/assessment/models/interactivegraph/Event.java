package com.dratetia.assessment.models.interactivegraph;

/** What caused a native-dialog response: the control that changed. */
public class Event {
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
