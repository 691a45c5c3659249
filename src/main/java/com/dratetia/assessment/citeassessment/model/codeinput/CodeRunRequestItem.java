package com.dratetia.assessment.citeassessment.model.codeinput;

import java.util.List;

/**
 * The body of a run request for compiled code: the editor's id, the type and the program's input, one entry a line.
 */
public class CodeRunRequestItem {
    private String id;
    private String type;
    private List<String> input;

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

    public List<String> getInput() {
        return input;
    }

    public void setInput(List<String> input) {
        this.input = input;
    }
}
