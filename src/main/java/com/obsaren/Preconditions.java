/*
 * Returns obj unchanged, or throws DataError.Missing carrying String.valueOf(v) when null.
 */
package com.obsaren;

public final class Preconditions {
    public static <T> T requireNonNull(T obj, Object v) {
        if (obj == null) {
            throw new DataError.Missing(String.valueOf(v));
        }
        return obj;
    }
}
