package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * Response holder that is also Parcelable. Every instance field is carried through a Parcel, while
 * the KEY_ constants are not.
 */
public class McqResponse implements Parcelable {


    /**
     * The Action.
     */
    public static final String KEY_ACTION = "action";
    /**
     * The Actions.
     */
    public static final String KEY_ACTIONS = "actions";
    /**
     * The Command attach.
     */
    public static final String KEY_COMMAND_ATTACH = "attach";
    /**
     * The Command setup.
     */
    public static final String KEY_COMMAND_SETUP = "setup";
    /**
     * Android rebuilds instances through this field by the name CREATOR, so keep it public, static
     * and final.
     */
    public static final Parcelable.Creator<McqResponse> CREATOR = new Parcelable.Creator<McqResponse>() {
        @Override
        public McqResponse createFromParcel(Parcel source) {
            return new McqResponse(source);
        }

        @Override
        public McqResponse[] newArray(int size) {
            return new McqResponse[size];
        }
    };
    /**
     * The Status code.
     */
    private String statusCode;
    /**
     * The Status.
     */
    private String status;
    /**
     * The Settings.
     */
    private String settings;
    /**
     * The Post url.
     */
    private String postUrl;
    /**
     * The State.
     */
    private String state;
    /**
     * The Download url.
     */
    private String downloadUrl;
    /**
     * The Actions.
     */
    private Actions[] actions;
    /**
     * The Version.
     */
    private String version;

    /**
     * The question title.
     */
    private String questionTitle;


    /**
     * Instantiates a new Mcq response.
     */
    public McqResponse() {
    }

    /**
     * Gets confirmation dialog action.
     *
     * @return the confirmation dialog action
     */
    public Actions getConfirmationDialogAction() {
        // A null or empty actions array skips the loop and yields null.
        if (null != actions && actions.length > 0 ) {
            for (Actions action : actions) {
                if (!TextUtils.isEmpty(action.getAction())
                        && ("confirmationdialog".equalsIgnoreCase(action.getAction())) || "displayloadingerror".equalsIgnoreCase(action.getAction())) {
                    // The first entry that passes the test is returned, and later ones are not
                    // examined.
                    return action;
                }
            }
        }
        return null;
    }

    /**
     * Has confirmation dialog boolean.
     *
     * @return the boolean
     */
    public boolean hasConfirmationDialog() {
        // Uses the same test as getConfirmationDialogAction. Change both together so this returns
        // true exactly when that method returns non-null.
        if (null != actions && actions.length > 0 ) {
            for (Actions action : actions) {
                if (!TextUtils.isEmpty(action.getAction())
                        && ("confirmationdialog".equalsIgnoreCase(action.getAction())) || "displayloadingerror".equalsIgnoreCase(action.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcel has no field names, so this order must match the Parcel constructor exactly. New
     * fields go in the same slot in both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.statusCode);
        dest.writeString(this.status);
        dest.writeString(this.settings);
        dest.writeString(this.postUrl);
        dest.writeString(this.state);
        dest.writeString(this.downloadUrl);
        // writeTypedArray records -1 for a null array, so createTypedArray on the reading side
        // gives null back, not an empty array. Actions must be Parcelable with a CREATOR.
        dest.writeTypedArray(this.actions, flags);
        dest.writeString(this.version);
        dest.writeString(this.questionTitle);
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected McqResponse(Parcel in) {
        this.statusCode = in.readString();
        this.status = in.readString();
        this.settings = in.readString();
        this.postUrl = in.readString();
        this.state = in.readString();
        this.downloadUrl = in.readString();
        // Uses Actions.CREATOR directly to build each element.
        this.actions = in.createTypedArray(Actions.CREATOR);
        this.version = in.readString();
        this.questionTitle = in.readString();
    }

    /**
     * Gets actions.
     *
     * @return the actions
     */
    public Actions[] getActions() {
        return actions;
    }

    /**
     * Gets download url.
     *
     * @return the download url
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Gets post url.
     *
     * @return the post url
     */
    public String getPostUrl() {
        return postUrl;
    }

    /**
     * Gets question title.
     *
     * @return the question title
     */
    public String getQuestionTitle() {
        return questionTitle;
    }

    /**
     * Gets settings.
     *
     * @return the settings
     */
    public String getSettings() {
        return settings;
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * Gets status.
     *
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Gets status code.
     *
     * @return the status code
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Gets version.
     *
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets actions.
     *
     * @param actions the actions
     */
    public void setActions(Actions[] actions) {
        this.actions = actions;
    }

    /**
     * Sets download url.
     *
     * @param downloadUrl the download url
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Sets post url.
     *
     * @param postUrl the post url
     */
    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    /**
     * Sets question title.
     *
     * @param questionTitle the question title
     */
    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    /**
     * Sets settings.
     *
     * @param settings the settings
     */
    public void setSettings(String settings) {
        this.settings = settings;
    }

    /**
     * Sets state.
     *
     * @param state the state
     */
    public void setState(String state) {
        this.state = state;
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
        return
                "McqResponse [Actions = "
                        + Arrays.toString(actions)
                        + "statusCode = "
                        + statusCode
                        + ", status = "
                        + status
                        + ", settings = "
                        + settings
                        + ", postUrl = "
                        + postUrl
                        + ", state = "
                        + state
                        + ", downloadUrl = "
                        + downloadUrl
                        + ", actions = "
                        + Arrays.toString(actions)
                        + ", version = "
                        + version
                        + "]";
    }
}
