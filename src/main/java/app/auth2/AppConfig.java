package app.auth2;

import android.text.TextUtils;

import java.io.IOException;

import app.di.AssessmentManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The session of the media image and setting clients: each request carries the host app's
 * current token and, once an upload's file is chosen, that file's MIME type (the type the signed
 * upload URL is asked for).
 */
public class AppConfig implements Interceptor {
    private volatile String mimeType;

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = AssessmentManager.getInstance().getAuthToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("X-Authorization", token);
        }
        if (!TextUtils.isEmpty(mimeType)) {
            builder.header("Content-Type", mimeType);
        }
        return chain.proceed(builder.build());
    }
}
