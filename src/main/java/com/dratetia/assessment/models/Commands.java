package com.dratetia.assessment.models;

/**
 * A command of an interactive graph (Gson, from the interaction value): the reset button is the one of type "button" with id "resetgraph".
 */
public class Commands {

    private String id;
    private String type;
    private String text;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
