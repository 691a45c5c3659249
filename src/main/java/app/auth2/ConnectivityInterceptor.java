package app.auth2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import app.di.AssessmentManager;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a request at once with an IOException when the device has no network, unless it was
 * built to let requests through offline (allowOffline).
 */
public class ConnectivityInterceptor implements Interceptor {
    private final boolean allowOffline;

    public ConnectivityInterceptor(boolean allowOffline) {
        this.allowOffline = allowOffline;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!allowOffline && !isOnline()) {
            throw new IOException("No network connection");
        }
        return chain.proceed(chain.request());
    }

    private boolean isOnline() {
        Context context = AssessmentManager.getInstance().getContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
