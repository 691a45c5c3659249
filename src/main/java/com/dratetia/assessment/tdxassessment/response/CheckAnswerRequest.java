/*
 * Builds the body of an answer-check request: client version, state and settings strings, plus one
 * Inputs entry per answered item. The command field defaults to "checkanswer". Inputs pairs an id
 * and type with an untyped inputData payload, and an InputData object can be placed there.
 * InputData's boxed flags start with accessible false and rowsFilled and checkParens true.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.JsonArray;

import com.google.gson.annotations.SerializedName;

public class CheckAnswerRequest {
    private String clientVersion;
    private String state;
    private String settings;
    private Inputs[] inputs;

    /**
     * The field is public and preset, so every new request carries this command unless code
     * overwrites it.
     */
    public String command = "checkanswer";

    public String getClientVersion() {
        return clientVersion;
    }

    public Inputs[] getInputs() {
        return inputs;
    }

    public String getSettings() {
        return settings;
    }

    public String getState() {
        return state;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setInputs(Inputs[] inputs) {
        this.inputs = inputs;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setState(String state) {
        this.state = state;
    }

    public static class Inputs {
        public String id;
        public String type;
        /**
         * It is typed as Object so any payload shape, such as an InputData instance or a Gson
         * JsonArray, can be placed here.
         */
        public Object inputData;
    }

    public static class InputData {
        public Boolean accessible = false;
        public Boolean rowsFilled = true;
        public Boolean checkParens = true;
        public String selectedIndices;
        public String userResponse;
        /**
         * The annotation gives the same key as the field name, so the nested array is serialized
         * under "inputData".
         */
        @SerializedName("inputData")
        public Object[] inputData;
        public Integer selectedIndex;
        public JsonArray objects;
    }
}
