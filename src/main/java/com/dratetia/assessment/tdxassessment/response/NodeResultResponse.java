/*
 * Holds one node result: post and download URLs, an action list, a status code and a nested
 * RequestedResult. Gson fills type and context from the JSON keys "@type" and "@context". The
 * class is Parcelable, so writeToParcel and the Parcel constructor must walk the fields in the
 * same order. hasConfirmationDialog and getConfirmationDialogAction scan the actions with the same
 * matching rule, so each answers the other's question.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NodeResultResponse implements Parcelable {

    @SerializedName("@type")
    private String type;
    public String postUrl;
    public String downloadUrl;
    public Actions[] actions;
    @SerializedName("@context")
    private String context;
    private String statusCode;
    private RequestedResult requestedResult;

    /**
     * Reads in exactly the order writeToParcel writes: postUrl, downloadUrl, actions, type,
     * context, statusCode, requestedResult. Changing only one side shifts every later field onto
     * the wrong value.
     */
    protected NodeResultResponse(Parcel in) {
        postUrl = in.readString();
        downloadUrl = in.readString();
        actions = in.createTypedArray(Actions.CREATOR);
        type = in.readString();
        context = in.readString();
        statusCode = in.readString();
        requestedResult = in.readParcelable(RequestedResult.class.getClassLoader());
    }

    /**
     * Returns true at the first action whose name equals "confirmationdialog" or
     * "displayloadingerror", ignoring case. A null or empty actions array gives false. Calling
     * equalsIgnoreCase on the literal means an action with a null name simply does not match.
     */
    public boolean hasConfirmationDialog() {
        if (actions != null && actions.length > 0) {
            for (Actions action : actions) {
                if ("confirmationdialog".equalsIgnoreCase(action.getAction())) {
                    return true;
                }
                if ("displayloadingerror".equalsIgnoreCase(action.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same two names and the same scan order as hasConfirmationDialog, so this returns
     * non-null exactly when that method returns true. For actions [submit, DisplayLoadingError,
     * confirmationdialog] it returns the second element.
     */
    public Actions getConfirmationDialogAction() {
        if (actions != null && actions.length > 0) {
            for (Actions action : actions) {
                if ("confirmationdialog".equalsIgnoreCase(action.getAction())) {
                    return action;
                }
                if ("displayloadingerror".equalsIgnoreCase(action.getAction())) {
                    return action;
                }

            }
        }
        return null;
    }


    public String getContext() {
        return context;
    }

    public RequestedResult getRequestedResult() {
        return requestedResult;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getType() {
        return type;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setRequestedResult(RequestedResult requestedResult) {
        this.requestedResult = requestedResult;
    }


    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postUrl);
        dest.writeString(downloadUrl);
        dest.writeTypedArray(actions, flags);
        dest.writeString(type);
        dest.writeString(context);
        dest.writeString(statusCode);
        // writeParcelable records the class name and accepts null, so the reading side must supply
        // a class loader that can find RequestedResult.
        dest.writeParcelable(requestedResult, flags);
    }

    /**
     * Android uses this factory to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<NodeResultResponse> CREATOR = new Creator<NodeResultResponse>() {
        @Override
        public NodeResultResponse createFromParcel(Parcel in) {
            return new NodeResultResponse(in);
        }

        @Override
        public NodeResultResponse[] newArray(int size) {
            return new NodeResultResponse[size];
        }
    };
}
