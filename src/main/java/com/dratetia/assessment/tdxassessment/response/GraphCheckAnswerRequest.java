/*
 * Holds the body of a check-answer request: state, client version, settings and an array of
 * Inputs, each with a type, an id and untyped input data. Callers fill it through the setters, and
 * nothing here validates or copies the values, so the array passed in is the array held.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class GraphCheckAnswerRequest {

    private String             state;
    private String             clientVersion;
    private String             settings;
    /**
     * Public and preset, unlike the private fields, so each new instance starts with this command
     * without any setter call.
     */
    public String              command = "checkanswer";
    private Inputs[]           inputs;
    /*--------------------------------------------------
                              Getters
    --------------------------------------------------*/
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

    /*--------------------------------------------------
                              Setters
    --------------------------------------------------*/

    public void setClientVersion( String clientVersion ) {
        this.clientVersion = clientVersion;
    }

    public void setInputs( Inputs[] inputs ) {
        this.inputs = inputs;
    }

    public void setSettings( String settings ) {
        this.settings = settings;
    }

    public void setState( String state ) {
        this.state = state;
    }


    public static class Inputs {
        public String     type;
        /**
         * Declared as Object, so any value fits here and its runtime type decides what it holds.
         */
        public Object       inputData;
        public String     id;
    }

    public static class XYCursorInputData {
        public JsonObject xyCursorObjects;
    }

    public static class InputData {
        public JsonArray objects;
    }
}
