package com.alvitix;

/**
 * Constants related to GLS environment like end points, headers etc.
 */
public class GLSEnvironment {

    /**
     * Base URLs are joined directly to relative paths, so each ends with a slash.
     */
    public static String PROD = "https://api-prod.service.example/";
    public static String STAGE = "https://api-stg.service.example/";
    public static String QA_V2 = "https://api-qa.service.example/";

    /**
     * Header values naming the version 1 and version 2 media types.
     */
    public static String V1_HEADER = "application/vnd.service.v1+json";
    public static String V2_HEADER = "application/vnd.service.v2+json";

}
