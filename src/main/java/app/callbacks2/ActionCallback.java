/*
 * A single callback with no arguments and no result, run for an action.
 */
package app.callbacks2;

public interface ActionCallback {
    void onAction();
}
