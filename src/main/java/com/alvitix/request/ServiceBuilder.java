package com.alvitix.request;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit 2 services of the GLS sign-in. Each request carries the Accept header and the
 * application id of the {@link AlviTix} settings it was initialised with, and a timestamp in the
 * server's clock: a 401 that names the server's time ({@link #setTimeDifference}) corrects it for the
 * next requests.
 */
public class ServiceBuilder {
    private static AlviTix settings;
    private static long timeDifference = 0L;

    private ServiceBuilder() {
    }

    public static void initialize(AlviTix alviTix) {
        settings = alviTix;
    }

    /** The server's time in milliseconds, as a 401 reports it; later requests are stamped with it. */
    public static void setTimeDifference(Long serverTime) {
        timeDifference = serverTime == null ? 0L : serverTime - System.currentTimeMillis();
    }

    static long serverTime() {
        return System.currentTimeMillis() + timeDifference;
    }

    public static <S> S createService(Class<S> serviceClass) {
        final AlviTix current = settings != null ? settings : AlviTix.sharedInstance();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request.Builder b = chain.request().newBuilder().header("X-Timestamp", String.valueOf(serverTime()));
                if (current != null && current.getAcceptHeader() != null) b.header("Accept", current.getAcceptHeader());
                if (current != null && current.getAppId() != null) b.header("X-AppId", current.getAppId());
                return chain.proceed(b.build());
            }
        }).build();
        String baseUrl = current.getBaseUrl().endsWith("/") ? current.getBaseUrl() : current.getBaseUrl() + "/";
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(serviceClass);
    }
}
