package app.auth2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

import app.di.AssessmentManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the app and the Android release in the User-Agent of each request, with the host app's
 * current session token (X-Authorization).
 */
public class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        AssessmentManager manager = AssessmentManager.getInstance();
        Context context = manager.getContext();
        String app = context != null ? context.getPackageName() : "assessment";
        Request.Builder builder = chain.request().newBuilder()
                .header("User-Agent", app + " Android/" + Build.VERSION.RELEASE);
        String token = manager.getAuthToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("X-Authorization", token);
        }
        return chain.proceed(builder.build());
    }
}
