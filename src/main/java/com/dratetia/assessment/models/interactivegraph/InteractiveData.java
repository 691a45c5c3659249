package com.dratetia.assessment.models.interactivegraph;

/** The values of the controls that a native-dialog response hands back to the graph. */
public class InteractiveData {
    private Values[] values;

    public Values[] getValues() {
        return values;
    }

    public void setValues(Values[] values) {
        this.values = values;
    }

    /** One control's value, keyed by the control's id. */
    public static class Values {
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
}
