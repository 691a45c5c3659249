/*
 * Adds the current session token as X-Authorization and the logged-in user id as userId to a copy
 * of each outgoing request, then passes that copy down the chain.
 */
package app.auth2;

import android.text.TextUtils;

import java.io.IOException;

import app.di.AssessmentManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the host app's current session token (X-Authorization) and user with each request.
 */
public class SessionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // The token and user id are read on every call, not cached, so a new session applies from
        // the next request.
        AssessmentManager manager = AssessmentManager.getInstance();
        Request.Builder builder = chain.request().newBuilder();
        String token = manager.getAuthToken();
        // isEmpty is true for null and for "", and then the header keeps whatever the original
        // request carried.
        if (!TextUtils.isEmpty(token)) {
            builder.header("X-Authorization", token);
        }
        String userId = manager.getLoggedInUserId();
        if (!TextUtils.isEmpty(userId)) {
            builder.header("userId", userId);
        }
        return chain.proceed(builder.build());
    }
}
