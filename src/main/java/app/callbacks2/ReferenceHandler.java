package app.callbacks2;

/**
 * Single-method interface keyed by reference name, usable as a lambda.
 */
public interface ReferenceHandler {
    /**
     * @param refName the name of the reference
     */
    void handleReference(String refName);
}
