/*
 * Carries the outcome of one WebDataRequest: the raw text, an object parsed from it when the
 * request names a target class, a validity flag and any error.
 */
package com.framework.web;

import com.framework.parser.PSJSON;

public class WebDataResponse {

    Object responseObject;
    private String responseString;
    boolean isValid;
    WebDataError error;
    WebDataRequest request;


    /**
     * The request must be set first, since dataClass is read from it. Null text gives no parsed
     * object and marks the response invalid.
     */
    public void setResponseString(String responseString) {
        this.responseString = responseString;
        if (responseString != null && request.dataClass != null)
            responseObject = PSJSON.deserialize(responseString, request.dataClass);
        isValid = responseString != null;
    }

    public WebDataError getError() {
        return error;
    }

    public WebDataRequest getRequest() {
        return request;
    }


    public Object getResponseObject() {
        return responseObject;
    }

    public String getResponseString() {
        return responseString;
    }

    public boolean isValid() {
        return isValid;
    }
    public void setError(WebDataError error) {
        this.error = error;
    }
    public void setRequest(WebDataRequest request) {
        this.request = request;
    }
}
