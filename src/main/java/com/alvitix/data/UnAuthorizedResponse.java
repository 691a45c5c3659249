package com.alvitix.data;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a refused GLS sign-in: its status, error, and attributes (the server's time).
 */
public class UnAuthorizedResponse {

    @SerializedName("status")
    private int statusCode;
    @SerializedName("error")
    private String error;
    @SerializedName("attributes")
    private Attributes attributes;

    public int getStatusCode() {
        return statusCode;
    }

    public String getError() {
        return error;
    }

    public Attributes getAttributes() {
        return attributes;
    }
}
