/*
 * Describes a failed web request: the URL, the HTTP status code as text, a message and whether it
 * was a network error. The three-argument constructor marks it as not a network error. Instances
 * are built with all values up front and only read afterwards.
 */
package com.framework.web;

public class WebDataError {

    /**
     * Always true; it is shown only in toString.
     */
    private boolean isError =true;
    private String url;
    private String message;
    private String statusCode;
    /**
     * Only the four-argument constructor can set this to true.
     */
    private boolean isNetworkError;

    public WebDataError(String requestedUrl, String statusCode, String errorMsg) {
        this(requestedUrl, statusCode, errorMsg, false);

    }

    public WebDataError(String requestedUrl, String statusCode, String errorMsg, boolean isNetworkError) {
        url = requestedUrl;
        this.statusCode = statusCode;
        message = errorMsg;
        this.isNetworkError = isNetworkError;
    }

    public String getErrorMsg() {
        return message;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNetworkError() {
        return isNetworkError;
    }

    @Override
    public String toString() {
        return "WebDataError{" +
                "isError=" + isError +
                ", url='" + url + '\'' +
                ", message='" + message + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", isNetworkError=" + isNetworkError +
                '}';
    }
}
