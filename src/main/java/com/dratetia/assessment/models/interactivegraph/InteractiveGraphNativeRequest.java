package com.dratetia.assessment.models.interactivegraph;

/**
 * The answer to a graph's native dialog, sent back to the graph as JSON: the dialog's request id,
 * the response type, the time, the control that changed and its value.
 */
public class InteractiveGraphNativeRequest {
    private int id;
    private String type;
    private String time;
    private Event event;
    private InteractiveData data;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setData(InteractiveData data) {
        this.data = data;
    }
}
