package com.dratetia.assessment.models;

/**
 * Request body of the TDX "continue" command: the activity's state and settings as the last
 * response gave them, and the inputs (none when moving on).
 */
public class ContinueServiceRequest {
    private String command;
    private String state;
    private String settings;
    private Inputs[] inputs;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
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

    public Inputs[] getInputs() {
        return inputs;
    }

    public void setInputs(Inputs[] inputs) {
        this.inputs = inputs;
    }

    public static class Inputs {
        public String id;
        public Object inputData;
    }
}
