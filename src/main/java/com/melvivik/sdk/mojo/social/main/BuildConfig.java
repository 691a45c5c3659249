package com.melvivik.sdk.mojo.social.main;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.melvivik.sdk.mojo.social.main";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION_NAME = "1.2.0";
  public static final int SDK_VERSION_CODE = 31;
  public static final String BASE_URL_PROD = "https://social-api.example/";
  public static final String BASE_URL_PRE_PROD = "https://api.social-ppe.example/";
  public static final String BASE_URL_STG = "https://api.social-stg.example/";
  public static final String BASE_URL_QA = " https://api.social-qaint.example/";
  public static final String BASE_URL_DEV = "https://api.social-dev.example/";
}
