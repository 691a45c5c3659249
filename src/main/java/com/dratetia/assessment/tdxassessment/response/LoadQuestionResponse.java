package com.dratetia.assessment.tdxassessment.response;

import java.util.Arrays;

import com.google.gson.annotations.SerializedName;

/**
 * Holder for a question load response. getdisplaysequencenode searches actions for the entry whose
 * action is "displaysequencenode".
 */
public class LoadQuestionResponse {

    /**
     * The Status code.
     */
    private String          statusCode;
    /**
     * The Session.
     */
    private String         session;
    /**
     * The Status.
     */
    private String          status;
    /**
     * The Actions.
     */
    @SerializedName("actions")
    private LaunchActions[] actions;
    /**
     * The Version.
     */
    private String          version;

    /**
     * Instantiates a new Load question response.
     */
    public LoadQuestionResponse() {

    }

    /**
     * Gets displaysequencenode object from list of actions
     *
     * @return displaysequencenode object otherwise returns null
     */
    public LaunchActions getdisplaysequencenode() {
        // Reads the field once into a local, so the null check and the loop see the same array
        // even if setActions replaces it in between.
        LaunchActions[] actions = this.actions;

        if (null != actions && actions.length > 0) {
            for (LaunchActions action : actions) {

                // The literal is the receiver, so an action whose getAction() is null is skipped
                // instead of throwing, and the match ignores case. The array elements themselves
                // must be non-null.
                if ("displaysequencenode".equalsIgnoreCase(action.getAction())) {

                    // The first matching entry wins, and later duplicates are never returned.
                    return action;
                }
            }
        }
        // Returns null for a null or empty array, or when no entry matches.
        return null;
    }

    /**
     * Get actions launch actions [ ].
     *
     * @return the launch actions [ ]
     */
    public LaunchActions[] getActions() {
        return actions;
    }

    /**
     * Get session string.
     *
     * @return the string
     */
    public String getSession() {
        return session;
    }

    /**
     * Get status string.
     *
     * @return the string
     */
    public String getStatus() {
        return status;
    }

    /**
     * Get status code string.
     *
     * @return the string
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Get version string.
     *
     * @return the string
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets actions.
     *
     * @param actions the actions
     */
    public void setActions(LaunchActions[] actions) {
        this.actions = actions;
    }


    /**
     * Sets session.
     *
     * @param session the session
     */
    public void setSession(String session) {
        this.session = session;

    }

    /**
     * Sets status.
     *
     * @param status the status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Sets status code.
     *
     * @param statusCode the status code
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Sets version.
     *
     * @param version the version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array, so this never throws when actions is
        // unset.
        return
                "LoadQuestionResponse [statusCode = " + statusCode + ", session = " + session + ", status = " + status + ", actions = " + Arrays.toString(actions) + ", version = " + version + "]";

    }
}
