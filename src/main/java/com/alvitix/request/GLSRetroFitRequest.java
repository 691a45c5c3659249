package com.alvitix.request;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * The Retrofit 1 adapter of the GLS calls (user, logoff, products, resources, redeem), at the base
 * URL of the current {@link AlviTix} settings or at a given one, sending their Accept header and
 * application id on each request.
 */
public class GLSRetroFitRequest {

    private GLSRetroFitRequest() {
    }

    public static RestAdapter getRestAdaptor() {
        return getRestAdaptor(AlviTix.sharedInstance().getBaseUrl());
    }

    public static RestAdapter getRestAdaptor(String baseURL) {
        final AlviTix settings = AlviTix.sharedInstance();
        return new RestAdapter.Builder()
                .setEndpoint(baseURL)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        if (settings == null) return;
                        if (settings.getAcceptHeader() != null) request.addHeader("Accept", settings.getAcceptHeader());
                        if (settings.getAppId() != null) request.addHeader("X-AppId", settings.getAppId());
                    }
                })
                .build();
    }
}
