/*
 * A single callback with no arguments and no result.
 */
package app.callbacks2;

public interface SimpleCallback {
    void onCallback();
}
