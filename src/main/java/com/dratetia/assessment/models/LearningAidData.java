/*
 * Builds a command payload of an event name, optional arguments and a list of inputs, with input
 * data held as Gson JsonElements. All the building happens in the constructor; the nested
 * Arguments, Inputs and InputData types are plain public-field holders.
 */
package com.dratetia.assessment.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class LearningAidData {

    private String state;

    private String settings;

    private Arguments arguments;

    /**
     * command is public and also has a getter and setter, so direct writes and setCommand change
     * the same value.
     */
    public String command;

    private Inputs[] inputs;

    private String clientVersion;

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

    public Arguments getArguments() {
        return arguments;
    }

    public void setArguments(Arguments arguments) {
        this.arguments = arguments;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Inputs[] getInputs() {
        return inputs;
    }

    public void setInputs(Inputs[] inputs) {
        this.inputs = inputs;
    }

    public LearningAidData(String answerId, final Arguments arguments, final String eventName, String questionResult, final JsonElement jsonObject) {
        this.setCommand(eventName);

        Arguments args;
        // Arguments passed in take precedence. Otherwise a non-empty questionResult is wrapped as
        // the data of a new Arguments. If both are missing, arguments stays null.
        if (arguments != null ) {
            args = arguments;
        } else if (!TextUtils.isEmpty(questionResult)) {
            args = new Arguments();
            args.data = questionResult;
        } else args = arguments;

        this.setArguments(args);

        Inputs[] iParams = null;

        // A null answerId gives an empty inputs array rather than null. Otherwise there is exactly
        // one input, carrying that id.
        if (answerId != null) {
            Inputs input = new Inputs();

            if (jsonObject != null) {
                input.inputData = jsonObject;
            } else {
                // With no JSON supplied, a default InputData with an empty objects array is
                // serialized and parsed back, so inputData becomes the JSON object {"objects":[]}.
                Gson gson = new Gson();
                InputData inputData = new InputData();
                inputData.objects = new Object[0];
                String json = gson.toJson(inputData);

                input.inputData = gson.fromJson(json, JsonElement.class);
            }
            input.id = answerId;
            iParams = new Inputs[]{input};
        } else {
            iParams = new Inputs[0];
        }

        this.setInputs(iParams);
    }


    public static class Arguments {

        public String data;
        public JsonElement interactions;
        /**
         * completed is boxed, so it stays null unless assigned, and is not set by the constructor.
         */
        public Boolean completed;

    }

    public static class Inputs {

        public String id;
        public JsonElement inputData;

    }

    public static class InputData {
        public Object[] objects = new Object[0];
    }

}
