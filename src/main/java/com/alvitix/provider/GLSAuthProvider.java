/*
 * Wraps three calls to a user service and reports each result asynchronously through a callback
 * that gets either a value or a WebDataError. The token request goes through Retrofit 2 via
 * ServiceBuilder. The user fetch and logoff go through Retrofit 1 via GLSRetroFitRequest's rest
 * adapter. When the token call fails with a 401 error body carrying a timestamp, that timestamp is
 * passed to ServiceBuilder.setTimeDifference and the same request is sent again with the same
 * callback. Callers reach the one eagerly built instance through sharedInstance.
 */
package com.alvitix.provider;

import com.framework.web.WebDataError;
import com.alvitix.data.AuthTokenResponse;
import com.alvitix.data.UnAuthorizedResponse;
import com.alvitix.request.GLSRetroFitRequest;
import com.alvitix.request.ServiceBuilder;
import com.alvitix.v2data.UserV2;
import com.google.gson.Gson;

import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class GLSAuthProvider
{
    /**
     * Compared with the status code parsed from the JSON error body, not with the HTTP response
     * code.
     */
    private static final int AUTHENTICATION_ERROR_CODE  = 401 ;
    /**
     * Built when the class loads, so sharedInstance never returns null.
     */
    private static GLSAuthProvider instance = new GLSAuthProvider();

    public static GLSAuthProvider sharedInstance()
    {
        return instance;
    }

    public interface GLSUserCallBack
    {
        public void onGLSUserResponse(UserV2 user, WebDataError errorMsg);
    }

    public interface GLSGABTokenCallBack
    {
        public void onGLSGABTokenResponse(String token, WebDataError errorMsg);
    }

    /**
     * The callback gets a token with a null error, an empty string with a null error, or a null
     * token with an error; a retry replaces the answer rather than adding one, so the caller hears
     * only from the final attempt.
     */
    public void getAuthToken(final String username, final String fName, final String lName, final GLSGABTokenCallBack callback)
    {
        Call<AuthTokenResponse> call = ServiceBuilder.createService(GLSAuthProvider.GLSAuthService.class).getAuthToken(username, fName, lName);
        call.enqueue(new Callback<AuthTokenResponse>()
        {
            @Override public void onResponse(Call<AuthTokenResponse> call, Response<AuthTokenResponse> response)
            {
                // Only an unsuccessful response with an error body enters this branch; a response
                // with neither a body nor an error body falls through to the empty-token case.
                if (!response.isSuccessful() && response.body() == null && response.errorBody() != null)
                {
                    try
                    {
                        Gson gson = new Gson();

                        String errorBody = response.errorBody().string();
                        UnAuthorizedResponse error = gson.fromJson(errorBody, UnAuthorizedResponse.class);

                        // All four checks must pass before a retry; for example a body with status
                        // 401 but no attributes is reported as an error instead.
                        if (error.getStatusCode() == AUTHENTICATION_ERROR_CODE && error.getError() != null && error.getAttributes() != null && error.getAttributes()
                                .getTs() != null)
                        {
                            // The timestamp is stored before the new request is built; no retry
                            // counter is kept, so each qualifying 401 triggers another attempt.
                            ServiceBuilder.setTimeDifference(error.getAttributes().getTs());
                            getAuthToken(username, fName, lName, callback);
                        }
                        else
                        {
                            // The code is the HTTP status as text, and the message is the raw
                            // error body string.
                            WebDataError webDataError = new WebDataError(response.raw().request().url().toString(), response.code() + "", errorBody);
                            callback.onGLSGABTokenResponse(null, webDataError);
                        }

                    }

                    catch (Throwable t)
                    {
                        // Also reached when the body can't be read or parsed, or when Gson returns
                        // null for it, because the status check then dereferences null; the
                        // message is left null.
                        t.printStackTrace();
                        WebDataError webDataError = new WebDataError(response.raw().request().url().toString(), response.code() + "", null);
                        callback.onGLSGABTokenResponse(null, webDataError);
                    }
                }

                else if (response.body() != null)
                {
                    // The token is read straight from the parsed body's public field.
                    callback.onGLSGABTokenResponse(response.body().token, null);
                }
                else
                {
                    // Reached for a successful response with no body: an empty token and no error.
                    callback.onGLSGABTokenResponse("", null);
                }
            }

            @Override public void onFailure(Call<AuthTokenResponse> call, Throwable t)
            {
                t.printStackTrace();
                // A transport failure has no URL and uses Integer.MIN_VALUE as its code; the final
                // true sits where the other calls pass RetrofitError.isNetworkError().
                WebDataError webDataError = new WebDataError(null, Integer.MIN_VALUE + "", null, true);
                callback.onGLSGABTokenResponse(null, webDataError);
            }
        });
    }

    /**
     * Exposes statusCode through status() and message through message(); nothing in this class
     * assigns either field.
     */
    public static class APIError
    {

        private int statusCode;
        private String message;

        public int status()
        {
            return statusCode;
        }

        public String message()
        {
            return message;
        }

    }

    /**
     * The callback gets the user with a null error on success, or null with an error built from
     * the RetrofitError.
     */
    public void getUser(final String token, final GLSUserCallBack callback)
    {
        GLSAuthProvider.GLSAuthService glsAuthService = GLSRetroFitRequest.getRestAdaptor().create(GLSAuthProvider.GLSAuthService.class);
        glsAuthService.getUser(token, new retrofit.Callback<UserV2>()
        {
            @Override
            public void success(UserV2 user, retrofit.client.Response response)
            {
                callback.onGLSUserResponse(user, null);
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
                // With no HTTP response, for example after a network failure, the code is an empty
                // string rather than a status.
                String errorCode = retrofitError.getResponse() != null ? retrofitError.getResponse().getStatus() + "" : "";
                WebDataError error = new WebDataError(retrofitError.getUrl(), errorCode, retrofitError.getMessage(), retrofitError.isNetworkError());

                callback.onGLSUserResponse(null, error);
            }
        });

    }

    /**
     * Sends an empty object as the POST body; both handlers do nothing, so the caller learns
     * nothing about the outcome.
     */
    public void logout(String token)
    {
        GLSAuthProvider.GLSAuthService glsAuthService = GLSRetroFitRequest.getRestAdaptor().create(GLSAuthProvider.GLSAuthService.class);
        glsAuthService.logout(token, new Object(), new retrofit.Callback<retrofit.client.Response>()
        {
            @Override
            public void failure(RetrofitError retrofitError)
            {

            }

            @Override
            public void success(retrofit.client.Response user, retrofit.client.Response response)
            {

            }
        });
    }

    /**
     * getUser and logout use Retrofit 1 annotations with callback parameters and are created from
     * GLSRetroFitRequest's adapter. getAuthToken uses Retrofit 2 annotations, returns a Call and
     * is created through ServiceBuilder.
     */
    public interface GLSAuthService
    {
        @GET("/user") public void getUser(@Header("token") String token, retrofit.Callback<UserV2> callback);

        @retrofit.http.POST("/logoff") public void logout(@Header("token") String token, @Body Object snippet, retrofit.Callback<retrofit.client.Response> callback);

        /**
         * The three arguments are sent form-encoded as username, firstname and lastname.
         */
        @FormUrlEncoded
        @POST("/user/session/token")
        Call<AuthTokenResponse> getAuthToken(@Field("username") String username, @Field("firstname") String firstName, @Field("lastname") String lastName);

    }
}
