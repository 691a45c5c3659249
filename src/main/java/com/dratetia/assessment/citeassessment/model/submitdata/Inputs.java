package com.dratetia.assessment.citeassessment.model.submitdata;

import java.io.Serializable;

/**
 * One input of a question's state (Gson): the id of the interaction and the value answered, such
 * as the ids of the choices selected. AssessmentQuestionState parcels it through serialisation.
 */
public class Inputs implements Serializable {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
