package app.auth2;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

import app.di.AssessmentManager;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the product's User-Agent (the product prefix and the Android release), a correlation id
 * (the given prefix and a new random UUID) and the session token with each request, plus the
 * extra headers a subclass gives (none when getExtraValue answers null).
 */
public abstract class ProductUserAgentInterceptor implements Interceptor {
    private final String productPrefix;
    private final String correlationPrefix;

    public ProductUserAgentInterceptor(String productPrefix, String correlationPrefix) {
        this.productPrefix = productPrefix;
        this.correlationPrefix = correlationPrefix;
    }

    public abstract Headers getExtraValue();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header("User-Agent", productPrefix + "Android " + Build.VERSION.RELEASE)
                .header("correlation-id", correlationPrefix + UUID.randomUUID());
        String token = AssessmentManager.getInstance().getAuthToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("X-Authorization", token);
        }
        Headers extra = getExtraValue();
        if (extra != null) {
            for (int i = 0; i < extra.size(); i++) {
                builder.header(extra.name(i), extra.value(i));
            }
        }
        return chain.proceed(builder.build());
    }
}
