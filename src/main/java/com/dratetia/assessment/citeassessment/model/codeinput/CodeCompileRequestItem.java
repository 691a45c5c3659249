package com.dratetia.assessment.citeassessment.model.codeinput;

import java.util.List;

/**
 * The body of a compile request: the editor's id, the type ("codeCompile") and the code, one entry a line.
 */
public class CodeCompileRequestItem {
    private String id;
    private String type;
    private List<String> code;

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

    public List<String> getCode() {
        return code;
    }

    public void setCode(List<String> code) {
        this.code = code;
    }
}
