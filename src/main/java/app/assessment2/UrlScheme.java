/*
 * Maps a URL string to a known scheme by taking the text before the first ':' and comparing it
 * without regard to case, so "HTTPS:x" gives HTTPS and "tel:123" gives TEL. Empty input, no colon,
 * an empty scheme or an unknown one gives UNDEFINED.
 */
package app.assessment2;

import android.text.TextUtils;

public enum UrlScheme {

    UNDEFINED(null),

    JSBRIDGE("jsbridge"),

    HTTP("http"),

    HTTPS("https"),

    FTP("ftp"),

    FILE("file"),

    TEL("tel"),

    MAILTO("mailto"),

    GEO("geo")
    ;

    private final String value;

    UrlScheme(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static UrlScheme of(String url) {

        if (TextUtils.isEmpty(url))
            return UNDEFINED;

        String scheme = null;
        int i = url.indexOf(':');
        if (i > -1)
            scheme = url.substring(0, i);

        if ( ! (scheme == null || TextUtils.isEmpty(scheme))) {
            // UNDEFINED is in the loop too, but its null value never matches because
            // equalsIgnoreCase(null) returns false.
            for (UrlScheme enumScheme: values()) {
                if (scheme.equalsIgnoreCase(enumScheme.value)) {
                    return enumScheme;
                }
            }
        }

        return UNDEFINED;

    }

}
