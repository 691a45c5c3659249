/*
 * Plain holder for a response's status code, session, status, version and LaunchActions array,
 * with getters, setters and toString only. Unlike most neighbouring classes, it is not Parcelable,
 * so it cannot be put into a Parcel as it stands.
 */
package com.dratetia.assessment.tdxassessment.response;

import java.util.Arrays;

public class Response {

    private String statusCode;
    private String session;
    private String status;
    private LaunchActions[] actions;
    private String version;

    /**
     * Returns the stored array itself, so changes to its elements are seen by every holder of this
     * response.
     */
    public LaunchActions[] getActions() {
        return actions;
    }

    public String getSession() {
        return session;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getVersion() {
        return version;
    }

    public void setActions(LaunchActions[] actions) {
        this.actions = actions;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Arrays.toString shows each action, and prints "null" when no actions are set.
        return "Response [statusCode = " + statusCode + ", session = " + session +
                ", status = " + status + ", actions = " + Arrays.toString(actions) +
                ", version = " + version + "]";
    }
}
