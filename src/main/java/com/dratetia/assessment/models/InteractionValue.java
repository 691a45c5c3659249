package com.dratetia.assessment.models;

/** A graph's native-dialog message: its request id and the dialog (title, controls, commands). */
public class InteractionValue {
    private String id;
    private InteractionValueItem data;

    public String getId() {
        return id;
    }

    public InteractionValueItem getData() {
        return data;
    }
}
