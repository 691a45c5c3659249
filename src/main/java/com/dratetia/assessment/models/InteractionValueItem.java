/*
 * Data holder for an interaction value, with commands, control groups, a message and a title,
 * filled by Gson-style JSON mapping.
 */
package com.dratetia.assessment.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InteractionValueItem {

    private List<Commands> commands;

    private List<ControlGroups> controlGroups;

    private String message;

    /**
     * The title comes from the JSON key "Title" with a capital T, so renaming this field keeps the
     * mapping; the other fields map by their own names, so renaming them would change their keys.
     */
    @SerializedName("Title")
    private String title;

    public List<Commands> getCommands() {
        return commands;
    }

    public void setCommands(List<Commands> commands) {
        this.commands = commands;
    }

    public List<ControlGroups> getControlGroups() {
        return controlGroups;
    }

    public void setControlGroups(List<ControlGroups> controlGroups) {
        this.controlGroups = controlGroups;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
