package com.dratetia.assessment.models.interactivegraph;

import com.dratetia.assessment.citeassessment.model.submitdata.Inputs;

/** The values of the controls that a native-dialog response hands back to the graph. */
public class InteractiveData {
    private Values[] values;

    public Values[] getValues() {
        return values;
    }

    public void setValues(Values[] values) {
        this.values = values;
    }

    /** One control's value, keyed by the control's id: the same id/value pair as a question state's input. */
    public static class Values extends Inputs {
    }
}
