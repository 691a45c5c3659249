/*
 * Runs one WebDataRequest on a background thread with Apache HttpClient and hands the resulting
 * WebDataResponse back through WebUtil. doInBackground picks the HTTP method from requestType.
 * Each execute method builds the request and adds headers, plus a body for POST and PUT, then
 * fetchResponse fills webResponse. The result goes to the cache first and is then delivered to the
 * completion callback, on the worker thread or, when returnToMainThread is set, from onPostExecute
 * on the UI thread.
 */
package com.framework.web;

import android.os.AsyncTask;

import com.framework.util.PSNLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AsyncWebOperation extends AsyncTask<Void, Void, Void> {

    String TAG = getClass().getName();

    WebDataResponse webResponse;
    WebDataRequest webRequest;
    /**
     * Each instance owns its own client and shuts it down after the call, so an instance serves
     * one request only.
     */
    HttpClient httpClient;

    public AsyncWebOperation(WebDataRequest pRequest) {
        webRequest = pRequest;
        httpClient = new DefaultHttpClient();
    }

    private void fetchResponse(HttpUriRequest httpMethod) {


        try {
            // The response is created before execution so that the catch block below always has an
            // object to attach the error to.
            webResponse = webRequest.createResponse();

            HttpResponse httpResponse = httpClient.execute(httpMethod);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            // Any 2xx code counts as success; a missing entity becomes an empty string, so the
            // response stays valid and can be cached.
            if (statusCode >= 200 && statusCode < 300) {

                PSNLog.print(TAG, "http response successed w status code: " + statusCode);
                HttpEntity entity = httpResponse.getEntity();
                webResponse.setResponseString(entity != null ? EntityUtils.toString(entity) : "");

            } else {

                PSNLog.print(TAG, "uh oh, http response failed w status code: " + statusCode);
                HttpEntity entity = httpResponse.getEntity();
                webResponse.setError(new WebDataError(webResponse.getRequest().getUrl(), String.valueOf(statusCode), EntityUtils.toString(entity)));

            }
        } catch (Exception e) {
            // Transport failures carry an empty status code, which lets callers tell them apart
            // from HTTP error replies.
            webResponse.setError(new WebDataError(httpMethod.getURI().toString(), "", e.getMessage()));
            PSNLog.print(TAG, e.getMessage());

        } finally {
            // Runs on both success and failure, closing the client's connections once the response
            // has been read.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * When both a request string and post parameters are set, the form entity is set second and
     * replaces the string body.
     */
    private void setBody(HttpEntityEnclosingRequestBase method) {
        try {
            if (webRequest.requestString != null)
                method.setEntity(new StringEntity(webRequest.requestString));

            List<NameValuePair> params = webRequest.getPostParameters();
            if (params != null)
                method.setEntity(new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            PSNLog.print(TAG, e.getMessage());
        }
    }

    private void setHeaders(HttpUriRequest method) {

        // Each header is a two-element array of name then value, as built by addHeader.
        if (webRequest.headers != null && !webRequest.headers.isEmpty()) {
            for (String[] header : webRequest.headers) {
                method.setHeader(header[0], header[1]);
            }
        }

        // The request is logged only when at least one header is present.
        if (method.getAllHeaders().length > 0) {
            PSNLog.print(TAG, webRequest.requestType + " Request url: " + webRequest.getUrl());
            if (webRequest.requestString != null)
                PSNLog.print(TAG, "Request body: " + webRequest.requestString);
            PSNLog.print(TAG, "---------Beginning of Headers ---------");
            for (Header header : method.getAllHeaders()) {
                PSNLog.print(TAG, "Request headers: " + header.getName() + " = " + header.getValue());
            }

            PSNLog.print(TAG, "--------- End of Headers ---------");
        }
    }


    protected void executeDELETE() {

        HttpDelete httpDelete = new HttpDelete(webRequest.getUrl());

        setHeaders(httpDelete);
        fetchResponse(httpDelete);
    }

    protected void executeGET() {
        HttpGet httpGet = new HttpGet(webRequest.getUrl());

        setHeaders(httpGet);
        fetchResponse(httpGet);
    }

    protected void executePOST() {

        HttpPost httpPost = new HttpPost(webRequest.getUrl());

        setHeaders(httpPost);
        setBody(httpPost);
        fetchResponse(httpPost);
    }

    protected void executePUT() {

        HttpPut httpPost = new HttpPut(webRequest.getUrl());
        setHeaders(httpPost);
        setBody(httpPost);
        fetchResponse(httpPost);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Exact, case-sensitive matching against the constants; any other type runs no request and
        // leaves webResponse null.
        if (webRequest.requestType.equals(WebDataRequest.GET)) {
            executeGET();

        } else if (webRequest.requestType.equals(WebDataRequest.POST)) {
            executePOST();
        } else if (webRequest.requestType.equals(WebDataRequest.DELETE)) {
            executeDELETE();
        } else if (webRequest.requestType.equals(WebDataRequest.PUT)) {
            executePUT();
        }

        // Caching happens on the worker thread before delivery; saveDataToCache itself skips null,
        // failed or non-cacheable responses.
        WebUtil.sharedInstance().saveDataToCache(webRequest, webResponse);

        // Without returnToMainThread the callback runs here on the worker thread, so it must not
        // touch views.
        if (!webRequest.isReturnToMainThread())
            WebUtil.sharedInstance().onWebRequestExecuted(webRequest, webResponse);

        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        // Only one of the two delivery paths fires for a request, because both check the same
        // flag.
        if (webRequest.isReturnToMainThread())
            WebUtil.sharedInstance().onWebRequestExecuted(webRequest, webResponse);
    }


}
