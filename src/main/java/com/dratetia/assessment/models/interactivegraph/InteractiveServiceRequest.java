package com.dratetia.assessment.models.interactivegraph;

/**
 * Request body of an interactive graph command: the command and its arguments from the graph's
 * web view, the item's state and settings, and the inputs of the item it depends on.
 */
public class InteractiveServiceRequest {
    private String command;
    private String state;
    private String settings;
    private Inputs[] inputs;
    private Arguments arguments;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setInputs(Inputs[] inputs) {
        this.inputs = inputs;
    }

    public void setArguments(Arguments arguments) {
        this.arguments = arguments;
    }

    public static class Inputs {
        public String id;
        public InputData inputData;
    }

    public static class InputData {
        public Integer selectedIndex;
    }
}
