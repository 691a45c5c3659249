package com.alvitix.request;

/**
 * The settings of the GLS client: base URL, the Accept header (API version) and the application's
 * id, key and secret. Created again before each sign-in or provider call with the current
 * settings; the request builders read the last one created.
 */
public class AlviTix {
    private static AlviTix instance;

    private final String baseUrl;
    private final String acceptHeader;
    private final String appId;
    private final String key;
    private final String secret;

    private AlviTix(String baseUrl, String acceptHeader, String appId, String key, String secret) {
        this.baseUrl = baseUrl;
        this.acceptHeader = acceptHeader;
        this.appId = appId;
        this.key = key;
        this.secret = secret;
    }

    public static AlviTix create(String baseUrl, String acceptHeader, String appId, String key, String secret) {
        instance = new AlviTix(baseUrl, acceptHeader, appId, key, secret);
        return instance;
    }

    public static AlviTix sharedInstance() {
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAcceptHeader() {
        return acceptHeader;
    }

    public String getAppId() {
        return appId;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
